/*
 * Shows the recipe groups fetched from the server as a vertical list and lets the user open a
 * group, open favorites, open search or go back. onCreateView inflates the layout, binds the
 * views, sets the title, starts the asynchronous group request and then attaches click listeners.
 * The request callback hides the progress bar and builds a RecipeGroupAdapter only when the list
 * has items. Tapping a group hands the tapped RecipeGroupModel to swapFragmentsWithAnimation with
 * the key HomeFragment.EXTRA_CATEGORY_MAIN_SUP, the same key RecipesInfoFragment reads its
 * arguments from.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Recipe.RecipeOperator;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeGroupModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.RecipeGroupAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

public class RecipesFragment extends BaseFragment implements View.OnClickListener {
    private TextView toolbarTitle;
    private ImageView menuSelectorImageView;
    private LinearLayout favItemsLinearLayout;
    private RecyclerView homeCategoryRecyclerView;
    private RecipeGroupAdapter homeAdapter;
    private ProgressBar progressBar;


    public static String EXTRA_CAT_ID;


    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    protected NavigationListeners navigationDrawer;
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;


    public RecipesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_recipes, container, false);
        // This must run first: addTitle, apiGetCategoriesTree and setUpListeners all dereference
        // view fields it assigns.
        initializeViews(rootView);
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        return rootView;
    }

    private void addTitle() {
        try {
            // Any exception here is caught and dropped, so a failure leaves the toolbar text as
            // the layout set it and does not stop onCreateView.
            toolbarTitle.setText(context.getResources().getString(R.string.renlerio_recipes));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initializeViews(View view) {
        menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
        favItemsLinearLayout = view.findViewById(R.id.favItemsLinearLayout);
        homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
        // With nested scrolling off, the list does not pass its scroll events to a scrolling
        // parent.
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar = view.findViewById(R.id.progressBar);
        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        toolbarTitle = view.findViewById(R.id.title);
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        favItemsLinearLayout.setOnClickListener(this);
    }

    private void apiGetCategoriesTree() {
        // The bar is shown before the request, and every callback path (success, success that
        // throws, error) hides it again.
        progressBar.setVisibility(View.VISIBLE);
        RecipeOperator.getRecipeGroups(new Operator.OnServerResponseListener<ArrayList<RecipeGroupModel>>() {
                                           @Override
                                           public void onSuccess(final ArrayList<RecipeGroupModel> dataObject) {
                                               try {
                                                   progressBar.setVisibility(View.GONE);
                                                   // implementAdapter catches its own exceptions, so
                                                   // this catch mostly covers the progress bar call.
                                                   implementAdapter(dataObject);
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                                   progressBar.setVisibility(View.GONE);
                                               }
                                           }

                                           @Override
                                           public void onError(ErrorModel errorModel) {
                                               progressBar.setVisibility(View.GONE);
                                           }
                                       }
        );
    }

    private void fav() {
        FavoriteRecipesFragment homeFragment = new FavoriteRecipesFragment();
        ((NavigationMainActivity) context).swapFragmentsWithAnimation(homeFragment, context.getResources().getString(R.string.favorite_items));
    }


    /**
     * Builds the adapter from the fetched groups. If the list is empty no adapter is set and the
     * list stays blank. A null list throws on size() and is caught below.
     */
    private void implementAdapter(final ArrayList<RecipeGroupModel> dataObject) {
        try {
            if (dataObject.size() > 0) {
                homeAdapter = new RecipeGroupAdapter(context, dataObject,
                        new RecipeGroupAdapter.OnItemClick() {
                            @Override
                            public void itemClick( final int position) {
                                try {
                                    // dataObject is the list captured when the adapter was built.
                                    // get(position) throws if position is out of range, and the
                                    // catch below drops that.
                                    if (dataObject != null && dataObject.get(position) != null) {
                                        RecipesInfoFragment recipesInfoFragment = new RecipesInfoFragment();
                                        // getContext() is null once the fragment is detached, so a
                                        // tap that arrives after leaving this screen does nothing.
                                        if (getContext() != null) {
                                            ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(recipesInfoFragment, dataObject.get(position).getName(),
                                                    HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }


                            @Override
                            public void smartItemClick( int position) {

                            }
                        }

                );
                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The same host object is cast three times. If the host is not a
            // NavigationMainActivity, the first cast throws, the exception is dropped and all
            // three fields stay null.
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.searchRelativeLayout:
                SearchNavigationFragment navigationFragment = new SearchNavigationFragment();
                ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(navigationFragment, "Search");
                break;
            case R.id.favItemsLinearLayout:
                try {
                    fav();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.navigationRelativeLayout:
                try {
                    // The navigation area acts as a back button through the host. If backInterFace
                    // is null, the resulting exception is caught and the click does nothing.
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
    }
}
