/*
 * Shows an order summary built from the cart subtotal and the chosen delivery time, then submits
 * the order. start puts the location, time and comment into the intent, and onCreate reads them
 * before initView, which uses timeModel for the fee, the total and the delivery window. Confirm
 * calls checkoutApi, which sends the order through OrdersOperator. On success it empties the cart
 * held by LongTermManager and opens AfterCheckOutActivity. On error it shows an alert whose button
 * opens the phone dialer.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Orders.OrdersOperator;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.LocationModel.LocationModel;
import app.renlerio.jo.renlerio.core.models.TimesModel.TimeModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.ItemsDisabledAdapter;
import app.renlerio.jo.renlerio.ui.navigation.AddProductObjectInterFace;

import java.util.ArrayList;
import java.util.Locale;

public class OrderInformationActivity extends BaseActivity {
    public static String EXTRA_LOCATION_MODEL = "EXTRA_LOCATION_MODEL";
    public static String EXTRA_TIME_MODEL = "EXTRA_TIME_MODEL";
    public static String EXTRA_COMMENT = "EXTRA_COMMENT";

    private ImageView menuSelectorImageView;
    private TextView title;
    private TextView subTotalTextView, deliveryTextView;
    private TextView deliveryFeeTextView;
    private TextView grandTotalTextView;
    private Button confirmButton;
    private Button cancelButton;
    private LocationModel locationModel;
    private TimeModel timeModel;
    private String comment;

    /**
     * Opens with transitionTo and no request code, so no result comes back to the caller.
     */
    public static void start(Context context, LocationModel locationModel, TimeModel timeModel, String comment) {
        Intent starter = new Intent(context, OrderInformationActivity.class);
        starter.putExtra(EXTRA_LOCATION_MODEL,locationModel);
        starter.putExtra(EXTRA_TIME_MODEL,timeModel);
        starter.putExtra(EXTRA_COMMENT,comment);
        transitionTo((AppCompatActivity)context, starter);
    }

    /**
     * The extras must be read before initView, because the totals read timeModel.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);
        getIntents();
        initView();
    }

    private void initView() {
        try {
            menuSelectorImageView = findViewById(R.id.menuSelectorImageView);
            title = findViewById(R.id.title);
            subTotalTextView = findViewById(R.id.subTotalTextView);
            deliveryFeeTextView = findViewById(R.id.deliveryFeeTextView);
            grandTotalTextView = findViewById(R.id.grandTotalTextView);
            confirmButton = findViewById(R.id.confirmButton);
            cancelButton = findViewById(R.id.cancelButton);
            deliveryTextView = findViewById(R.id.deliveryTextView);

            title.setText(String.format(Locale.getDefault(),"%s",context.getResources().getString(R.string.order_information)));

            // The listeners are set before the price parsing below, so a parse failure still
            // leaves the back, confirm and cancel buttons working.
            menuSelectorImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        checkoutApi();

                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            float sub = 0.0f;
            // The stored cart price is a string, and Float.valueOf throws on null or non-numeric
            // text. The catch then skips all the text setup below.
            sub += Float.valueOf(LongTermManager.getInstance().getCartCategoryArrayListPrice());
            subTotalTextView.setText(
                    String.format(Locale.CANADA,"%.2f %s",sub,context.getResources().getString(R.string.jod)));

            // A null price, or no timeModel, shows and adds the fee of 2, as the time list shows
            // it. For example, a subtotal of 10.00 shows a fee of 2.00 and a total of 12.00.
            deliveryFeeTextView.setText(String.format(Locale.CANADA,"%.2f %s",timeModel != null && timeModel.getPrice()!=null?Double.valueOf(timeModel.getPrice()):2,context.getResources().getString(R.string.jod)));


            // A price that is present but not numeric throws here. The fee line is then already
            // shown, but the total and delivery window stay unset.
            sub += Float.valueOf(timeModel != null && timeModel.getPrice()!=null ? timeModel.getPrice() : "2");
            grandTotalTextView.setText(
                    String.format(Locale.CANADA,"%.2f %s",sub,context.getResources().getString(R.string.jod)));

            // Shows "from - to". A missing part becomes an empty string, so with no timeModel the
            // text is " - ".
            deliveryTextView.setText(String.format(Locale.CANADA,"%s - %s",timeModel!=null&&timeModel.getFromTime()!=null ? timeModel.getFromTime(): "",timeModel!=null&&timeModel.getToTime()!=null ? timeModel.getToTime() : ""));
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * The progress dialog is hidden in both callbacks. An empty or null comment is sent as "No
     * Comment". The returned list is not read; success only clears the cart and moves on, leaving
     * this screen open.
     */
    private void checkoutApi() {
        showProgressDialog();
        OrdersOperator.checkoutOrder(timeModel, locationModel, TextUtils.isEmpty(comment) ? "No Comment" : comment, new Operator.OnServerResponseListener<ArrayList<TimeModel>>() {
            @Override
            public void onSuccess(ArrayList<TimeModel> listTimeModel) {
                hideProgressDialog();
                deleteAllCartItems();
                AfterCheckOutActivity.start(context);
            }

            @Override
            public void onError(ErrorModel errorModel) {
                hideProgressDialog();
                // Shows the server's error message. Its button opens the dialer in a new task and
                // then dismisses the dialog, even if the dialer fails to start.
                showRenlerioAlertDialogcheckout(context.getResources().getString(R.string.error_happend), context.getResources().getString(R.string.contact_us),errorModel.getMessage(), new Click() {
                    @Override
                    public void onClick(View view, Dialog dialog) {
                        try
                        {
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0700000000"));
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent); }
                        catch(Exception e)
                        {
                           e.getMessage();
                        }
                        dialog.dismiss();
                    }
                },true);
            }
        });
    }
/**
 * Lists the given items through ItemsDisabledAdapter with callbacks that do nothing, so the list
 * can't change the cart. The later setCancelable(false) overrides the earlier true, so the back
 * key does not close the dialog.
 */
private void showDisabledItems(ArrayList<CategoriesModel> categoriesModels) {
        try {
            Dialog alert;

            alert = new Dialog(context);
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setCancelable(true);
            alert.setContentView(R.layout.view_item_views_disabled);
            TextView okTextView = alert.findViewById(R.id.okTextView);
            TextView dateTextView = alert.findViewById(R.id.dateTextView);
            TextView cancelTextView = alert.findViewById(R.id.cancelTextView);
            RecyclerView recyclerView = alert.findViewById(R.id.recyclerView);
            alert.setCancelable(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ItemsDisabledAdapter itemsDisabledAdapter = new ItemsDisabledAdapter(context, categoriesModels, "", new AddProductObjectInterFace() {
                @Override
                public void addProduct(CategoriesModel product) {

                }

                @Override
                public void removeProduct(CategoriesModel product) {

                }

                @Override
                public void removeAllProducts() {

                }

                @Override
                public void deleteItem(CategoriesModel categoriesModel) {

                }
            });
            recyclerView.setAdapter(itemsDisabledAdapter);
            itemsDisabledAdapter.notifyDataSetChanged();
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alert.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the list returned by the getter and passes it back to the setter, so whatever the
     * setter stores holds an empty cart. A null or already empty cart is left alone.
     */
    public void deleteAllCartItems() {
        try {
            if (LongTermManager.getInstance() != null && LongTermManager.getInstance().getCartCategoryArrayList() != null && LongTermManager.getInstance().getCartCategoryArrayList().size() > 0) {
                ArrayList<CategoriesModel> categoriesModelArrayList = LongTermManager.getInstance().getCartCategoryArrayList();
                categoriesModelArrayList.clear();
                LongTermManager.getInstance().setCartCategoryArrayList(categoriesModelArrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing extras leave the fields null. A null timeModel gives the fee of 2 in initView, and a
     * null comment is sent as "No Comment".
     */
    private void getIntents() {
        try {
        Intent intent = getIntent();
        locationModel = intent.getParcelableExtra(EXTRA_LOCATION_MODEL);
        timeModel = intent.getParcelableExtra(EXTRA_TIME_MODEL);
        comment = intent.getStringExtra(EXTRA_COMMENT);
        } catch (Exception e) {
        e.getMessage();
    }
    }
}
