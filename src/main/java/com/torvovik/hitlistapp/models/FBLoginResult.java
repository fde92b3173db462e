/*
 * Extends the Facebook SDK's LoginResult with an optional exception, so one object can carry
 * either a login's token and permission sets or the error that ended it.
 */
package com.torvovik.hitlistapp.models;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;

import java.util.Set;

public class FBLoginResult extends LoginResult {
    private Exception exception;


    /**
     * Every parent field is null here, which suits a result that carries only an exception set
     * afterwards.
     */
    public FBLoginResult() {
        super(null, null, null);

    }

    /**
     * Copies the token and both permission sets from an existing result; the exception starts
     * null.
     */
    public FBLoginResult(LoginResult loginResult) {
        super(loginResult.getAccessToken(), loginResult.getRecentlyGrantedPermissions(), loginResult.getRecentlyDeniedPermissions());

    }

    public FBLoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions, Set<String> recentlyDeniedPermissions) {
        super(accessToken, recentlyGrantedPermissions, recentlyDeniedPermissions);

    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
