/*
 * Shows a three-column grid of best-seller items fetched from the server, with add, remove and
 * favourite actions on each item. onCreateView inflates the layout, binds the views, sets the
 * title, starts the fetch and wires the click listeners; the adapter is built only later, in the
 * fetch callback. Cart changes go through the host activity captured in onAttach. Favourite
 * changes go through ItemsOperator and replace entries in the fetched list. Clicks on the toolbar,
 * search, filter and sort views are routed through one onClick switch by view id.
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
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Items.ItemsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.BestSellerAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

public class BestSellerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Holds an ImageView; clicking it opens SearchNavigationFragment.
     */
    protected ImageView searchRelativeLayout;
    protected RelativeLayout navigationRelativeLayout;
    private LinearLayout filterLinearLayout, sortLinearLayout,mainSortLinearLayout;
    private RecyclerView homeCategoryRecyclerView;
    private ProgressBar progressBar;
    /**
     * Assigned the fetched list, which is also handed to the adapter. The favourite callbacks
     * replace entries in it by position.
     */
    private ArrayList<CategoriesModel> categoriesModelArrayList;
    private BestSellerAdapter homeAdapter;
    /**
     * These three fields are all cast from the same host in onAttach and stay null if that host is
     * not NavigationMainActivity.
     */
    protected NavigationListeners navigationDrawer;
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;
    public static String EXTRA_CAT_ID;
    private ImageView menuSelectorImageView;

    private TextView toolbarTitle ;

    public BestSellerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_groceries, container, false);
        // initializeViews must run first, because the three calls after it read the fields it
        // assigns.
        initializeViews(view);
        addTitle();
        // The fetch is asynchronous, so listeners are wired and the view is returned before any
        // data arrives.
        apiGetCategoriesTree();
        setUpListeners();
        return view;
    }

    private void addTitle() {
        try {
            // If anything here fails, the catch leaves the toolbar title as it was in the layout.
            toolbarTitle.setText(context.getResources().getString(R.string.best_seller));
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void initializeViews(View view) {

        filterLinearLayout = view.findViewById(R.id.filterLinearLayout);
        sortLinearLayout = view.findViewById(R.id.sortLinearLayout);
        mainSortLinearLayout = view.findViewById(R.id.mainSortLinearLayout);
        menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);

        homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        // Three columns: for example, seven items fill two full rows and put one item on a third
        // row.
        homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context,3));
        progressBar = view.findViewById(R.id.progressBar);

        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        toolbarTitle = view.findViewById(R.id.title);

        // The sort container is hidden from the start, yet sortLinearLayout still receives a click
        // listener in setUpListeners.
        mainSortLinearLayout.setVisibility(View.GONE);

    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        filterLinearLayout.setOnClickListener(this);
        sortLinearLayout.setOnClickListener(this);
    }

    private void apiGetCategoriesTree() {
        // The progress bar stays visible until a callback runs. Success, error and a failure while
        // building the adapter all hide it.
        progressBar.setVisibility(View.VISIBLE);
        BusinessOperator.searchBestApi(new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            implementAdapter(dataObject);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ErrorModel errorEntity) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );
    }

    private void implementAdapter(ArrayList<CategoriesModel> dataObject) {
        try {
            // An empty result leaves the grid with no adapter, so the screen shows nothing and no
            // message appears.
            if (dataObject.size() > 0) {
                categoriesModelArrayList = dataObject;
                homeAdapter = new BestSellerAdapter(context, categoriesModelArrayList,
                        new BestSellerAdapter.OnItemClick() {
                            @Override
                            public void itemClick(CategoriesModel categoriesModel, int pos) {
                                try {
                                    // Reads the item from dataObject by pos; it is the same list
                                    // object as categoriesModelArrayList, which was assigned from
                                    // it above. An out-of-range pos throws, and the catch below
                                    // absorbs it.
                                    if (dataObject.get(pos) != null) {
                                        DetailsFragment detailsFragment = new DetailsFragment();

                                        Bundle bundle = new Bundle();

                                        CategoriesModel mainCategory = dataObject.get(pos);
                                        // DetailsFragment receives the chosen item under
                                        // HomeFragment's key, and the item's name is passed as the
                                        // second argument to swapFragmentsWithAnimation.
                                        bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, mainCategory);
                                        ((NavigationMainActivity) context).swapFragmentsWithAnimation(detailsFragment, dataObject.get(pos).getName(), bundle);

                                    }

                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }

                            @Override
                            public void plus(CategoriesModel categoriesModel, int position) {
                                try {
                                    // addProductObjectInterFace is set in onAttach only when the
                                    // host is NavigationMainActivity; otherwise it is null, and
                                    // the try swallows the resulting exception.
                                    addProductObjectInterFace.addProduct(categoriesModel);
                                    // Passing the model as a payload lets the adapter rebind just
                                    // this row after the cart count changes.
                                    homeAdapter.notifyItemChanged(position,categoriesModel);

                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }

                            @Override
                            public void min(CategoriesModel categoriesModel, int position) {
                                try {
                                    // Mirrors plus: a null addProductObjectInterFace throws, and
                                    // the catch swallows it.
                                    addProductObjectInterFace.removeProduct(categoriesModel);
                                    homeAdapter.notifyItemChanged(position,categoriesModel);

                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }

                            @Override
                            public void liked(CategoriesModel categoriesModel, int position) {
                                try {
                                    addRemoveFavorite(categoriesModel, position);
                                } catch (Exception ex) {
                                    ex.getMessage();
                                }
                            }
                        });
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void addRemoveFavorite(CategoriesModel categoriesModel, int position) {
        // A null favourite entry means the item is not yet a favourite. Adding replaces the list
        // entry with the model the server returns. Removing keeps the local model and only clears
        // its favourite entry. In both cases, a failure leaves the list and the grid unchanged.
        if (categoriesModel.getUserFavoriteItem() == null) {
            ItemsOperator.addToFavorites(categoriesModel.getId(),
                    new Operator.OnServerResponseListener<CategoriesModel>() {
                        @Override
                        public void onSuccess(CategoriesModel dataObject) {

                            try {
                                // Uses the position captured when the request was sent, not where
                                // the item sits when the reply arrives.
                                BestSellerFragment.this.categoriesModelArrayList
                                        .set(position, dataObject);
                                homeAdapter.notifyItemChanged(position);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ErrorModel errorEntity) {
                        }
                    });
        } else {
            ItemsOperator.removeFavorites(categoriesModel.getUserFavoriteItem(),
                    new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                        @Override
                        public void onSuccess(ArrayList<CategoriesModel> dataObject) {
                            try {
                                // Clearing the entry makes the next tap on this item take the add
                                // branch.
                                categoriesModel.setUserFavoriteItem(null);
                                BestSellerFragment.this.categoriesModelArrayList
                                        .set(position, categoriesModel);
                                homeAdapter.notifyItemChanged(position);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ErrorModel errorEntity) {
                        }
                    });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;

        }catch (Exception ex){
            ex.getMessage();
        }


    }

    /**
     * A separate sort picker from the inherited showRenlerioAlertDialog overload. Both options only
     * dismiss it, so no sorting happens yet.
     */
    private void showRenlerioAlertDialog() {
        try {
            if (!((AppCompatActivity) context).isFinishing()) {
                final Dialog dialogAndroidAppCus = new Dialog(context);
                dialogAndroidAppCus.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogAndroidAppCus.setContentView(R.layout.adapter_pop);
                CardView firstCardView = dialogAndroidAppCus.findViewById(R.id.firstCardView);
                CardView secCardView = dialogAndroidAppCus.findViewById(R.id.secCardView);
                TextView firstTitleTextView  = dialogAndroidAppCus.findViewById(R.id.firstTitleTextView);
                TextView secTitleTextView = dialogAndroidAppCus.findViewById(R.id.secTitleTextView);

                // Only the two labels are filled in; both cards close the dialog the same way.
                firstTitleTextView.setText(context.getResources().getString(R.string.order_by_price));
                secTitleTextView.setText(context.getResources().getString(R.string.order_by_alphabet));

                firstCardView.setOnClickListener((View v) -> {
                    dialogAndroidAppCus.dismiss();
                });

                secCardView.setOnClickListener((View v) -> {
                    dialogAndroidAppCus.dismiss();
                });
                // Same transparent-window treatment as the inherited dialog helpers.
                if (dialogAndroidAppCus.getWindow() != null) {
                    dialogAndroidAppCus.getWindow().
                            setBackgroundDrawableResource(android.R.color.transparent);
                }

                dialogAndroidAppCus.setCancelable(true);
                dialogAndroidAppCus.show();
            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterLinearLayout:
                filterLinearLayout();
                break;

            case R.id.navigationRelativeLayout:
                try {
                    // A null backInterFace, left that way when the host is not
                    // NavigationMainActivity, throws here and is absorbed by the catch.
                    backInterFace.backPressed();
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();
                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                break;

            case R.id.sortLinearLayout:
                // Calls the private no-argument sort picker, not the inherited overload that takes
                // a title and a listener.
                showRenlerioAlertDialog();
                break;

        }
    }

    private void filterLinearLayout() {
    }
}
