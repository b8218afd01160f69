/*
 * Stand-in for Play Core's task API (com.google.android.play:core), which is not served here.
 * Tasks here are already complete when handed out, so listeners run as soon as they are added.
 * Only what NavigationMainActivity and RateViewActivity use; written from those callers.
 */
package com.google.android.play.core.tasks;

/**
 * The outcome of an operation: a result on success, an exception on failure.
 */
public abstract class Task<T> {

    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);
}
