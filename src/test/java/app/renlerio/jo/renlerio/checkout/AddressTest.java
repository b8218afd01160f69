/*
 * Drives the saved-address, map-picking and address-form screens end to end under Robolectric,
 * with addresses seeded or read directly through SavedLocationsOperator via StubbedApp.call. Most
 * tests log in, open the app, fill the cart and pass through the cart into the saved-address list.
 * From there, taps lead to MapLocationActivity and DeliveryAddressActivity, and each screen's
 * result is handed back by hand with returnResult. Location permission and the GPS provider state
 * are set through Robolectric shadows before the taps that read them, because the add-address
 * branch depends on both.
 */
package app.renlerio.jo.renlerio.checkout;

import static app.renlerio.jo.renlerio.checkout.Shopper.confirm;
import static app.renlerio.jo.renlerio.checkout.Shopper.followForResult;
import static app.renlerio.jo.renlerio.checkout.Shopper.idle;
import static app.renlerio.jo.renlerio.checkout.Shopper.returnResult;
import static app.renlerio.jo.renlerio.checkout.Shopper.row;
import static app.renlerio.jo.renlerio.checkout.Shopper.rowCount;
import static app.renlerio.jo.renlerio.checkout.Shopper.shown;
import static app.renlerio.jo.renlerio.checkout.Shopper.string;
import static app.renlerio.jo.renlerio.checkout.Shopper.tap;
import static app.renlerio.jo.renlerio.checkout.Shopper.text;
import static app.renlerio.jo.renlerio.checkout.Shopper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.StubbedApp;
import app.renlerio.jo.renlerio.core.Operators.SavedLocations.SavedLocationsOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.ui.activities.CheckoutCartActivity;
import app.renlerio.jo.renlerio.ui.activities.DeliveryAddressActivity;
import app.renlerio.jo.renlerio.ui.activities.MapLocationActivity;
import app.renlerio.jo.renlerio.ui.fragments.CartFragment;
import app.renlerio.jo.renlerio.ui.fragments.SavedAddressFragment;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

/** J9 saved addresses, J10 picking a point on the map, J11 the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * Seeds an address through the operator instead of the form, so a test starts with known rows;
     * the returned model's id is what later asserts compare with the stored default and with the
     * rows left after a delete.
     */
    private static LocationModel save(String name, String street, String lat, String lon, String building) {
        return StubbedApp.<LocationModel>call("save " + name, l -> SavedLocationsOperator.saveLocation(name, street, lat, lon, building, l));
    }

    /**
     * Reads the addresses as the stubbed server now holds them, so asserts check what was
     * persisted rather than what the list shows.
     */
    private static ArrayList<LocationModel> saved() {
        return StubbedApp.<ArrayList<LocationModel>>call("saved locations", SavedLocationsOperator::getSaveLocation);
    }

    /** Fills the cart past the minimum and goes from the cart to the saved addresses. */
    private static View addressesFromCart(NavigationMainActivity main) {
        // Three units of the same item push the cart over the minimum order; with less, the
        // checkout button keeps the cart on screen instead of opening the addresses.
        for (int i = 0; i < 3; i++)
            main.addProduct(Shopper.item("32", "311"));
        tap(main, R.id.truckImageView);
        // The checkout tap only reaches SavedAddressFragment when the cart has no unavailable
        // items and meets the minimum, as CartTest shows.
        tap(shown(main, CartFragment.class).getView().findViewById(R.id.checkOutButton));
        return shown(main, SavedAddressFragment.class).getView();
    }

    /**
     * Flips the shadow LocationManager's GPS provider, which decides whether adding an address
     * shows the location-settings dialog or asks for permission.
     */
    private static void gps(boolean on) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The user drags the map until the camera rests on this point. */
    private static void pan(MapLocationActivity mapScreen, LatLng point) {
        // Finds the map fragment the activity inflated, so the camera moved here is the one the
        // confirm button later reads.
        SupportMapFragment mapFragment = (SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.contactFrag_F_map);
        // A one-slot array because the lambda cannot assign a local variable; the next line
        // depends on the callback having run before getMapAsync returns, otherwise map[0] is still
        // null.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        map[0].moveCamera(CameraUpdateFactory.newLatLng(point));
        // Idling the main looper lets camera-idle listeners run, so the activity sees the new
        // centre before confirm is tapped.
        idle();
    }

    /**
     * Returns where the camera currently rests, which is the point the screen will use when
     * confirm is tapped.
     */
    private static LatLng cameraTarget(MapLocationActivity mapScreen) {
        SupportMapFragment mapFragment = (SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.contactFrag_F_map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(googleMap -> map[0] = googleMap);
        return map[0].getCameraPosition().target;
    }

    /**
     * Two addresses are seeded with Home first, so the list starts with Home at row 0 and Office
     * at row 1 offering "set as default".
     */
    @Test
    public void savedAddressesListChooseSetDefaultAndDelete() {
        Shopper.logIn();
        save("Home", "Rainbow St", "31.95", "35.91", "12");
        LocationModel office = save("Office", "Mecca St", "31.97", "35.85", "7");
        NavigationMainActivity main = Shopper.openApp().get();
        View screen = addressesFromCart(main);
        View list = screen.findViewById(R.id.savedLocationsRecyclerView);
        Shopper.waitFor("the saved addresses", () -> rowCount(list) == 2);
        assertEquals("Home", text(row(list, 0), R.id.homeTextView));
        // The details line is the street and the building joined by a comma.
        assertEquals("Rainbow St, 12", text(row(list, 0), R.id.detailsTextView));
        assertEquals(string(R.string.set_as_default_address), text(row(list, 1), R.id.defaultAddressTextView));

        // Making Office the default stores its id in LongTermManager and moves it to the top of
        // the list, which is why later rows are addressed as 0 and 1 again.
        tap(row(list, 1).findViewById(R.id.hartImageView));
        assertEquals(office.getId(), LongTermManager.getInstance().getSavedLocationId());
        assertEquals("Office", text(row(list, 0), R.id.homeTextView));
        assertEquals(string(R.string.default_address), text(row(list, 0), R.id.defaultAddressTextView));

        // Row 1 is now Home, so the delete removes Home, and only after the confirm dialog is
        // accepted.
        tap(row(list, 1).findViewById(R.id.deleteImageView));
        confirm(string(R.string.delete_all_this));
        Shopper.waitFor("the deleted row to go", () -> rowCount(list) == 1);
        ArrayList<LocationModel> left = saved();
        assertEquals(1, left.size());
        assertEquals(office.getId(), left.get(0).getId());

        // Choosing a row starts checkout with that address; the activity is built from the
        // captured intent to check that its extra arrived, shown as "street, building name".
        tap(row(list, 0).findViewById(R.id.itemLinearLayout));
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutCartActivity.class.getName(), checkout.getComponent().getClassName());
        CheckoutCartActivity checkoutScreen = Robolectric.buildActivity(CheckoutCartActivity.class, checkout).setup().get();
        assertEquals("Mecca St, 7 Office", text(checkoutScreen, R.id.locationAddressTextView));
    }

    /**
     * Starts with no saved addresses and GPS on, so the add button goes down the permission branch
     * rather than the settings dialog.
     */
    @Test
    public void pointTheMapRestsOnIsSavedAndLeadsToCheckout() {
        Shopper.logIn();
        gps(true);
        NavigationMainActivity main = Shopper.openApp().get();
        View screen = addressesFromCart(main);
        Shopper.waitFor("the empty address list", () -> screen.findViewById(R.id.oppsRelativeLayout).getVisibility() == View.VISIBLE);

        tap(screen.findViewById(R.id.plusLinearLayout));
        // The shadow only records the request; the test grants the permission and then calls
        // onRequestPermissionsResult itself, since no system dialog answers it.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The grant leads main to start the map for a result; followForResult builds that activity
        // so the marker overlay and camera can be driven.
        MapLocationActivity mapScreen = followForResult(main, MapLocationActivity.class).get();
        assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.markerLocateImageView).getVisibility());
        // The point is panned to rather than tapped, because the screen saves wherever the camera
        // rests when confirm is pressed.
        LatLng picked = new LatLng(31.9539, 35.9106);
        pan(mapScreen, picked);
        tap(mapScreen, R.id.confirmButton);

        DeliveryAddressActivity form = followForResult(mapScreen, DeliveryAddressActivity.class).get();
        type(form, R.id.homeEditText, "Home");
        type(form, R.id.streetEditText, "Rainbow St");
        type(form, R.id.buildingEditText, "12");
        // Tapping the heart on the form makes the new address the default, checked against
        // LongTermManager below.
        tap(form, R.id.hartImageView);
        tap(form, R.id.saveButton);
        // Saving is asynchronous; the form finishes only after the server has answered.
        Shopper.waitFor("the address to be saved", form::isFinishing);

        ArrayList<LocationModel> locations = saved();
        assertEquals(1, locations.size());
        // Latitude and longitude are stored as strings, so 31.9539 must come back as exactly
        // "31.9539".
        assertEquals("31.9539", locations.get(0).getLat());
        assertEquals("35.9106", locations.get(0).getLon());
        assertEquals(locations.get(0).getId(), LongTermManager.getInstance().getSavedLocationId());

        // Results are passed back one level at a time, form to map and map to main, and only then
        // does main start checkout with the new address as its extra.
        returnResult(form, mapScreen);
        returnResult(mapScreen, main);
        Intent checkout = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckoutCartActivity.class.getName(), checkout.getComponent().getClassName());
        LocationModel chosen = checkout.getParcelableExtra(CheckoutCartActivity.EXTRA_LOCATION);
        assertEquals(locations.get(0).getId(), chosen.getId());
    }

    /**
     * Covers three branches of adding an address in one run: GPS off, permission denied, and
     * permission already granted through the "current location" entry.
     */
    @Test
    public void locationPermissionAndGpsTakeTheirOwnBranches() {
        Shopper.logIn();
        NavigationMainActivity main = Shopper.openApp().get();
        View screen = addressesFromCart(main);
        Shopper.waitFor("the empty address list", () -> screen.findViewById(R.id.oppsRelativeLayout).getVisibility() == View.VISIBLE);

        // GPS off: the dialog offers the location settings
        gps(false);
        // With GPS off, the tap shows an AlertDialog instead of requesting permission; its message
        // view is read through the dialog's root view.
        tap(screen.findViewById(R.id.plusLinearLayout));
        AlertDialog gpsDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.location_dialog), Shopper.text(gpsDialog.findViewById(android.R.id.message).getRootView(), android.R.id.message));
        // The positive button opens the system location settings for a result, under
        // MapLocationActivity.GPS_ENABLE_REQUEST.
        tap(gpsDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(MapLocationActivity.GPS_ENABLE_REQUEST, settings.requestCode);

        // GPS on, permission denied: no map
        gps(true);
        tap(screen.findViewById(R.id.plusLinearLayout));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Answering the recorded request with DENIED, then idling, gives the activity the chance
        // to react before the started intents are checked.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        // Drains every activity main started, because the settings intent from the previous step
        // may still be queued; none of them may be the map.
        for (ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult(); started != null;
             started = shadowOf(main).getNextStartedActivityForResult())
            assertFalse("the map opened without permission", started.intent.getComponent() != null
                    && started.intent.getComponent().getClassName().equals(MapLocationActivity.class.getName()));

        // permission already granted: "current location" opens the map at once, and its point
        // goes straight to checkout
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission already granted no request is made, and the map opens at once with
        // the recall button showing.
        tap(screen.findViewById(R.id.currentLinearLayout));
        MapLocationActivity mapScreen = followForResult(main, MapLocationActivity.class).get();
        assertEquals(View.VISIBLE, mapScreen.findViewById(R.id.reCallImageView).getVisibility());
        LatLng here = cameraTarget(mapScreen);
        // In this mode confirm starts checkout directly from the map screen, not as a result back
        // to main, carrying the camera point.
        tap(mapScreen, R.id.confirmButton);
        Intent checkout = shadowOf(mapScreen).getNextStartedActivity();
        assertEquals(CheckoutCartActivity.class.getName(), checkout.getComponent().getClassName());
        LocationModel point = checkout.getParcelableExtra(CheckoutCartActivity.EXTRA_LOCATION);
        // The point's coordinates are String.valueOf of the camera's doubles, so the comparison
        // must use the same conversion.
        assertEquals(String.valueOf(here.latitude), point.getLat());
        assertEquals(String.valueOf(here.longitude), point.getLon());
        // The navigation area of the top bar closes the map screen.
        tap(mapScreen, R.id.navigationRelativeLayout);
        assertTrue(mapScreen.isFinishing());
    }

    /**
     * Edits a saved address from the drawer's address list, and checks that the server record and
     * the list both take the change.
     */
    @Test
    public void addressUpdateReachesTheServerAndTheList() {
        Shopper.logIn();
        LocationModel home = save("Home", "Rainbow St", "31.95", "35.91", "12");
        // Granting the permission first lets the edit tap open the map with no permission request
        // in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<NavigationMainActivity> mainController = Shopper.openApp();
        NavigationMainActivity main = mainController.get();
        // Drawer entry 4 opens SavedAddressFragment directly, so no cart is needed here.
        Shopper.drawer(main, 4);
        View list = shown(main, SavedAddressFragment.class).getView().findViewById(R.id.savedLocationsRecyclerView);
        Shopper.waitFor("the saved address", () -> rowCount(list) == 1);

        tap(row(list, 0).findViewById(R.id.editTextView));
        MapLocationActivity mapScreen = followForResult(main, MapLocationActivity.class).get();
        // The edit opens the map centred on the stored point; 1e-9 absorbs the string-to-double
        // round trip of "31.95" and "35.91".
        assertEquals(31.95, cameraTarget(mapScreen).latitude, 1e-9);
        assertEquals(35.91, cameraTarget(mapScreen).longitude, 1e-9);
        pan(mapScreen, new LatLng(31.96, 35.92));
        tap(mapScreen, R.id.confirmButton);
        // Unlike the add path, confirming an edit finishes the map screen as it starts the form.
        assertTrue(mapScreen.isFinishing());

        DeliveryAddressActivity form = followForResult(mapScreen, DeliveryAddressActivity.class).get();
        assertEquals("Home", text(form, R.id.homeEditText));
        assertEquals("12", text(form, R.id.buildingEditText));
        // A form opened with an existing address is prefilled and its button reads "update"
        // instead of "save".
        assertEquals(string(R.string.update), text(form, R.id.saveButton));
        type(form, R.id.buildingEditText, "14");
        tap(form, R.id.saveButton);
        Shopper.waitFor("the address to be updated", form::isFinishing);

        LocationModel updated = saved().get(0);
        // An update keeps the id and rewrites the building and the panned coordinates on the same
        // record.
        assertEquals(home.getId(), updated.getId());
        assertEquals("14", updated.getBuilding());
        assertEquals("31.96", updated.getLat());
        assertEquals("35.92", updated.getLon());

        // The list reloads only when the fragment resumes, so pausing and resuming main makes it
        // fetch the updated row.
        mainController.pause().resume();
        Shopper.waitFor("the list to show the update", () -> text(row(list, 0), R.id.detailsTextView).equals("Rainbow St, 14"));
    }

    /**
     * The form is started directly with coordinate extras, skipping the map, to test its checks on
     * their own.
     */
    @Test
    public void addressFormChecksNameStreetAndBuildingAndShowsServerErrors() {
        Shopper.logIn();
        Intent create = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)
                .putExtra(DeliveryAddressActivity.LAT, "31.95").putExtra(DeliveryAddressActivity.LOG, "35.91");
        DeliveryAddressActivity form = Robolectric.buildActivity(DeliveryAddressActivity.class, create).setup().get();
        assertEquals(string(R.string.save), text(form, R.id.saveButton));
        // Fields are checked in order name, street, building: each save with the next field empty
        // shows that field's own message, and confirm dismisses it before the next field is typed.
        tap(form, R.id.saveButton);
        confirm(string(R.string.add_loc));
        type(form, R.id.homeEditText, "Home");
        tap(form, R.id.saveButton);
        confirm(string(R.string.add_sterr));
        type(form, R.id.streetEditText, "Rainbow St");
        tap(form, R.id.saveButton);
        confirm(string(R.string.add_home));
        assertFalse(form.isFinishing());
        // After three refused saves the form is still open and the server holds no addresses.
        assertEquals(0, saved().size());

        // updating an address deleted meanwhile: the server's message is shown
        LocationModel gone = save("Office", "Mecca St", "31.97", "35.85", "7");
        // The record is deleted on the server while the form still holds its model, so the update
        // reaches a missing id.
        StubbedApp.<LocationModel>call("delete", l -> SavedLocationsOperator.deleteSaveLocation(gone.getId(), l));
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)
                .putExtra(DeliveryAddressActivity.LOCATION_MODEL, gone);
        DeliveryAddressActivity editForm = Robolectric.buildActivity(DeliveryAddressActivity.class, edit).setup().get();
        tap(editForm, R.id.saveButton);
        // The server's error text is shown in the app's own dialog, so the wait polls until that
        // dialog's main text view holds it.
        Shopper.waitFor("the server's answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.mainTextView) != null
                && "Location not found.".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.mainTextView).getRootView(), R.id.mainTextView)));
        assertFalse(editForm.isFinishing());

        // updating an address that is not the default keeps the stored default
        LocationModel office = save("Office", "Mecca St", "31.97", "35.85", "7");
        // Office is made the default by hand before a different address is edited.
        LongTermManager.getInstance().setSavedLocationId(office.getId());
        Intent editHome = new Intent(RuntimeEnvironment.getApplication(), DeliveryAddressActivity.class)
                .putExtra(DeliveryAddressActivity.LOCATION_MODEL, save("Home", "Rainbow St", "31.95", "35.91", "12"));
        DeliveryAddressActivity homeForm = Robolectric.buildActivity(DeliveryAddressActivity.class, editHome).setup().get();
        // The heart is not tapped on this form, so saving Home must leave Office's id as the
        // stored default.
        tap(homeForm, R.id.saveButton);
        Shopper.waitFor("the address to be updated", homeForm::isFinishing);
        assertEquals(office.getId(), LongTermManager.getInstance().getSavedLocationId());
    }
}
