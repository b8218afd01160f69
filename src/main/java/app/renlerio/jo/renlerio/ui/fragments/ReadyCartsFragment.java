/*
 * Lists ready carts, each carried as a CategoryMainSup, in a vertical list fetched through
 * FeatureGroupsOperator.getGroups. onAttach stores the host activity as the back handler.
 * onCreateView then binds the views, sets the title, wires the header icons and starts the
 * request. Tapping a cart opens ReadyCartsInfoFragments, with that CategoryMainSup passed under
 * HomeFragment.EXTRA_CATEGORY_MAIN_SUP. The search icon opens SearchNavigationFragment.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.FeatureGroups.FeatureGroupsOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.HomeCategoryAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

/**
 * this categories screen lists the ready carts,
 * and CategoryMainSup is used as a Ready Cart.
 */


public class ReadyCartsFragment extends BaseFragment implements View.OnClickListener {
    protected ImageView searchRelativeLayout;
    private TextView titleTextView;
    protected NavigationListeners navigationDrawer;
    /**
     * Set in onAttach from the host activity; the menu icon calls it to go back.
     */
    protected OnBackInterFace backInterFace;
    protected ImageView menuSelectorImageView;
    protected AddProductObjectInterFace addProductObjectInterFace;
    private RecyclerView homeCategoryRecyclerView;
    private HomeCategoryAdapter homeAdapter;
    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready_carts, container, false);
        // This must run first: addTitle, setUpListeners and initApi all use the fields it assigns.
        initializeViews(view);
        addTitle();
        setUpListeners();
        initApi();
        return view;
    }

    private void addTitle() {
        try {
            // If the lookup fails, the exception is swallowed and the title keeps whatever text
            // the layout gave it.
            titleTextView.setText(context.getResources().getString(R.string.ready_carts));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initializeViews(View view) {
        // If a lookup throws, the fields after it stay null and the later setup steps run against
        // them.
        try {
            homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            homeCategoryRecyclerView.setLayoutManager(linearLayoutManager);
            menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
            searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
            titleTextView = view.findViewById(R.id.title);
            progressBar = view.findViewById(R.id.progressBar);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initApi() {
        // The progress bar stays visible until one of the two callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        FeatureGroupsOperator.getGroups(new Operator.OnServerResponseListener<ArrayList<CategoryMainSup>>() {
            @Override
            public void onSuccess(ArrayList<CategoryMainSup> responseObjectBody) {

                try {
                    // The bar is hidden before the size check. A null or empty list therefore
                    // leaves the list without an adapter and shows nothing.
                    progressBar.setVisibility(View.GONE);
                    if (responseObjectBody != null && responseObjectBody.size() > 0) {
                        implementAdapter(responseObjectBody);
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

    private void implementAdapter(ArrayList<CategoryMainSup> dataObject) {
        // Builds the adapter over the server list itself; the click callback indexes that same
        // list.
        homeAdapter = new HomeCategoryAdapter(context, dataObject, new HomeCategoryAdapter.OnItemClick() {
            @Override
            public void itemClick(int position) {
                try {
                    // The position is used directly as an index into dataObject, so adapter
                    // positions must match list indexes one to one.
                    if (dataObject.get(position) != null)
                        if (dataObject.get(position) != null) {
                            ReadyCartsInfoFragments rf = new ReadyCartsInfoFragments();
                            // getContext() is null once the fragment is detached; a tap is then
                            // ignored and nothing is pushed.
                            if (getContext() != null) {
                                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(rf, dataObject.get(position).getName(), HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                            }
                        }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            // Smart clicks have no effect on this screen.
            @Override
            public void smartItemClick(int position) {

            }
        });
        // A new adapter is set on each successful response, replacing any earlier one.
        homeCategoryRecyclerView.setAdapter(homeAdapter);
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * Needs initializeViews to have found both icons; if either is null, this throws
     * NullPointerException.
     */
    protected void setUpListeners() {
        menuSelectorImageView.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both fields receive the same activity. If the host is not NavigationMainActivity,
            // the ClassCastException is swallowed and both fields stay null.
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two header icons are registered with this listener; any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.menuSelectorImageView:
                try {
                    // The menu icon goes back through the host rather than opening a drawer.
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                // A new search fragment is created on each tap and pushed only while the fragment
                // is still attached.
                SearchNavigationFragment spf = new SearchNavigationFragment();
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(spf, "Search");
                }
                break;
        }
    }
}
