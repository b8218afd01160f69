/*
 * Shows the items of a past order fetched by its ID, lets the user change item counts or remove
 * lines, and can copy the result into the stored cart. onCreate reads the order ID and date
 * extras, binds the views, sets the toolbar title from the date and then loads the order through
 * OrdersOperator. A successful load builds a HistoryDeleteAdapter over the returned list and shows
 * the re-order button, and an error hides it. The adapter callbacks change the same list that
 * addToCart later reads, so the cart gets the counts as edited on screen.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Orders.OrdersOperator;
import app.renlerio.jo.renlerio.core.helpers.DateUtil;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.mangers.LongTermManager;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderDetailsMainModel;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderDetialsThirdSubModel;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.UseresModel.UserModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.HistoryDeleteAdapter;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener {

    //////////////////// UI /////////////
    private RecyclerView homeCategoryRecyclerView;
    private Button reOrderButton, cancelButton;
    /**
     * Kept as a field so the adapter callbacks can call notify methods on the adapter they belong
     * to.
     */
    private HistoryDeleteAdapter billAdapter;
    /**
     * One dialog instance is shared by showProgressDialog and hideProgressDialog.
     */
    private ProgressDialog progressDialog;

    /////////////////// VARIABLE /////////////////
    private ArrayList<CategoriesModel> categoriesModelArrayList;
    private List<OrderDetialsThirdSubModel> orderModelList;
    private String orderID, date;
    private OrderDetailsMainModel orderDetailsMainModel;
    private UserModel userModel;


    /**
     * The extras use the keys "bill" and "date", which getBundle reads back.
     */
    public static void start(Context context, String orderID, String date) {
        Intent intent = new Intent(context, HistoryOrderActivity.class);
        intent.putExtra("bill", orderID);
        intent.putExtra("date", date);
        transitionTo((AppCompatActivity) context, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_history);
        getBundle();
        setUpViews();
        // getBundle must run first, because the title is built from the date extra using
        // DateUtil.getFullDateTime.
        initToolbarBlue(String.format(Locale.getDefault(), "%s", DateUtil.getFullDateTime(date)));


        loadUser();

    }

    private void getBundle() {
        try {
            Intent intent = getIntent();
            orderID = intent.getStringExtra("bill");
            date = intent.getStringExtra("date");


        } catch (Exception e) {
            e.getMessage();
        }
    }

    protected void setUpViews() {
        //////////////////// UI //////////////////
        homeCategoryRecyclerView = findViewById(R.id.homeCategoryRecyclerView);
        homeCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        reOrderButton = findViewById(R.id.reOrderButton);
        cancelButton = findViewById(R.id.cancelButton);


        reOrderButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    private void adapterImplementation(ArrayList<CategoriesModel> arrayList) {

        try {
            // The adapter and its callbacks share this list, so edits made in the rows show up in
            // addToCart.
            this.categoriesModelArrayList = arrayList;

            billAdapter = new HistoryDeleteAdapter(context, categoriesModelArrayList, new HistoryDeleteAdapter.OnItemClick() {
                @Override
                public void plus(CategoriesModel categoriesModel, int position) {
                    // The model is changed in place and put back at its position; only that row is
                    // redrawn.
                    categoriesModel.setCounter(categoriesModel.getCounter() + 1);
                    categoriesModelArrayList.set(position, categoriesModel);
                    billAdapter.notifyItemChanged(position);
                }

                @Override
                public void min(CategoriesModel categoriesModel, int position) {
                    // Counts never drop below zero, so pressing minus at zero does nothing.
                    if (categoriesModel.getCounter() > 0) {
                        categoriesModel.setCounter(categoriesModel.getCounter() - 1);
                        categoriesModelArrayList.set(position, categoriesModel);
                        billAdapter.notifyItemChanged(position);
                    }
                }

                @Override
                public void delete(CategoriesModel categoriesModel, int position) {
                    // Removing by position shifts every later item up by one, and
                    // notifyItemRemoved keeps the view in line with the list.
                    categoriesModelArrayList.remove(position);
                    billAdapter.notifyItemRemoved(position);
                }

                @Override
                public void itemClick(CategoriesModel categoriesModel, int position) {

                }
            });
            homeCategoryRecyclerView.setAdapter(billAdapter);
            billAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.getMessage();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

    private void loadUser() {
        // Called from onCreate, which already runs on the UI thread, so the runnable runs right
        // away instead of being queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //////////////////// LOAD USER FROM LOCAL STORAGE /////////
                    userModel = LongTermManager.getInstance().getUserModel();
                    //////////////////// HISTORY DETAILS ONLINE ///////////////
                    orderDetailsApiCall();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }


    private void orderDetailsApiCall() {
        showProgressDialog();
        // The request uses the order ID taken from the extras; a null result hides the dialog but
        // leaves the list and button as they were.
        OrdersOperator.getShippingHistoryById(orderID, new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
            @Override
            public void onSuccess(ArrayList<CategoriesModel> object) {
                hideProgressDialog();
                if (object != null) {
                    try {
                        adapterImplementation(object);
                        // The re-order button is shown only after the adapter has been built
                        // without an exception.
                        reOrderButton.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.getMessage();
                        reOrderButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(ErrorModel errorModel) {
                hideProgressDialog();
                reOrderButton.setVisibility(View.GONE);
            }
        });

    }

    ///////////////////// PROGRESS_DIALOG //////////////////
    @Override
    protected void showProgressDialog() {
        try {
            if (progressDialog == null) {
                // The first call creates the dialog as indeterminate and cancellable by the user,
                // and later calls show the same instance again.
                progressDialog = ProgressDialog.show(context, "Loading..", getString(R.string.please_wait), true, true);
            } else
                progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void hideProgressDialog() {
        try {
            // Hiding only happens while the dialog is showing, so calling this twice does nothing
            // the second time.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            Util.Trace(context, "Failed To Hide Dialog: " + ex.getMessage());
        }
    }


    /**
     * Appends the edited items to the cart stored in LongTermManager, starting from an empty list
     * if none is stored, and then opens NavigationMainActivity with "navigate".
     */
    private void addToCart() {
        try {
            ArrayList<CategoriesModel> cartArrayListLocal;
            cartArrayListLocal = LongTermManager.getInstance().getCartCategoryArrayList();
            if (cartArrayListLocal == null) {
                cartArrayListLocal = new ArrayList<>();

            }
            for (CategoriesModel categoriesModel : categoriesModelArrayList) {
                // Each item is added as many times as its count, all as the same object: counts of
                // 2 and 0 add two references to the first item and none of the second.
                for (int i = 0; i < categoriesModel.getCounter(); i++) {
                    cartArrayListLocal.add(categoriesModel);
                }

            }
            LongTermManager.getInstance().setCartCategoryArrayList(cartArrayListLocal);
            NavigationMainActivity.start(context, "navigate");

        } catch (Exception ex) {
            ex.getMessage();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                finish();
                break;
            case R.id.reOrderButton:
                addToCart();
                break;
        }

    }
}
