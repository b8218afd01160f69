/*
 * Hosts the main screen: one container view whose fragment is swapped when the user picks a drawer
 * item or a bottom icon, with a cart badge and a gift icon that are always visible. Each swap
 * helper first sets the home and cart icon colours by comparing the incoming fragment's class
 * name. It then replaces or adds the fragment with slide animations and records a named back-stack
 * entry, and onBackPressed walks the remaining fragments to restore those icons. The cart
 * callbacks write the updated list back into LongTermManager and then refresh the badge and gift
 * state from it. onCreate must bind the views before it sets up the toolbar, drawer and first
 * fragment; after that, intent extras can route to the cart, to customer service or to a
 * notification-carrying home.
 */
package app.renlerio.jo.renlerio.ui.navigation;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Sessions.SessionsOperator;
import app.renlerio.jo.renlerio.core.Operators.Users.UserOperater;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.notifications.NotificationModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.ui.SplashActivity;
import app.renlerio.jo.renlerio.ui.activities.DeliveryAddressActivity;
import app.renlerio.jo.renlerio.ui.activities.MapLocationActivity;
import app.renlerio.jo.renlerio.ui.activities.ProfileActivity;
import app.renlerio.jo.renlerio.ui.fragments.BaseFragment;
import app.renlerio.jo.renlerio.ui.fragments.CartFragment;
import app.renlerio.jo.renlerio.ui.fragments.CustomerServiceFragment;
import app.renlerio.jo.renlerio.ui.fragments.FavoriteFragment;
import app.renlerio.jo.renlerio.ui.fragments.FavoriteRecipesFragment;
import app.renlerio.jo.renlerio.ui.fragments.GroceriesFragment;
import app.renlerio.jo.renlerio.ui.fragments.HomeFragment;
import app.renlerio.jo.renlerio.ui.fragments.MyOrdersFragment;
import app.renlerio.jo.renlerio.ui.fragments.SavedAddressFragment;
import app.renlerio.jo.renlerio.ui.login.MainLogInScreen;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationMainActivity extends BaseActivity
        implements FragmentDrawer.FragmentDrawerListener, NavigationListeners, OnBackInterFace, AddProductObjectInterFace,
        View.OnClickListener, ProfileActivity.Navigation, CustomerServiceFragment.NavigationCustomer {

    public static String ENG = "en";
    public static String ARB = "ar";
    /**
     * Intent extra keys read by getBundle, which copies their string values into a
     * NotificationModel handed to a new HomeFragment.
     */
    public static final String NOTIFICATION_MESSAGE_TYPE = "notification_message_type";
    public static final String NOTIFICATION_MESSAGE = "notification_message";
    /**
     * Extra key read by getIntents: the value "navigate" in any letter case opens the cart, and
     * any other non-null value opens customer service.
     */
    public static final String NAVIGATE = "NAVIGATE";
    private DrawerLayout drawerLayout;
    /**
     * Assigned only by the two swap overloads that take a plain title or a String tag.
     * onBackPressed reads it, and the displayView(0) call in onCreate is what first makes it
     * non-null.
     */
    private FragmentManager fragmentManager;
    private Toolbar mToolbar;
    private ImageView sandImageView, moneyImageView, truckImageView, giftImageView;
    private TextView cartQuantity;
    /**
     * Snapshot taken in loadUser; the other sign-in checks in this class read LongTermManager
     * directly instead.
     */
    private UserModel userModel;
    private SavedAddressFragment savedAddressFragment;
    /**
     * Closed on every resume and checked first in onBackPressed, so an open layer absorbs the back
     * press before the drawer or the fragments see it.
     */
    protected SlidingLayer slidingLayer;
    /**
     * Static flag shared across instances; within this class it is only reset to false during
     * onCreate.
     */
    public static boolean isCartOpen;
    /**
     * Reassigned on every Review call; the request's completion listener reads this field when it
     * launches the flow.
     */
    ReviewManager manager; // Play Core Review Manager
    /**
     * The context must be an AppCompatActivity because it is cast for transitionTo; any other
     * Context throws ClassCastException.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NavigationMainActivity.class);
        transitionTo((AppCompatActivity) context, intent);

    }

    /**
     * Starts this screen as the root of a fresh task, clearing every activity already in it, with
     * the transition animation suppressed. The same cast requirement as start applies.
     */
    public static void clearAndStart(Context context) {
        Intent intent = new Intent(context, NavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(0, 0);
    }

    /**
     * Like clearAndStart, but carries a NAVIGATE value, so onCreate shows home first and switches
     * to the cart or customer service 200 ms later. Because the intent then has extras, getBundle
     * also runs its notification-home swap before that delayed switch.
     */
    public static void clearAndStartNavigate(Context context, String navigate) {
        Intent intent = new Intent(context, NavigationMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NAVIGATE, navigate);
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(0, 0);
    }

    /**
     * Non-clearing variant that adds the NAVIGATE extra and uses the shared transitionTo
     * animation.
     */
    public static void start(Context context, String navigate) {
        Intent intent = new Intent(context, NavigationMainActivity.class);
        intent.putExtra(NAVIGATE, navigate);
        transitionTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_navigation_main);
        // Shows the blocking store dialog on every creation, before any other setup runs.
        changeToDookanti();
        // loadUser runs before the views are bound. Its runOnUiThread body executes at once,
        // because onCreate is already on the main thread, so any logout it triggers happens here.
        loadUser();
        // The views must be bound before the toolbar, the drawer and the first fragment, because
        // all three dereference these fields.
        initializeViews();
        // The home fragment is shown first; getIntents and getBundle may then replace it with
        // cart, customer service, or a notification-carrying home.
        displayView(0);
        getIntents();
        toolbarImplementation();
        navigationImplementation();
        getBundle();
        // Counts this creation toward the one-time review prompt.
        rate();
        isCartOpen = false;
        try {
            // A flag set elsewhere asks for the stored cart to be emptied on the next launch. It
            // is cleared before the wipe, so the wipe happens once.
            if (LongTermManager.getInstance().isCartIsEmpty()) {
                LongTermManager.getInstance().setCartIsEmpty(false);
               deleteAllCartItems();
            }
            try {
                // Drops the in-memory category list held by ShortTermManager. Failures here,
                // including any from updateUser, are swallowed so that the badge still updates
                // below.
                if (ShortTermManager.getInstance().getCategoryMainArrayList() != null) {
                    ShortTermManager.getInstance().getCategoryMainArrayList().clear();
                }
                UserOperater.updateUser();

            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The badge is refreshed last so it reflects any cart wipe above.
        priceCart();
    }

    /**
     * Builds a non-cancelable dialog whose button and body both open a store listing. The back key
     * and outside taps do not close it, and neither click handler dismisses it.
     */
    private void changeToDookanti() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_dookanti);
        Button button = dialog.findViewById(R.id.checkOutButtonView);
        LinearLayout viewLinearLayout = dialog.findViewById(R.id.viewLinearLayout);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tries the store app's market: scheme first. If no activity handles it,
                    // ActivityNotFoundException is caught and the https listing is opened in
                    // whatever handles web links.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.partnerstore")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerstore")));

                }


            }
        });
        viewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.partnerstore")));

                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerstore")));

                }


            }
        });
        dialog.show();

    }

    /**
     * Registers the notification token only when a user with an id is stored and no token has been
     * saved yet (null or empty). This keeps each resume from sending it again once a token exists.
     */
    private void updateNotification() {
        if (LongTermManager.getInstance().getUserModel() != null && LongTermManager.getInstance().getUserModel().getId() != null && (LongTermManager.getInstance().getNotificationsToken() == null || TextUtils.isEmpty(LongTermManager.getInstance().getNotificationsToken()))) {
            SessionsOperator.updateUserNotification();
        }
    }

    private void getIntents() {
        // Null when the activity was started without a NAVIGATE extra, in which case the home
        // fragment from onCreate stays.
        String navigate = getIntent().getStringExtra(NAVIGATE);
        if (navigate != null) {
            if (navigate.equalsIgnoreCase("navigate")) {
                // The delayed post runs after onCreate returns and after the home transaction it
                // committed, so the cart or customer service ends up on top of home.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CartFragment cartFragment = new CartFragment();
                        swapFragmentsWithAnimation(cartFragment, "");
                    }
                }, 200L);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
                        swapFragmentsWithAnimation(customerServiceFragment, "");
                    }
                }, 200L);
            }
        }
    }

    /**
     * Counts creations in persistent storage, and the review prompt appears only when the count
     * reaches exactly 3. Launches 1 and 2 store 1 and 2, launch 3 stores 3 and prompts, and launch
     * 4 onward stores 4, 5, … and never prompts again.
     */
    private void rate() {
        try {
            int count = LongTermManager.getInstance().getReviewCount() + 1;
            LongTermManager.getInstance().setReviewCount(count);
            if (count == 3) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Review(false);
                    }
                });
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Chooses the home icon's on or off drawable by comparing fully qualified class names, so
     * moving or renaming HomeFragment would leave the icon off everywhere. Exceptions, such as
     * unbound views, are swallowed.
     */
    private void initHome(String className) {
        try {
            if (className.equalsIgnoreCase("app.renlerio.jo.renlerio.ui.fragments.HomeFragment")) {
                sandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_home_on));

            } else {
                sandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_home_off));

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Same name-based check for the cart icon: orange for CartFragment and gray for anything else.
     * onBackPressed passes "nothing" to force gray.
     */
    private void initCart(String className) {
        try {
            if (className.equalsIgnoreCase("app.renlerio.jo.renlerio.ui.fragments.CartFragment")) {
                truckImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_cart_orange));

            } else {
                truckImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_cart_gray));

            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Reads the stored cart price as a string and parses it. A value that does not parse throws
     * NumberFormatException, which the catch swallows, leaving the gift icon and its click handler
     * as they were.
     */
    private void initMoney() {
        try {
            if (LongTermManager.getInstance().getCartCategoryArrayListPrice() != null) {
                float cartPrice;
                cartPrice = Float.valueOf(LongTermManager.getInstance().getCartCategoryArrayListPrice());

                // Cart totals of 200 or more switch the gift icon on and show the congratulations
                // message; anything lower or a null price falls back to moneyImage.
                if (cartPrice >= 200) {
                    moneyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_gift_on));
                    // The listener is replaced on every call, so a tap always shows the message
                    // for the latest price state.
                    moneyImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRenlerioAlertDialog(context.getResources().getString(R.string.msg), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.congratulations), new Click() {
                                @Override
                                public void onClick(View v, Dialog dialog) {
                                    dialog.cancel();
                                    dialog.dismiss();
                                }
                            }, true);
                        }
                    });
                } else {
                    moneyImage();

                }

            } else {
                moneyImage();

            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Off state: the gray gift drawable, whose tap shows the message about getting the gift
     * instead of the congratulations text.
     */
    private void moneyImage() {
        moneyImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.vector_gift_off));
        moneyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenlerioAlertDialog(context.getResources().getString(R.string.msg), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.get_giftss), new Click() {
                    @Override
                    public void onClick(View v, Dialog dialog) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                }, true);


            }
        });

    }

    /**
     * The toolbar stays invisible, although toolbarImplementation still installs it as the action
     * bar and the drawer toggle attaches to it. The three bottom icons route their clicks to
     * onClick.
     */
    private void initializeViews() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.INVISIBLE);
        drawerLayout = findViewById(R.id.drawer_layout);
        slidingLayer = findViewById(R.id.slidingLayer1);
        sandImageView = findViewById(R.id.sandImageView);
        moneyImageView = findViewById(R.id.moneyImageView);
        cartQuantity = findViewById(R.id.cartQuantity);
        truckImageView = findViewById(R.id.truckImageView);
        giftImageView = findViewById(R.id.giftImageView);
        truckImageView.setOnClickListener(this);
        giftImageView.setOnClickListener(this);
        sandImageView.setOnClickListener(this);
    }

    /**
     * A stored user object without an id is treated as a broken session: it logs out, then 300 ms
     * later offers a dialog whose button opens customer service. A null user (guest) is left
     * alone.
     */
    private void loadUser() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    userModel = LongTermManager.getInstance().getUserModel();
                    if (userModel != null && userModel.getId() == null) {
                        logout();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRenlerioAlertDialog(context.getResources().getString(R.string.error_happend), context.getResources().getString(R.string.contact_us), context.getResources().getString(R.string.aa), new Click() {
                                    @Override
                                    public void onClick(View v, Dialog dialog) {
                                        dialog.dismiss();
                                        CustomerServiceFragment customerServiceFragment = new CustomerServiceFragment();
                                        swapFragmentsWithAnimation(customerServiceFragment, context.getResources().getString(R.string.customer_service));
                                    }
                                }, true);

                            }
                        }, 300L);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            switch (requestCode) {
                case 2: {
                    if (!(grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                        MapLocationActivity.start(context, ShortTermManager.getInstance().getMapState() != null ? ShortTermManager.getInstance().getMapState() : MapLocationActivity.CHOOSE_LOCATION);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Runs whenever the start intent has any extras, not only notification ones. For example, an
     * intent carrying only NAVIGATE still swaps in a fresh HomeFragment with a NotificationModel
     * whose fields are null.
     */
    private void getBundle() {
        Intent startingIntent = getIntent();
        if (getIntent().getExtras() != null) {
            String message = startingIntent.getStringExtra(NOTIFICATION_MESSAGE);
            String messageType = startingIntent.getStringExtra(NOTIFICATION_MESSAGE_TYPE);
            HomeFragment homeFragment = new HomeFragment();
            NotificationModel notificationModel = new NotificationModel();
            notificationModel.setMsg(messageType);
            notificationModel.setMsgType(message);
            // The model is passed as a Parcelable argument under the key "notification", through
            // the overload that builds the argument bundle.
            swapFragmentsWithAnimation(homeFragment, context.getResources().getString(R.string.title_home), "notification", notificationModel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = NavigationMainActivity.this;
        initMoney();
        // Closes the sliding layer without animation so the screen comes back in its base state.
        slidingLayer.closeLayer(false);
        checkForUpdate();
        priceCart();
        updateNotification();

    }

    private void toolbarImplementation() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void navigationImplementation() {
        // The drawer fragment comes from the layout, and the result is used without a check. setUp
        // ties the drawer toggle to the toolbar, and setting the listener routes item taps to
        // onDrawerItemSelected.
        FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        if (LongTermManager.getInstance().getUserModel() != null) {
            displayView(position);
        } else {
            displayViewNotLogIn(position);
        }
    }

    /**
     * Maps drawer positions to actions. Positions 0, 2 and 7 set a fragment and title that are
     * swapped at the end. Positions 1, 6 and 8 start the profile, show the review prompt or log
     * out, leaving fragment null. Positions 3 to 5 swap directly, and values outside 0 to 8 do
     * nothing. Also called from onCreate and onClick.
     */
    public void displayView(int position) {
        BaseFragment fragment = null;
        try {
            String title = getString(R.string.app_name);
            switch (position) {
                case 0:
                    fragment = HomeFragment.newInstance();
                    title = getString(R.string.title_home);
                    break;
                case 1:
                    ProfileActivity.start(context);
                    break;
                case 2:
                    fragment = MyOrdersFragment.newInstance();
                    title = getString(R.string.my_order);
                    break;
                case 3:
                    // Sign-in is checked again because this method is also reached from onCreate
                    // and onClick, not only from the signed-in drawer path.
                    if (LongTermManager.getInstance().getUserModel() != null)
                        swapFragmentsWithAnimation(new FavoriteFragment(), context.getResources().getString(R.string.favorite_items));
                    else
                        MainLogInScreen.start(context);
                    break;
                case 4:
                    if (LongTermManager.getInstance().getUserModel() != null) {
                        // Kept in a field. The bundle sets HomeFragment's EXTRA_CATEGORY_MAIN_SUP
                        // flag as the fragment's arguments.
                        savedAddressFragment = SavedAddressFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean(HomeFragment.EXTRA_CATEGORY_MAIN_SUP, true);
                        swapFragmentsWithAnimation(savedAddressFragment, context.getResources().getString(R.string.favorite_items), bundle);
                    } else
                        MainLogInScreen.start(context);
                    break;
                case 5:
                    if (LongTermManager.getInstance().getUserModel() != null)
                        swapFragmentsWithAnimation(new FavoriteRecipesFragment(), context.getResources().getString(R.string.favorite_items));
                    else
                        MainLogInScreen.start(context);
                    break;

                case 6:
                    rateOurApp();

                    break;
                case 7:
                    fragment = CustomerServiceFragment.newInstance();
                    title = getString(R.string.title_customer_service);
                    break;
                case 8:
                    // logout finishes this activity and fragment stays null, so no swap follows.
                    logout();
                    title = getString(R.string.logout);
                    break;
            }
            if (fragment != null) {
                swapFragmentsWithAnimation(fragment, title);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Guest table: the positions match displayView, but entries that need an account open the
     * login screen, and position 8 opens login after 200 ms instead of logging out. Each item
     * repeats the user check, so a user stored in the meantime still reaches the signed-in
     * screens.
     */
    private void displayViewNotLogIn(int position) {
        BaseFragment fragment = null;
        try {
            String title = getString(R.string.app_name);
            switch (position) {
                case 0:
                    fragment = HomeFragment.newInstance();
                    title = getString(R.string.title_home);
                    break;
                case 1:
                    if (LongTermManager.getInstance().getUserModel() != null) {
                        ProfileActivity.start(context);
                    } else {
                        MainLogInScreen.start(context);
                    }
                    break;
                case 2:
                    if (LongTermManager.getInstance().getUserModel() != null) {
                        fragment = MyOrdersFragment.newInstance();
                        title = getString(R.string.nav_item_profile);
                    } else
                        MainLogInScreen.start(context);
                    break;
                case 3:
                    if (LongTermManager.getInstance().getUserModel() != null)
                        swapFragmentsWithAnimation(new FavoriteFragment(), context.getResources().getString(R.string.favorite_items));
                    else
                        MainLogInScreen.start(context);
                    break;

                case 4:
                    if (LongTermManager.getInstance().getUserModel() != null) {
                        savedAddressFragment = SavedAddressFragment.newInstance();
                        // Here the fragment is tagged with its class name instead of receiving the
                        // bundle the signed-in path passes.
                        swapFragmentsWithAnimation(savedAddressFragment, context.getResources().getString(R.string.favorite_items), "app.renlerio.jo.renlerio.ui.fragments.SavedAddressFragment");
                    } else
                        MainLogInScreen.start(context);
                    break;
                case 5:
                    if (LongTermManager.getInstance().getUserModel() != null)
                        swapFragmentsWithAnimation(new FavoriteRecipesFragment(), context.getResources().getString(R.string.favorite_items));
                    else
                        MainLogInScreen.start(context);
                    break;

                case 6:
                    rateOurApp();
                    break;

                case 7:
                    fragment = CustomerServiceFragment.newInstance();
                    title = getString(R.string.title_customer_service);
                    break;

                case 8:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainLogInScreen.start(context);
                        }
                    }, 200L);

                    break;

            }
            if (fragment != null) {
                swapFragmentsWithAnimation(fragment, title);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Reached from drawer position 6; unlike rate, it prompts on every call.
     */
    protected void rateOurApp() {
        runOnUiThread(new Runnable() {
            public void run() {
                Review(false);
            }
        });
    }

    /* Play Core Lib */
    private void Review(boolean fake) {
        // Passing true selects the Play Core testing manager, which shows no real review UI; every
        // caller here passes false. The request runs asynchronously and, only when it succeeds,
        // launches the review flow on this activity.
        if (fake) {
            manager = new FakeReviewManager(this);
        } else {
            manager = ReviewManagerFactory.create(this);
        }
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // An unsuccessful request does nothing in this listener; the failure listener
                // attached below shows its own message.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(NavigationMainActivity.this, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(NavigationMainActivity.this, "Rating Failed", Toast.LENGTH_SHORT).show();
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        // The completion listener runs whether the launch succeeded or failed.
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Toast.makeText(NavigationMainActivity.this, "Review Completed, Thank You!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(NavigationMainActivity.this, "In-App Request Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the fragment on top of the current one instead of replacing it, so both stay in the
     * container and in getFragments until the entry is popped.
     */
    public void swapFragmentsWithAnimationAdd(Fragment fragment, String title, Bundle bundle) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first pair animates this transaction, and the second pair is used when the entry is
        // popped back.
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragment.setArguments(bundle);
        ft.add(R.id.containerBbody, fragment);
        // The title becomes the back-stack entry's name.
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    /**
     * Each swap overload follows the same steps. It sets the home and cart icons from the incoming
     * class name, sets arguments if any, replaces the container's content, and records a named
     * back-stack entry so that back returns to the previous fragment.
     */
    public void swapFragmentsWithAnimation(Fragment fragment, String title, Bundle bundle) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragment.setArguments(bundle);
        ft.replace(R.id.containerBbody, fragment);
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    /**
     * Wraps a single string pair in a new Bundle that becomes the fragment's arguments, replacing
     * any arguments it already had.
     */
    public void swapFragmentsWithAnimationExtra(Fragment fragment, String title, String key, String value) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        Bundle bundle = new Bundle();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        bundle.putString(key, value);
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragment.setArguments(bundle);
        ft.replace(R.id.containerBbody, fragment);
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    /**
     * Parcelable variant of the single-pair overload, used by getBundle for the notification
     * model.
     */
    public void swapFragmentsWithAnimation(Fragment fragment, String title, String key, Parcelable value) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        Bundle bundle = new Bundle();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        bundle.putParcelable(key, value);
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragment.setArguments(bundle);
        ft.replace(R.id.containerBbody, fragment);
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    /**
     * This overload and the tagged one below also store the support FragmentManager in the field
     * that onBackPressed depends on.
     */
    public void swapFragmentsWithAnimation(Fragment fragment, String title) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.containerBbody, fragment);
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    /**
     * extra becomes the fragment's tag for later lookup by tag, not an argument.
     */
    public void swapFragmentsWithAnimation(Fragment fragment, String title, String extra) {
        initHome(fragment.getClass().getName());
        initCart(fragment.getClass().getName());
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.containerBbody, fragment, extra);
        ft.addToBackStack(title);
        getFragmentManager().popBackStackImmediate();
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the sliding layer, then the drawer, then the
        // fragment stack.
        try {
            if (slidingLayer.isOpened()) {
                slidingLayer.closeLayer(false);

            } else {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                } else {
                     // With one entry left, only the first fragment remains. Popping it would
                     // empty the container, so the activity finishes instead.
                     if (fragmentManager.getBackStackEntryCount() == 1) {
                        finish();
                    } else {

                        super.onBackPressed();
                        if (fragmentManager != null) {
                            if (fragmentManager.getFragments() != null && fragmentManager.getFragments().size() > 0) {
                                // The home icon follows the last entry of getFragments after the
                                // pop.
                                initHome(fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1).getClass().getName());
                                // Loop order matters: each non-cart fragment sets the cart icon
                                // gray, and finding CartFragment sets it orange and stops. With
                                // fragments [Home, Cart], Home sets gray, then Cart sets orange
                                // and breaks; with [Cart, Home], the loop breaks at Cart before
                                // reaching Home.
                                for (Fragment fragment : fragmentManager.getFragments()) {
                                    if (fragment.getClass().getName().equalsIgnoreCase("app.renlerio.jo.renlerio.ui.fragments.CartFragment")) {
                                        initCart("app.renlerio.jo.renlerio.ui.fragments.CartFragment");
                                        break;
                                    }
                                    if (fragment.getClass().getName().equalsIgnoreCase("app.renlerio.jo.renlerio.ui.fragments.GroceriesFragment")) {
                                        // Any GroceriesFragment still in the list is told to
                                        // refresh its list after the pop.
                                        GroceriesFragment groceriesFragment = (GroceriesFragment) fragment;
                                        groceriesFragment.updateList();
                                    }
                                    initCart("nothing");
                                }
                            }

                        }

                    }
                }
            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClickNavigation() {
        try {
            // Opens the drawer from the start edge; a null drawerLayout throws, and the exception
            // is swallowed.
            drawerLayout.openDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void backPressed() {
        // Sends fragment-initiated back through the same layered handling as the system back key.
        onBackPressed();
    }

    @Override
    public void addProduct(CategoriesModel categoriesModel) {
        try {
            if (LongTermManager.getInstance().getCartCategoryArrayList() == null) {
                ArrayList<CategoriesModel> categoriesModels = new ArrayList<>();
                categoriesModels.add(categoriesModel);
                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModels);
            } else {
                ArrayList<CategoriesModel> categoriesModels;
                categoriesModels = LongTermManager.getInstance().getCartCategoryArrayList();
                categoriesModels.add(categoriesModel);
                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModels);
            }
            priceCart();
            initMoney();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void priceCart() {
        // The null check lets this run before the views are bound, for example when loadUser's
        // logout clears the cart during onCreate.
        if (cartQuantity != null) {
            cartQuantity.setText(String.format(Locale.getDefault(), "%s", LongTermManager.getInstance().getCartCategoryArrayListBySize()));
        }
    }

    @Override
    public void removeProduct(CategoriesModel categoriesModel) {
        try {
            ArrayList<CategoriesModel> categoriesModels;
            categoriesModels = LongTermManager.getInstance().getCartCategoryArrayListCountByRemoveId(categoriesModel);
            if (categoriesModels != null) {
                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModels);
            }
            priceCart();
            initMoney();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    @Override
    public void deleteItem(CategoriesModel categoriesModel) {
        try {
            ArrayList<CategoriesModel> categoriesModels;
            categoriesModels = LongTermManager.getInstance().getCartCategoryArrayListCountByRemoveIdAllCount(categoriesModel);
            LongTermManager.getInstance().setCartCategoryArrayList(categoriesModels);
            priceCart();
            initMoney();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void removeAllProducts() {
        try {
            deleteAllCartItems();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 200) {
            try {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.containerBbody);
                if (fragment instanceof SavedAddressFragment) {
                    LocationModel model = data.getParcelableExtra((DeliveryAddressActivity.LOCATION_MODEL_SELECTED));
                    ((SavedAddressFragment) fragment).onActivityRefresh(model);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }


    /**
     * Clears the stored list in place and writes it back. A missing or empty cart skips
     * everything, so the badge is not refreshed in that case.
     */
    public void deleteAllCartItems() {
        try {
            if (LongTermManager.getInstance() != null && LongTermManager.getInstance().getCartCategoryArrayList() != null && LongTermManager.getInstance().getCartCategoryArrayList().size() > 0) {
                ArrayList<CategoriesModel> categoriesModels;
                categoriesModels = LongTermManager.getInstance().getCartCategoryArrayList();
                categoriesModels.clear();
                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModels);
                priceCart();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the session, empties the cart while the store still holds it, wipes stored data, then
     * reloads the store. finishAffinity closes this activity and those below it in the task before
     * the splash screen starts a cleared task.
     */
    private void logout() {
        SessionsOperator.logOut();
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
        deleteAllCartItems();
        LongTermManager.getInstance().clearAll();
        // clearAll wipes storage only; reloading drops the in-memory user and token as well.
        LongTermManager.getInstance().setContext(context);
        finishAffinity();
        SplashActivity.clearAndStart(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sandImageView:
                displayView(0);
                break;
            case R.id.truckImageView:
                swapFragmentsWithAnimation(new CartFragment(), "");
                break;
            case R.id.giftImageView:
                if (LongTermManager.getInstance().getUserModel() != null) {
                    displayView(1);
                } else {
                    showAlertDialog(getString(R.string.join_renlerio_app), getString(R.string.go), new BaseActivity.Click() {
                        @Override
                        public void onClick(View v, Dialog dialog) {
                            MainLogInScreen.start(context);
                        }
                    });
                }
                break;

        }
    }


    @Override
    public void onClickNav() {
        try {
            drawerLayout.openDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void onClickNavigate() {
        try {
            drawerLayout.openDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void checkForUpdate() {}
}
