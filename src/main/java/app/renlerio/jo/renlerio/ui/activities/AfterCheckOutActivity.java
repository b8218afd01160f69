/*
 * Post-checkout screen with three exits. Confirm and back both close the task's activities and
 * restart NavigationMainActivity, and cancel restarts it with a "navigate_contact" navigation
 * argument. The rate row opens this app's store page.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

public class AfterCheckOutActivity extends BaseActivity {

    private Button confirmButton, cancelButton;
    private LinearLayout rateLinearLayout;

    /**
     * The cast requires the caller to be an AppCompatActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AfterCheckOutActivity.class);
        transitionFadeTo((AppCompatActivity) context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_checkout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The click handlers and onBackPressed read this field, and they all run after onResume
        // has set it.
        context = this;
    }

    @Override
    protected void initViews() {
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        rateLinearLayout = findViewById(R.id.rateLinearLayout);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity closes this activity and those below it in the task before the
                // main screen is started fresh.
                finishAffinity();
                NavigationMainActivity.clearAndStart(context);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAffinity();
                NavigationMainActivity.clearAndStartNavigate(context, "navigate_contact");
            }
        });
        rateLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateOurApp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
        NavigationMainActivity.clearAndStart(context);
    }

    /**
     * Tries the store app's market: URI first. If no app can handle it, startActivity throws
     * ActivityNotFoundException, and the same details page is opened over https in a browser
     * instead. Both links use getPackageName, so the page matches the installed package.
     */
    protected void rateOurApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
