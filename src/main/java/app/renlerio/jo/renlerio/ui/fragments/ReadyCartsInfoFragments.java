/*
 * Shows the items of one ready cart and lets the user adjust quantities before adding them to the
 * shopping cart. The cart arrives as a CategoryMainSup in the fragment arguments. onCreateView
 * reads it first, because the title and the request depend on it, then binds views and asks
 * FeatureGroupsOperator.getGroupsById for the cart's items. Every item starts with a counter of 1.
 * The adapter's plus, min and delete callbacks edit categoryMainArray in place. Save appends each
 * enabled item that has a SKU to the list kept by LongTermManager, as many times as its counter,
 * then starts NavigationMainActivity. Cancel and the menu icon go back.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.FeatureGroups.FeatureGroupsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.ReadyCartsAdapter;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

/**
 * this screen holds a category sup passed in the arguments and shows all the Ready Cart info
 *
 */


public class ReadyCartsInfoFragments extends BaseFragment implements View.OnClickListener {
    protected NavigationListeners navigationDrawer;
    protected OnBackInterFace backInterFace;
    protected ImageView menuSelectorImageView;
    protected ImageView searchRelativeLayout;
    /**
     * Null when the arguments are missing or lack the key; the title is then empty and no request
     * is sent.
     */
    private CategoryMainSup categoryMainSup;
    private TextView titleTextView;
    private RecyclerView homeCategoryRecyclerView;
    /**
     * Backs the adapter, including the header row when there is one. The delete callback removes
     * from it by adapter position, and addToCart reads it, so all three see the same list.
     */
    private ArrayList<CategoriesModel> categoryMainArray;
    private ReadyCartsAdapter readyCartsAdapter;
    private ProgressBar progressBar;
    private Button saveButton, cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready_carts_info, container, false);
        // Runs before addTitle and initApi so that both can read categoryMainSup.
        gettingDataByBundle();
        initializeViews(view);
        addTitle();
        setUpListeners();
        initApi();
        return view;
    }

    private void addTitle() {
        try {
            if (categoryMainSup != null && categoryMainSup.getName() != null)
                titleTextView.setText(categoryMainSup.getName());
            else
                titleTextView.setText("");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    protected void gettingDataByBundle() {
        Bundle bundle = this.getArguments();
        // Read under the same key that ReadyCartsFragment uses when it opens this screen.
        if (bundle != null)
            categoryMainSup = bundle.getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);

    }

    private void initApi() {
        // Without a cart id nothing is fetched, so the progress bar is never shown and the list
        // stays empty.
        if (categoryMainSup != null && categoryMainSup.getId() != null) {
            progressBar.setVisibility(View.VISIBLE);
            FeatureGroupsOperator.getGroupsById(categoryMainSup.getId(), new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> responseObjectBody) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        // A null or empty response only hides the bar; no adapter is set and
                        // categoryMainArray is not assigned.
                        if (responseObjectBody != null && responseObjectBody.size() > 0) {
                            categoryMainArray = addValueByOne(responseObjectBody);
                            initAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets each item's counter to 1 in place and returns the same list. For example, three items
     * start at 1, 1 and 1, so Save with no edits adds each once.
     */
    private ArrayList<CategoriesModel> addValueByOne(ArrayList<CategoriesModel> responseObjectBody) {
        for (CategoriesModel category : responseObjectBody) {
            category.setCounter(1);
        }
        return responseObjectBody;
    }

    private void initAdapter() {
        // When the ready cart has an image URL, a header row of view type TOP is put at index 0.
        // All later adapter positions shift by one.
        if (categoryMainSup != null && categoryMainSup.getImage() != null && categoryMainSup.getImage().getImageUrl() != null) {
            // The header model carries only the view type and the cart's image URL.
            CategoriesModel categoryModel = new CategoriesModel();
            categoryModel.setItemViewType(ReadyCartsAdapter.TOP);
            categoryModel.setImage(categoryMainSup.getImage().getImageUrl());
            categoryMainArray.add(0, categoryModel);
        }
        readyCartsAdapter = new ReadyCartsAdapter(context, categoryMainArray, new ReadyCartsAdapter.OnItemClick() {
            @Override
            public void itemClick(CategoriesModel model, int position) {
                try {
                    // Only rows whose model holds a CategoryMainSup open details. The row's
                    // CategoriesModel itself is passed under EXTRA_CATEGORY_MAIN_SUP, so it must
                    // be Parcelable.
                    if (model != null && model.getCategoryMainSup() != null) {
                        DetailsFragment df = new DetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, model);
                        ((NavigationMainActivity) context).swapFragmentsWithAnimation(df, model.getName(), bundle);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void plus(CategoriesModel model, int position) {
                try {
                    // There is no upper bound: tapping plus twice from 1 gives 3, and Save then
                    // appends the item three times.
                    model.setCounter(model.getCounter() + 1);
                    // The model is passed as the payload, so only this row is notified to rebind.
                    readyCartsAdapter.notifyItemChanged(position, model);
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void min(CategoriesModel model, int position) {
                try {
                    // The counter stops at 0: from 1, one tap gives 0 and later taps do nothing. A
                    // row at 0 stays in the list, but Save adds it zero times.
                    if (model.getCounter() > 0) {
                        model.setCounter(model.getCounter() - 1);
                        readyCartsAdapter.notifyItemChanged(position, model);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void delete(CategoriesModel model, int position) {
                try {
                    // The row leaves the ready cart, so Save does not add it.
                    categoryMainArray.remove(position);
                    // Later rows shift up by one, so the adapter must report current positions for
                    // later deletes to hit the right row.
                    readyCartsAdapter.notifyItemRemoved(position);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        // The list is final at this point; the notify comes before the adapter is attached.
        readyCartsAdapter.notifyDataSetChanged();
        homeCategoryRecyclerView.setAdapter(readyCartsAdapter);
    }

    private void initializeViews(View view) {
        try {
            homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            homeCategoryRecyclerView.setLayoutManager(linearLayoutManager);
            menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
            searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
            progressBar = view.findViewById(R.id.progressBar);
            titleTextView = view.findViewById(R.id.title);
            saveButton = view.findViewById(R.id.saveButton);
            cancelButton = view.findViewById(R.id.cancelButton);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    protected void setUpListeners() {
        menuSelectorImageView.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void addToCart() {
        try {
            // This local list shadows the field: the local holds the stored shopping cart, and
            // this.categoryMainArray holds this screen's ready-cart items.
            ArrayList<CategoriesModel> categoryMainArray = LongTermManager.getInstance().getCartCategoryArrayList();
            if (categoryMainArray == null) {
                // A null list means no cart has been stored yet, so the list starts empty.
                categoryMainArray = new ArrayList<>();
            }
            for (CategoriesModel category : this.categoryMainArray) {
                // An item is added only if it has a SKU and is enabled. The same object is
                // appended getCounter() times, so a counter of 2 puts two references to it in the
                // cart.
                if (category.getSku() != null && category.isEnabled()) {
                    for (int i = 0; i < category.getCounter(); i++) {
                        categoryMainArray.add(category);
                    }
                }
            }
            // The cart is stored before navigating, so the next screen reads the updated list.
            LongTermManager.getInstance().setCartCategoryArrayList(categoryMainArray);
            // Starts NavigationMainActivity through its start helper with the argument "navigate".
            NavigationMainActivity.start(context, "navigate");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel and the menu icon both just go back, so leaving any way other than Save
            // stores nothing.
            case R.id.cancelButton:
                try {
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.menuSelectorImageView:
                try {
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.saveButton:
                // Save is the only action on this screen that writes to the stored cart.
                addToCart();
                break;
            case R.id.searchRelativeLayout:
                SearchNavigationFragment spf = new SearchNavigationFragment();
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(spf, "Search");
                }
                break;
        }
    }
}
