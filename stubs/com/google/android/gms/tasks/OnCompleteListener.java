/*
 * Stand-in for Google sign-in (Play services, not rebuilt here): the listener of a finished task.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
