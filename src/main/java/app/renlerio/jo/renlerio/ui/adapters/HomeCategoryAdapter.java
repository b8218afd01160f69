/*
 * Builds the home screen's mixed list, choosing one of three row layouts from each item's own view
 * type: an image slider, a collapsible "smart" grid of seven shortcuts, and plain category cards.
 * Slider data and its pager adapter are cached in the ShortTermManager singleton, which is fetched
 * from the server only while that cache is empty. The smart section's open or closed state is a
 * click counter, also kept in ShortTermManager, so it survives a rebind. Taps are passed out
 * through OnItemClick: itemClick for category cards and smartItemClick for grid entries.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.core.models.BuyModel.SmartRenlerioModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.activities.SmartRenlerioAdapter;
import app.renlerio.jo.renlerio.ui.items.PageIndicator;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * RecyclerView adapter over the CategoryMainSup list it is given; the list is used as is, so the
 * caller owns it and must notify this adapter of changes.
 */
public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder> {

    private Context context;
    private OnItemClick itemClick;
    /**
     * Shared by every toggle; each click replaces it with a fresh animator.
     */
    ValueAnimator anim;
    /**
     * Last height written by the toggle animation.
     */
    int val = 0;
    // An even count means the smart section is collapsed.
    int counterClick = ShortTermManager.getInstance().getSmartRenlerioCounterClick();

    /**
     * Must not be null: getItemCount and getItemViewType read it with no check.
     */
    private ArrayList<CategoryMainSup> mainItemDataObject;
    /**
     * These values must match what CategoryMainSup.getItemViewType returns. LIST_RENLERIO has no
     * layout of its own here, so it falls through to the PRIMARY layout.
     */
    public final static int PRIMARY = 0, SLIDER = 1, SMART_RENLERIO = 2, LIST_RENLERIO = 3;

    /**
     * Callbacks for taps; both receive a position, but in different lists, as noted where each is
     * called.
     */
    public interface OnItemClick {
        void itemClick(int position);
        void smartItemClick(int position);
    }

    public HomeCategoryAdapter(Context ctx, ArrayList<CategoryMainSup> args, OnItemClick onItemClick) {
        this.context = ctx;
        this.mainItemDataObject = args;
        this.itemClick = onItemClick;
    }

    /**
     * Anything other than SLIDER or SMART_RENLERIO, LIST_RENLERIO included, gets a PrimeViewHolder.
     * onBindViewHolder only fills it for PRIMARY, so a LIST_RENLERIO row stays empty.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == SLIDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_model_header, parent, false);
            return new HomeCategoryAdapter.SlideViewHolder(view);
        } else if (viewType == SMART_RENLERIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_smart_main_renlerio, parent, false);
            return new HomeCategoryAdapter.SmartRenlerioHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_model_main, parent, false);
            return new HomeCategoryAdapter.PrimeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        try {
            // Each branch casts the holder to the class that onCreateViewHolder made for the same
            // view type, so the two methods must keep the same mapping.
            if (holder.getItemViewType() == SLIDER) {
                final SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
                // With no cached slides, it asks the server; otherwise it reuses the cached
                // adapter. If onError runs, nothing is cached, so the next bind of this row asks
                // again.
                if (ShortTermManager.getInstance().getMainMsgModel() == null || ShortTermManager.getInstance().getMainMsgModel().size() == 0) {
                    BusinessOperator.sliderModelMain(new Operator.OnServerResponseListener<ArrayList<NavDrawerModel>>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void onSuccess(ArrayList<NavDrawerModel> response) {
                            try {
                                // An empty or null response is not cached, so the slider stays
                                // blank and a later bind tries again.
                                if (response != null && response.size() > 0) {
                                    ShortTermManager.getInstance().setMainMsgModel(response);
                                    ImageSlideAdapter imageSlideAdapter = new ImageSlideAdapter(context.getApplicationContext(), ShortTermManager.getInstance().getMainMsgModel());
                                    // The adapter is cached together with the data so that a
                                    // rebind can reattach it without building a new one; it
                                    // holds the application context, which outlives this screen.
                                    ShortTermManager.getInstance().setAdapter(imageSlideAdapter);
                                    slideViewHolder.imagesViewPager.setAdapter(imageSlideAdapter);
                                    // The indicator is tied to the pager only after the pager has
                                    // its adapter, so it can read the page count.
                                    slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                                }
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }

                        @Override
                        public void onError(ErrorModel error) {

                        }
                    });

                } else {
                    if (ShortTermManager.getInstance().getAdapter() != null) {
                        slideViewHolder.imagesViewPager.setAdapter(ShortTermManager.getInstance().getAdapter());
                        slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                    }
                }
            } else if (holder.getItemViewType() == SMART_RENLERIO) {
                final SmartRenlerioHolder smartRenlerioHolder = (SmartRenlerioHolder) holder;

                // A new three-column grid is set on every bind; the seven entries lay out as rows
                // of 3, 3 and 1.
                smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));

                // Titles and icons below are paired by index, so both arrays must keep the same
                // order and length. The loop runs over items.length, so images must hold at least
                // as many entries.
                String[] items = new String[]{
                        context.getResources().getString(R.string.renlerio_recipes),
                        context.getResources().getString(R.string.ready_cartss),
                        context.getResources().getString(R.string.re_order),
                        context.getResources().getString(R.string.request_a_product),
                        context.getResources().getString(R.string.best_seller),
                        context.getResources().getString(R.string.favortite_rec),
                        context.getResources().getString(R.string.favorite_items),

                };

                int[] images = new int[]{
                        R.drawable.ic_renlerio_recipes,
                        R.drawable.ic_ready_carts,
                        R.drawable.ic_re_order,
                        R.drawable.ic_request_a_product,
                        R.drawable.ic_best_seller,
                        R.drawable.ic_favorite_recipes,
                        R.drawable.ic_favorite_items,
                };
                ArrayList<SmartRenlerioModel> models = new ArrayList<>();
                for (int j = 0; j < items.length; j++) {
                    SmartRenlerioModel smartRenlerioModel = new SmartRenlerioModel();
                    smartRenlerioModel.setImage(images[j]);
                    smartRenlerioModel.setTitle(items[j]);
                    models.add(smartRenlerioModel);
                }
                // The position passed on is the index in this seven-entry list, not in the outer
                // list; for example, 0 is the first title.
                SmartRenlerioAdapter smartRenlerioAdapter = new SmartRenlerioAdapter(context,models, new SmartRenlerioAdapter.OnItemClick() {
                    @Override
                    public void itemClick(int position) {
                        itemClick.smartItemClick(position);

                    }
                });

                smartRenlerioHolder.smartRenlerioRecyclerView.setAdapter(smartRenlerioAdapter);
                // An even count collapses the grid before it is drawn. An odd count leaves
                // whatever height the layout or an earlier animation set.
                if (counterClick % 2 == 0) {
                    ViewGroup.LayoutParams layoutParams = smartRenlerioHolder.smartRenlerioRecyclerView.getLayoutParams();
                    layoutParams.height = 0;
                    smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutParams(layoutParams);
                }

                smartRenlerioHolder.smartRenlerioLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NavigationMainActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Incrementing first and then saving the new count flips the
                                // parity. Starting from 0 (collapsed), one tap gives 1 and
                                // expands, and a second tap gives 2 and collapses.
                                counterClick++;
                                ShortTermManager.getInstance().setSmartRenlerioCounterClick(counterClick);
                                smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight();
                                ViewGroup.LayoutParams layoutParams = smartRenlerioHolder.smartRenlerioRecyclerView.getLayoutParams();
                                if (counterClick % 2 == 0) {
                                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.White));
                                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.arrow_douns);
                                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.light_on);
                                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.home_smart_view_blue);
                                    // Animates from the height on screen now down to 0, so a tap
                                    // in mid-animation continues from the current height rather
                                    // than jumping.
                                    anim = ValueAnimator.ofInt(smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight(), 0);

                                } else {
                                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.shape_log_in_gray_raduce);
                                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.new_blue));
                                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.ic_light_off);
                                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.ic_arrow_up);
                                    // Expands to the pixel height that Util.convertToPx returns
                                    // for 310, not to the grid's content height.
                                    anim = ValueAnimator.ofInt(smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight(), Util.convertToPx(310));
                                }
                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        val = (Integer) valueAnimator.getAnimatedValue();
                                        // Writes into the LayoutParams object taken at tap time.
                                        // Calling setLayoutParams again makes the view lay out
                                        // with the new height on each frame.
                                        layoutParams.height = val;
                                        smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutParams(layoutParams);
                                    }
                                });
                                anim.setDuration(400);
                                anim.start();
                            }
                        });

                    }
                });

                // Applies the same styling as the click handler at bind time, so a rebound or
                // recycled row matches the saved count without a tap. The two sets of branches
                // must stay in step.
                if (counterClick % 2 == 0) {
                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.White));
                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.arrow_douns);
                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.light_on);
                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.home_smart_view_blue);

                } else {

                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.shape_log_in_gray_raduce);
                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.new_blue));
                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.ic_light_off);
                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.ic_arrow_up);

                }


            } else if (holder.getItemViewType() == PRIMARY) {
                final PrimeViewHolder primeViewHolder = (PrimeViewHolder) holder;
                // The row is read by getAdapterPosition, not by the bind index i.
                if (mainItemDataObject != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()) != null) {
                    primeViewHolder.homeItemMainTitle.setText(mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getName());

                    primeViewHolder.rowCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read again at tap time, so it follows any moves made
                            // after this bind.
                            itemClick.itemClick(primeViewHolder.getAdapterPosition());
                        }
                    });

                    // Both branches set visibility, so a reused card never keeps the image state
                    // of the row it showed before. INVISIBLE keeps the image's space in the
                    // layout.
                    if (mainItemDataObject != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()) != null &&
                            mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage() != null &&
                            mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage().getImageUrl() != null) {
                        Glide.with(context)
                                .load(mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage().getImageUrl())
                                .into(primeViewHolder.homeItemImage);
                        primeViewHolder.homeItemImage.setVisibility(View.VISIBLE);
                    } else {
                        primeViewHolder.homeItemImage.setVisibility(View.INVISIBLE);

                    }

                }
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item decides its own row type; onCreateViewHolder turns that value into a layout.
        return mainItemDataObject.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }

    /**
     * Shared base type that lets one adapter hold all three holder kinds; the subclasses only look
     * up their views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

        }
    }


    public static class PrimeViewHolder extends ViewHolder {

        CardView rowCardView;
        ImageView homeItemImage;
        TextView homeItemMainTitle;


        public PrimeViewHolder(View v) {
            super(v);

            homeItemImage = v.findViewById(R.id.homeItemImage);
            homeItemMainTitle = v.findViewById(R.id.homeItemMainTitle);
            rowCardView = v.findViewById(R.id.rowCardView);

        }


    }

    public static class SlideViewHolder extends ViewHolder {

        PageIndicator imagesPageIndicator;
        ViewPager imagesViewPager;


        public SlideViewHolder(View v) {
            super(v);


            imagesViewPager = v.findViewById(R.id.imagesViewPager);

            imagesPageIndicator = v.findViewById(R.id.imagesPageIndicator);


        }
    }

    public static class SmartRenlerioHolder extends ViewHolder {
        TextView smartRenlerioTextView;
        ImageView arrowImageView,lightImageView;
        LinearLayout smartRenlerioLinearLayout;
        RecyclerView smartRenlerioRecyclerView;


        public SmartRenlerioHolder(View v) {
            super(v);


            smartRenlerioTextView = v.findViewById(R.id.smartRenlerioTextView);

            arrowImageView = v.findViewById(R.id.arrowImageView);

            lightImageView = v.findViewById(R.id.lightImageView);

            smartRenlerioLinearLayout = v.findViewById(R.id.smartRenlerioLinearLayout);

            smartRenlerioRecyclerView = v.findViewById(R.id.smartRenlerioRecyclerView);


        }


    }
}
