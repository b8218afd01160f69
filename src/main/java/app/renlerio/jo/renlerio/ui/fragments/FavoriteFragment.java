/*
 * Shows the user's favorite items in a three-column grid and lets the user sort them, filter them
 * by brand, toggle each favorite, and add or remove items through the host activity. onAttach
 * casts the host to NavigationMainActivity to get the navigation, back and product interfaces.
 * onCreateView binds the views and then requests the favorites from ItemsOperator. A non-empty
 * result becomes categoriesModelArrayList, the list handed to FavoriteAdapter. Sorting and brand
 * filtering rearrange or shrink that same list in place and then call notifyDataSetChanged, so the
 * grid redraws from the changed contents.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.FavoriteAdapter;
import app.renlerio.jo.renlerio.ui.adapters.FilterAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Handles clicks for the four toolbar controls registered in setUpListeners through the single
 * onClick switch.
 */
public class FavoriteFragment extends BaseFragment implements View.OnClickListener {


    protected NavigationListeners navigationDrawer;
    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    protected AddProductObjectInterFace addProductObjectInterFace;
    protected OnBackInterFace backInterFace;
    private LinearLayout mainSortLinearLayout;
    private LinearLayout filterLinearLayout, sortLinearLayout;
    private TextView toolbarTitle,stateTextView;
    private ImageView menuSelectorImageView;
    private ProgressBar progressBar;
    public static String EXTRA_CAT_ID;
    /**
     * categoriesModelArrayList is the list the adapter was built with and the one every sort,
     * filter and favorite update changes; categoriesModels is a reusable buffer used only by
     * filterByBrand.
     */
    private ArrayList<CategoriesModel> categoriesModels,categoriesModelArrayList;
    private RecyclerView homeCategoryRecyclerView;
    private FavoriteAdapter homeAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initializeViews must run before addTitle, the request and setUpListeners, because all
        // three use the view fields it assigns.
        View rootView = inflater.inflate(R.layout.fragment_groceries, container, false);
        initializeViews(rootView);
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        return rootView;
    }

    private void addTitle() {
        try{
            // Any failure while setting the title is swallowed, so the header keeps whatever text
            // the layout gives it.
            toolbarTitle.setText(context.getResources().getString(R.string.favorite_items));
        }catch (Exception e){
            e.getMessage();
        }
    }

    private void initializeViews(View rootView) {

        filterLinearLayout = rootView.findViewById(R.id.filterLinearLayout);
        sortLinearLayout = rootView.findViewById(R.id.sortLinearLayout);
        stateTextView = rootView.findViewById(R.id.stateTextView);
        menuSelectorImageView = rootView.findViewById(R.id.menuSelectorImageView);
        stateTextView.setText(context.getResources().getString(R.string.there));
        homeCategoryRecyclerView = rootView.findViewById(R.id.homeCategoryRecyclerView);
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        // Three columns per row, scrolling vertically; nested scrolling is turned off so the grid
        // does not scroll on its own inside a scrolling parent.
        homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false));
        progressBar = rootView.findViewById(R.id.progressBar);
        navigationRelativeLayout = rootView.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = rootView.findViewById(R.id.searchRelativeLayout);
        toolbarTitle = rootView.findViewById(R.id.title);
        mainSortLinearLayout = rootView.findViewById(R.id.mainSortLinearLayout);
        // The sort bar container is hidden, although filterLinearLayout and sortLinearLayout still
        // get click listeners in setUpListeners.
        mainSortLinearLayout.setVisibility(View.GONE);
    }


    protected void setUpListeners(){
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        filterLinearLayout.setOnClickListener(this);
        sortLinearLayout.setOnClickListener(this);
    }

    private void apiGetCategoriesTree() {


        // The progress bar stays visible until one of the two callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);

        ItemsOperator.getFavoriteItems(new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {

            @Override
            public void onSuccess(ArrayList<CategoriesModel> dataObject) {

                try {

                    progressBar.setVisibility(View.GONE);

                    // A null or empty result shows the state message and never builds an adapter,
                    // so categoriesModelArrayList stays null and the filter button does nothing.
                    if (dataObject != null && dataObject.size() > 0) {

                        implementAdapter(dataObject);
                    }else{
                        stateTextView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    stateTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ErrorModel error) {
                // Server errors are handled exactly like an empty list: the spinner is hidden and
                // the state message is shown.
                progressBar.setVisibility(View.GONE);
                stateTextView.setVisibility(View.VISIBLE);

            }
        });
    }

    private void implementAdapter(final ArrayList<CategoriesModel> dataObject) {
        try {
            if (dataObject.size() > 0) {
                // The field and the adapter receive the same list object, so later in-place sorts
                // and filters in this fragment appear in the grid after a notify call.
                categoriesModelArrayList = dataObject;
                homeAdapter = new FavoriteAdapter(context, categoriesModelArrayList, new FavoriteAdapter.OnItemClick() {
                    @Override
                    public void itemClick(CategoriesModel categoriesModel, int position) {
                        try {
                            // dataObject is that same list, so position indexes the currently
                            // sorted or filtered order; entries without a nested item open
                            // nothing.
                            if (null != dataObject.get(position) && null != dataObject.get(position).getItem()) {
                                DetailsFragment detailsFragment = new DetailsFragment();

                                final Bundle bundle = new Bundle();
                                // The nested item, not the outer entry, is passed as a parcelable
                                // to DetailsFragment, and its name becomes the title of the
                                // swapped-in screen.
                                bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP,dataObject.get(position).getItem());
                                ((NavigationMainActivity) context).swapFragmentsWithAnimation(detailsFragment, dataObject.get(position).getItem().getName(),bundle);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }

                    @Override
                    public void plus(CategoriesModel categoriesModel, int position) {
                        try {
                            addProductObjectInterFace.addProduct(categoriesModel);
                            // The model is sent as a change payload so only that cell rebinds to
                            // show the updated quantity; if the host cast in onAttach failed, the
                            // null interface throws here and the catch swallows it.
                            homeAdapter.notifyItemChanged(position,categoriesModel);
                        }catch (Exception e){
                            e.getMessage();
                        }
                    }

                    @Override
                    public void min(CategoriesModel categoriesModel, int position) {
                        try {
                            addProductObjectInterFace.removeProduct(categoriesModel);
                            homeAdapter.notifyItemChanged(position,categoriesModel);
                        }catch (Exception e){
                            e.getMessage();
                        }
                    }

                    @Override
                    public void liked(CategoriesModel categoriesModel, int position) {
                        try {
                            addRemoveFavorite(categoriesModel, position);
                        }catch (Exception e){
                            e.getMessage();
                        }

                    }
                });
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    private void addRemoveFavorite(final CategoriesModel itemsModel, final int position) {

        // A null favorite record means the entry is not yet a favorite, so the click adds it by
        // id; otherwise the existing record is sent for removal.
        if (itemsModel.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(itemsModel.getId(), new Operator.OnServerResponseListener<CategoriesModel>() {
                @Override
                public void onSuccess(CategoriesModel dataObject) {
                    try {
                        // The returned model replaces the nested item of the entry at the position
                        // captured when the user clicked, and only that cell is redrawn. Errors in
                        // either branch leave the list unchanged.
                        categoriesModelArrayList.get(position).setItem(dataObject);
                        homeAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel error) {

                }
            });
        } else {
            ItemsOperator.removeFavorites(itemsModel.getUserFavoriteItem(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {

                @Override
                public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                    try {
                        // Clearing the favorite record first means the next click on this entry
                        // takes the add branch.
                        itemsModel.setUserFavoriteItem(null);
                        categoriesModelArrayList.get(position).setItem(itemsModel);
                        homeAdapter.notifyItemChanged(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ErrorModel error) {
                }
            });
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // All three fields come from one activity; if the first cast fails, the exception is
            // swallowed and all three stay null.
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }

    }


    private void showRenlerioAlertDialog() {
        try {
            // The dialog is built only while the host activity is not finishing, which avoids
            // showing a window on an activity that is being torn down.
            if (!((AppCompatActivity) context).isFinishing()) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.adapter_pop);

                CardView firstCardView = dialog.findViewById(R.id.firstCardView);
                CardView zCardView = dialog.findViewById(R.id.zCardView);
                CardView secCardView = dialog.findViewById(R.id.secCardView);
                CardView highCardView = dialog.findViewById(R.id.highCardView);

                TextView firstTitleTextView = dialog.findViewById(R.id.firstTitleTextView);
                TextView ztoaTextView = dialog.findViewById(R.id.ztoaTextView);
                TextView secTitleTextView = dialog.findViewById(R.id.secTitleTextView);
                TextView highTitleTextView = dialog.findViewById(R.id.highTitleTextView);

                firstTitleTextView.setText(context.getResources().getString(R.string.a_to_z));
                ztoaTextView.setText(context.getResources().getString(R.string.z_to_a));
                secTitleTextView.setText(context.getResources().getString(R.string.low_high));
                highTitleTextView.setText(context.getResources().getString(R.string.high_low));

                firstCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Each option closes the dialog, reorders categoriesModelArrayList in
                        // place, and then redraws the whole grid; sortAl(true) gives A to Z and
                        // sortAl(false) gives Z to A.
                        sortAl(true);
                        if (homeAdapter != null)
                            homeAdapter.notifyDataSetChanged();
                    }
                });

                zCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        sortAl(false);
                        if (homeAdapter != null)
                            homeAdapter.notifyDataSetChanged();
                    }
                });
                secCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        sortPrice(true);
                        if (homeAdapter != null)
                            homeAdapter.notifyDataSetChanged();
                    }
                });
                highCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        sortPrice(false);
                        if (homeAdapter != null)
                            homeAdapter.notifyDataSetChanged();
                    }
                });

                // A transparent window background lets the dialog layout's own card shapes show
                // without the default dialog frame.
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    protected void showLists(ArrayList<CategoriesModel> dataObject) {
        try {


            // Entries with a nested item become that item parsed again from its JSON, in a copy,
            // so the list the adapter shows keeps its entries.
            dataObject = new ArrayList<>(dataObject);
            for (int index = 0; index < dataObject.size(); index++) {
                if (null != dataObject.get(index).getItem()) {
                    dataObject.set(index, CategoriesModel.parse(new Gson().toJson(dataObject.get(index).getItem())));
                }
            }

            // tmpBrandId starts as a second copy so that sorting and deduplicating for the brand
            // list never reorder the grid's list.
            final ArrayList<CategoriesModel> tmpBrandId = new ArrayList<>();
            tmpBrandId.addAll(dataObject);
            Set<CategoriesModel> uniqueList = new LinkedHashSet<>();


            // The sort puts entries with equal brand ids, ignoring case, next to each other, which
            // the TreeSet below depends on.
            Collections.sort(tmpBrandId, new Comparator<CategoriesModel>() {
                public int compare(CategoriesModel obj1, CategoriesModel obj2) {
                    return obj1.getBrand().getId().compareToIgnoreCase(obj2.getBrand().getId());
                }
            });
            // Keeps one entry per brand id
            Set<CategoriesModel> uniqueBrands = new TreeSet<>(new Comparator() {
                @Override
                public int compare(Object brandOne, Object brandTwo) {
                    if (brandOne instanceof CategoriesModel && brandTwo instanceof CategoriesModel) {

                        if (((CategoriesModel) brandOne).getBrand().getId().equalsIgnoreCase(((CategoriesModel) brandTwo).getBrand().getId()))
                            return 0;
                    }
                    return 1;
                }
            });
            // The comparator returns 0 only for matching brand ids and 1 otherwise, so each new
            // entry is placed as the greatest element and is compared along the path to the
            // rightmost node, which always holds the most recently kept brand. Because equal ids
            // are adjacent after the sort, every duplicate is caught there. For example, brands
            // b2, A1, a1 sort to A1, a1, b2, and the set keeps A1 and b2 in that order.
            uniqueBrands.addAll(tmpBrandId);
            uniqueList.clear();
            uniqueList.addAll(uniqueBrands);

            if (tmpBrandId.size() > 0) {
                tmpBrandId.clear();
            }
            // tmpBrandId now holds one entry per brand, in brand-id order, and it becomes the rows
            // of the filter dialog.
            tmpBrandId.addAll(uniqueList);

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.view_list_filter);
            final RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            FilterAdapter filterAdapter = new FilterAdapter(context, tmpBrandId, new FilterAdapter.Clicks() {
                @Override
                public void click(CategoriesModel model) {
                    try {
                        dialog.dismiss();
                        // Filtering uses getBrandId on the chosen row, while the deduplication
                        // above compared getBrand().getId().
                        filterByBrand(model.getBrandId());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            recyclerView.setAdapter(filterAdapter);
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }
    private void filterByBrand(String id) {
        try {
            // The buffer is reused between filters, so it is cleared instead of being allocated
            // again.
            if (categoriesModels == null)
                categoriesModels = new ArrayList<>();
            else
                categoriesModels.clear();
            for (CategoriesModel item : categoriesModelArrayList) {
                // The match ignores case, so the brand ids AB1 and ab1 select the same entries.
                if (item.getBrandId().equalsIgnoreCase(id)) {
                    categoriesModels.add(item);
                }
            }
            // A filter with no matches leaves the grid unchanged. A filter with matches replaces
            // the list's contents in place so the adapter keeps the same list object. The removed
            // entries stay out of the list, so the next filter sees only the entries still shown.
            if (categoriesModels.size() > 0) {
                categoriesModelArrayList.clear();
                categoriesModelArrayList.addAll(categoriesModels);
                if (homeAdapter != null)
                    homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Entries are sorted by name, ignoring case, in ascending order; isClick false then reverses
     * the result to give Z to A. If getName throws partway, the reverse is skipped and the
     * exception is swallowed.
     */
    private void sortAl(final boolean isClick) {
        try {
            if (categoriesModelArrayList != null && categoriesModelArrayList.size() > 0) {
                Collections.sort(categoriesModelArrayList, new Comparator<CategoriesModel>() {
                    public int compare(CategoriesModel obj1, CategoriesModel obj2) {
                        return obj1.getName().compareToIgnoreCase(obj2.getName());
                    }
                });
            }
            // Reversal runs even when the list is empty, which is harmless, and is skipped only
            // when the list was never loaded.
            if (!isClick) {
                if (categoriesModelArrayList != null)
                    Collections.reverse(categoriesModelArrayList);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void sortPrice(final boolean isClick) {
        try {
            if (categoriesModelArrayList != null && categoriesModelArrayList.size() > 0) {
                Collections.sort(categoriesModelArrayList, new Comparator<CategoriesModel>() {
                    public int compare(CategoriesModel obj1, CategoriesModel obj2) {
                        // Prices are converted with Double.valueOf before comparing, so 5, 12 and
                        // 8 sort as 5, 8, 12, and the false case reverses this to 12, 8, 5. A
                        // price that cannot be converted throws, and the catch below ends the sort
                        // without reversing.
                        return Double.compare(Double.valueOf(obj1.getPrice()), Double.valueOf(obj2.getPrice()));
                    }
                });
            }
            if (!isClick) {
                if (categoriesModelArrayList != null)
                    Collections.reverse(categoriesModelArrayList);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    // Back navigation is handed to the host activity's OnBackInterFace; a null
                    // interface left by a failed cast in onAttach is swallowed here.
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();
                ((NavigationMainActivity) this.getContext()).swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                break;
            case R.id.sortLinearLayout:
                showRenlerioAlertDialog();
                break;
            case R.id.filterLinearLayout:
                // The brand filter opens only after a non-empty favorites list has loaded; before
                // that, a tap does nothing.
                if (null != categoriesModelArrayList && categoriesModelArrayList.size() > 0)
                    showLists(categoriesModelArrayList);
                break;

        }
    }

    private void filterLinearLayout(){

    };

}
