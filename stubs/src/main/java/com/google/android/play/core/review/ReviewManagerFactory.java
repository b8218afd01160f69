/*
 * Stand-in for Play Core's in-app review API (com.google.android.play:core), which is not served
 * here and needs the Play Store app. The review request succeeds at once and the review flow shows
 * nothing. Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /**
     * With no store to talk to, the manager behaves like the testing one.
     */
    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
