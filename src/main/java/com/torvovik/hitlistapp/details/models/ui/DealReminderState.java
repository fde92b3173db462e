/*
 * Mutable status of one reminder request: in progress, finished, or failed with an exception.
 */
package com.torvovik.hitlistapp.details.models.ui;

public class DealReminderState {

    public boolean requesting;
    public boolean done;
    public Exception exception;

    public DealReminderState() {
        requesting = false;
        done = false;
        exception = null;
    }

}
