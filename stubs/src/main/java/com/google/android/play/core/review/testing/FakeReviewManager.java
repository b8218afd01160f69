/*
 * Stand-in for Play Core's in-app review API (com.google.android.play:core), which is not served
 * here and needs the Play Store app. The review request succeeds at once and the review flow shows
 * nothing. Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.review.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

/**
 * Review manager that asks no one: the request always succeeds and the flow ends at once without
 * showing anything.
 */
public class FakeReviewManager implements ReviewManager {

    public FakeReviewManager(Context context) {
    }

    @Override
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
