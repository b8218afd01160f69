/*
 * Stand-in for Play Core's in-app review API (com.google.android.play:core), which is not served
 * here and needs the Play Store app. The review request succeeds at once and the review flow shows
 * nothing. Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.review;

/**
 * Handed out by a successful requestReviewFlow and passed back to launchReviewFlow.
 */
public class ReviewInfo {
}
