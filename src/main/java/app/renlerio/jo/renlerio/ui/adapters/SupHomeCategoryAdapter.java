/*
 * Drives a multi-type home list in which each CategoryMainSup chooses its own view type from the
 * HomeCategoryAdapter constants. A SLIDER row shows an image pager whose NavDrawerModel list and
 * pager adapter are fetched through BusinessOperator once and then kept in the ShortTermManager
 * singleton for reuse. A LIST_RENLERIO row hosts a nested two-column grid, built from a new
 * SupHomeCategoryAdapter over that item's own sub-list, whose taps open a GroceriesFragment
 * through NavigationMainActivity. Every other type is a plain tile with a name and image whose tap
 * goes to the OnItemClick listener given to the constructor.
 */
package app.renlerio.jo.renlerio.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.activities.HomeSubCategory;
import app.renlerio.jo.renlerio.ui.fragments.GroceriesFragment;
import app.renlerio.jo.renlerio.ui.items.PageIndicator;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The same class serves both the outer home list and each nested grid; the nested instances
 * receive their own click listener, built in the LIST_RENLERIO branch.
 */
public class SupHomeCategoryAdapter extends RecyclerView.Adapter<SupHomeCategoryAdapter.ViewHolder> {


    private Context context;
    private ArrayList<CategoryMainSup> mainItemDataObject;
    private OnItemClick itemClick;

    public SupHomeCategoryAdapter(Context context, ArrayList<CategoryMainSup> categoriesModelArrayList, OnItemClick itemClick) {
        this.context = context;
        this.mainItemDataObject = categoriesModelArrayList;
        this.itemClick = itemClick;
    }

    @Override
    public SupHomeCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder subclass created here must match the type checked in onBindViewHolder,
        // because binding casts the holder according to getItemViewType().
        if (viewType == HomeCategoryAdapter.SLIDER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_home_model_header, parent, false);
            return new SlideViewHolder(view);
        } else if (viewType == HomeCategoryAdapter.LIST_RENLERIO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sup_adapter_list, parent, false);
            return new ListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sup_adapter_home_category, parent, false);
            return new RegularHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == HomeCategoryAdapter.SLIDER) {

                final SlideViewHolder slideViewHolder = (SlideViewHolder) holder;

                // A null or empty cache means the banners were not loaded yet. Until a non-empty
                // response is stored, every bind of the slider row starts another request.
                if (ShortTermManager.getInstance().getSupMainMsgModel() == null || ShortTermManager.getInstance().getSupMainMsgModel().size() == 0) {

                    Operator.OnServerResponseListener<ArrayList<NavDrawerModel>> onServerResponseListener = new Operator.OnServerResponseListener<ArrayList<NavDrawerModel>>() {
                        @Override
                        public void onSuccess(ArrayList<NavDrawerModel> navDrawerModels) {
                            try {
                                if (navDrawerModels != null && navDrawerModels.size() > 0) {
                                    // The list is reversed in place before it is cached, so a
                                    // response of [a, b, c] is shown as c, b, a.
                                    Collections.reverse(navDrawerModels);
                                    ShortTermManager.getInstance().setSupMainMsgModel(navDrawerModels);
                                    // The pager adapter is built with the application context and
                                    // stored, so the else branch below can attach the same adapter
                                    // to later slider rows without another request.
                                    ImageSlideAdapter adapter = new ImageSlideAdapter(context.getApplicationContext(), ShortTermManager.getInstance().getSupMainMsgModel());
                                    ShortTermManager.getInstance().setSupAdapter(adapter);
                                    // The callback writes into the slider holder captured when the
                                    // request was made.
                                    slideViewHolder.imagesViewPager.setAdapter(adapter);
                                    slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                                }

                            } catch (Exception e) {
                                e.getMessage();
                            }

                        }

                        // An error leaves the cache empty, so the next bind of the slider row asks
                        // again.
                        @Override
                        public void onError(ErrorModel errorModel) {


                        }
                    };
                    BusinessOperator.sliderModelMain(onServerResponseListener);
                } else {
                    slideViewHolder.imagesViewPager.setAdapter(ShortTermManager.getInstance().getSupAdapter());
                    slideViewHolder.imagesPageIndicator.setViewPager(slideViewHolder.imagesViewPager);
                }
            } else if (holder.getItemViewType() == HomeCategoryAdapter.LIST_RENLERIO) {
                final ListViewHolder listViewHolder = (ListViewHolder) holder;

                // With nested scrolling off, the inner grid moves with the outer list instead of
                // handling scroll gestures itself.
                listViewHolder.homeCategoryRecyclerView.setNestedScrollingEnabled(false);
                listViewHolder.homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));

                // A new inner adapter and listener are created on each bind of this row. The inner
                // items go through the same getItemViewType switch, so each sub-item's own type
                // decides how it is drawn.
                SupHomeCategoryAdapter adapter = new SupHomeCategoryAdapter(context, mainItemDataObject.get(listViewHolder.getAdapterPosition()).getCategoryMainSups(), new OnItemClick() {
                    @Override
                    public void itemClick(int position) {

                        // Items are looked up again at click time through the outer row's current
                        // position and the inner position. Only items with a non-null id open the
                        // groceries screen; a detached outer row (no position) is ignored.
                        if (listViewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        if (mainItemDataObject.get(listViewHolder.getAdapterPosition()).getCategoryMainSups().get(position) != null &&
                                mainItemDataObject.get(listViewHolder.getAdapterPosition()).getCategoryMainSups().get(position).getId() != null) {
                            // The cast assumes this adapter's context is a NavigationMainActivity.
                            // The call passes the fragment, the tapped sub-item's name, the
                            // HomeSubCategory.EXTRA_GROCERIES key and the sub-item itself.
                            GroceriesFragment groceriesFragment = new GroceriesFragment();
                            ((NavigationMainActivity) context).swapFragmentsWithAnimation(groceriesFragment,
                                    mainItemDataObject.get(listViewHolder.getAdapterPosition()).getCategoryMainSups().get(position).getName()
                                    , HomeSubCategory.EXTRA_GROCERIES,
                                    mainItemDataObject.get(listViewHolder.getAdapterPosition()).getCategoryMainSups().get(position));
                        }
                    }

                });

                listViewHolder.homeCategoryRecyclerView.setAdapter(adapter);

            } else {


                final RegularHolder regularHolder = (RegularHolder) holder;
                // Regular tiles read their item by current adapter position; a NO_POSITION read
                // throws, and the outer catch ends binding for the row.
                regularHolder.titleTextView.setText(mainItemDataObject.get(regularHolder.getAdapterPosition()).getName());


                // The image is loaded only when both the image object and its URL are present, and
                // Glide resizes it to 200 by 200 pixels.
                if (mainItemDataObject.get(regularHolder.getAdapterPosition()).getImage() != null && mainItemDataObject.get(regularHolder.getAdapterPosition()).getImage().getImageUrl() != null)
                    Glide.with(context).load(mainItemDataObject.get(regularHolder.getAdapterPosition()).getImage().getImageUrl()).override(200,200).into(regularHolder.backgroundImageView);


                regularHolder.categoryMainRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on a row that is being removed has no position and is dropped;
                        // otherwise the listener gets the row's index in this adapter's list.
                        if (regularHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        itemClick.itemClick(regularHolder.getAdapterPosition());
                    }
                });


            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types come from the data itself, so any value other than SLIDER or LIST_RENLERIO falls
        // back to the regular tile.
        return mainItemDataObject.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mainItemDataObject.size();
    }


    /**
     * A base holder with no views, shared by the three row kinds, so a single adapter type
     * parameter can cover all of them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public static class RegularHolder extends ViewHolder {

        TextView titleTextView;
        RelativeLayout categoryMainRelativeLayout;
        ImageView backgroundImageView;

        public RegularHolder(View itemView) {
            super(itemView);
            categoryMainRelativeLayout = itemView.findViewById(R.id.categoryMainRelativeLayout);
            backgroundImageView = itemView.findViewById(R.id.backgroundImageView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
        }
    }

    public static class SlideViewHolder extends ViewHolder {

        ViewPager imagesViewPager;
        PageIndicator imagesPageIndicator;

        public SlideViewHolder(View itemView) {
            super(itemView);
            imagesViewPager = itemView.findViewById(R.id.imagesViewPager);
            imagesPageIndicator = itemView.findViewById(R.id.imagesPageIndicator);


        }
    }

    public static class ListViewHolder extends ViewHolder {
        RecyclerView homeCategoryRecyclerView;

        public ListViewHolder(View itemView) {
            super(itemView);
            homeCategoryRecyclerView = itemView.findViewById(R.id.homeCategoryRecyclerView);
        }
    }


    /**
     * Called only for regular tiles of the outer list; nested grid taps are handled inside the
     * LIST_RENLERIO branch.
     */
    public interface OnItemClick {
        void itemClick(int position);
    }
}
