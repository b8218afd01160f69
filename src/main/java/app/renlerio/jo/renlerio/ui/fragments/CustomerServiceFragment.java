/*
 * Customer service screen whose contact rows each start an external or in-app activity: a web page
 * in the browser, an email composer through a chooser, the phone dialer with a number filled in,
 * or RateViewActivity. The menu button forwards to the host's NavigationCustomer callback, which
 * onAttach takes from the activity. Failures to start an activity are caught and ignored, except
 * for the rating screen.
 */
package app.renlerio.jo.renlerio.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.ui.activities.RateViewActivity;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

public class CustomerServiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Returned by newInstance when non-null; newInstance itself never stores the fragment it
     * creates.
     */
    private static CustomerServiceFragment customerService;

    //TextViews
    private TextView titleTextView, email, phone, facebookTextView, welcomeTextView;
    //RelativeLayout
    private RelativeLayout navigationRelativeLayout;
    private ImageView searchRelativeLayout;

    private NavigationCustomer navigationCustomer;

    public static CustomerServiceFragment newInstance() {
        return customerService == null ? new CustomerServiceFragment() : customerService;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_customer_service, container, false);
        setUpViews(view);
        setUpListeners();
        addValues();
        return view;
    }


    protected void setUpViews(View view) {
        phone = view.findViewById(R.id.phone);
        email = view.findViewById(R.id.email);
        welcomeTextView = view.findViewById(R.id.welcomeTextView);
        facebookTextView = view.findViewById(R.id.facebookTextView);
        navigationRelativeLayout = view.findViewById(R.id.navigationRelativeLayout);
        searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        // INVISIBLE keeps the icon's layout space, so the title stays in place; an invisible view
        // receives no touches, so the search case in onClick runs only if the icon is shown again.
        searchRelativeLayout.setVisibility(View.INVISIBLE);
        titleTextView = view.findViewById(R.id.titleTextView);
    }

    private void addValues() {
        titleTextView.setText(context.getResources().getString(R.string.customer_service));
    }

    protected void setUpListeners() {
        navigationRelativeLayout.setOnClickListener(this);
        searchRelativeLayout.setOnClickListener(this);
        email.setOnClickListener(this);
        phone.setOnClickListener(this);
        facebookTextView.setOnClickListener(this);
        welcomeTextView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigationRelativeLayout:
                try {
                    // navigationCustomer is null if the host cast in onAttach failed; the
                    // resulting exception is swallowed here.
                    navigationCustomer.onClickNavigate();
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.searchRelativeLayout:
                try {
                    SearchNavigationFragment filterFragment = new SearchNavigationFragment();
                    ((NavigationMainActivity) getContext()).swapFragmentsWithAnimation(filterFragment, "Search");
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.facebookTextView:
                try {
                    // ACTION_VIEW on an https URI opens it in a browser; with no app to handle it,
                    // startActivity throws and the catch ignores it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleShopPage"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.email:
                try {
                    // ACTION_SEND with type text/plain and the address in EXTRA_EMAIL as an array
                    // prefills the recipient; subject and body start empty, and the chooser lets
                    // the user pick the mail app.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, ""));
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
            case R.id.welcomeTextView:
                // Starts an activity inside the app, so no try block surrounds it.
                Intent intent = new Intent(getContext(), RateViewActivity.class);
                startActivity(intent);
                break;
            case R.id.phone:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0790000000"));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.getMessage();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // NavigationMainActivity must implement NavigationCustomer for this assignment to
            // compile; a host of another type throws ClassCastException, which is swallowed and
            // leaves the field null.
            navigationCustomer = (NavigationMainActivity) context;
        } catch (Exception e) {
            e.getMessage();
        }
    }


    /**
     * Implemented by the host activity to react to the menu button on this screen.
     */
    public interface NavigationCustomer {
        void onClickNavigate();
    }
}
