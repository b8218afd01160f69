/*
 * A fragment that lists the subcategories of one category, which is passed in as a parcelable
 * argument. onCreateView inflates the layout, binds the views, reads the category, sets the
 * toolbar title, requests the subcategories from BusinessOperator and attaches the click
 * listeners. A non-empty result is wrapped in a two-row list, a slider row followed by one row
 * holding all the subcategories, and shown through SupHomeCategoryAdapter. The menu and search
 * clicks depend on the host activity being a NavigationMainActivity.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.HomeCategoryAdapter;
import app.renlerio.jo.renlerio.ui.adapters.SupHomeCategoryAdapter;
import app.renlerio.jo.renlerio.ui.fragments.BaseFragment;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.fragments.SearchNavigationFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.ArrayList;

public class HomeSubCategory extends BaseFragment implements View.OnClickListener {
    public static String EXTRA_GROCERIES;
    //////////////////// UI ////////////////////////
    protected ImageView searchRelativeLayout;
    protected RelativeLayout navigationRelativeLayout;
    private RecyclerView homeCategoryRecyclerView;
    private TextView toolbarTitle;


    /////////////////// VARIABLE ////////////////////
    private CategoryMainSup categoryMainSup;
    /**
     * Set in onAttach by casting the host activity; it stays null if that cast fails.
     */
    protected NavigationListeners navigationDrawer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_activity_sub_scrolling, container, false);
        initializeViews(view);
        // The category must be read before addTitle and apiGetCategoriesTree run, because both use
        // it.
        gettingDataByBundle();
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();

        return view;
    }

    protected void gettingDataByBundle() {

        Bundle bundle = this.getArguments();
        if (bundle != null)
            categoryMainSup = bundle.getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);

    }

    private void addTitle() {
        try {
            // A missing category or a category without a name gives an empty title.
            if (categoryMainSup != null && categoryMainSup.getName() != null) {
                toolbarTitle.setText(categoryMainSup.getName());
            } else
                toolbarTitle.setText("");
        } catch (Exception e) {
            e.getMessage();
        }


    }

    private void initializeViews(View view) {

        homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
        // Nested scrolling is turned off, so the list does not handle nested scroll events from
        // its parent on its own.
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);

        toolbarTitle = view.findViewById(R.id.title);
    }

    protected void setUpListeners() {

        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);

    }


    private void apiGetCategoriesTree() {


        // Without a category ID no request is made, and the list stays without an adapter.
        if (categoryMainSup != null && categoryMainSup.getId() != null) {
            BusinessOperator.getSubCategoriesHomeMainItems(categoryMainSup.getId(), new Operator.OnServerResponseListener<ArrayList<CategoryMainSup>>() {
                @Override
                public void onSuccess(ArrayList<CategoryMainSup> arrayList) {
                    try {

                        implementAdapter(arrayList);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // An error response leaves the list as it was.
                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        }

    }

    private void implementAdapter(ArrayList<CategoryMainSup> arrayList) {
        // The adapter gets exactly two entries whatever the response size: with five
        // subcategories, the slider marker is at index 0 and a LIST_RENLERIO holder carrying all
        // five is at index 1.
        ArrayList<CategoryMainSup> mainSupArrayList = new ArrayList<>();
        mainSupArrayList.add(0, new CategoryMainSup(HomeCategoryAdapter.SLIDER));

        // This local variable shadows the field of the same name; the field still holds the
        // category read from the arguments.
        CategoryMainSup categoryMainSup = new CategoryMainSup(HomeCategoryAdapter.LIST_RENLERIO);
        categoryMainSup.setCategoryMainSups(arrayList);

        mainSupArrayList.add(1, categoryMainSup);
        // An empty response sets no adapter, so the slider row is not shown either.
        if (arrayList.size() > 0) {
            SupHomeCategoryAdapter homeCategoryAdapter = new SupHomeCategoryAdapter(context, mainSupArrayList, new SupHomeCategoryAdapter.OnItemClick() {
                @Override
                public void itemClick(int position) {

                }
            });
            homeCategoryRecyclerView.setAdapter(homeCategoryAdapter);
            homeCategoryAdapter.notifyDataSetChanged();

        }

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that is not a NavigationMainActivity makes the cast throw, and the exception
            // is caught, which leaves navigationDrawer null.
            navigationDrawer = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.navigationRelativeLayout:
                try {
                    // If navigationDrawer is null, the call throws and the catch swallows it, so
                    // the tap does nothing.
                    navigationDrawer.onClickNavigation();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;

            case R.id.searchRelativeLayout:
                // The search fragment is swapped in by the host activity under the tag "Search";
                // the cast assumes that host is a NavigationMainActivity.
                SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();
                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                break;
        }
    }


}
