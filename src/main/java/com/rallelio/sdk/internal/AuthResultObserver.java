/*
 * Holds one process-wide listener for a successful auth challenge, relaying the presenter's
 * onAuthSuccess to whatever consumer registered it. With no listener set, the event is dropped
 * silently.
 */
package com.rallelio.sdk.internal;

/**
 * A class to listen for auth success and perform actions as necessary.
 */
public class AuthResultObserver {

    private static final AuthResultObserver ourInstance = new AuthResultObserver();
    private OnSuccessListener listener;

    public static AuthResultObserver getInstance() {
        return ourInstance;
    }

    private AuthResultObserver() {
    }

    /**
     * Sets the {@link OnSuccessListener} listener to use.
     *
     * @param listener the {@link OnSuccessListener} to listen to auth success
     */
    public void setListener(OnSuccessListener listener) {
        // Only one listener is kept: a new call replaces the previous one, and null stops
        // notifications.
        this.listener = listener;
    }

    /**
     * Triggers callback on listener when authentication challenge has succeeded for subsequent
     * action for consumers.
     */
    void onAuthSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Interface for interacting with a listener that listens for auth success.
     */
    public interface OnSuccessListener {
        /**
         * Called when auth challenge succeeds.
         */
        void onSuccess();
    }
}
