package com.rallelio.sdk;

import android.content.Context;

import com.rallelio.sdk.internal.ButtonApi;
import com.rallelio.sdk.models.AppAction;
import com.rallelio.sdk.models.MerchantAction;

import java.net.URL;

/**
 * The SDK's entry point. It keeps no state of its own: the session and every answer come from
 * the SDK's server, reached through {@link ButtonApi}.
 */
public class Button {

    private final ButtonApi api;

    private Button(Context context) {
        api = new ButtonApi(context.getApplicationContext());
    }

    public static Button getButton(Context context) {
        return new Button(context);
    }

    /**
     * Opens the SDK's session for this app.
     */
    public void start() {
        api.startSession();
    }

    /**
     * Asks for an app action for the merchant URL; the reply arrives in the listener.
     */
    public void getAction(URL url, String pubRef, ActionListener listener) {
        AppAction action = api.getAppAction(url, pubRef);
        if (action != null) {
            listener.onAction(action);
        } else {
            listener.onNoAction();
        }
    }

    MerchantAction getMerchantAction(ButtonContext buttonContext) {
        return api.getMerchantAction(buttonContext);
    }

    public interface ActionListener {
        void onAction(AppAction action);

        void onNoAction();
    }
}
