/*
 * Collects a product name and brand from a form, sends them to the server as an item request, and
 * reports the outcome in dialogs. The host activity provides back navigation through the
 * OnBackInterFace set in onAttach, and search opens by swapping in SearchNavigationFragment. Save
 * runs requestProduct, which checks both fields before showing a progress dialog and calling
 * ItemsRequestOperators. The back arrow, the cancel button and the navigation bar all go back.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.ItemRequests.ItemsRequestOperators;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.models.Categories.CategoriesModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;
import app.renlerio.jo.renlerio.ui.navigation.OnBackInterFace;

import java.util.ArrayList;

public class RequestProductFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static instance that newInstance returns when it is non-null.
     */
    private static RequestProductFragment customerService;
    private TextView titleTextView;
    private ImageView backsImageView, searchRelativeLayout;
    private LinearLayout scanItLinearLayout;
    protected OnBackInterFace backInterFace;
    private EditText productEditText, brandEditText;
    private Button saveButton, cancelButton;
    private RelativeLayout navigationRelativeLayout;

    /**
     * Returns the static instance when one is set; otherwise it builds a new fragment on each
     * call.
     */
    public static RequestProductFragment newInstance() {
        return (customerService == null) ? new RequestProductFragment() : customerService;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_request_product, container, false);
        // Views must be found first, because the listeners and the title both use the fields set
        // here.
        setUpViews(v);
        setUpListeners();
        addValues();
        return v;
    }

    protected void setUpViews(View v) {
        backsImageView = v.findViewById(R.id.backsImageView);
        searchRelativeLayout = v.findViewById(R.id.searchRelativeLayout);
        titleTextView = v.findViewById(R.id.titleTextView);
        scanItLinearLayout = v.findViewById(R.id.scanItLinearLayout);
        productEditText = v.findViewById(R.id.productEditText);
        brandEditText = v.findViewById(R.id.brandEditText);
        saveButton = v.findViewById(R.id.saveButton);
        cancelButton = v.findViewById(R.id.cancelButton);
        navigationRelativeLayout=v.findViewById(R.id.navigationRelativeLayout);

    }

    private void addValues() {
        titleTextView.setText(context.getResources().getString(R.string.request_a_product));
    }

    protected void setUpListeners() {
        backsImageView.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        navigationRelativeLayout.setOnClickListener(this);
        scanItLinearLayout.setOnClickListener(this);
    }

    /**
     * If the host is not NavigationMainActivity, the cast fails without any message and
     * backInterFace stays null. Every later back action then throws inside onClick's try blocks
     * and does nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            backInterFace = (NavigationMainActivity) context;
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    private void requestProduct() {
        // Both fields must be non-empty. TextUtils.isEmpty rejects only text of length zero, so
        // input made only of spaces passes.
        if (!TextUtils.isEmpty(productEditText.getText().toString()) && !TextUtils.isEmpty(brandEditText.getText().toString())) {
            showProgressDialog();
            // The third argument is always the fixed string "nothing". The progress dialog shown
            // above is hidden in both callbacks.
            ItemsRequestOperators.createRequestItem(productEditText.getText().toString(), brandEditText.getText().toString(), "nothing", new Operator.OnServerResponseListener<ArrayList<CategoriesModel>>() {
                @Override
                public void onSuccess(ArrayList<CategoriesModel> object) {
                    hideProgressDialog();
                    // On success the alert shows R.string.fill_miss_all as its message. Its button
                    // dismisses the dialog and goes back, closing the form.
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.fill_miss_all), new BaseActivity.Click() {
                        @Override
                        public void onClick(View view, Dialog dialog) {
                            dialog.dismiss();
                            try {
                                backInterFace.backPressed();
                            } catch (Exception ex) {
                                ex.getMessage();
                            }


                        }
                    }, true);
                }

                @Override
                public void onError(ErrorModel error) {
                    // On error the dialog is closed and the user stays on the form with their
                    // input kept, told that the request failed.
                    hideProgressDialog();
                    showRenlerioAlertDialog(context.getString(R.string.alert), context.getString(R.string.ok), context.getString(R.string.error_happend), (View view, Dialog dialog) -> dialog.dismiss(), true);
                }
            });
        } else {
            // Missing input shows the fill_miss alert and sends nothing, and the entered text is
            // kept.
            showRenlerioAlertDialog(context.getString(R.string.alert), context.getResources().getString(R.string.ok), context.getResources().getString(R.string.fill_miss), new BaseActivity.Click() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    dialog.dismiss();
                }
            }, true);


        }
    }


    /**
     * Cancel, the back arrow and the navigation bar all do the same back press.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backsImageView:
                try {
                    backInterFace.backPressed();
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                try {
                    SearchNavigationFragment searchNavigationFragment = new SearchNavigationFragment();
                    // Search opens only while a context is attached. A host of another type throws
                    // ClassCastException, which is swallowed.
                    if (getContext() != null) {
                        ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(searchNavigationFragment, "Search");
                    }
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case R.id.saveButton:
                requestProduct();
                break;
            case R.id.cancelButton:
                try {
                    backInterFace.backPressed();
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;
            case R.id.navigationRelativeLayout:
                try {
                    backInterFace.backPressed();
                } catch (Exception ex) {
                    ex.getMessage();
                }
                break;

        }
    }
}
