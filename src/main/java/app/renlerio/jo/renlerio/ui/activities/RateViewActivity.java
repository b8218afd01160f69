/*
 * Asks Play Core for review info when the screen opens, then shows the in-app review after the
 * user returns from CompleteActivity. The review request runs asynchronously and stores its result
 * in reviewInfo. onActivityResult reads that field three seconds after a RESULT_OK return, so the
 * review only appears if the request succeeded by then. A failed or unfinished request just skips
 * the review, with no retry.
 */
package app.renlerio.jo.renlerio.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.renlerio.jo.renlerio.R;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

public class RateViewActivity extends AppCompatActivity {
    private ReviewManager reviewManager;
    private Button btnSurprise;

    /**
     * Request code that links the CompleteActivity launch to its result in onActivityResult.
     */
    private int ACTIVITY_CALLBACK = 1;
    /**
     * Written only by the requestReviewFlow listener; null means no review can be launched.
     */
    private ReviewInfo reviewInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_view);
        reviewManager = ReviewManagerFactory.create(this);
        btnSurprise = findViewById(R.id.btnSurprise);

        // Requested up front so the info is usually ready by the time the user comes back from
        // CompleteActivity.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    reviewInfo = task.getResult();
                } else {
                    // There was some problem, continue regardless of the result.
                    reviewInfo = null;
                }
            }
        });

        btnSurprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(RateViewActivity.this, CompleteActivity.class), ACTIVITY_CALLBACK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Other request codes, or a cancelled result, skip the review and go straight to super.
        if (requestCode == ACTIVITY_CALLBACK && resultCode == Activity.RESULT_OK) {
            // The no-argument Handler posts to the calling thread's looper, which is the main
            // thread here, so the 3000 ms delayed review runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reviewInfo != null) {
                        Task<Void> flow = reviewManager.launchReviewFlow(RateViewActivity.this, reviewInfo);
                        flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Toast.makeText(RateViewActivity.this, "Thanks for the feedback!", Toast.LENGTH_LONG).show();
                            }
                        });

                        flow.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(RateViewActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });

                        // A Task's complete listener fires after success or failure, so this toast
                        // follows whichever of the two toasts above was shown.
                        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                Toast.makeText(RateViewActivity.this, "Completed", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }, 3000);

        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
