// Stand-in for Google Play services Tasks (not available here), written from the app's calls.
package com.google.android.gms.tasks;

/**
 * The outcome of an asynchronous operation. Instances come from Tasks.forResult / forException.
 */
public abstract class Task<T> {

    public abstract boolean isSuccessful();

    /**
     * The result of a successful task; throws for a failed one.
     */
    public abstract T getResult();

    /**
     * Like getResult, but a failure of type exceptionType is thrown as it is.
     */
    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);
}
