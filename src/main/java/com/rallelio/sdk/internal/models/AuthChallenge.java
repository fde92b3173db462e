package com.rallelio.sdk.internal.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.rallelio.sdk.models.Text;

/**
 * A web sign-in the user must pass: the page to load, the URLs that mark its processing and its
 * result, the result's query key, an optional script run on each page, and the status texts.
 */
public class AuthChallenge implements Parcelable {

    private final String authUrl;
    private final String authProcessingUrl;
    private final String authResultUrl;
    private final String authResultQueryKey;
    private final String webViewCustomizationScript;
    private final Text webViewLoadingText;
    private final Text authProcessingText;
    private final Text accessDeniedText;
    private final Text generalErrorText;

    public AuthChallenge(String authUrl, String authProcessingUrl, String authResultUrl,
                         String authResultQueryKey, String webViewCustomizationScript,
                         Text webViewLoadingText, Text authProcessingText,
                         Text accessDeniedText, Text generalErrorText) {
        this.authUrl = authUrl;
        this.authProcessingUrl = authProcessingUrl;
        this.authResultUrl = authResultUrl;
        this.authResultQueryKey = authResultQueryKey;
        this.webViewCustomizationScript = webViewCustomizationScript;
        this.webViewLoadingText = webViewLoadingText;
        this.authProcessingText = authProcessingText;
        this.accessDeniedText = accessDeniedText;
        this.generalErrorText = generalErrorText;
    }

    private AuthChallenge(Parcel in) {
        authUrl = in.readString();
        authProcessingUrl = in.readString();
        authResultUrl = in.readString();
        authResultQueryKey = in.readString();
        webViewCustomizationScript = in.readString();
        webViewLoadingText = in.readParcelable(Text.class.getClassLoader());
        authProcessingText = in.readParcelable(Text.class.getClassLoader());
        accessDeniedText = in.readParcelable(Text.class.getClassLoader());
        generalErrorText = in.readParcelable(Text.class.getClassLoader());
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getAuthProcessingUrl() {
        return authProcessingUrl;
    }

    public String getAuthResultUrl() {
        return authResultUrl;
    }

    public String getAuthResultQueryKey() {
        return authResultQueryKey;
    }

    public String getWebViewCustomizationScript() {
        return webViewCustomizationScript;
    }

    public Text getWebViewLoadingText() {
        return webViewLoadingText;
    }

    public Text getAuthProcessingText() {
        return authProcessingText;
    }

    public Text getAccessDeniedText() {
        return accessDeniedText;
    }

    public Text getGeneralErrorText() {
        return generalErrorText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authUrl);
        dest.writeString(authProcessingUrl);
        dest.writeString(authResultUrl);
        dest.writeString(authResultQueryKey);
        dest.writeString(webViewCustomizationScript);
        dest.writeParcelable(webViewLoadingText, flags);
        dest.writeParcelable(authProcessingText, flags);
        dest.writeParcelable(accessDeniedText, flags);
        dest.writeParcelable(generalErrorText, flags);
    }

    public static final Creator<AuthChallenge> CREATOR = new Creator<AuthChallenge>() {
        @Override
        public AuthChallenge createFromParcel(Parcel in) {
            return new AuthChallenge(in);
        }

        @Override
        public AuthChallenge[] newArray(int size) {
            return new AuthChallenge[size];
        }
    };
}
