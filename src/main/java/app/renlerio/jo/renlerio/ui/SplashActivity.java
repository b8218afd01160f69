/*
 * Shows a fullscreen splash in the Splash theme, then after a fixed delay opens
 * NavigationMainActivity and finishes itself. clearAndStart relaunches the splash as the only
 * activity in a fresh task.
 */
package app.renlerio.jo.renlerio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;
import app.renlerio.jo.renlerio.ui.navigation.NavigationMainActivity;

public class SplashActivity extends BaseActivity {

    /**
     * context must be an AppCompatActivity, or the cast throws after the activity has already been
     * started. The 0,0 transition override removes the opening animation.
     */
    public static void clearAndStart(Context context){
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        ((AppCompatActivity) context).overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.Splash);

        // After 1.4 s, opens the main screen and removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context field is set in onResume, which has run by the time the delay ends,
                // so here it is this activity.
                NavigationMainActivity.start(context);
                finish();
            }
        }, 1400);

        // hide statusBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        context = this;
    }

}
