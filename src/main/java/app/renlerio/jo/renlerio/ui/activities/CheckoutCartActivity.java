/*
 * Checkout screen that gathers a delivery location, a time slot and a payment choice for
 * OrderInformationActivity. The location arrives as a Parcelable extra and is shown as an address
 * line, later extended by a reverse-geocoded suffix fetched on a worker thread. Tapping today or
 * tomorrow opens DayActivity, and its result with code 400 supplies the TimeModel. The cash and
 * card rows toggle paymentMethod. Confirm proceeds only once a time is chosen: it writes the
 * payment method into that TimeModel and passes it on with the displayed address and the user's
 * comments.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.helpers.DateUtil;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;

import java.util.List;
import java.util.Locale;

public class CheckoutCartActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout deliveryLinearLayout,deliveryTodayLinearLayout,deliveryTomorrowLinearLayout,cridetCardOnDeliveryLinearLayout,cachOnDeliveryLinearLayout;
    private ImageView menuSelectorImageView,selectedTodayImageView,selectedTomorrowImageView,cashImageView,creditImageView;
    private TextView toolbarTitle,locationAddressTextView,timeTextView,confirmTextView;
    private LocationModel locationModel;
    private TimeModel selectedTimeModel;
    private EditText commentsEditText;
    private View deliveryView;
    /**
     * Holds one of the two values payView sets, "cash_on_delivery" or "credit_card_on_delivery";
     * it is copied into the selected TimeModel on confirm.
     */
    private String paymentMethod = "cash_on_delivery";
    /**
     * The geocoded end of the address line, "" until locationG's answer arrives.
     */
    private String addressSuffix = "";

    /**
     * Key for the LocationModel extra, written by start and read by getIntents.
     */
    public static String EXTRA_LOCATION = "EXTRA_LOCATION";
    public static void start(Context context, LocationModel locationModel) {
        Intent intent = new Intent(context, CheckoutCartActivity.class);
        intent.putExtra(EXTRA_LOCATION, locationModel);
        transitionTo((AppCompatActivity) context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chekcout_cart);
        getIntents();
        // Views are bound before the listeners, title and address line, all of which use them.
        initViews();
        initListeners();
        addTitle();
        getIntents();
        // The first pass shows the address with an empty suffix, so the line isn't blank while the
        // lookup runs.
        deliveryAddress();
        // The geocoder blocks on the network, so it runs off the UI thread and the address line is
        // shown again with its answer.
        new Thread(() -> {
            addressSuffix = locationG(locationModel);
            runOnUiThread(this::deliveryAddress);
        }).start();
        // Applies the default cash choice to the icons so they match paymentMethod's initial
        // value.
        payView(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    private void addTitle () {
        try {
            toolbarTitle.setText(context.getResources().getString(R.string.check_out));
        } catch (Exception excp) {
            excp.getMessage();
        }
    }


    public void getIntents() {
        // Null when the activity is started without the extra. The address methods then throw into
        // their own catch blocks: the line stays unset and the suffix is "".
        locationModel = getIntent().getParcelableExtra(EXTRA_LOCATION);
    }

    @Override
    protected void initViews() {
        menuSelectorImageView = findViewById(R.id.menuSelectorImageView);
        selectedTodayImageView = findViewById(R.id.selectedTodayImageView);
        selectedTomorrowImageView = findViewById(R.id.selectedTomorrowImageView);
        toolbarTitle = findViewById(R.id.title);
        timeTextView = findViewById(R.id.timeTextView);
        commentsEditText = findViewById(R.id.commentsEditText);
        commentsEditText.setSelected(false);
        // Keeps the keyboard closed on entry even though the comments field is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        confirmTextView = findViewById(R.id.confirmTextView);
        locationAddressTextView = findViewById(R.id.locationAddressTextView);
        deliveryLinearLayout = findViewById(R.id.deliveryLinearLayout);
        deliveryTodayLinearLayout = findViewById(R.id.deliveryTodayLinearLayout);
        deliveryTomorrowLinearLayout = findViewById(R.id.deliveryTomorrowLinearLayout);
        cachOnDeliveryLinearLayout = findViewById(R.id.cachOnDeliveryLinearLayout);
        cridetCardOnDeliveryLinearLayout = findViewById(R.id.cridetCardOnDeliveryLinearLayout);
        cashImageView = findViewById(R.id.cashImageView);
        creditImageView = findViewById(R.id.creditImageView);
        deliveryView = findViewById(R.id.deliveryView);

    }

    /**
     * Marks today as chosen and tomorrow as not, then opens DayActivity for "today" with the
     * location; the chosen slot comes back through onActivityResult.
     */
    private void deliveryAddressTodayState () {
        if (deliveryTodayLinearLayout.getDrawingCacheBackgroundColor() != context.getResources().getColor(R.color.white)) {
            deliveryTodayLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            deliveryTomorrowLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.signUpBtnColors));
            selectedTodayImageView.setBackground(context.getResources().getDrawable(R.drawable.selected_state));
            selectedTomorrowImageView.setBackground(context.getResources().getDrawable(R.drawable.regular_state));

            DayActivity.start(context,"today",locationModel);
        }
    }

    /**
     * Mirror of the today case, passing "tomorrow".
     */
    private void deliveryAddressTomorrowState () {
        if (deliveryTomorrowLinearLayout.getDrawingCacheBackgroundColor() != context.getResources().getColor(R.color.white)) {
            deliveryTomorrowLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            deliveryTodayLinearLayout.setBackgroundColor(context.getResources().getColor(R.color.signUpBtnColors));
            selectedTomorrowImageView.setBackground(context.getResources().getDrawable(R.drawable.selected_state));
            selectedTodayImageView.setBackground(context.getResources().getDrawable(R.drawable.regular_state));
            DayActivity.start(context,"tomorrow",locationModel);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result whose request and result codes are both 400 is read; any other return
        // leaves the previous time in place.
        if (requestCode == 400 && resultCode == 400){
            try {
                selectedTimeModel = data.getParcelableExtra(DayActivity.EXTRA_SELECTED_DAY);
                // Example: with label L, from "10:00", to "12:00" and day date D, the text is "L
                // 10:00 - 12:00 - D"; a null time shows as empty. If this line throws,
                // selectedTimeModel is already set, so confirm can proceed while the label stays
                // unchanged.
                timeTextView.setText(String.format(Locale.getDefault(), "%s %s - %s", context.getResources().getString(R.string.selected_time),String.format(Locale.getDefault(), "%s - %s",selectedTimeModel.getFromTime()!=null?selectedTimeModel.getFromTime():"",selectedTimeModel.getToTime()!=null?selectedTimeModel.getToTime():""),DateUtil.getDayDate(selectedTimeModel.getDay())));
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    private void deliveryAddress () {
        try {
            // Fields in order are street, building, name and then the geocoded suffix, e.g. street
            // S, building B and name N give "S, B N" plus the suffix; null fields become "". A
            // null locationModel throws and is caught, leaving the text as it was.
            locationAddressTextView.setText(String.format(Locale.getDefault(),"%s, %s %s%s",locationModel.getStreetName()!=null?locationModel.getStreetName():"",locationModel.getBuilding()!=null?locationModel.getBuilding():"",locationModel.getName()!=null?locationModel.getName():"",addressSuffix));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Returns the suffix for the address line: the first match's thoroughfare, locality and
     * sub-admin area, joined with no separators after ", ". For parts T, L and A this gives ",
     * TLA", and missing parts are empty. Any failure returns "", so the line keeps its base form;
     * this includes an empty result list at get(0) and a null model.
     */
    private String locationG (LocationModel locationModel) {
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(context, Locale.getDefault());

            // A blocking network lookup on the calling thread, here a background one.
            addresses = geocoder.getFromLocation(Double.valueOf(locationModel.getLat()), Double.valueOf(locationModel.getLon()), 1);

            String address = addresses.get(0).getThoroughfare()!=null?addresses.get(0).getThoroughfare():"";
            String city = addresses.get(0).getLocality()!=null?addresses.get(0).getLocality():"";
            String state = addresses.get(0).getSubAdminArea()!=null?addresses.get(0).getSubAdminArea():"";

            return String.format(Locale.getDefault(),", %s%s%s",address,city,state);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Builds the address text from what the screen currently shows plus the comments, as "address
     * \n comments". A confirm before the geocoder answers therefore sends the line without its
     * suffix. If either view is null, the text stays "".
     */
    private void checkoutApi () {
        try {
            String deliveryAddress = "";
            if (locationAddressTextView != null && commentsEditText != null) {
                deliveryAddress = String.format(Locale.getDefault(), "%s \n %s", locationAddressTextView.getText().toString(), commentsEditText.getText().toString());
            }

            OrderInformationActivity.start(context, locationModel, selectedTimeModel, deliveryAddress);

        } catch (Exception excp) {
            excp.getMessage();
        }
    }

    @Override
    protected void initListeners() {
        // Every clickable view routes to onClick below, and each row is paired with its icon for
        // the same action.
        menuSelectorImageView.setOnClickListener(this);
        deliveryTodayLinearLayout.setOnClickListener(this);
        deliveryTomorrowLinearLayout.setOnClickListener(this);
        selectedTodayImageView.setOnClickListener(this);
        selectedTomorrowImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        cridetCardOnDeliveryLinearLayout.setOnClickListener(this);
        cachOnDeliveryLinearLayout.setOnClickListener(this);
        cashImageView.setOnClickListener(this);
        creditImageView.setOnClickListener(this);
    }

    /**
     * Keeps the two icons and paymentMethod in step: true selects cash on delivery, false selects
     * card on delivery.
     */
    private void payView (boolean payByCash){
        if (payByCash) {
            cashImageView.setBackground(context.getResources().getDrawable(R.drawable.selected_state));
            creditImageView.setBackground(context.getResources().getDrawable(R.drawable.regular_state));
            paymentMethod = "cash_on_delivery";
        } else {
            cashImageView.setBackground(context.getResources().getDrawable(R.drawable.regular_state));
            creditImageView.setBackground(context.getResources().getDrawable(R.drawable.selected_state));
            paymentMethod = "credit_card_on_delivery";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cachOnDeliveryLinearLayout:
                payView(true);
                break;
            case R.id.cashImageView:
                payView(true);
                break;
            case R.id.confirmTextView:
                // A time slot is required. Without one, an alert with a single OK button is shown
                // and nothing else happens.
                if (selectedTimeModel != null) {
                    // The payment choice travels inside the TimeModel, so it is set before
                    // checkoutApi passes the model on.
                    selectedTimeModel.setPaymentMethod(paymentMethod);
                    checkoutApi();
                } else {
                    showRenlerioAlertDialog(context.getResources().getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.select_time), new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                break;
            case R.id.creditImageView:
                payView(false);
                break;
            case R.id.cridetCardOnDeliveryLinearLayout:
                payView(false);
                break;
            case R.id.deliveryTodayLinearLayout:
                deliveryAddressTodayState();
                break;
            case R.id.deliveryTomorrowLinearLayout:
                deliveryAddressTomorrowState();
                break;
            case R.id.menuSelectorImageView:
                // The menu icon acts as back here, closing checkout.
                finish();
                break;
            case R.id.selectedTodayImageView:
                deliveryAddressTodayState();
                break;
            case R.id.selectedTomorrowImageView:
                deliveryAddressTomorrowState();
                break;
        }
    }
}
