/*
 * Builds the side navigation drawer as a fragment. onCreate picks eight row titles by the stored
 * language. setUpViews then turns them into NavDrawerModel rows with the first one selected, and
 * wires the list, the login/logout row and the two language buttons. A row click moves the
 * selection, reports the position to the drawer listener and closes the drawer. For that to work,
 * the host must have called setDrawerListener and setUp first, because they supply the listener,
 * the drawer layout and the container view. A language button stores the new language and restarts
 * the activity, so the whole drawer is rebuilt with the matching titles.
 */
package app.renlerio.jo.renlerio.ui.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.NavDrawerModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.ui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentDrawer extends BaseFragment  {


    /**
     * Static, so every instance shares it, and each onCreate overwrites it. Its eight entries line
     * up with the adapter's icon positions 0 to 7.
     */
    private static String[] titles;
    private static int[] images;
    private NavigationDrawerAdapter adapter;
    protected TextView  userNameTextView;
    private TextView engTextView , arabTextView ;
    private TextView rowTitle;
    private ImageView rowImage;
    private LinearLayout rowLinearLayout;
    /**
     * Receives positions 0 to 7 from list rows and 8 from the login/logout row.
     */
    private FragmentDrawerListener drawerListener;
    /**
     * Set in setUp. This is the view the row click closes, so a click before setUp has nothing to
     * close.
     */
    private View containerView;
    private DrawerLayout mDrawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;


    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }
    /**
     * The same list object is handed to the adapter, so state changes made here show once the
     * adapter is notified.
     */
    List<NavDrawerModel> data;
    private RecyclerView recyclerView;

    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In both branches the titles depend only on the stored language: Arabic literals when it
        // equals ARB, otherwise string resources mixed with three English literals.
        if (LongTermManager.getInstance().getUserModel() != null) {
            if (LongTermManager.getInstance().getLanguage().equalsIgnoreCase(NavigationMainActivity.ARB)) {
                titles = new String[]{"الشاشة الرئيسية" , "بيانات المستخدم" , " الطلبات السابقة" , "المنتجات المفضلة" , "العناوين المخزنة" , "الوصفات المفضلة","قيم التطبيق","خدمة الزبائن"};
            } else {
                // Uses context, which BaseFragment's onCreate has just set; onResume assigns it
                // again later.
                titles = new String[]{ context.getResources().getString(R.string.nav_main_screen) , context.getResources().getString(R.string.nav_item_profile) , context.getResources().getString(R.string.nav_item_my_orders) ,
                         "Favourite Items" , "Saved Address" , "Favourite Recipes" ,context.getResources().getString(R.string.nav_item_rate_us), context.getResources().getString(R.string.nav_item_customer_service)};
            }
        } else {
            if (LongTermManager.getInstance().getLanguage().equalsIgnoreCase(NavigationMainActivity.ARB)) {
                titles = new String[]{"الشاشة الرئيسية" , "بيانات المستخدم" , " الطلبات السابقة" , "المنتجات المفضلة" , "العناوين المخزنة" , "الوصفات المفضلة","قيم التطبيق" ,"خدمة الزبائن"};
            } else {
                titles = new String[]{ Util.getString(R.string.nav_main_screen) , context.getResources().getString(R.string.nav_item_profile) , context.getResources().getString(R.string.nav_item_my_orders) ,
                        "Favourite Items" , "Saved Address" , "Favourite Recipes" ,context.getResources().getString(R.string.nav_item_rate_us), context.getResources().getString(R.string.nav_item_customer_service)};
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.new_fragment_navigation_drawer, container, false);
        setUpViews(view);
        return view;

    }

    /**
     * Makes one unselected model per title, then selects index 0. With eight titles this gives
     * eight rows with the first highlighted. An empty titles array would make get(0) throw.
     */
    private void Add() {
        data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            NavDrawerModel drawerModel = new NavDrawerModel();
            drawerModel.setTitle(titles[i]);
            drawerModel.setState(false);

            data.add(drawerModel);
        }
        data.get(0).setState(true);

    }

    /**
     * Applies the "ar" locale, stores ARB with the language flag set, and restarts through
     * clearAndStart. On restart, onCreate builds the Arabic titles.
     */
    private void arabic() {
        Util.changeLang(getActivity(), "ar");

        LongTermManager.getInstance().setLanguage(NavigationMainActivity.ARB);
        LongTermManager.getInstance().setLangState(true);
        NavigationMainActivity.clearAndStart(context);
    }

    private void english() {
        Util.changeLang(getActivity(), "en");

        LongTermManager.getInstance().setLanguage(NavigationMainActivity.ENG);
        LongTermManager.getInstance().setLangState(true);
        NavigationMainActivity.clearAndStart(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes context on every resume before userNameValidationText reads resources through
        // it.
        context = getContext();

        userNameValidationText();
    }


    /**
     * Clears every row's selected flag. The click handler then sets exactly one, so at most one
     * row is highlighted at a time.
     */
    private void clearAndAdd() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setState(false);
        }
    }

    protected void setUpViews(View view) {


        // Any exception during lookup or adapter setup is printed and swallowed, so the fragment
        // still shows its view.
        try {


            Add();


            recyclerView = view.findViewById(R.id.drawerList);
            userNameTextView = view.findViewById(R.id.userNameTextView);
            rowTitle = view.findViewById(R.id.rowTitle);
            rowImage = view.findViewById(R.id.rowImage);
            engTextView = view.findViewById(R.id.engTextView);
            rowLinearLayout = view.findViewById(R.id.rowLinearLayout);

            arabTextView = view.findViewById(R.id.arabTextView);


            // The whole list is notified, not just one row, because both the previously selected
            // row and the new one must redraw. After that the position goes to the listener and
            // the drawer closes.
            adapter = new NavigationDrawerAdapter(getActivity(), data, new NavigationDrawerAdapter.Clicks() {
                @Override
                public void Click(NavDrawerModel category, final int position) {
                    clearAndAdd();
                    category.setState(true);
                    data.set(position, category);
                    adapter.notifyDataSetChanged();

                    drawerListener.onDrawerItemSelected(view, position);
                    mDrawerLayout.closeDrawer(containerView);
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Highlights the stored language's button, then reapplies that language's locale so
            // resources resolve to it.
            checkButtonState(LongTermManager.getInstance().getLanguage());
            LongTermManager.getInstance().setLangState(true);
            Util.changeLang(getActivity(),LongTermManager.getInstance().getLanguage());


            // The footer row reads logout when a user model is stored and login otherwise.
            if (LongTermManager.getInstance().getUserModel() != null) {
                rowTitle.setText(context.getResources().getString(R.string.logout));
            } else {
                rowTitle.setText(context.getResources().getString(R.string.login));
            }


            rowLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                                // 8 is one past the last list index (0 to 7), which lets the
                                // listener tell this footer row apart from list rows.
                                drawerListener.onDrawerItemSelected(view, 8);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Restyles the buttons first, so the choice is visible before english() restarts the
        // activity.
        engTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkButtonState(NavigationMainActivity.ENG);
                english();
            }
        });

        arabTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkButtonState(NavigationMainActivity.ARB);
                arabic();
            }
        });

    }

    /**
     * Any value other than ENG, compared without case, gets the Arabic-selected styling.
     */
    private void checkButtonState(String Language) {
        if (Language.equalsIgnoreCase(NavigationMainActivity.ENG)) {
            engTextView.setBackgroundResource(R.drawable.shape_reds);
            arabTextView.setBackgroundResource(R.drawable.shape_lan);
            engTextView.setTextColor(getResources().getColor(R.color.White));
            arabTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            engTextView.setBackgroundResource(R.drawable.shape_lan);
            arabTextView.setBackgroundResource(R.drawable.shape_reds);
            engTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            arabTextView.setTextColor(getResources().getColor(R.color.White));
        }

    }

    /**
     * Needs both a stored user model and a non-null id to greet. The greeting is the welcome
     * string and the first name joined by one space, formatted with the default locale. Otherwise
     * the fallback title string is shown.
     */
    protected void userNameValidationText() {
        UserModel userModel = LongTermManager.getInstance().getUserModel();
        if (userModel != null && userModel.getId() != null) {
            userNameTextView.setText(String.format(Locale.getDefault(), "%s %s", context.getResources().getString(R.string.welcome), userModel.getFirstName()));
        } else {
            userNameTextView.setText(context.getResources().getString(R.string.grocerie));
        }
    }

    /**
     * The host passes the drawer fragment's container id, the DrawerLayout and the toolbar. This
     * stores the views the row click uses and installs a toggle that ties the toolbar button to
     * the drawer.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu each time the drawer opens or
                // closes.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the current pass, once the layout has settled,
        // keeping the toolbar icon in step with the drawer's open or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {

                mDrawerToggle.syncState();
            }
        });
    }

    /**
     * Implemented by the host. position is 0 to 7 for list rows and 8 for the login/logout row.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
