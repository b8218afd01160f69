/*
 * Stand-in for Play Core's task API (com.google.android.play:core), which is not served here.
 * Tasks here are already complete when handed out, so listeners run as soon as they are added.
 * Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
