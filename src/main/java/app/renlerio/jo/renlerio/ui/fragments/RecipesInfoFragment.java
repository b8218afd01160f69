/*
 * Shows the recipes of one recipe group in a three-column grid and lets the user open a recipe or
 * toggle it as a favorite. onCreateView reads the RecipeGroupModel from the fragment arguments
 * before setting the title and requesting the group's recipes, because both depend on it. The
 * loaded list is kept in categoryMainArrayList. A like tap calls the add or remove favorite
 * operation depending on getUserFavoriteItem. When that call succeeds, favApiGetCategoriesTree
 * fetches the group again and replaces only the tapped row. Tapping a recipe opens
 * RecipesMainInfoFragment with the recipe passed under the same
 * HomeFragment.EXTRA_CATEGORY_MAIN_SUP key.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Recipe.RecipeOperator;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeGroupModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.RecipeGroupInfoAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

public class RecipesInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView toolbarTitle;
    /**
     * Holds the list from the full load. It is the same object the item click listener captures,
     * so replacing an element during a favorite refresh is also what a later tap on that row
     * opens.
     */
    private ArrayList<RecipeInfoModel> categoryMainArrayList;
    private ImageView menuSelectorImageView;
    private LinearLayout favItemsLinearLayout;
    private RecyclerView homeCategoryRecyclerView;
    private RecipeGroupInfoAdapter homeAdapter;
    private ProgressBar progressBar;


    public static String EXTRA_CAT_ID;


    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    protected NavigationListeners navigationDrawer;
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;
    /**
     * The group this screen shows. It is set only from the arguments and stays null when there are
     * none.
     */
    private RecipeGroupModel recipeGroupModel;

    public RecipesInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the same layout as RecipesFragment, so all the view ids below resolve the same
        // way.
        View rootView = inflater.inflate(R.layout.fragment_recipes, container, false);
        initializeViews(rootView);
        // This must come before addTitle and apiGetCategoriesTree, since both read
        // recipeGroupModel and fall back to an empty title or no request when it is null.
        gettingDataByBundle();
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        return rootView;
    }

    protected void gettingDataByBundle() {
        if (getArguments() != null) {
            // The key matches the one RecipesFragment passes with the tapped group. If the key is
            // absent, getParcelable returns null.
            recipeGroupModel = getArguments().getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
        }


    }

    private void addTitle() {
        try {
            if (recipeGroupModel != null && recipeGroupModel.getName() != null) {
                toolbarTitle.setText(recipeGroupModel.getName());
            } else {
                // Sets an empty title when the group or its name is missing, so no text from the
                // layout stays in the toolbar.
                toolbarTitle.setText("");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void fav() {
        FavoriteRecipesFragment homeFragment = new FavoriteRecipesFragment();
        ((NavigationMainActivity) context).swapFragmentsWithAnimation(homeFragment, context.getResources().getString(R.string.favorite_items));
    }

    private void initializeViews(View view) {
        menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
        homeCategoryRecyclerView = view.findViewById(R.id.homeCategoryRecyclerView);
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        // Uses three columns, so for example seven recipes lay out in rows of 3, 3 and 1.
        homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        progressBar = view.findViewById(R.id.progressBar);
        favItemsLinearLayout = view.findViewById(R.id.favItemsLinearLayout);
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
        progressBar.setVisibility(View.VISIBLE);
        // The recipe request is sent only when both the group and its id are present.
        if (recipeGroupModel != null && recipeGroupModel.getId() != null)
            RecipeOperator.getRecipeByGroupId(
                    recipeGroupModel.getId(), new Operator.OnServerResponseListener<ArrayList<RecipeInfoModel>>() {
                        @Override
                        public void onSuccess(final ArrayList<RecipeInfoModel> dataObject) {
                            try {
                                // The list is stored before the adapter is built so a later
                                // favorite refresh has a list to patch at the same positions.
                                categoryMainArrayList = dataObject;
                                progressBar.setVisibility(View.GONE);
                                implementAdapter(categoryMainArrayList);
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


    private void implementAdapter(final ArrayList<RecipeInfoModel> dataObject) {
        try {
            // With an empty list no adapter is created and homeAdapter stays null. No rows exist
            // in that case, so no like tap can reach the refresh code.
            if (dataObject.size() > 0) {
                homeAdapter = new RecipeGroupInfoAdapter(context, dataObject,
                        new RecipeGroupInfoAdapter.OnItemClick() {
                            @Override
                            public void itemClick(RecipeInfoModel recipeInfoModel, final int position) {
                                try {
                                    // Because dataObject is the same object as
                                    // categoryMainArrayList, this opens the refreshed entry after
                                    // a favorite toggle.
                                    if (dataObject != null && dataObject.get(position) != null) {
                                        RecipesMainInfoFragment recipesMainInfoFragment = new RecipesMainInfoFragment();
                                        if (getContext() != null) {
                                            ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(recipesMainInfoFragment, dataObject.get(position).getName(),
                                                    HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(position));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            }

                            @Override
                            public void plus(RecipeInfoModel recipeInfoModel, final int position) {
                            }

                            @Override
                            public void min(RecipeInfoModel recipeInfoModel, final int position) {
                            }

                            @Override
                            public void liked(RecipeInfoModel recipeInfoModel, final int position) {
                                // A null model is ignored. Otherwise the add or remove call runs,
                                // and any exception it throws is dropped.
                                if (recipeInfoModel != null) {
                                    try {
                                        likeView(recipeInfoModel, position);
                                    } catch (Exception e) {
                                        e.getMessage();
                                    }
                                }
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

    /**
     * Refreshes one row after a favorite toggle by fetching the whole group again and copying over
     * only the entry at the same position. This relies on the server returning the same order as
     * the first load. Example: toggling row 4 fetches the full list and replaces
     * categoryMainArrayList[4] with the new list's element 4.
     */
    private void favApiGetCategoriesTree(RecipeInfoModel recipeInfoModel, final int position) {
        try {
            // Fetches by the same group id as the first load, so the new list covers the same
            // group. categoriesModel is not read here.
            if (recipeGroupModel != null && recipeGroupModel.getId() != null)
                RecipeOperator.getRecipeByGroupId(
                        recipeGroupModel.getId(), new Operator.OnServerResponseListener<ArrayList<RecipeInfoModel>>() {
                            @Override
                            public void onSuccess(final ArrayList<RecipeInfoModel> dataObject) {
                                try {
                                    // Only the element at position is copied. If the new list has
                                    // no element at that index, for example position 4 and a
                                    // three-item result, get throws, the catch prints it and the
                                    // row keeps its old data.
                                    if (dataObject != null && dataObject.size() > 0) {
                                        categoryMainArrayList.set(position,dataObject.get(position));
                                        // Redraws only that one grid cell rather than rebinding
                                        // the whole list.
                                        homeAdapter.notifyItemChanged(position);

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
                        }
                );
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Decides the toggle direction from getUserFavoriteItem. A null value means the recipe is not
     * a favorite, so it is added by recipe id. Otherwise that favorite item value is sent to
     * removeFromFavorite.
     */
    private void likeView(final RecipeInfoModel categoriesModel, final int position) {
        try {
            if (categoriesModel.getUserFavoriteItem() == null) {
                RecipeOperator.addToFavorite(
                        categoriesModel.getId(), new Operator.OnServerResponseListener<RecipeModel>() {
                            @Override
                            public void onSuccess(final RecipeModel dataObject) {
                                // The row is refreshed only after the server confirms the change.
                                favApiGetCategoriesTree(categoriesModel,position);
                            }

                            // A failed add is ignored, so the row keeps showing its earlier state.
                            @Override
                            public void onError(ErrorModel errorModel) {

                            }
                        }
                );
            } else if (categoriesModel.getUserFavoriteItem() != null) {
                RecipeOperator.removeFromFavorite(
                        categoriesModel.getUserFavoriteItem(), new Operator.OnServerResponseListener<RecipeModel>() {
                            @Override
                            public void onSuccess(final RecipeModel dataObject) {
                                // After a confirmed removal the row is fetched again, so its
                                // getUserFavoriteItem reflects the server's current value.
                                favApiGetCategoriesTree(categoriesModel,position);
                            }

                            @Override
                            public void onError(ErrorModel errorModel) {

                            }
                        }
                );
            }
        } catch (Exception e) {
            e.getMessage();

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host is not a NavigationMainActivity, the cast throws, the exception is
            // dropped and all three fields stay null.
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
                // Skips navigation when the fragment is already detached and has no context to
                // cast.
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(navigationFragment, "Search");
                }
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
                    // Delegates to the host's back handling. If backInterFace is null, the
                    // exception is caught and the click does nothing.
                    backInterFace.backPressed();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
    }
}
