/*
 * Fetches the user's favourite recipes when the view is created and shows them in a three-column
 * grid. A row tap opens the recipe's detail screen, and a tap on its like icon adds or removes the
 * favourite on the server. Each toggle that succeeds starts a second fetch, whose result replaces
 * the contents of categoryMain in place. The adapter holds that same list object, so
 * notifyDataSetChanged draws the new contents. onAttach casts the host activity to reach back
 * navigation, and onCreateView must bind the views before it sets the title, starts the fetch and
 * sets the listeners, since all three read the bound fields.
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
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.RecipeGroupInfoAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

/**
 * This screen lists the signed-in user's favourite recipes in a grid. Tapping a like icon toggles
 * the favourite on the server, and the list is then refreshed from a new fetch.
 */
public class FavoriteRecipesFragment extends BaseFragment implements View.OnClickListener {

    protected AddProductObjectInterFace addProductObjectInterFace;
    protected OnBackInterFace backInterFace;
    /**
     * Set from the first successful fetch, and stays null until that fetch returns. The adapter is
     * built on this same object, so favApiGetCategoriesTree edits it with clear and addAll rather
     * than assigning a new list.
     */
    private ArrayList<RecipeInfoModel> categoryMain;
    /**
     * Created only when the first fetch returns at least one recipe. If that first list is empty,
     * this stays null and the RecyclerView has no adapter.
     */
    private RecipeGroupInfoAdapter homeAdapter;
    private ProgressBar progressBar;
    private RecyclerView homeCategoryRecyclerView;

    protected NavigationListeners navigationDrawer;

    protected ImageView searchRelativeLayout;
    protected RelativeLayout navigationRelativeLayout;
    private ImageView menuSelectorImageView;
    private TextView stateTextView;
    private TextView toolbarTitle;
    private LinearLayout favItemsLinearLayout;


    public static String EXTRA_CAT_ID;


    /**
     * Order matters: initializeViews binds every view field that addTitle, the fetch and
     * setUpListeners read. The fetch itself only shows the progress bar here, and its result is
     * handled later in the listener callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup savedInstance, final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recipes, savedInstance, false);
        initializeViews(mainView);
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();


        return mainView;

    }


    /**
     * The title lookup is wrapped so that a null title view or an unusable context cannot stop
     * onCreateView. Any exception is dropped and the toolbar keeps its layout text.
     */
    private void addTitle() {
        try {

            toolbarTitle.setText(context.getResources().getString(R.string.favorite_recipes));

        } catch (Exception e) {
            e.getMessage();
        }
    }


    private void initializeViews(View mainView) {

        menuSelectorImageView = mainView.findViewById(R.id.menuSelectorImageView);
        stateTextView = mainView.findViewById(R.id.stateTextView);
        // stateTextView is the empty-state message. Its text is set here, and the fetch results
        // decide whether it is visible.
        stateTextView.setText(context.getResources().getString(R.string.favs));
        homeCategoryRecyclerView = mainView.findViewById(R.id.homeCategoryRecyclerView);
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        homeCategoryRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        progressBar = mainView.findViewById(R.id.progressBar);
        navigationRelativeLayout = mainView.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = mainView.findViewById(R.id.searchRelativeLayout);
        toolbarTitle = mainView.findViewById(R.id.title);
        favItemsLinearLayout = mainView.findViewById(R.id.favItemsLinearLayout);
        // The layout's favItemsLinearLayout block is hidden for this screen, and nothing here
        // shows it again.
        favItemsLinearLayout.setVisibility(View.GONE);
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
    }


    /**
     * Shows the spinner, then asks RecipeOperator for the favourites. On success the list becomes
     * categoryMain and is passed to implementAdapter, and a size of zero shows the empty-state
     * text. On error only the spinner is hidden.
     */
    private void apiGetCategoriesTree() {
        progressBar.setVisibility(View.VISIBLE);

        RecipeOperator.getUserFavoriteRecipes(new Operator.OnServerResponseListener<ArrayList<RecipeInfoModel>>() {
            @Override
            public void onSuccess(ArrayList<RecipeInfoModel> dataObject) {
                try {
                    categoryMain = dataObject;
                    progressBar.setVisibility(View.GONE);
                    implementAdapter(categoryMain);

                    // A null reply is skipped by implementAdapter and then throws here at size().
                    // The catch prints the exception, and the empty-state text keeps its previous
                    // visibility.
                    if (dataObject.size() == 0) {
                        stateTextView.setVisibility(View.VISIBLE);
                    } else {
                        stateTextView.setVisibility(View.GONE);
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


    /**
     * Attaches a new RecipeGroupInfoAdapter only for a non-null, non-empty list, and replaces any
     * earlier adapter. Its callbacks send a row tap to the detail screen and a like tap to
     * likeView. The plus and min callbacks do nothing on this screen.
     */
    private void implementAdapter(final ArrayList<RecipeInfoModel> dataObject) {
        try {
            if (dataObject != null) {
                if (dataObject.size() > 0) {
                    homeAdapter = new RecipeGroupInfoAdapter(context, dataObject, new RecipeGroupInfoAdapter.OnItemClick() {
                        @Override
                        public void itemClick(RecipeInfoModel model, int pos) {
                            try {
                                // The item is read from the list captured when the adapter was
                                // built. That is the same object as categoryMain, so later clear()
                                // and addAll() calls on categoryMain are seen here too.
                                if (dataObject.get(pos) != null) {
                                    if (dataObject.get(pos) != null) {
                                        RecipesMainInfoFragment groceryFragment = new RecipesMainInfoFragment();

                                        // getContext() is null once the fragment is detached, and
                                        // the tap is then ignored. A host of another type makes
                                        // the cast throw, and the catch absorbs that.
                                        NavigationMainActivity navigationMainActivity = (NavigationMainActivity) getContext();
                                        if (navigationMainActivity != null) {
                                            // The tapped recipe and its name go to
                                            // RecipesMainInfoFragment, with the recipe under
                                            // HomeFragment's EXTRA_CATEGORY_MAIN_SUP key.
                                            navigationMainActivity.swapFragmentsWithAnimation(groceryFragment, dataObject.get(pos).getName()
                                                    , HomeFragment.EXTRA_CATEGORY_MAIN_SUP, dataObject.get(pos));

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.getMessage();

                            }

                        }

                        @Override
                        public void liked(RecipeInfoModel recipeInfoModel, int position) {
                            try {
                                if (recipeInfoModel != null) {
                                    likeView(recipeInfoModel, position);

                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                        @Override
                        public void plus(RecipeInfoModel recipeInfoModel, int position) {


                        }

                        @Override
                        public void min(RecipeInfoModel recipeInfoModel, int position) {

                        }
                    });
                    homeCategoryRecyclerView.setAdapter(homeAdapter);
                    homeAdapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.getMessage();

        }
    }

    /**
     * The current state decides the request. If getUserFavoriteItem is null, the recipe is not yet
     * a favourite, so it is added by its id. Otherwise the stored favourite item is passed to
     * removeFromFavorite. Nothing changes on screen until the server answers, and both success
     * paths refresh through favApiGetCategoriesTree.
     */
    private void likeView(final RecipeInfoModel categoriesModel, final int position) {
        if (categoriesModel.getUserFavoriteItem() == null) {
            RecipeOperator.addToFavorite(categoriesModel.getId(), new Operator.OnServerResponseListener<RecipeModel>() {
                @Override
                public void onSuccess(RecipeModel dataObject) {

                    // After the add succeeds, the whole favourites list is fetched again and
                    // shown as returned. Errors leave the row unchanged.
                    favApiGetCategoriesTree(categoriesModel, position);
                }

                @Override
                public void onError(ErrorModel errorModel) {


                }
            });

        } else if (categoriesModel.getUserFavoriteItem() != null) {

            // Removal is keyed by the favourite item object, not by the recipe id used for adding.
            RecipeOperator.removeFromFavorite(categoriesModel.getUserFavoriteItem(), new Operator.OnServerResponseListener<RecipeModel>() {
                @Override
                public void onSuccess(RecipeModel dataObject) {


                    favApiGetCategoriesTree(categoriesModel, position);
                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });
        }

    }


    /**
     * This reloads the user's favourites after a like toggle and shows them as returned, or clears
     * everything when nothing is returned.
     */
    private void favApiGetCategoriesTree(final RecipeInfoModel categoriesModel, final int position) {

        try {
            RecipeOperator.getUserFavoriteRecipes(new Operator.OnServerResponseListener<ArrayList<RecipeInfoModel>>() {
                @Override
                public void onSuccess(ArrayList<RecipeInfoModel> dataObject) {
                    try {

                        if ((dataObject != null) && (dataObject.size() > 0)) {
                            // The shown list takes the server's answer whole, since a removal
                            // shortens and shifts it.
                            categoryMain.clear();
                            // Example: four favourites are shown and one is removed, so the reply
                            // holds three. categoryMain goes from four entries to three, and the
                            // adapter sees three because it holds the same list object.
                            categoryMain.addAll(dataObject);
                            homeAdapter.notifyDataSetChanged();

                        } else {
                            // An empty or null reply means no favourites remain, so the local list
                            // is emptied and the empty-state text shown. The list is cleared only
                            // when the adapter exists and the list still holds items.
                            if ((homeAdapter != null) && (categoryMain != null) && (categoryMain.size() > 0)) {
                                categoryMain.clear();
                                homeAdapter.notifyDataSetChanged();
                            }
                            // The empty-state text is shown whether or not the list was cleared
                            // just above.
                            stateTextView.setVisibility(View.VISIBLE);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(ErrorModel errorModel) {

                }
            });

        } catch (Exception e) {
            e.getMessage();
        }


    }


    /**
     * All three interface fields point at the same host activity. If the host is not
     * NavigationMainActivity, the first cast throws, the catch drops the exception, and the fields
     * stay null.
     */
    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout: {
                try {
                    // On this screen the left toolbar button calls backPressed instead of the
                    // drawer listener. A null backInterFace throws into the catch, so the tap then
                    // does nothing.
                    backInterFace.backPressed();

                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            case R.id.searchRelativeLayout: {
                SearchNavigationFragment categoryFragment = new SearchNavigationFragment();

                // Search opens only while attached, because getContext() returns null after detach
                // and the null check then skips the swap.
                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) getContext();
                if (navigationMainActivity != null) {
                    navigationMainActivity.swapFragmentsWithAnimation(categoryFragment, "Search");
                }
                break;
            }
        }
    }
}
