/*
 * Sends Google and Facebook sign-in tokens to the server and reports the server's
 * RegistrationResponse through LiveData. When a sign-in does not come from the login flow, it
 * first calls a convert endpoint with the user token header, and falls back to a plain
 * register-or-login when the server answers 406. The merge calls add a social token to the account
 * behind the user token header. Each public call puts a fresh LiveData in its field and starts the
 * request, and the callbacks read that field when they fire. getErrorLogin turns HTTP error bodies
 * into RegistrationResponse objects that carry the status code.
 */
package com.torvovik.hitlistapp.viewmodels;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.util.Log;

import com.torvovik.hitlistapp.models.RegistrationResponse;
import com.torvovik.hitlistapp.models.networkrequests.RegisterLogin;
import com.torvovik.hitlistapp.utils.PrefsKeys;
import com.torvovik.hitlistapp.utils.net.NetworkUtils;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class SocialViewModel extends ViewModel {

    /**
     * Sent as the platform field of every register-or-login body built below.
     */
    private static final String PLATFORM = "android";

    /**
     * One LiveData per flow, replaced by every public call of that flow. The 406 fallback posts to
     * the same field as the call that led to it.
     */
    private MutableLiveData<RegistrationResponse> googleServerLogin;
    private MutableLiveData<RegistrationResponse> facebookServerLogin;
    private MutableLiveData<RegistrationResponse> mergeGoogleLogin;
    private MutableLiveData<RegistrationResponse> mergeFacebookLogin;

    /**
     * fromLogin false tries convertDefferedToGoogle first, and true goes straight to loginGoogle.
     * The returned LiveData gets null only for a successful response with no body; errors and
     * failures arrive as objects.
     */
    public MutableLiveData<RegistrationResponse> logInServerGoogle(String googleToken, boolean fromLogin) {
        googleServerLogin = new MutableLiveData<>();
        requestDataGoogle(googleToken, fromLogin);
        return googleServerLogin;
    }

    private void requestDataGoogle(final String googleToken, final boolean fromLogin) {
        if (!fromLogin) {
            NetworkUtils.getApi().convertDefferedToGoogle(NetworkUtils.getUserTokenHeader(), googleToken)
                    .enqueue(new Callback<RegistrationResponse>() {

                        @Override
                        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                            // On 406 nothing is posted here; the same token goes to loginGoogle,
                            // which posts its own result to the same LiveData, so observers still
                            // get a single value.
                            if (response.code() == 406) {
                                loginGoogle(googleToken);
                            } else {
                                RegistrationResponse body = response.body();
                                // On an error status the error body is parsed into a
                                // RegistrationResponse and given the HTTP code, so observers get a
                                // non-null object for HTTP errors, an empty one when the body
                                // can't be read.
                                if (response.errorBody() != null && body == null) {
                                    body = getErrorLogin(response);
                                    body.setErrorCode(response.code());
                                }
                                googleServerLogin.setValue(body);
                            }
                            Log.i("i", "onResponse");
                        }

                        @Override
                        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                            Log.i("i", "onFailure");
                            RegistrationResponse registrationResponse = new RegistrationResponse();
                            registrationResponse.setDetail(t.getMessage());
                            googleServerLogin.setValue(registrationResponse);
                        }

                    });
        } else {
            loginGoogle(googleToken);
        }
    }

    /**
     * Builds the register-or-login body sent through the JSON API: the token, the platform, the
     * app version string, the referring user id (null if none is stored) and existing_only set to
     * false.
     */
    private void loginGoogle(String googleToken) {
        RegisterLogin registerLogin = new RegisterLogin();
        registerLogin.access_token = googleToken;
        registerLogin.platform = PLATFORM;
        registerLogin.version = "1.1.5";
        registerLogin.invited_by = Prefs.getString(PrefsKeys.KEY_REF_USER_ID, null);
        registerLogin.existing_only = false;

        NetworkUtils.getJsonApi().registerOrLogInToGoogle(registerLogin).enqueue(new Callback<RegistrationResponse>() {

            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                RegistrationResponse body = response.body();
                // Retrofit leaves body null and fills errorBody on non-2xx statuses. For example,
                // a 401 with a JSON error body is converted and posted with errorCode 401.
                if (response.errorBody() != null && body == null) {
                    body = getErrorLogin(response);
                    body.setErrorCode(response.code());
                }
                googleServerLogin.setValue(body);
                Log.i("i", "onResponse");
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                Log.i("i", "onFailure");
                RegistrationResponse registrationResponse = new RegistrationResponse();
                registrationResponse.setDetail(t.getMessage());
                googleServerLogin.setValue(registrationResponse);
            }
        });
    }

    /**
     * Reads the error body as text and returns its "detail" string. It returns null if the body
     * can't be read, isn't a JSON object or lacks that key. string() consumes the body, so it
     * can't be read a second time afterwards.
     */
    public static String getErrorString(ResponseBody errorBody) {
        try {
            String error = errorBody.string();
            return new JSONObject(error).getString("detail");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses an error body with the same Retrofit converter used for successful responses; returns
     * an empty response on IOException.
     */
    public static RegistrationResponse getErrorLogin(Response<RegistrationResponse> response) {
        // Starting from an empty object means an IOException still returns a non-null result, so
        // callers can set the error code on it without a null check.
        RegistrationResponse result = new RegistrationResponse();
        try {
            Converter<ResponseBody, RegistrationResponse> errorConverter =
                    NetworkUtils.getRetrofit().responseBodyConverter(RegistrationResponse.class, RegistrationResponse.class.getAnnotations());
            result = errorConverter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same branching as logInServerGoogle, but the failures differ: a network failure here posts
     * null rather than an object with detail set.
     */
    public MutableLiveData<RegistrationResponse> logInServerFacebook(final String facebookToken, boolean fromLogin) {
        facebookServerLogin = new MutableLiveData<>();
        requestDataFacebook(facebookToken, fromLogin);
        return facebookServerLogin;
    }

    private void requestDataFacebook(final String facebookToken, boolean fromLogin) {
        if (!fromLogin) {
            NetworkUtils.getApi().convertDefferedToFacebook(NetworkUtils.getUserTokenHeader(), facebookToken)
                    .enqueue(new Callback<RegistrationResponse>() {

                        @Override
                        public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                            // As in the Google flow, a 406 switches to loginFacebook with the same
                            // token and posts nothing here.
                            if (response.code() == 406) {
                                loginFacebook(facebookToken);
                            } else {
                                RegistrationResponse body = response.body();
                                if (response.errorBody() != null && body == null) {
                                    body = getErrorLogin(response);
                                    body.setErrorCode(response.code());
                                }
                                facebookServerLogin.setValue(body);
                                Log.i("i", "onResponse");
                            }
                        }

                        @Override
                        public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                            // Facebook observers must treat null as a network failure, both here
                            // and in loginFacebook.
                            facebookServerLogin.setValue(null);
                            Log.i("i", "onFailure");
                        }

                    });
        } else {
            loginFacebook(facebookToken);
        }
    }

    /**
     * Same request body as loginGoogle, sent to the Facebook register-or-login endpoint; its
     * result goes to facebookServerLogin like the convert path's.
     */
    private void loginFacebook(String facebookToken) {
        RegisterLogin registerLogin = new RegisterLogin();
        registerLogin.access_token = facebookToken;
        registerLogin.platform = PLATFORM;
        registerLogin.version = "1.1.5";
        registerLogin.invited_by = Prefs.getString(PrefsKeys.KEY_REF_USER_ID, null);
        registerLogin.existing_only = false;

        NetworkUtils.getJsonApi().registerOrLogInToFacebook(registerLogin).enqueue(new Callback<RegistrationResponse>() {

            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                RegistrationResponse body = response.body();
                if (response.errorBody() != null && body == null) {
                    body = getErrorLogin(response);
                    body.setErrorCode(response.code());
                }
                facebookServerLogin.setValue(body);
                Log.i("i", "onResponse");
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                facebookServerLogin.setValue(null);
                Log.i("i", "onFailure");
            }

        });
    }

    /**
     * Both merge calls send the user token header with the social token. They post the parsed
     * success or error response, or null on a network failure.
     */
    public MutableLiveData<RegistrationResponse> mergeGoogleAccount(String googleToken) {
        mergeGoogleLogin = new MutableLiveData<>();
        requestGoogleMerge(googleToken);
        return mergeGoogleLogin;
    }

    public MutableLiveData<RegistrationResponse> mergeFacebookAccount(String facebookToken) {
        mergeFacebookLogin = new MutableLiveData<>();
        requestFacebookMerge(facebookToken);
        return mergeFacebookLogin;
    }

    /**
     * Unlike the sign-in flows, there is no 406 fallback: every HTTP response, error or not, is
     * posted to mergeGoogleLogin.
     */
    private void requestGoogleMerge(String googleToken) {
        NetworkUtils.getJsonApi().addGoogleToAccount(NetworkUtils.getUserTokenHeader(), googleToken).enqueue(new Callback<RegistrationResponse>() {

            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                RegistrationResponse body = response.body();
                if (response.errorBody() != null && body == null) {
                    body = getErrorLogin(response);
                    body.setErrorCode(response.code());
                }
                mergeGoogleLogin.setValue(body);
                Log.i("i", "onResponse");
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                mergeGoogleLogin.setValue(null);
                Log.i("i", "onFailure");
            }
        });
    }

    /**
     * Mirrors requestGoogleMerge for Facebook, posting to mergeFacebookLogin with the same error
     * conversion and null on a network failure.
     */
    private void requestFacebookMerge(String facebookToken) {
        NetworkUtils.getJsonApi().addFacebookToAccount(NetworkUtils.getUserTokenHeader(), facebookToken).enqueue(new Callback<RegistrationResponse>() {

            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                RegistrationResponse body = response.body();
                if (response.errorBody() != null && body == null) {
                    body = getErrorLogin(response);
                    body.setErrorCode(response.code());
                }
                mergeFacebookLogin.setValue(body);
                Log.i("i", "onResponse");
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                mergeFacebookLogin.setValue(null);
                Log.i("i", "onFailure");
            }
        });
    }
}
