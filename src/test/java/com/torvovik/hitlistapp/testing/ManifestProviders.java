package com.torvovik.hitlistapp.testing;

import com.facebook.AccessToken;

import org.robolectric.RuntimeEnvironment;

/**
 * Android creates the manifest's content providers when the app's process starts; Robolectric only
 * when one is first asked for. This asks for one, as the process start would have created it.
 */
public final class ManifestProviders {

    private ManifestProviders() {
    }

    public static void start(String authority) {
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority).close();
    }

    /**
     * The Facebook SDK's provider, which initialises the SDK; a token an earlier test's app left in
     * the SDK's statics is dropped, as a new process has none.
     */
    public static void startFacebookSdk() {
        start("com.hitlistapp.android.FacebookInitProvider");
        AccessToken.setCurrentAccessToken(null);
    }
}
