/*
 * Form for creating or editing a saved delivery address with three text fields and a toggle for
 * making it the default address. One start overload passes coordinates for a new address, the
 * other passes an existing LocationModel to edit; both launch with the number 200. onCreate binds
 * views, reads the extras, then fills the fields and the default marker when editing. Save checks
 * that all three fields are filled, then calls SavedLocationsOperator to create or update, and the
 * default choice is kept as an address id in LongTermManager. Creating returns the new model under
 * LOCATION_MODEL_SELECTED, while editing just closes.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.App;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.SavedLocations.SavedLocationsOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;

import java.util.Locale;

public class DeliveryAddressActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the latitude string passed to the create form and sent unchanged with saveLocation.
     */
    public static String LAT = "lat";
    /**
     * Key for the longitude string, paired with LAT; both are absent when the screen edits an
     * existing address.
     */
    public static String LOG = "log";
    /**
     * Key for the address to edit; its presence switches the methods here from create mode to edit
     * mode.
     */
    public static String LOCATION_MODEL = "location_model";
    /**
     * Key under which a newly created address is returned to the caller.
     */
    public static String LOCATION_MODEL_SELECTED = "location_model_selected";

    private EditText streetEditText;
    private EditText buildingEditText;
    private EditText homeEditText;
    private TextView toolbarTitle;
    private String lat;
    private String log;
    private RelativeLayout navigationRelativeLayout;
    private Button saveButton;
    private Button cancelButton;
    private ImageView hartImageView;
    private TextView defaultAddressTextView;
    /**
     * Counts default-toggle taps in create mode; an even count before the tap turns the default
     * on, an odd one turns it off.
     */
    private int count = 0;
    /**
     * Default choice in create mode, read only when saveLocation succeeds.
     */
    private boolean likedValue;
    private LocationModel editLocationModel;
    /**
     * Default choice in edit mode; likedImage seeds it from the stored default id, and
     * likedImageClick flips it.
     */
    private boolean isLikedValue;

    /**
     * Create mode: lat and log are forwarded as given. The cast requires context to be an
     * AppCompatActivity, and 200 matches the result code set after a successful create.
     */
    public static void start(Context context, String lat, String log) {
        Intent intent = new Intent(context, DeliveryAddressActivity.class);
        intent.putExtra(LAT, lat);
        intent.putExtra(LOG, log);
        transitionToWithResult((AppCompatActivity) context, intent, 200);
    }

    /**
     * Edit mode: the LocationModel goes in as a parcelable extra and prefills the form.
     */
    public static void start(Context context, LocationModel data) {
        Intent intent = new Intent(context, DeliveryAddressActivity.class);
        intent.putExtra(LOCATION_MODEL, data);
        transitionToWithResult((AppCompatActivity) context, intent, 200);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_delivery);
        initViews();
        // Runs after initViews and before likedImage and changeText, which both need
        // editLocationModel and the bound views.
        getIntents();
        initListeners();
        addTitle();
        changeText();
        likedImage();
    }

    private void getIntents() {
        Intent intent = getIntent();
        lat = intent.getStringExtra(LAT);
        log = intent.getStringExtra(LOG);
        editLocationModel = intent.getParcelableExtra(LOCATION_MODEL);
    }

    @Override
    protected void initViews() {
        toolbarTitle = findViewById(R.id.title);
        homeEditText = findViewById(R.id.homeEditText);
        streetEditText = findViewById(R.id.streetEditText);
        buildingEditText = findViewById(R.id.buildingEditText);
        navigationRelativeLayout = findViewById(R.id.navigationRelativeLayout);
        saveButton = findViewById(R.id.saveButton);
        cancelButton = findViewById(R.id.cancelButton);
        hartImageView = findViewById(R.id.hartImageView);
        defaultAddressTextView = findViewById(R.id.defaultAddressTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-points the inherited context field at this activity on each resume; dialogs and the
        // default-address labels read their strings through it.
        context = DeliveryAddressActivity.this;
    }

    /**
     * Only in edit mode: the heart shows as on when the stored default id equals this address id,
     * ignoring letter case. Create mode leaves the heart as the layout draws it.
     */
    private void likedImage() {
        try {
            if (editLocationModel != null) {
                if (LongTermManager.getInstance().getSavedLocationId().equalsIgnoreCase(editLocationModel.getId())) {
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.default_address)));
                    isLikedValue = true;
                } else {
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_off);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.set_as_default_address)));
                    isLikedValue = false;
                }
            }


        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void likedImageClick() {
        try {
            if (editLocationModel != null) {
                // Edit mode flips isLikedValue directly, so each tap alternates between on and off
                // starting from the state set by likedImage.
                if (!isLikedValue) {
                    isLikedValue = true;
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.default_address)));
                } else {
                    isLikedValue = false;
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_off);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.set_as_default_address)));
                }
            } else {
                // Create mode derives the state from the tap count instead. Example: on the first
                // tap count is 0, so the default turns on and count becomes 1; the second tap sees
                // 1, turns it off and count becomes 2.
                if (count % 2 == 0) {
                    likedValue = true;
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.default_address)));
                } else {
                    likedValue = false;
                    hartImageView.setBackgroundResource(R.drawable.ic_favourite_items_off);
                    defaultAddressTextView.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.set_as_default_address)));
                }
                count++;
            }

        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Validation runs in order home, street, building; the first empty field shows its own alert
     * and nothing is sent. Only when all three hold text is the server called.
     */
    private void apiImplementation() {
        if (editLocationModel == null) {
            if (!TextUtils.isEmpty(homeEditText.getText().toString())) {
                if (!TextUtils.isEmpty(streetEditText.getText().toString())) {
                    if (!TextUtils.isEmpty(buildingEditText.getText().toString())) {

                        SavedLocationsOperator.saveLocation(homeEditText.getText().toString(),
                                streetEditText.getText().toString(), lat, log, buildingEditText.getText().toString(),
                                new Operator.OnServerResponseListener<LocationModel>() {
                                    @Override
                                    public void onSuccess(LocationModel model) {
                                        // The new id becomes the stored default only when the
                                        // toggle is on; leaving it off keeps whatever default was
                                        // stored before.
                                        if (model != null && model.getId() != null && likedValue) {
                                            LongTermManager.getInstance().setSavedLocationId(model.getId());
                                        }
                                        // The launching intent is reused as the result, so it
                                        // carries the original LAT and LOG extras along with the
                                        // saved model.
                                        Intent intent = getIntent();
                                        intent.putExtra(LOCATION_MODEL_SELECTED, model);
                                        setResult(200, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(ErrorModel message) {
                                        // Shows the server message when present, otherwise the
                                        // generic error string; the form stays open.
                                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                                                message != null && message.getMessage() != null ? message.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                    @Override
                                                    public void onClick(View view, Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }, true);
                                    }
                                });

                    } else {
                        // Reached when home and street are filled but building is empty.
                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                                context.getResources().getString(R.string.add_home), new Click() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, true);
                    }
                } else {
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                            context.getResources().getString(R.string.add_sterr), new Click() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                }
            } else {
                showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.add_loc), new Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, true);
            }
        } else {
            // Same checks and alerts as the create path, in the same order.
            if (!TextUtils.isEmpty(homeEditText.getText().toString())) {
                if (!TextUtils.isEmpty(streetEditText.getText().toString())) {
                    if (!TextUtils.isEmpty(buildingEditText.getText().toString())) {

                        // Edit mode sends the coordinates stored on the existing model, not the
                        // LAT and LOG extras, which are absent on this path.
                        SavedLocationsOperator.updateSaveLocation(editLocationModel.getId(), homeEditText.getText().toString(),
                                streetEditText.getText().toString(), editLocationModel.getLat(), editLocationModel.getLon(),
                                buildingEditText.getText().toString(),
                                new Operator.OnServerResponseListener<LocationModel>() {
                                    @Override
                                    public void onSuccess(LocationModel model) {
                                        // If this address was the default and is no longer chosen,
                                        // the stored id is replaced with the current time in
                                        // milliseconds. That value matches no address, so no saved
                                        // location is treated as default. Another default stays.
                                        if (model != null && model.getId() != null && isLikedValue) {
                                            LongTermManager.getInstance().setSavedLocationId(model.getId());
                                        } else if (editLocationModel.getId() != null && editLocationModel.getId().equalsIgnoreCase(LongTermManager.getInstance().getSavedLocationId())) {
                                            LongTermManager.getInstance().setSavedLocationId(String.valueOf(System.currentTimeMillis()));
                                        }
                                        // Edit mode closes without calling setResult, so the
                                        // caller gets no model back.
                                        finish();
                                    }

                                    @Override
                                    public void onError(ErrorModel message) {
                                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                                                message != null && message.getMessage() != null ? message.getMessage() : context.getResources().getString(R.string.error_happend), new Click() {
                                                    @Override
                                                    public void onClick(View view, Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                }, true);
                                    }
                                });

                    } else {
                        showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                                context.getResources().getString(R.string.add_home), new Click() {
                                    @Override
                                    public void onClick(View view, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }, true);
                    }
                } else {
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                            context.getResources().getString(R.string.add_sterr), new Click() {
                                @Override
                                public void onClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }, true);
                }
            } else {
                showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok),
                        context.getResources().getString(R.string.add_loc), new Click() {
                            @Override
                            public void onClick(View view, Dialog dialog) {
                                dialog.dismiss();
                            }
                        }, true);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The back area, cancel button, heart icon and its label all go to onClick; the heart and
        // label share one toggle.
        navigationRelativeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        hartImageView.setOnClickListener(this);
        defaultAddressTextView.setOnClickListener(this);

    }

    private void changeText() {
        if (editLocationModel != null) {
            try {
                // Missing fields on the model are shown as empty text, which the save checks then
                // treat as unfilled.
                homeEditText.setText(editLocationModel.getName() != null ? editLocationModel.getName() : "");
                streetEditText.setText(editLocationModel.getStreetName() != null ? editLocationModel.getStreetName() : "");
                buildingEditText.setText(editLocationModel.getBuilding() != null ? editLocationModel.getBuilding() : "");

                // The button label tells the user whether saving creates or updates.
                saveButton.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.update)));
            } catch (Exception e) {
                e.getMessage();
            }

        } else {
            saveButton.setText(String.format(Locale.getDefault(), "%s", context.getResources().getString(R.string.save)));

        }
    }

    private void addTitle() {
        try {
            // Reads the title through App.getContext() rather than the context field.
            toolbarTitle.setText(App.getContext().getResources().getString(R.string.delivery_address));
        } catch (Exception e) {

            e.getMessage();
        }
    }

    /**
     * The back area simply closes the screen, the same as cancel, with no result set.
     */
    private void navigationRelativeLayout() {
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigationRelativeLayout:
                navigationRelativeLayout();
                break;
            case R.id.cancelButton:
                finish();
                break;
            // The label and the heart both call likedImageClick, so tapping either one toggles the
            // same state.
            case R.id.defaultAddressTextView:
                likedImageClick();
                break;
            case R.id.hartImageView:
                likedImageClick();
                break;
            case R.id.saveButton:
                apiImplementation();
                break;

            default:
                break;
        }
    }
}
