/*
 * Builds the home screen list from category entries fetched through BusinessOperator, with two
 * marker entries put in front. The fetched list is cached in ShortTermManager. A later view
 * creation that finds the cache non-empty shows it at once through implementAdapterFilled and
 * sends no request. Category row taps open GroceriesFragment for that entry, and shortcut taps go
 * through smartRenlerioSelect, which sends users with no stored model to the login screen for
 * every shortcut except position 1. onCreateView also asks SessionsOperator to register a
 * notification token when a user is stored but no token is saved.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.BusinessOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.CategoryMainSup;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.HomeCategoryAdapter;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView homeCategoryRecyclerView;
    private ProgressBar progressBar;
    /**
     * Null until the first fetch builds it. implementAdapter uses that null to decide whether to
     * insert the marker entries and create the adapter.
     */
    private HomeCategoryAdapter homeAdapter;


    protected NavigationListeners navigationDrawer;

    public final static int MY_PERMISSIONS_REQUEST_CAMERA = 100;

    private static HomeFragment homeFragment;
    protected ImageView searchRelativeLayout;
    protected RelativeLayout navigationRelativeLayout;

    /**
     * Key under which a tapped model is handed to the next screen. FavoriteRecipesFragment reuses
     * it for recipes.
     */
    public static String EXTRA_CATEGORY_MAIN_SUP = "EXTRA_CATEGORY_MAIN_SUP";


    /**
     * Views are bound before the list is filled and the listeners are set. updateNotification runs
     * last and does not touch the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup savedInstance, final Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.new_activity_scrolling, savedInstance, false);
        initializeViews(mainView);

        apiGetCategoriesTree();
        setUpListeners();
        updateNotification();


        return mainView;
    }

    /**
     * Runs only when a user model with a non-null id is stored, and calls updateUserNotification
     * when the saved token is null or empty. Example: a stored user whose id is null never
     * triggers it, whatever the token holds.
     */
    private void updateNotification() {
        //check notification token exists or not
        if ((LongTermManager.getInstance().getUserModel() != null) && (LongTermManager.getInstance().getUserModel().getId() != null)) {
            if ((LongTermManager.getInstance().getNotificationsToken() == null) || (TextUtils.isEmpty(LongTermManager.getInstance().getNotificationsToken()))) {
                SessionsOperator.updateUserNotification();
            }
        }
    }


    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        if (homeFragment != null) {
            return homeFragment;
        } else {
            return new HomeFragment();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    private void initializeViews(View mainView) {
        homeCategoryRecyclerView = mainView.findViewById(R.id.homeCategoryRecyclerView);
        progressBar = mainView.findViewById(R.id.progressBar);
        // Lays the entries out in a single vertical list.
        homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        navigationRelativeLayout = mainView.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = mainView.findViewById(R.id.searchRelativeLayout);
    }


    /**
     * Both views report to onClick, which tells them apart by view id.
     */
    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);

    }

    /**
     * The ShortTermManager cache comes first, and a non-empty cached list is shown at once with
     * the spinner hidden. Otherwise the spinner shows and the server list is requested. A
     * non-empty reply goes through implementAdapter, which inserts the markers, before it is
     * cached. A null or empty reply, or an error, only hides the spinner, so nothing is cached and
     * the next view creation asks again.
     */
    private void apiGetCategoriesTree() {
        try {
            if ((ShortTermManager.getInstance().getCategoryMainArrayList() != null) && (ShortTermManager.getInstance().getCategoryMainArrayList().size() > 0)) {

                progressBar.setVisibility(View.GONE);
                implementAdapterFilled(ShortTermManager.getInstance().getCategoryMainArrayList());
            } else {
                progressBar.setVisibility(View.VISIBLE);

                BusinessOperator.getCategoriesHomeMainItems(new Operator.OnServerResponseListener<ArrayList<CategoryMainSup>>() {
                    @Override
                    public void onSuccess(ArrayList<CategoryMainSup> dataObject) {
                        try {

                            progressBar.setVisibility(View.GONE);
                            if (dataObject != null) {
                                if (dataObject.size() > 0) {
                                    implementAdapter(dataObject);
                                    ShortTermManager.getInstance().setCategoryMainArrayList(dataObject);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorModel errorModel) {
                        progressBar.setVisibility(View.GONE);

                    }
                });
            }

        } catch (Exception e) {
            e.getMessage();

        }
    }

    /**
     * Called only with the cached list, which already starts with the two markers, so it builds
     * the adapter straight away and replaces any existing one. Its callbacks behave like those in
     * implementAdapter.
     */
    private void implementAdapterFilled(final ArrayList<CategoryMainSup> dataObject) {
        try {
            {
                homeAdapter = new HomeCategoryAdapter(context, dataObject, new HomeCategoryAdapter.OnItemClick() {
                    @Override
                    public void itemClick(int pos) {
                        try {
                            if (dataObject.get(pos) != null) {
                                if (dataObject.get(pos) != null) {
                                    GroceriesFragment groceryFragment = new GroceriesFragment();

                                    // A null context or a host of another type throws here into
                                    // the catch, so the tap is then ignored.
                                    NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                                    navigationMainActivity.swapFragmentsWithAnimation(groceryFragment, dataObject.get(pos).getName()
                                            , EXTRA_CATEGORY_MAIN_SUP, dataObject.get(pos));
                                }
                            }
                        } catch (Exception e) {
                            e.getMessage();

                        }
                    }

                    @Override
                    public void smartItemClick(int pos) {
                        smartRenlerioSelect(pos);

                    }
                });

                homeCategoryRecyclerView.setAdapter(homeAdapter);
                homeAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.getMessage();

        }

    }

    /**
     * Maps a shortcut position to a screen. Positions 0 and 2 to 6 need a stored user model and
     * otherwise start MainLogInScreen. Position 1 opens ReadyCartsFragment for anyone, and any
     * other position does nothing. Example: pos 5 opens FavoriteRecipesFragment when a user is
     * stored and starts the login screen when none is.
     */
    private void smartRenlerioSelect(int pos) {
        if (pos == 0) {

            if ((LongTermManager.getInstance().getUserModel() != null)) {
                RecipesFragment companiesItemsFragment = new RecipesFragment();

                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, context.getResources().getString(R.string.ready_carts));
            } else {
                MainLogInScreen.start(context);
            }


        } else if (pos == 1) {
            ReadyCartsFragment companiesItemsFragment = new ReadyCartsFragment();

            NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
            navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, context.getResources().getString(R.string.ready_carts));
        } else if (pos == 2) {
            //My orders

            if ((LongTermManager.getInstance().getUserModel() != null)) {
                MyOrdersFragment companiesItemsFragment = new MyOrdersFragment();
                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, "");
            } else {
                MainLogInScreen.start(context);
            }

        } else if (pos == 3) {
            //Request product

            if ((LongTermManager.getInstance().getUserModel() != null)) {
                RequestProductFragment companiesItemsFragment = new RequestProductFragment();
                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, "");
            } else {
                MainLogInScreen.start(context);
            }
        } else if (pos == 4) {
            //Best Seller
            if ((LongTermManager.getInstance().getUserModel() != null)) {
                BestSellerFragment companiesItemsFragment = new BestSellerFragment();

                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, context.getResources().getString(R.string.favorite_items));
            } else {
                MainLogInScreen.start(context);
            }


        } else if (pos == 5) {
            //Favorite Recipes
            if ((LongTermManager.getInstance().getUserModel() != null)) {
                FavoriteRecipesFragment companiesItemsFragment = new FavoriteRecipesFragment();

                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, context.getResources().getString(R.string.favorite_items));
            } else {
                MainLogInScreen.start(context);
            }

        } else if (pos == 6) {
            //Favorite Items
            if ((LongTermManager.getInstance().getUserModel() != null)) {
                FavoriteFragment companiesItemsFragment = new FavoriteFragment();

                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                navigationMainActivity.swapFragmentsWithAnimation(companiesItemsFragment, context.getResources().getString(R.string.favorite_items));
            } else {
                MainLogInScreen.start(context);
            }

        }
    }


    private void implementAdapter(final ArrayList<CategoryMainSup> dataObject) {
        if (homeAdapter == null) {
            // The two placeholder entries, SLIDER and SMART_RENLERIO, are put at the front of the
            // server list. The list is then cached in ShortTermManager, so the cached copy already
            // contains them and implementAdapterFilled must not insert them again.
            dataObject.add(0, new CategoryMainSup(HomeCategoryAdapter.SLIDER));
            dataObject.add(1, new CategoryMainSup(HomeCategoryAdapter.SMART_RENLERIO));
            // Example: a reply of three categories becomes five entries, SLIDER at 0,
            // SMART_RENLERIO at 1 and the categories at 2 to 4, so the first category sits at
            // position 2.
            homeAdapter = new HomeCategoryAdapter(context, dataObject, new HomeCategoryAdapter.OnItemClick() {
                @Override
                public void itemClick(int pos) {
                    try {
                        // pos indexes the list that includes the markers, so it maps to dataObject
                        // with no offset.
                        if (dataObject.get(pos) != null) {
                            if (dataObject.get(pos) != null) {
                                GroceriesFragment groceryFragment = new GroceriesFragment();

                                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) context;
                                navigationMainActivity.swapFragmentsWithAnimation(groceryFragment, dataObject.get(pos).getName()
                                        , EXTRA_CATEGORY_MAIN_SUP, dataObject.get(pos));
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();

                    }
                }

                @Override
                public void smartItemClick(int pos) {

                    smartRenlerioSelect(pos);

                }
            });

            homeCategoryRecyclerView.setAdapter(homeAdapter);
        }
        // When homeAdapter already exists, the passed list is neither changed nor attached, and
        // only the current adapter is redrawn.
        homeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onAttach(Context context) {
        // Only the drawer listener is taken from the host activity, and it is used by the menu
        // button in onClick.
        super.onAttach(context);
        try {
            navigationDrawer = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout: {
                try {
                    // navigationDrawer stays null if the onAttach cast failed, and the catch turns
                    // the menu tap into a no-op.
                    navigationDrawer.onClickNavigation();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            }
            case R.id.searchRelativeLayout: {
                SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();

                // Search opens only while attached, because getContext() is null after detach and
                // the null check then skips the swap.
                NavigationMainActivity navigationMainActivity = (NavigationMainActivity) getContext();
                if (navigationMainActivity != null) {
                    navigationMainActivity.swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                }
                break;
            }
        }
    }


    private void cameraPermission() {
    }


}
