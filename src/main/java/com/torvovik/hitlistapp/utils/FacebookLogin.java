/*
 * Wraps Facebook SDK login and reports the outcome to one listener. The constructor initializes
 * the SDK, creates a CallbackManager, registers a callback on the shared LoginManager, and then
 * logs out any existing session. login starts the permission request. The host Activity must pass
 * its onActivityResult calls to this object's onActivityResult, or the callback never fires. The
 * listener receives a result wrapping the LoginResult on success. It receives a result carrying an
 * exception when a required permission was refused or the SDK reports an error, and null when the
 * user cancels.
 */
package com.torvovik.hitlistapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvovik.hitlistapp.models.FBLoginResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.hitlistapp.android.R;

import java.util.Arrays;
import java.util.List;

public class FacebookLogin {

    public interface FacebookLoginListener {
        void onFacebookLoginDone(FBLoginResult result);

        void onFacebookTokenAcquired(String token);
    }

    /**
     * Created in setUpFacebookLogin and used by onActivityResult to hand activity results back to
     * the SDK.
     */
    private CallbackManager callbackManager;

    private FacebookLoginListener facebookLoginListener;

    public FacebookLogin(Context context, FacebookLoginListener facebookLoginListener) {
        this.facebookLoginListener = facebookLoginListener;
        setUpFacebookLogin(context);
    }

    /**
     * The permissions requested at login, also checked against the recently denied set after a
     * successful login.
     */
    private static final List<String> requiredPermissions =
            Arrays.asList("email", "public_profile", "user_friends", "user_location");

    private void setUpFacebookLogin(final Context context) {
        FacebookSdk.sdkInitialize(context);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.i("onSuccess", "onSuccess");

                        // A successful login can still have refused permissions; if any one of the
                        // required ones is among them, the login is reported as failed.
                        if (loginResult.getRecentlyDeniedPermissions() != null) {
                            boolean deniedPermission = false;
                            for (String permisssionRequired : requiredPermissions) {
                                if (loginResult.getRecentlyDeniedPermissions().contains(permisssionRequired)) {
                                    deniedPermission = true;
                                    break;
                                }
                            }
                            if (deniedPermission) {
                                FBLoginResult fbLoginResult = new FBLoginResult();
                                // The failure reaches the listener as an exception whose message
                                // is the localized request to allow all permissions.
                                Exception exception = new Exception(context.getString(R.string.please_allow_all_permissions));
                                fbLoginResult.setException(exception);
                                facebookLoginListener.onFacebookLoginDone(fbLoginResult);
                                return;
                            }
                        }

                        Log.i("onSuccess", "onSuccess LOGGING IN");

                        FBLoginResult fbLoginResult = new FBLoginResult(loginResult);
                        facebookLoginListener.onFacebookLoginDone(fbLoginResult);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("onCancel", "onCancel login");
                        // Cancellation is reported as a null result, so listeners must handle null
                        // separately from a result carrying an exception.
                        facebookLoginListener.onFacebookLoginDone(null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        exception.printStackTrace();
                        FBLoginResult fbLoginResult = new FBLoginResult();
                        fbLoginResult.setException(exception);
                        facebookLoginListener.onFacebookLoginDone(fbLoginResult);
                    }
                });
        // Clears any cached Facebook session, so the next login call goes through the full login
        // flow.
        LoginManager.getInstance().logOut();
    }

    public void login(Activity activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, requiredPermissions);
    }

    /**
     * Returns true only when the CallbackManager recognised and handled this result as part of the
     * Facebook login.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
