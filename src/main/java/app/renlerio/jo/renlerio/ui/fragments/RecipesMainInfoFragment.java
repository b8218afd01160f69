/*
 * Shows one recipe's details and its ingredient items, lets the user change each item's count,
 * mark the recipe as a favourite and add the counted items to the stored cart. onCreateView binds
 * the views, reads the RecipeInfoModel from the arguments, sets the title and asks RecipeOperator
 * for the full RecipeModel by id. The success callback fills the header through initValues and
 * builds the list through implementAdapter. recipeItems is shared state: the adapter's plus and
 * min callbacks change counts in place, and addToCart later reads those same counts. A heart click
 * flips the favourite marker on recipeGroupModel, then likeView reads that marker to choose
 * between adding and removing.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Recipe.RecipeOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeInfoModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeItemModel;
import app.renlerio.jo.renlerio.core.models.RecipeGroup.RecipeModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.ItemRecipeAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

public class RecipesMainInfoFragment extends BaseFragment implements View.OnClickListener {
    private TextView title, timeTextView, serveTextView,prepTextView,cookTextView,readyInTextView;
    protected RelativeLayout navigationRelativeLayout;
    protected ImageView searchRelativeLayout;
    private ImageView menuSelectorImageView, hartImageView,mainImageImageView;
    /**
     * Recipe received in the arguments. It supplies the id for loading and the title, and its
     * favourite marker is flipped by the heart and read by likeView to pick add or remove.
     */
    private RecipeInfoModel recipeGroupModel;
    /**
     * Favourite record id that removeFromFavorite needs. It is taken from the loaded recipe,
     * replaced after each successful add and cleared after a successful remove.
     */
    private String userFavoriteItem;
    public static String EXTRA_CAT_ID;
    private ProgressBar progressBar;
    private RecyclerView homeCategoryRecyclerView;
    private ItemRecipeAdapter homeAdapter;
    /**
     * Item list shared with the adapter. Count changes made by plus and min land in these objects,
     * and addToCart reads them back.
     */
    private ArrayList<RecipeItemModel> recipeItems;
    private TextView addToCart,descriptionTextView;
    protected NavigationListeners navigationDrawer;
    protected OnBackInterFace backInterFace;
    protected AddProductObjectInterFace addProductObjectInterFace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_recipe_main_info, container, false);
        // Order matters here. The views must be bound before anything writes to them, and the
        // arguments must be read before addTitle and the load, because both read recipeGroupModel.
        initializeViews(v);
        gettingDataByBundle();
        addTitle();
        apiGetCategoriesTree();
        setUpListeners();
        return v;
    }

    protected void gettingDataByBundle() {
        Bundle bundle = getArguments();
        // Without arguments recipeGroupModel stays null, so the title is blank and no load request
        // is sent.
        if (bundle != null) {
            recipeGroupModel = bundle.getParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
        }
    }

    private void addTitle() {
        try {
            // A missing recipe or a missing name gives an empty title.
            if (recipeGroupModel != null && recipeGroupModel.getName() != null) {
                title.setText(recipeGroupModel.getName());
            } else {
                title.setText("");
            }
        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    private void initializeViews(View v) {
        menuSelectorImageView = v.findViewById(R.id.menuSelectorImageView);
        navigationRelativeLayout = v.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = v.findViewById(R.id.searchRelativeLayout);
        mainImageImageView = v.findViewById(R.id.mainImageImageView);
        title = v.findViewById(R.id.title);
        homeCategoryRecyclerView = v.findViewById(R.id.homeCategoryRecyclerView);
        // Nested scrolling is turned off for this list, and the linear manager lays the items out
        // vertically, one per row.
        homeCategoryRecyclerView.setNestedScrollingEnabled(false);
        homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        progressBar = v.findViewById(R.id.progressBar);
        hartImageView = v.findViewById(R.id.hartImageView);
        timeTextView = v.findViewById(R.id.timeTextView);
        serveTextView = v.findViewById(R.id.serveTextView);
        prepTextView = v.findViewById(R.id.prepTextView);
        cookTextView = v.findViewById(R.id.cookTextView);
        readyInTextView = v.findViewById(R.id.readyInTextView);
        descriptionTextView = v.findViewById(R.id.descriptionTextView);
        addToCart = v.findViewById(R.id.addToCart);
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        addToCart.setOnClickListener(this);
    }

    /**
     * Fills the header from the loaded recipe inside one try block. If recipeGroupModel is null
     * the else branch throws, and every later field is left unfilled without any message.
     */
    private void initValues(RecipeModel recipeModel) {
        try {
            userFavoriteItem = recipeModel.getUserFavoriteItem();
            // Shows the filled heart when the marker is set and the empty heart otherwise, then
            // inverts the marker: non-null becomes null, and null becomes the literal "9". The
            // click handler performs the same flip.
            if (recipeGroupModel != null && recipeGroupModel.getUserFavoriteItem() != null) {
                hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_blue_on);
                recipeGroupModel.setUserFavoriteItem(null);
            } else {
                hartImageView.setBackgroundResource(R.drawable.raduos_blue_hart_off);
                recipeGroupModel.setUserFavoriteItem("9");
            }
            hartImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click repeats the flip before likeView reads the marker. After the
                    // flip, a null marker means add and a non-null marker means remove.
                    if (recipeGroupModel != null && recipeGroupModel.getUserFavoriteItem() != null) {
                        hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_blue_on);
                        recipeGroupModel.setUserFavoriteItem(null);
                    } else {
                        hartImageView.setBackgroundResource(R.drawable.raduos_blue_hart_off);
                        recipeGroupModel.setUserFavoriteItem("9");
                    }

                    if (recipeGroupModel != null)
                        likeView(recipeGroupModel);
                }
            });
            // Each number prints only when it is above zero, followed by its unit string. For
            // example, cooking 2 and preparation 15 give 2, the h string, 15 and the m string
            // joined by spaces. Cooking 0 leaves only the 15 and the m string, with leading
            // spaces.
            timeTextView.setText(String.format(Locale.getDefault(), "%s %s %s %s", recipeModel.getCookingTime() > 0 ?recipeModel.getCookingTime(): "", recipeModel.getCookingTime() > 0 ? context.getResources().getString(R.string.h) : "",recipeModel.getPreparationTime() > 0 ?recipeModel.getPreparationTime(): "", recipeModel.getPreparationTime() > 0 ? context.getResources().getString(R.string.m) : ""));
            // Servings of zero or less print only the serving label.
            serveTextView.setText(String.format(Locale.getDefault(), "%s %s",recipeModel.getServings() > 0 ?recipeModel.getServings(): "", context.getResources().getString(R.string.serving)));
            prepTextView.setText(String.format(Locale.getDefault(), "%s %s",recipeModel.getPreparationTime() > 0 ?recipeModel.getPreparationTime(): "", recipeModel.getPreparationTime() > 0 ? context.getResources().getString(R.string.m) : ""));
            cookTextView.setText(String.format(Locale.getDefault(), "%s %s",recipeModel.getCookingTime() > 0 ?recipeModel.getCookingTime(): "", recipeModel.getCookingTime() > 0 ? context.getResources().getString(R.string.h) : ""));
            // Builds the same text as timeTextView.
            readyInTextView.setText(String.format(Locale.getDefault(), "%s %s %s %s", recipeModel.getCookingTime() > 0 ?recipeModel.getCookingTime(): "",recipeModel.getCookingTime() > 0 ?context.getResources().getString(R.string.h):"",recipeModel.getPreparationTime() > 0 ?recipeModel.getPreparationTime(): "",recipeModel.getPreparationTime() > 0 ?context.getResources().getString(R.string.m):""));
            if(recipeModel.getDescription()!=null) {
                // From API 24 the compact HTML mode is used; older versions use the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    descriptionTextView.setText(Html.fromHtml(recipeModel.getDescription(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    descriptionTextView.setText(Html.fromHtml(recipeModel.getDescription()));
                }
            }else{
                // A null description hides the view instead of showing it empty.
                descriptionTextView.setVisibility(View.GONE);

            }
            if(recipeModel.getImage()!=null&&recipeModel.getImage().getImageUrl()!=null){
                // A remote image is loaded with a 200 by 200 override. A missing image or URL
                // shows the bundled no-image drawable.
                Glide.with(context).load(recipeModel.getImage().getImageUrl()).override(200,200).into(mainImageImageView);
            }else{
                Glide.with(context).load(R.drawable.no_imagesm).into(mainImageImageView);

            }
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /***************************************
     *
     * Loads the recipe details and its items
     *******************************************/
    private void apiGetCategoriesTree() {
        progressBar.setVisibility(View.VISIBLE);

        // Without a recipe id no request is made.
        if(recipeGroupModel!=null && recipeGroupModel.getId()!=null){

        RecipeOperator.getRecipeById(recipeGroupModel.getId(), new Operator.OnServerResponseListener<RecipeModel>() {
            @Override
            public void onSuccess(RecipeModel recipeModel) {
                if (recipeModel != null) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        initValues(recipeModel);
                        // A null item list throws here and is caught below, which hides the
                        // spinner. An empty list leaves the adapter unset.
                        if (recipeModel.getRecipeItems().size() > 0) {
                            recipeItems = recipeModel.getRecipeItems();
                            implementAdapter();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(ErrorModel error) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    }

    /**
     * Builds the adapter over recipeItems. Its callbacks change item counts in place and then
     * redraw the whole list.
     */
    private void implementAdapter() {
        try {
            if (recipeItems.size() > 0) {
                homeAdapter = new ItemRecipeAdapter(context, this.recipeItems, new ItemRecipeAdapter.OnItemClick() {
                    @Override
                    public void itemClick(RecipeItemModel model, int position) {
                        try {
                            // Opening an item needs its CategoriesModel. It is passed to
                            // DetailsFragment under the same argument key this fragment reads, and
                            // the item's name becomes the screen title.
                            if (model != null&&model.getItem() != null) {
                                DetailsFragment categoryDetailsFragment = new DetailsFragment();
                                Bundle extras = new Bundle();
                                extras.putParcelable(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, model.getItem());
                                ((NavigationMainActivity) context).swapFragmentsWithAnimation(categoryDetailsFragment, model.getItem().getName(),extras);
                            }

                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }


                    @Override
                    public void plus(RecipeItemModel model, int position) {
                        try {
                            // Counts are kept as strings, so each change parses, adjusts and
                            // writes back. For example, "2" becomes "3". A non-numeric count
                            // throws, and the exception is ignored, so the item stays unchanged.
                            if (model.getCount() != null) {
                                int counting = Integer.valueOf(model.getCount());
                                counting += 1;
                                model.setCount(String.valueOf(counting));
                                homeAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }

                    @Override
                    public void min(RecipeItemModel model, int position) {
                        try {
                            if (model.getCount() != null) {
                                int counting = Integer.valueOf(model.getCount());
                                // Counts stop at zero, so "0" stays "0".
                                if (counting > 0) {
                                    counting -= 1;
                                    model.setCount(String.valueOf(counting));
                                    homeAdapter.notifyDataSetChanged();
                                }
                            }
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

    /**
     * A null marker means add to favourites, and any other value means remove. The favourite
     * record's id that removing takes is kept from the recipe and from each add.
     */
    private void likeView(RecipeInfoModel recipeInfoModel) {
        if (recipeInfoModel.getUserFavoriteItem() == null) {
            RecipeOperator.addToFavorite(recipeInfoModel.getId(), new Operator.OnServerResponseListener<RecipeModel>() {
                @Override
                public void onSuccess(RecipeModel recipeModel) {
                    userFavoriteItem = recipeModel.getUserFavoriteItem();
                }

                @Override
                public void onError(ErrorModel error) {

                }
            });
        } else {
            // Removing passes the stored favourite record id, not the recipe id. Both error
            // callbacks do nothing, so the icon and marker flipped before the call stay as they
            // are.
            RecipeOperator.removeFromFavorite(userFavoriteItem, new Operator.OnServerResponseListener<RecipeModel>() {
                @Override
                public void onSuccess(RecipeModel recipeModel) {
                    userFavoriteItem = null;
                }

                @Override
                public void onError(ErrorModel error) {

                }
            });
        }
    }

    /**
     * The host is cast to NavigationMainActivity for all three interfaces. A host of another type
     * makes the first cast throw, which is swallowed and leaves all three fields null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
            backInterFace = (NavigationMainActivity) context;
            addProductObjectInterFace = (NavigationMainActivity) context;
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Turns the counted items into cart entries and appends them to the list held by
     * LongTermManager. It then starts NavigationMainActivity with "navigate", but only when the
     * recipe has items.
     */
    private void addToCart(){
        try{
            if(recipeItems!=null&&recipeItems.size()>0){
                ArrayList<CategoriesModel> categoryArrayList =new ArrayList<>();
                for(RecipeItemModel model:recipeItems){
                    // Items with a null count are skipped. Each count is copied onto the item's
                    // CategoriesModel as its counter. A null item or a non-numeric count throws,
                    // is swallowed, and abandons the whole cart update.
                    if(model!=null && model.getCount()!=null){
                        String count=model.getCount();
                       CategoriesModel categoriesModel=model.getItem();
                        categoriesModel.setCounter(Integer.parseInt(count));
                        categoryArrayList.add(categoriesModel);
                    }
                }

                //get the list from ltm
                ArrayList<CategoriesModel> categoriesModelArrayList = LongTermManager.getInstance().getCartCategoryArrayList();


                // With no stored cart, a new list is started.
                if (categoriesModelArrayList == null) {
                    categoriesModelArrayList = new ArrayList<>();
                }


                // The cart holds one entry per unit. A counter of 3 appends the same
                // CategoriesModel object three times, and a counter of 0 appends nothing. Entries
                // already stored stay, so each tap adds more.
                for (CategoriesModel mModel : categoryArrayList) {

                    int mGivenCounter = mModel.getCounter();

                    for (int mOwnCounter = 0; mOwnCounter < mGivenCounter; mOwnCounter++) {
                        categoriesModelArrayList.add(mModel);
                    }

                }

                //replace the list in ltm


                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModelArrayList);
                NavigationMainActivity.start(context, "navigate");
            }
        }catch (Exception ex){
            ex.getMessage();
        }
    }
    /**
     * Dispatches on view id. The back action calls the host's backPressed; if onAttach could not
     * set backInterFace, that call throws NullPointerException, which is swallowed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    backInterFace.backPressed();
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();
                // A null context skips navigation, but a host that is not NavigationMainActivity
                // throws here.
                if (getContext() != null) {
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                }
                break;
            case R.id.addToCart:
                addToCart();
                break;
        }
    }


}
