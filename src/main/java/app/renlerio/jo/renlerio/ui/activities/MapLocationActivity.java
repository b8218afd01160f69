/*
 * Shows a map for picking or confirming a delivery point and sends the chosen coordinates on to
 * the checkout or delivery-address screens. The static start methods put a mode string, an
 * optional LocationModel to edit and a navigation flag into the intent, and getIntents copies them
 * into fields during onCreate. onMapReady first centres on the coordinates kept by LongTermManager
 * through data(). Then, with location permission, it either recentres on the edited location or,
 * 1.5 seconds later, starts live fixes through reCall, which feeds dataSet. Camera-idle listeners
 * installed by data and dataSet keep latLng (and editLocation's lat/lon) equal to the map centre,
 * and the confirm button reads that shared state.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationListeners;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Handles its own clicks in onClick and receives the map in onMapReady, so both entry points share
 * the fields below.
 */
public class MapLocationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Intent key for the mode string. Only CURRENT_LOCATION and CHOOSE_LOCATION are compared in
     * this class: CHOOSE_LOCATION shows the centre pin instead of a drawn marker, and any other
     * value draws a marker in data().
     */
    public static String MAP_STATE = "MAP_STATE";
    public static String CURRENT_LOCATION = "CURRENT_LOCATION";
    public static String CHECKOUT_LOCATION = "CHECKOUT_LOCATION";
    public static String CHOOSE_LOCATION = "CHOOSE_LOCATION";
    public static String EXTRA_MAIN_LOCATION = "EXTRA_MAIN_LOCATION";

    public static String MAP_STATE_IS_FROM_NAVIGATION = "MAP_STATE_IS_FROM_NAVIGATION";

    /**
     * Every start method sets this, and it is compared with equalsIgnoreCase in data, dataSet and
     * onClick.
     */
    private String mapState;
    /**
     * Holds the point that confirm sends on. It is first set by data or dataSet and then
     * overwritten with the map centre each time the camera stops moving.
     */
    private LatLng latLng;
    private TextView toolbarTitle;
    private Button cancelButton;
    private Button confirmButton;
    private RelativeLayout navigationRelativeLayout;
    private GoogleMap mMap;
    private NavigationListeners navigationDrawer;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback locationCallback;
    private LocationSource.OnLocationChangedListener mapLocationListener = null;
    private LocationManager locationManager = null;
    private Criteria criteria = new Criteria();
    /**
     * Request code used when showGPSDisabledDialog opens the system location settings, so the
     * result comes back to that activity's onActivityResult.
     */
    public static int GPS_ENABLE_REQUEST = 9;
    private ImageView markerLocateImageView, reCallImageView;
    private Marker marker;
    private LocationModel editLocation;
    /**
     * Number of dataSet calls since the last reCall, which resets it to 0. The fix callback
     * compares it with 1.
     */
    private int counter = 0;
    /**
     * True only when the three-argument start with the boolean is used. It decides both the
     * confirm route and whether onActivityResult finishes outright.
     */
    private boolean isFromNavigation;


    /**
     * The context is cast, so it must be an AppCompatActivity. Request code 200 is the one
     * onActivityResult matches when the next screen returns.
     */
    public static void start(Context context, String mapState, boolean isFromNavigation) {
        Intent starter = new Intent(context, MapLocationActivity.class);
        starter.putExtra(MAP_STATE, mapState);
        starter.putExtra(MAP_STATE_IS_FROM_NAVIGATION, isFromNavigation);
        transitionToWithResult((AppCompatActivity) context, starter, 200);
    }
    /**
     * Leaves MAP_STATE_IS_FROM_NAVIGATION unset, so getIntents reads it as false.
     */
    public static void start(Context context, String mapState) {
        Intent starter = new Intent(context, MapLocationActivity.class);
        starter.putExtra(MAP_STATE, mapState);
        transitionToWithResult((AppCompatActivity) context,starter, 200);
    }

    /**
     * Passing a LocationModel makes onMapReady centre on it instead of asking for live fixes. It
     * also makes confirm hand that same object to DeliveryAddressActivity.
     */
    public static void start(Context context, LocationModel locationModel, String mapState) {
        Intent starter = new Intent(context, MapLocationActivity.class);
        starter.putExtra(EXTRA_MAIN_LOCATION, locationModel);
        starter.putExtra(MAP_STATE, mapState);
        transitionToWithResult((AppCompatActivity) context, starter, 200);
    }

    /**
     * Views are looked up first because addTitle and setUpListeners use them. Extras are read
     * before the map is requested, so onMapReady sees mapState and editLocation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map_location);
        initializeViews();
        getIntents();
        mapInits();
        addTitle();
        setUpListeners();
    }

    /**
     * Absent extras leave mapState and editLocation null, and isFromNavigation defaults to false.
     */
    private void getIntents() {
        try {
            Intent intent = getIntent();
            mapState = intent.getStringExtra(MAP_STATE);
            editLocation = intent.getParcelableExtra(EXTRA_MAIN_LOCATION);
            isFromNavigation = (intent.getBooleanExtra(MAP_STATE_IS_FROM_NAVIGATION, false));
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Refreshes the shared context that onClick passes to the next screen's start method.
     */
    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    private void addTitle() {
        try {
            toolbarTitle.setText(context.getResources().getString(R.string.map_locator));

        }catch (Exception e){
            e.getMessage();
        }
    }
    /**
     * Parses the two strings with Double.valueOf; null or non-numeric text throws and is caught,
     * leaving the map unchanged. For example "31.95" and "35.91" become LatLng(31.95, 35.91), and
     * the camera moves there at zoom 16.
     */
    protected void data(String lat, String lon) {
        try {

            // Before onMapReady has stored the map this does nothing.
            if (mMap != null) {
                // Clearing first keeps at most one marker on the map after repeated calls.
                mMap.clear();
                latLng = new LatLng(Double.valueOf(lat),Double.valueOf(lon));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                if (mapState.equalsIgnoreCase(CHOOSE_LOCATION)) {
                    markerLocateImageView.setVisibility(View.VISIBLE);
                } else {
                    if (reCallImageView != null) {
                        reCallImageView.setVisibility(View.VISIBLE);
                    }
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_renlerio);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title("Current Location")
                            .icon(icon);
                    marker = mMap.addMarker(markerOptions);
                }


                // Each call replaces the previous idle listener. After any pan, latLng becomes the
                // centre, and the edited location's lat/lon are overwritten as decimal strings.
                mMap.setOnCameraIdleListener(() -> {
                    latLng = mMap.getCameraPosition().target;
                    if (editLocation != null) {
                        editLocation.setLat(String.valueOf(latLng.latitude));
                        editLocation.setLon(String.valueOf(latLng.longitude));
                    }
                });
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * Like data(), but it counts its calls. reCall's callback stops recentring once counter passes
     * 1, so live updates move the camera at most twice a reCall and then only close the progress
     * dialog.
     */
    protected void dataSet(String lat, String lon) {
        try {

            if (mMap != null) {
                // This clear also removes any marker drawn by data(), so live fixes show only the
                // centre pin.
                mMap.clear();
                counter = counter + 1;
                latLng = new LatLng(Double.valueOf(lat),Double.valueOf(lon));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(16));
                if (mapState.equalsIgnoreCase(CHOOSE_LOCATION)) {
                    markerLocateImageView.setVisibility(View.VISIBLE);
                } else {
                    // Outside CHOOSE_LOCATION the progress dialog stays up until the reCall
                    // callback hides it on the third fix.
                    showProgressDialog();
                    markerLocateImageView.setVisibility(View.VISIBLE);
                    if (reCallImageView != null) {
                        reCallImageView.setVisibility(View.VISIBLE);
                    }
                }


                mMap.setOnCameraIdleListener(() -> {
                    latLng = mMap.getCameraPosition().target;
                    if (editLocation != null) {
                        editLocation.setLat(String.valueOf(latLng.latitude));
                        editLocation.setLon(String.valueOf(latLng.longitude));
                    }
                });
            }
        } catch (Exception exception) {
            exception.getMessage();
        }
    }

    /**
     * The navigation callback is a lambda over finish, so tapping the navigation area only closes
     * this screen.
     */
    private void initializeViews() {
        try {
            navigationRelativeLayout = findViewById(R.id.navigationRelativeLayout);
            toolbarTitle = findViewById(R.id.title);
            cancelButton = findViewById(R.id.cancelButton);
            confirmButton = findViewById(R.id.confirmButton);
            markerLocateImageView = findViewById(R.id.markerLocateImageView);
            reCallImageView = findViewById(R.id.reCallImageView);
            // The navigation area closes this screen, as on the other screens opened from the main one.
            navigationDrawer = this::finish;
        }catch (Exception e){
            e.getMessage();
        }
    }


    /**
     * Expects the map fragment in the layout; getMapAsync later calls onMapReady on this activity.
     */
    private void mapInits() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.contactFrag_F_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * All four clickable views go to onClick. This must run after initializeViews, because the
     * fields are null until then.
     */
    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        reCallImageView.setOnClickListener(this);
    }

    /**
     * When not opened from navigation, request 200 with result 200 copies the selected
     * LocationModel into this screen's own intent, returns it as result 200 and finishes, so the
     * choice travels back to this screen's caller. When opened from navigation, any returning
     * result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isFromNavigation) {
            if (requestCode == 200) {
                if (resultCode == 200) {
                    LocationModel locationModel =
                            data.getParcelableExtra(DeliveryAddressActivity.LOCATION_MODEL_SELECTED);
                    Intent intent = getIntent();
                    intent.putExtra(DeliveryAddressActivity.LOCATION_MODEL_SELECTED, locationModel);
                    setResult(200, intent);
                    finish();
                }
            }
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    navigationDrawer.onClickNavigation();
                }catch (Exception exception){
                    exception.getMessage();
                }

                break;
            case R.id.cancelButton:
                try {
                    finish();
                }catch (Exception e){
                    e.getMessage();
                }

                break;
            // With no edited location, CURRENT_LOCATION opens checkout with a new LocationModel
            // unless opened from navigation. Every other case sends the raw lat/lon strings to
            // DeliveryAddressActivity, and this screen stays open to receive the result. The else
            // branch also runs when latLng is still null; it passes whatever editLocation holds
            // and finishes.
            case R.id.confirmButton:
                try {
                if (latLng != null && editLocation == null) {
                    if (mapState.equalsIgnoreCase(CURRENT_LOCATION)) {
                        if (!isFromNavigation) {
                            LocationModel locationModel = new LocationModel();
                            locationModel.setLon(String.valueOf(latLng.longitude));
                            locationModel.setLat(String.valueOf(latLng.latitude));
                            CheckoutCartActivity.start(context, locationModel);
                        }else {
                            DeliveryAddressActivity.start(context, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                        }
                    }else {
                        DeliveryAddressActivity.start(context, String.valueOf(latLng.latitude), String.valueOf(latLng.longitude));
                    }
                }else {
                    DeliveryAddressActivity.start(context, editLocation);
                    finish();
                }

                }catch (Exception e){
                    e.getMessage();
                }

                break;

            // The locate button asks again for live fixes, which restarts the counter, so the
            // camera can recentre twice more.
            case R.id.reCallImageView:
                try {
                    reCall();
                }catch (Exception e){
                    e.getMessage();
                }
                break;
        }
    }

    /**
     * Asks the fused provider for high-accuracy fixes delivered on the calling thread's looper. It
     * does nothing without fine or coarse permission. The settings check result is ignored, so
     * disabled location fails silently. Each call replaces the previous callback and counts the
     * fixes from 0 again; onDestroy removes the callback, and a call after it requests nothing.
     */
    private void reCall() {
        try {
            if (!isDestroyed() && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                //public LocationRequest() Create a new empty request.
                mLocationRequest = new LocationRequest();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(1000);
                //Sets the fastest rate for active location updates. This interval is
                // exact, and your application will never receive updates faster than this value.
                mLocationRequest.setFastestInterval(2000);

                //LocationSettingsRequest tells if a location request has valid parameters, is satisfied by the current device location settings, and if network location fixes can be used to provide location data to applications while the GPS is powered off
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                //Add a location request to these settings.
                builder.addLocationRequest(mLocationRequest);
                //build Location Setting Request
                LocationSettingsRequest mLocationSettingsRequest = builder.build();

                SettingsClient settingsClient = LocationServices.getSettingsClient(this);
                //Checks whether the current location settings are satisfied
                settingsClient.checkLocationSettings(mLocationSettingsRequest);


                if (locationCallback != null)
                    mFusedLocationClient.removeLocationUpdates(locationCallback);
                counter = 0;
                //Schedules location updates delivered to the callback on the current looper.
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback = new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult != null) {
                            if (counter <= 1) {
                                showProgressDialog();
                                // getLastLocation takes the newest fix in the batch.
                                dataSet(String.valueOf(locationResult.getLastLocation().getLatitude()), String.valueOf(locationResult.getLastLocation().getLongitude()));
                            } else {
                                hideProgressDialog();
                            }

                        }
                    }
                }, Looper.myLooper());
            }
        }catch (Exception exception){
            exception.getMessage();
        }

    }

    /**
     * Stops the fix callback so it no longer calls dataSet on a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null && locationCallback != null)
            mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

        /**
         * Static so any activity can show it. The positive button opens the system location
         * settings with GPS_ENABLE_REQUEST, and the negative button only closes the dialog.
         */
        public static void showGPSDisabledDialog(final AppCompatActivity activity) {
            AlertDialog.Builder gpsDialog = new AlertDialog.Builder(activity);
            gpsDialog.setTitle(activity.getString(R.string.gps_disabled));
            gpsDialog.setMessage(String.format("%s", App.getContext().getResources().getString(R.string.location_dialog)));
            gpsDialog.setPositiveButton(activity.getString(R.string.enable_gps),
                    (dialog, which) -> {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                    });
            gpsDialog.setNegativeButton(activity.getString(R.string.cancel),

                    (dialog, which) -> {
                    });
            gpsDialog.create().show();
        }

        /**
         * The map arrives asynchronously, so every camera call before this point is skipped by the
         * mMap null check.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;
            // The stored coordinates are shown first, so the map has a centre even when permission
            // is missing and no live fix follows.
            data(LongTermManager.getInstance().getLatitude(),LongTermManager.getInstance().getLongitude());

            // Without either permission, no live fixes are asked for. reCall makes the same check,
            // so the locate button then does nothing.
            if (ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                locationManager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);

                if (locationManager != null) {
                    locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                criteria.setAccuracy(Criteria.ACCURACY_FINE);

                // Must be set before reCall runs, because reCall removes and requests updates
                // through this client.
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

                // An edited location with a null latitude leaves the stored-coordinate view as it
                // is and starts no live fixes.
                if (editLocation != null) {
                    if (editLocation.getLat() != null) {
                        data(editLocation.getLat(), editLocation.getLon());
                    }
                }else
                {
                    // The no-argument Handler binds to the current main looper, so reCall runs on
                    // the main thread 1500 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            reCall();                        }
                    }, 1500);
                }
            }
        }
}
