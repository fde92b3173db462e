package com.rallelio.sdk.internal;

/**
 * Defines methods to control the presentation of an
 * {@link com.rallelio.sdk.internal.models.AuthChallenge}.
 */
interface AuthChallengeController {
    /**
     * Sets the text color of the status text to the provided color.
     *
     * @param color the color the text should be
     */
    void setStatusTextColor(int color);

    /**
     * Sets the display copy of the status text to the provided {@link String}.
     *
     * @param copy the text to set as the status text
     */
    void setStatusTextCopy(String copy);

    /**
     * A method used to show a progress indicator that sits on top of the web view loading.
     */
    void showProgress();

    /**
     * A method used to hide a progress indicator that sits on top of the web view loading.
     */
    void hideProgress();

    /**
     * Loads the passed Url in the web view used.
     *
     * @param url the {@link String} representation of the Url to load
     */
    void loadUrl(String url);

    /**
     * Executes the passed script in the web view used.
     *
     * @param script the {@link String} representation of the script to execute in the web view
     */
    void executeScript(String script);

    /**
     * Makes the web view used to show the auth challenge web view visible.
     */
    void showWebView();

    /**
     * Hides the web view used to show the auth challenge web view.
     */
    void hideWebView();

    /**
     * Finishes the currently running Activity instance.
     */
    void finishAuthActivity();

    /**
     * A method used to show a progress indicator that sits above all content.
     */
    void showOverlayProgress();

    /**
     * A method used to hide a progress indicator that sits above all content.
     */
    void hideOverlayProgress();
}
