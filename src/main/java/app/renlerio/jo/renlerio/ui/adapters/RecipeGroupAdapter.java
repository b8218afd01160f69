/*
 * Fills a RecyclerView of recipe groups, where a row can use one of three layouts: an image
 * slider, a collapsible grid of eight shortcut tiles, or a group card with a name and an image.
 * onCreateViewHolder inflates a holder for each view type, and onBindViewHolder casts the holder
 * back by that same type, so the two must agree on the constants. getItemViewType returns PRIMARY
 * for each position, and getItemCount follows the list size. The slider data, its pager adapter
 * and the grid's open/closed click count live in the ShortTermManager singleton, so they outlive
 * this adapter. Taps are passed out through OnItemClick.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.animation.ValueAnimator;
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
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.core.models.BuyModel.SmartRenlerioModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeGroupModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.activities.SmartRenlerioAdapter;
import app.renlerio.jo.renlerio.ui.items.PageIndicator;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class RecipeGroupAdapter extends RecyclerView.Adapter<RecipeGroupAdapter.ViewHolder> {
    /**
     * Shared by every grid holder. Each tap on a grid header replaces it with a new animator, so
     * it refers only to the most recent one.
     */
    ValueAnimator anim;
    /**
     * View-type codes that getItemViewType returns and that both onCreateViewHolder and
     * onBindViewHolder match on.
     */
    public static final int PRIMARY = 0;
    public static final int SLIDER = 1;
    public static final int SMART_RENLERIO = 2;
    public static final int LIST_RENLERIO = 3;

    /**
     * Last height the running animation wrote. It is a field so the anonymous update listener can
     * assign it, which Java does not allow for a captured local.
     */
    int val = 0;
    /**
     * Read once, when the adapter is built, before the constructor body runs. Its parity is the
     * grid's state: even means collapsed and odd means expanded. Taps increment it and write it
     * back to ShortTermManager, so a newly built adapter starts in the same state.
     */
    int counterClick = ShortTermManager.getInstance().getSmartRenlerioCounterClick();
    private Context context;
    private ArrayList<RecipeGroupModel> mainItemDataObject;
    private OnItemClick itemClick;

    public RecipeGroupAdapter(Context context, ArrayList<RecipeGroupModel> mainItemDataObject, RecipeGroupAdapter.OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = mainItemDataObject;
        this.itemClick = itemClick;
    }


    /**
     * The layout is picked by view type. SLIDER and SMART_RENLERIO get their own holders, and every
     * other value, PRIMARY and LIST_RENLERIO included, falls through to PrimeViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SLIDER) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_model_header, parent, false);
            return new SlideViewHolder(view);
        } else if (viewType == SMART_RENLERIO) {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_smart_main_renlerio, parent, false);
            return new SmartRenlerioHolder(view);
        } else {
            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_model_main, parent, false);
            return new PrimeViewHolder(view);
        }


    }

    /**
     * Branches on holder.getItemViewType(), the type the holder was created with, and casts to
     * match. The whole body sits in one try, so any exception ends binding for that row where it
     * was thrown and leaves the earlier settings in place.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {

            if (holder.getItemViewType() == SLIDER) {
                final SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
                // A non-empty cached list means the slider adapter was built before, so it is
                // reused and nothing is fetched. If the list is cached but the adapter is null,
                // the pager is left as it is.
                if (ShortTermManager.getInstance().getMainMsgModel() != null && ShortTermManager.getInstance().getMainMsgModel().size() != 0) {
                    if (ShortTermManager.getInstance().getAdapter() != null) {
                        slideViewHolder.imagesViewPager.setAdapter(ShortTermManager.getInstance().getAdapter());
                        slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                    }
                } else {
                    // No cached data, so it is fetched. On success both the list and a new
                    // ImageSlideAdapter are cached, so later binds take the branch above. An empty
                    // or null response leaves the cache unset, and the next bind fetches again.
                    // onError does nothing, so the pager keeps no adapter.
                    BusinessOperator.sliderModelMain(new Operator.OnServerResponseListener<ArrayList<NavDrawerModel>>() {
                        @Override
                        public void onSuccess(ArrayList<NavDrawerModel> data) {
                            try {
                                if (data != null && data.size() > 0) {
                                    ShortTermManager.getInstance().setMainMsgModel(data);
                                    // The slide adapter gets the application context, not the
                                    // context this adapter was given.
                                    ImageSlideAdapter adapter = new ImageSlideAdapter(context.getApplicationContext(), ShortTermManager.getInstance().getMainMsgModel());
                                    ShortTermManager.getInstance().setAdapter(adapter);
                                    slideViewHolder.imagesViewPager.setAdapter(adapter);
                                    slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                                }
                            } catch (Exception ex) {
                                ex.getMessage();
                            }

                        }

                        @Override
                        public void onError(ErrorModel errorModel) {

                        }
                    });
                }
            } else if (holder.getItemViewType() == SMART_RENLERIO) {
                final SmartRenlerioHolder smartRenlerioHolder = (SmartRenlerioHolder) holder;
                // Three columns, so the eight tiles fill rows of 3, 3 and 2.
                smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                // Titles and icons are paired by index, so both arrays must keep the same length
                // and order. The loop below runs over title.length and reads image[i] at each
                // step.
                String[] title = {
                        context.getResources().getString(R.string.scan_go),
                        context.getResources().getString(R.string.renlerio_recipes),
                        context.getResources().getString(R.string.ready_cartss),
                        context.getResources().getString(R.string.re_order),
                        context.getResources().getString(R.string.request_a_product),
                        context.getResources().getString(R.string.best_seller),
                        context.getResources().getString(R.string.favortite_rec),
                        context.getResources().getString(R.string.favorite_items)

                };
                int[] image = {
                        R.drawable.ic_scan_and_go,
                        R.drawable.ic_renlerio_recipes,
                        R.drawable.ic_ready_carts,
                        R.drawable.ic_re_order,
                        R.drawable.ic_request_a_product,
                        R.drawable.ic_best_seller,
                        R.drawable.ic_favorite_recipes,
                        R.drawable.ic_favorite_items

                };
                ArrayList<SmartRenlerioModel> smartRenlerioModels = new ArrayList<>();
                for (int i = 0; i < title.length; i++) {
                    SmartRenlerioModel smartRenlerioModel = new SmartRenlerioModel();
                    smartRenlerioModel.setImage(image[i]);
                    smartRenlerioModel.setTitle(title[i]);
                    smartRenlerioModels.add(smartRenlerioModel);
                }

                // A tap on tile i is forwarded as smartItemClick(i), where i is the index in the
                // arrays above.
                final SmartRenlerioAdapter mAdapter = new SmartRenlerioAdapter(context, smartRenlerioModels, new SmartRenlerioAdapter.OnItemClick() {
                    @Override
                    public void itemClick(int position) {
                        itemClick.smartItemClick(position);
                    }
                });
                smartRenlerioHolder.smartRenlerioRecyclerView.setAdapter(mAdapter);

                // An even count means collapsed. Height 0 is set at once with no animation, so a
                // freshly bound grid starts closed. For an odd count the height from the layout is
                // kept.
                if (counterClick % 2 == 0) {
                    ViewGroup.LayoutParams layoutParams = smartRenlerioHolder.smartRenlerioRecyclerView.getLayoutParams();
                    layoutParams.height = 0;
                    smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutParams(layoutParams);
                }
                // A header tap toggles the grid. The cast below needs context to be a
                // NavigationMainActivity.
                smartRenlerioHolder.smartRenlerioLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NavigationMainActivity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                // The count is incremented first and then tested for parity. From
                                // 4 (collapsed), a tap gives 5, which is odd, so the grid opens;
                                // the next tap gives 6 and it closes.
                                counterClick++;
                                ShortTermManager.getInstance().setSmartRenlerioCounterClick(counterClick);
                                smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight();
                                final ViewGroup.LayoutParams layoutParams = smartRenlerioHolder.smartRenlerioRecyclerView.getLayoutParams();
                                if (counterClick % 2 == 0) {
                                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.White));
                                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.arrow_douns);
                                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.light_on);
                                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.home_smart_view_blue);

                                    // Collapse runs from the current measured height down to 0.
                                    anim = ValueAnimator.ofInt(smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight(), 0);
                                }
                                else {
                                    smartRenlerioHolder.smartRenlerioLinearLayout.setBackgroundResource(R.drawable.shape_log_in_gray_raduce);
                                    smartRenlerioHolder.smartRenlerioTextView.setTextColor(context.getResources().getColor(R.color.new_blue));
                                    smartRenlerioHolder.lightImageView.setBackgroundResource(R.drawable.ic_light_off);
                                    smartRenlerioHolder.arrowImageView.setBackgroundResource(R.drawable.ic_arrow_up);
                                    // Expand runs from the current measured height up to
                                    // Util.convertToPx(310).
                                    anim = ValueAnimator.ofInt(smartRenlerioHolder.smartRenlerioRecyclerView.getMeasuredHeight(), Util.convertToPx(310)
                                    );
                                }

                                // Each frame writes the animated value into the same LayoutParams
                                // object read above and sets it again, so the inner RecyclerView
                                // lays out at the new height. The run lasts 1500 ms.
                                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        val = (Integer) valueAnimator.getAnimatedValue();
                                        layoutParams.height = val;
                                        smartRenlerioHolder.smartRenlerioRecyclerView.setLayoutParams(layoutParams);
                                    }
                                });
                                anim.setDuration(1500);
                                anim.start();
                            }
                        });
                    }
                });


                // Same styling as in the tap handler, applied at bind time so a recycled holder
                // matches the current count's parity.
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
                // Reads the item at getAdapterPosition(), not the position argument. A null list
                // or a null entry leaves the row's views as an earlier binding left them.
                if (mainItemDataObject != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()) != null) {
                    primeViewHolder.homeItemMainTitle.setText(mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getName());

                    primeViewHolder.rowCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at tap time, so it reflects moves since
                            // binding. It can be RecyclerView.NO_POSITION (-1) while the row is
                            // being removed.
                            itemClick.itemClick(primeViewHolder.getAdapterPosition());
                        }
                    });

                    // The image is loaded only when the model, its image and its URL are all
                    // non-null. Otherwise it goes INVISIBLE and keeps its space, so a recycled row
                    // does not show the previous item's picture.
                    if (mainItemDataObject != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()) != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage() != null && mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage().getImageUrl() != null) {
                        Glide.with(context).load(mainItemDataObject.get(primeViewHolder.getAdapterPosition()).getImage().getImageUrl()).into(primeViewHolder.homeItemImage);
                        primeViewHolder.homeItemImage.setVisibility(View.VISIBLE);
                    } else
                        primeViewHolder.homeItemImage.setVisibility(View.INVISIBLE);

                }
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, null ones included. onBindViewHolder skips the content for null
        // entries.
        return mainItemDataObject.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The position is not consulted, and each row reports PRIMARY.
        return PRIMARY;
    }

    /**
     * Group card: the card takes the tap, the image shows the group's picture and the title shows
     * its name.
     */
    public static class PrimeViewHolder extends ViewHolder {

        CardView rowCardView;
        ImageView homeItemImage;
        TextView homeItemMainTitle;

        public PrimeViewHolder(@NonNull View itemView) {
            super(itemView);
            homeItemImage = itemView.findViewById(R.id.homeItemImage);
            homeItemMainTitle = itemView.findViewById(R.id.homeItemMainTitle);
            rowCardView = itemView.findViewById(R.id.rowCardView);
        }
    }

    /**
     * Pager with its page indicator. The indicator is attached to the pager only after the pager
     * has an adapter.
     */
    public static class SlideViewHolder extends ViewHolder {

        ViewPager imagesViewPager;
        PageIndicator imagesPageIndicator;

        public SlideViewHolder(@NonNull View itemView) {
            super(itemView);
            imagesViewPager = itemView.findViewById(R.id.imagesViewPager);
            imagesPageIndicator = itemView.findViewById(R.id.imagesPageIndicator);
        }
    }

    /**
     * Grid section: the linear layout is the tappable header, the text and the two images show
     * open or closed, and the inner RecyclerView holds the tiles.
     */
    public static class SmartRenlerioHolder extends ViewHolder {

        TextView smartRenlerioTextView;
        ImageView lightImageView;
        ImageView arrowImageView;
        LinearLayout smartRenlerioLinearLayout;
        RecyclerView smartRenlerioRecyclerView;

        public SmartRenlerioHolder(@NonNull View itemView) {
            super(itemView);
            smartRenlerioTextView = itemView.findViewById(R.id.smartRenlerioTextView);
            arrowImageView = itemView.findViewById(R.id.arrowImageView);
            lightImageView = itemView.findViewById(R.id.lightImageView);
            smartRenlerioLinearLayout = itemView.findViewById(R.id.smartRenlerioLinearLayout);
            smartRenlerioRecyclerView = itemView.findViewById(R.id.smartRenlerioRecyclerView);

        }
    }


    /**
     * Common base, so onCreateViewHolder can return any of the three holders under the adapter's
     * single type parameter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * itemClick gets the position of a group card; smartItemClick gets the index of a shortcut
     * tile.
     */
    public interface OnItemClick {

        void itemClick(int position);

        void smartItemClick(int position);
    }
}
