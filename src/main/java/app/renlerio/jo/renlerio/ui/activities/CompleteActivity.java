package app.renlerio.jo.renlerio.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.renlerio.jo.renlerio.BaseActivity;
import app.renlerio.jo.renlerio.R;

/**
 * Confirm screen opened by RateViewActivity: Done returns RESULT_OK, which starts the review flow
 * there; leaving with back returns RESULT_CANCELED and no review is asked for.
 */
public class CompleteActivity extends BaseActivity {

    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        // initViews must run before initListeners, which uses doneButton; reversed, the click
        // setup throws NullPointerException.
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        doneButton = findViewById(R.id.doneButton);
    }

    @Override
    protected void initListeners() {
        doneButton.setOnClickListener((View v) -> {
            // The result has to be set before finish so the caller receives RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        });
    }
}
