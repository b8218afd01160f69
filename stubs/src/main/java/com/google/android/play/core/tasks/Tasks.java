/*
 * Stand-in for Play Core's task API (com.google.android.play:core), which is not served here.
 * Tasks here are already complete when handed out, so listeners run as soon as they are added.
 * Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.tasks;

public final class Tasks {

    private Tasks() {
    }

    /**
     * A task that has already succeeded with result.
     */
    public static <T> Task<T> forResult(T result) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public T getResult() {
                return result;
            }

            @Override
            public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
                listener.onComplete(this);
                return this;
            }

            @Override
            public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
                listener.onSuccess(result);
                return this;
            }

            @Override
            public Task<T> addOnFailureListener(OnFailureListener listener) {
                // Never failed, so never called.
                return this;
            }
        };
    }
}
