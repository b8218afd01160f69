/*
 * Stand-in for Play Core's in-app review API (com.google.android.play:core), which is not served
 * here and needs the Play Store app. The review request succeeds at once and the review flow shows
 * nothing. Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {

    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
