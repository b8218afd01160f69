/*
 * Shows the user's past orders in a two-column grid, loaded from the server each time the view is
 * built. onCreateView binds the views in setUpViews and then calls historyApiCall. historyApiCall
 * shows a progress dialog and asks OrdersOperator for the shipping history. Its callback hides the
 * dialog and then either fills the grid through adapterImplementation or reveals noItemsLayout.
 * The back arrow and the empty-state button pass navigation to the host activity.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.core.Operators.Operator;
import app.renlerio.jo.renlerio.core.Operators.Orders.OrdersOperator;
import app.renlerio.jo.renlerio.core.helpers.Util;
import app.renlerio.jo.renlerio.core.models.BuyModel.OrderModel;
import app.renlerio.jo.renlerio.core.models.other.ErrorModel;
import app.renlerio.jo.renlerio.ui.adapters.HistoryAdapter;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

import java.util.ArrayList;

/**
 * a simple screen showing my orders history.
 */

public class MyOrdersFragment extends BaseFragment {

    /**
     * Read only by newInstance; while it is null, each newInstance call returns a new fragment.
     */
    private static MyOrdersFragment homeFragment;
    private RecyclerView historyListView;
    private ImageView vectorBackImageView;
    private RelativeLayout noItemsLayout;
    private ArrayList<OrderModel> historyOrderListModels;
    private Button goToButton;
    private HistoryAdapter historyAdapter;
    private ProgressDialog progressDialog;

    public static MyOrdersFragment newInstance() {
        if (homeFragment == null)
            return new MyOrdersFragment();
        return homeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void showProgressDialog() {
        try {

            // The dialog is built once and kept in the field; later calls re-show that same
            // instance. The last two arguments make it indeterminate and cancelable, so the user
            // can close it with back.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(getActivity(),
                        "Loading..", getString(R.string.please_wait), true,
                        true);
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            // Any failure to show the dialog is printed and swallowed, so historyApiCall still
            // sends its request.
            e.printStackTrace();
        }
    }

    @Override
    protected void hideProgressDialog() {
        try {
            // Acts only on a dialog that is currently showing, so calling this twice, or before
            // showProgressDialog, does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Failures are reported through Util.Trace, not thrown, so the response callback goes
            // on to update the views.
            Util.Trace(getActivity(),
                    "Failed To Hide Dialog: " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_my_order, container, false);
        setUpViews(view);
        // Runs on every onCreateView, so the history is fetched again whenever this fragment's
        // view is rebuilt.
        historyApiCall();
        return view;
    }

    private void setUpViews(View view) {
        historyListView = view.findViewById(R.id.historyListView);
        // Two columns; context is the field inherited from BaseFragment.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        historyListView.setLayoutManager(gridLayoutManager);
        vectorBackImageView = view.findViewById(R.id.vectorBackImageView);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setText(context.getResources().getString(R.string.re_order));
        textView.setAllCaps(true);
        vectorBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
        goToButton = view.findViewById(R.id.goToButton);
        noItemsLayout = view.findViewById(R.id.noItemsLayout);
        // The empty-state button asks the host to show its view at index 0; the cast requires the
        // host to be NavigationMainActivity.
        goToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationMainActivity) getActivity()).displayView(0);
            }
        });
    }

    private void historyApiCall() {
        showProgressDialog();
        OrdersOperator.getShippingHistory(new Operator.OnServerResponseListener<ArrayList<OrderModel>>() {
            @Override
            public void onSuccess(ArrayList<OrderModel> responseObjectBody) {
                // The dialog is hidden before branching, so it goes away for a filled list, an
                // empty list and a thrown exception alike.
                hideProgressDialog();
                try {
                    historyOrderListModels = responseObjectBody;
                    // A null list and a list of 0 orders both count as empty and show
                    // noItemsLayout; historyListView becomes visible only when at least one order
                    // arrived.
                    if (historyOrderListModels != null && historyOrderListModels.size() > 0) {
                        adapterImplementation(historyOrderListModels);
                        historyListView.setVisibility(View.VISIBLE);
                    } else {
                        noItemsLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while binding falls back to the same empty state.
                    noItemsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ErrorModel errorModel) {
                hideProgressDialog();
                // A server error shows the empty-state layout, the same as having no orders, with
                // no separate message.
                noItemsLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new HistoryAdapter on every call and hides the empty state, so a successful reload
     * replaces any earlier list.
     */
    private void adapterImplementation(ArrayList<OrderModel> orderModelObject) {
        historyAdapter = new HistoryAdapter(context, orderModelObject);
        historyListView.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        noItemsLayout.setVisibility(View.GONE);
    }
}
