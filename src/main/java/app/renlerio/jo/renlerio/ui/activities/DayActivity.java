/*
 * Lets the user pick one delivery time slot for a given day and hands it back to the screen that
 * opened it. onCreate reads the day string and LocationModel from the launching intent, asks
 * AvailableTimesOperator for the slots with the current cart total from LongTermManager, and shows
 * them through TimeAdapter in a RecyclerView. Tapping a slot clears every mark and then marks that
 * slot. Confirm returns the chosen slot under EXTRA_SELECTED_DAY with result code 400, while
 * cancel and the menu icon close without setting a result.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.AvailableTimes.AvailableTimesOperator;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.helpers.DateUtil;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.TimeAdapter;

import java.util.ArrayList;

public class DayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key for the day string passed in by start and read in getIntents.
     */
    public static String EXTRA_DAY = "EXTRA_DAY";
    /**
     * Key under which confirm puts the chosen TimeModel into the result intent.
     */
    public static String EXTRA_SELECTED_DAY = "EXTRA_SELECTED_DAY";

    private RecyclerView dayRecyclerView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private Button cancelButton;
    private TextView title;
    private ImageView menuSelectorImageView;
    private TextView avTextView;
    private TextView deliveryTimeTextView;
    /**
     * Kept as a field because confirm reuses the launching intent as the result intent, so the
     * result also carries the original day and location extras.
     */
    Intent intent;
    private String time;

    private TimeAdapter timeAdapter;
    private LocationModel locationModel;
    private ArrayList<TimeModel> timeModelArrayList;
    /**
     * Stays null until a slot is tapped; confirm checks it and shows an alert instead of finishing
     * while it is null.
     */
    private TimeModel selectedTimeModel;

    /**
     * The cast means context must be an AppCompatActivity. 400 is passed to
     * transitionFadeToWithResult, and onClick sets the same number as the result code on confirm.
     */
    public static void start(Context context, String time, LocationModel locationModel) {
        Intent intent = new Intent(context, DayActivity.class);
        intent.putExtra(EXTRA_DAY, time);
        intent.putExtra(CheckoutCartActivity.EXTRA_LOCATION, locationModel);
        transitionFadeToWithResult((AppCompatActivity) context, intent, 400);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        // Extras must be read before initApi and addDeliveryTime, which both use time and
        // locationModel.
        getIntents();
        initializeViews();
        initApi();
        addTitle();
        addDeliveryTime();
        setUpListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the inherited context field at this activity each time it comes to the
        // foreground; the alert dialog and later resource lookups go through it.
        context = DayActivity.this;
    }

    private void getIntents() {
        intent = getIntent();
        time = intent.getStringExtra(EXTRA_DAY);
        locationModel = intent.getParcelableExtra(CheckoutCartActivity.EXTRA_LOCATION);
    }

    private void addTitle() {
        try {
            title.setText(context.getResources().getString(R.string.check_out));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void initializeViews() {
        dayRecyclerView = findViewById(R.id.dayRecyclerView);
        progressBar = findViewById(R.id.progressBar);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        title = findViewById(R.id.title);
        avTextView = findViewById(R.id.avTextView);
        deliveryTimeTextView = findViewById(R.id.deliveryTimeTextView);
        menuSelectorImageView = findViewById(R.id.menuSelectorImageView);

        // LinearLayoutManager with default arguments lays the slots out as a vertical list.
        dayRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void addDeliveryTime() {
        deliveryTimeTextView.setText(DateUtil.getDayDate(time));
    }

    protected void setUpListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        menuSelectorImageView.setOnClickListener(this);
    }

    private void initApi() {
        // The progress bar stays visible until one of the two callbacks below hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The request sends the day string, the cart total converted to a float, and the delivery
        // location.
        final float price = Float.valueOf(LongTermManager.getInstance().getCartCategoryArrayListPrice());
        AvailableTimesOperator.getAvailableTimes(time, price, locationModel, new
                Operator.OnServerResponseListener<ArrayList<TimeModel>>() {
            @Override
            public void onSuccess(ArrayList<TimeModel> model) {

                // A null or empty list is handled like an error: no adapter is set and avTextView
                // is shown in place of the list.
                if (model != null && model.size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    timeAdapterInit(model);
                    avTextView.setVisibility(View.GONE);
                } else {
                    avTextView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorModel message) {
                progressBar.setVisibility(View.GONE);
                avTextView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Stores the list in a field so clear() and the click handler edit the same list the adapter
     * was built with.
     */
    private void timeAdapterInit(ArrayList<TimeModel> timeModelArrayList) {
        this.timeModelArrayList = timeModelArrayList;
        timeAdapter = new TimeAdapter(context, this.timeModelArrayList, new TimeAdapter.OnItemClick() {
            @Override
            public void itemClick(TimeModel timeModel, int position) {
                try {
                    // Order matters: clear() unmarks every slot first, then only the tapped one is
                    // marked, so at most one row shows as selected. For example, tapping position
                    // 2 after position 0 unmarks both, then marks 2.
                    selectedTimeModel = timeModel;
                    clear();
                    timeModel.setSelected(true);
                    DayActivity.this.timeModelArrayList.set(position, timeModel);
                    timeAdapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });
        dayRecyclerView.setAdapter(timeAdapter);
        // notifyDataSetChanged right after setAdapter forces a full draw of the new list.
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the list with a running index so each unmarked row is redrawn at its own adapter
     * position.
     */
    private void clear() {
        try {
            int index = 0;
            for (TimeModel timeModel : timeModelArrayList) {
                timeModel.setSelected(false);
                timeAdapter.notifyItemChanged(index);
                index++;
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelButton: {
                finish();
                break;
            }
            case R.id.confirmButton: {

                if (selectedTimeModel != null) {
                    // The selected model goes into the stored launching intent, which then becomes
                    // the result.
                    intent.putExtra(EXTRA_SELECTED_DAY, selectedTimeModel);
                    setResult(400, intent);
                    finish();
                } else {
                    // With no slot chosen the activity stays open and shows an alert whose single
                    // OK button just dismisses it.
                    showRenlerioAlertDialog(context.getResources().getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.select_time), new Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, true);
                }
                break;
            }

            // The menu icon closes the screen just like cancel, with no result set.
            case R.id.menuSelectorImageView: {
                finish();
                break;
            }
            default:
                break;
        }
    }
}
