/*
 * Shows the user's saved delivery addresses, fetched from the server, and lets them pick,
 * favourite, edit or delete one, or start a new address on the map screen. onCreateView reads the
 * arguments and binds the views, and onResume reloads the list each time the fragment comes back,
 * so changes made on the map screen are picked up. The isFromNavigation flag is shared by most
 * methods: it chooses back-versus-menu behaviour, whether tapping an address opens checkout, and
 * which map-screen overload is used. Every map action goes through mapPermission, which checks GPS
 * and location permission before navigating.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.SavedLocations.SavedLocationsOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.mangers.ShortTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.activities.CheckoutCartActivity;
import app.renlerio.jo.renlerio.ui.activities.MapLocationActivity;
import app.renlerio.jo.renlerio.ui.adapters.SavedLocationAdapter;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.ArrayList;

public class SavedAddressFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code passed to the runtime permission request; the result is delivered to the host
     * activity, not to this fragment.
     */
    private static final int REQUEST_CODE_PERMISSION = 2;

    // The Adapter
    private SavedLocationAdapter savedLocationAdapter;

    // The Fragment instance
    private static SavedAddressFragment savedAddressFragment;

    // Declare the Variables for Views
    private RelativeLayout navigationRelativeLayout, oppsRelativeLayout;
    private LinearLayout plusLinearLayout, newDeliveryLinearLayout, currentLinearLayout, checkoutLinearLayout;
    private TextView toolbarTitle, oppsTextView, currentTextView, animationViewTextView;
    private ProgressBar progressBar;
    private RecyclerView savedLocationsRecyclerView;
    /**
     * Holds the server list after a successful load; it is the same list object the adapter
     * callbacks reorder and shrink.
     */
    private ArrayList<LocationModel> locationModelArrayList;
    private Button checkOutButton;
    /**
     * True when the screen was reached from the navigation drawer rather than from the checkout
     * flow; set from the arguments or by fromNavigation().
     */
    private boolean isFromNavigation;
    private ImageView menuSelectorImageView, backSelectorImageView;

    // Listener for the navigation drawer
    private NavigationListeners navigationDrawer;

    /**
     * Returns the static instance when it is set, otherwise a fresh fragment with no arguments.
     */
    public static SavedAddressFragment newInstance() {
        if (savedAddressFragment == null)
            return new SavedAddressFragment();
        return savedAddressFragment;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_saved_adress_cart, container, false);
        // Initializing the Values
        gettingDataByBundle();
        // Initializing the Views
        initializeViews(view);
        // Adding the Title
        addTitle();
        // Setting the OnClickListener
        setUpListeners();
        //Setting the Opps text state
        oopsTextState();
        return view;
    }

    // Getting the value from Bundle
    protected void gettingDataByBundle() {
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // A missing key yields false; a null bundle leaves the flag unchanged, so a value
                // set earlier through fromNavigation() survives.
                isFromNavigation = bundle.getBoolean(HomeFragment.EXTRA_CATEGORY_MAIN_SUP);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Adding Title for the Toolbar
    private void addTitle() {
        try {
            toolbarTitle.setText(context.getResources().getString(R.string.saved_address));
        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Initializing the Adapter
        initAdapter();
    }

    // Binding the Views
    private void initializeViews(final View view) {
        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        oppsRelativeLayout = view.findViewById(R.id.oppsRelativeLayout);
        plusLinearLayout = view.findViewById(R.id.plusLinearLayout);
        newDeliveryLinearLayout = view.findViewById(R.id.newDeliveryLinearLayout);
        currentLinearLayout = view.findViewById(R.id.currentLinearLayout);
        checkoutLinearLayout = view.findViewById(R.id.checkoutLinearLayout);
        toolbarTitle = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progressBar);
        oppsTextView = view.findViewById(R.id.oppsTextView);
        checkOutButton = view.findViewById(R.id.checkOutButton);
        currentTextView = view.findViewById(R.id.currentTextView);
        savedLocationsRecyclerView = view.findViewById(R.id.savedLocationsRecyclerView);
        animationViewTextView = view.findViewById(R.id.animationViewTextView);
        menuSelectorImageView = view.findViewById(R.id.menuSelectorImageView);
        backSelectorImageView = view.findViewById(R.id.backSelectorImageView);
        // Kept invisible but laid out until animationView shows it, so the layout does not jump
        // when it appears.
        animationViewTextView.setVisibility(View.INVISIBLE);
        savedLocationsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // From the drawer the header acts as a back button; otherwise it opens the drawer (see
        // onClick).
        if (isFromNavigation) {
            menuSelectorImageView.setVisibility(View.GONE);
            backSelectorImageView.setVisibility(View.VISIBLE);
        } else {
            menuSelectorImageView.setVisibility(View.VISIBLE);
            backSelectorImageView.setVisibility(View.GONE);
        }
    }

    // Setting the Listeners
    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        plusLinearLayout.setOnClickListener(this);
        currentLinearLayout.setOnClickListener(this);
        newDeliveryLinearLayout.setOnClickListener(this);
        currentTextView.setOnClickListener(this);
        checkoutLinearLayout.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
    }

    private void oopsTextState() {
        oppsTextView.setText(context.getResources().getString(R.string.oops_text));
    }

    // Initializing the Adapter
    private void initAdapter() {
        try {
            // The spinner appears only on the first load; when a list is already on screen the
            // refresh runs without it.
            if ((locationModelArrayList == null || locationModelArrayList.size() == 0)) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            SavedLocationsOperator.getSaveLocation(new Operator.OnServerResponseListener<ArrayList<LocationModel>>() {
                @Override
                public void onSuccess(final ArrayList<LocationModel> response) {
                    if (response != null && response.size() > 0) {
                        locationModelArrayList = response;
                        progressBar.setVisibility(View.GONE);
                        // Moves the stored favourite to the top. For [A, B, C] with C stored,
                        // index 2 matches, C is removed and reinserted at 0, giving [C, A, B]; if
                        // the favourite is already first, removing and reinserting it changes
                        // nothing.
                        if (LongTermManager.getInstance().getSavedLocationId() != null) {
                            // response and locationModelArrayList are the same object here, so
                            // removals and insertions inside the loop never change its size.
                            for (int index = 0; index < response.size(); index++) {
                                if (locationModelArrayList.get(index).getId().equalsIgnoreCase(LongTermManager.getInstance().getSavedLocationId())) {
                                    LocationModel likeModel = locationModelArrayList.get(index);
                                    locationModelArrayList.remove(index);
                                    locationModelArrayList.add(0, likeModel);
                                }
                            }
                        }
                        // A new adapter is built on every successful fetch, replacing any previous
                        // one together with its callbacks.
                        savedLocationAdapter = new SavedLocationAdapter(context, locationModelArrayList, new SavedLocationAdapter.OnItemClick() {
                            @Override
                            public void itemClick(LocationModel response, int position) {
                                // From the drawer, tapping an address does nothing; from the
                                // checkout flow it opens checkout with that address.
                                if (!isFromNavigation) {
                                    CheckoutCartActivity.start(context, response);
                                }
                            }

                            @Override
                            public void like(LocationModel likedModel, int position) {
                                if (likedModel != null && likedModel.getId() != null) {
                                    // The favourite id is stored first, so the reorder below and
                                    // later fetches both treat this address as the one to show on
                                    // top.
                                    LongTermManager.getInstance().setSavedLocationId(likedModel.getId());
                                    if (LongTermManager.getInstance().getSavedLocationId() != null) {
                                        // Same move-to-front pass as after fetching; the bound
                                        // uses response, which is the same list object, so it
                                        // tracks any deletions made since.
                                        for (int index = 0; index < response.size(); index++) {
                                            if (locationModelArrayList.get(index).getId().equalsIgnoreCase(LongTermManager.getInstance().getSavedLocationId())) {
                                                LocationModel likeModel = locationModelArrayList.get(index);
                                                locationModelArrayList.remove(index);
                                                locationModelArrayList.add(0, likeModel);
                                            }
                                        }
                                    }
                                    // A full refresh is needed because every row between the old
                                    // and new position of the favourite has shifted.
                                    savedLocationAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void selected(LocationModel response, int position) {
                                // Opens the map in choose mode with this address passed in.
                                MapLocationActivity.start(context, response, MapLocationActivity.CHOOSE_LOCATION);
                            }

                            @Override
                            public void delete(final LocationModel locationModel, final int position) {
                                // Nothing is deleted until the user confirms in the dialog.
                                showRenlerioAlertDialogWithCancel(context.getString(R.string.alert), context.getResources().getString(R.string.delete),
                                        context.getResources().getString(R.string.delete_all_this),
                                        new BaseActivity.Click() {
                                            @Override
                                            public void onClick(View view, Dialog dialog) {
                                                // The dialog is closed before the request starts, so
                                                // the progress dialog from deleteSavedLocation is
                                                // not stacked on top of it.
                                                dialog.dismiss();
                                                try {
                                                    deleteSavedLocation(locationModel.getId(), position);
                                                } catch (Exception e) {
                                                    e.getMessage();
                                                }
                                            }
                                        }, true);
                            }
                        });
                        // Attaching the adapter and then showing the list while hiding the
                        // empty-state panel switches the screen from the spinner or empty view to
                        // content.
                        savedLocationsRecyclerView.setAdapter(savedLocationAdapter);
                        savedLocationAdapter.notifyDataSetChanged();
                        savedLocationsRecyclerView.setVisibility(View.VISIBLE);
                        oppsRelativeLayout.setVisibility(View.GONE);
                        newDeliveryLinearLayout.setVisibility(View.VISIBLE);
                        currentTextView.setVisibility(View.VISIBLE);
                    } else {
                        // An empty or null result and a server error (below) both end in the same
                        // empty-state layout.
                        progressBar.setVisibility(View.GONE);
                        savedLocationsRecyclerView.setVisibility(View.GONE);
                        newDeliveryLinearLayout.setVisibility(View.GONE);
                        currentTextView.setVisibility(View.GONE);
                        oppsRelativeLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(ErrorModel errorModel) {
                    progressBar.setVisibility(View.GONE);
                    savedLocationsRecyclerView.setVisibility(View.GONE);
                    newDeliveryLinearLayout.setVisibility(View.GONE);
                    currentTextView.setVisibility(View.GONE);
                    oppsRelativeLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Sends the delete request and, on success, removes the row locally by position instead of
     * refetching the whole list.
     */
    private void deleteSavedLocation(final String locationId, final int position) {
        // The progress dialog is hidden in both callbacks, so it never stays up after the request
        // ends.
        showProgressDialog();
        SavedLocationsOperator.deleteSaveLocation(locationId, new Operator.OnServerResponseListener<LocationModel>() {
            @Override
            public void onSuccess(final LocationModel response) {
                hideProgressDialog();
                try {
                    if (locationModelArrayList != null) {
                        // Removes by index, so the position from the adapter must still point at
                        // the same entry in locationModelArrayList.
                        locationModelArrayList.remove(position);
                        savedLocationAdapter.notifyDataSetChanged();
                        // When the last address is gone the screen switches to the empty state;
                        // from the drawer the new-address and current-location controls become
                        // INVISIBLE, keeping their space, instead of GONE.
                        if (locationModelArrayList == null || locationModelArrayList.size() == 0) {
                            oppsRelativeLayout.setVisibility(View.VISIBLE);
                            newDeliveryLinearLayout.setVisibility(View.GONE);
                            savedLocationsRecyclerView.setVisibility(View.GONE);
                            if (isFromNavigation) {
                                currentTextView.setVisibility(View.INVISIBLE);
                                oppsRelativeLayout.setVisibility(View.VISIBLE);
                                newDeliveryLinearLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Addresses remain, so the list stays visible; from the drawer the two
                            // add controls are still hidden.
                            oppsRelativeLayout.setVisibility(View.GONE);
                            savedLocationsRecyclerView.setVisibility(View.VISIBLE);
                            if (isFromNavigation) {
                                currentTextView.setVisibility(View.INVISIBLE);
                                newDeliveryLinearLayout.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onError(ErrorModel errorModel) {
                hideProgressDialog();
            }
        });
    }


    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        try {
            // The host must be a NavigationMainActivity. With any other host the cast throws, the
            // exception is swallowed, and navigationDrawer stays null.
            navigationDrawer = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // Choosing from Navigation
    public void fromNavigation() {
        // Must be called before onCreateView to affect the icons, and any arguments read later in
        // gettingDataByBundle overwrite it.
        isFromNavigation = true;
    }

    /**
     * Jumps straight to checkout with the given address; a null address is ignored.
     */
    public void onActivityRefresh(final LocationModel response) {
        if (response != null) {
            CheckoutCartActivity.start(context, response);
        }
    }

    // getting permission for Maps
    private void mapPermission(String mapState) {
        // If the system returns no LocationManager, the method does nothing at all.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The mode is stored before the permission check, so it is already recorded when
                // the flow pauses for the permission prompt.
                ShortTermManager.getInstance().setMapState(mapState);
                        // Below Android 6.0 location permission is granted at install time, so the
                        // map opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                    // The request is made on the host activity, which must be a
                                    // NavigationMainActivity; the map only opens from this method
                                    // when permission was already granted.
                                    ActivityCompat.requestPermissions((NavigationMainActivity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);
                                } else {
                                    locationNavigate(mapState);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            locationNavigate(mapState);
                        }
            } else {
                // GPS off: instead of navigating, the user is asked to turn it on; the chosen mode
                // is not stored in this case.
                showGPSDisabledDialog((NavigationMainActivity) context);
            }
        }
    }

    // Animating the TextView
    private void animationView() {
        animationViewTextView.setVisibility(View.VISIBLE);
        ObjectAnimator animation;
        // Slides the text down 160 pixels over 1.5 s from where it currently sits.
        animation = ObjectAnimator.ofFloat(animationViewTextView, "translationY", 160f);
        animation.setDuration(1500);
        animation.start();
        // The delay counts from the start of the first animation, so the text rests for about 2.5
        // s before sliding up to -200 pixels over another 1.5 s.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ObjectAnimator animation = ObjectAnimator.ofFloat(animationViewTextView, "translationY", -200f);
                animation.setDuration(1500);
                animation.start();
            }
        }, 4000);

    }

    // Dialog asking the user to enable GPS
    public static void showGPSDisabledDialog(final AppCompatActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.gps_disabled));
        builder.setMessage(String.format("%s", App.getContext().getResources().getString(R.string.location_dialog)));
        builder.setPositiveButton(activity.getString(R.string.enable_gps), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings for a result, so the activity's
                        // onActivityResult receives MapLocationActivity.GPS_ENABLE_REQUEST when
                        // the user returns.
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), MapLocationActivity.GPS_ENABLE_REQUEST);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();

    }

    /**
     * The argument is the map mode string, such as CHOOSE_LOCATION.
     * The extra true tells the map screen it was opened from the drawer.
     */
    private void locationNavigate(String mapState) {
        // The checkout flow uses the two-argument overload; only the drawer path adds the extra
        // flag.
        if (!isFromNavigation) {
            MapLocationActivity.start(context, mapState);
        } else {
            MapLocationActivity.start(context, mapState, true);
        }

    }

    // Handling the Click Events
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // From the drawer the header pops back through the activity; otherwise it opens the
            // drawer, and a null navigationDrawer throws inside the try and the tap is ignored.
            case R.id.navigationRelativeLayout:
                try {
                    if (isFromNavigation) {
                        ((NavigationMainActivity) context).onBackPressed();
                    } else {
                        navigationDrawer.onClickNavigation();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // The plus icon and the new-delivery row share one action: open the map to choose a
            // new address.
            case R.id.plusLinearLayout:
            case R.id.newDeliveryLinearLayout:
                try {
                    mapPermission(MapLocationActivity.CHOOSE_LOCATION);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // Both the row and its text open the map in current-location mode.
            case R.id.currentLinearLayout:
            case R.id.currentTextView:
                try {
                    mapPermission(MapLocationActivity.CURRENT_LOCATION);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            // The checkout button opens the map in checkout mode, still going through the same GPS
            // and permission checks.
            case R.id.checkOutButton:
                try {
                    mapPermission(MapLocationActivity.CHECKOUT_LOCATION);
                } catch (Exception e) {
                    e.getMessage();
                }
        }

    }
}
