// Part of the stand-in for the Hitlist REST backend (see BackendServer); it never ships in the app.
package com.hitlistapp.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Locale;

/**
 * Sign-up, log-in and their conversions. A Facebook or Google sign-in is taken as the token the app
 * forwards, unchecked: the token itself is the Facebook or Google id, and when it is an email
 * address it is also the account's email.
 */
class AuthRoutes implements BackendServer.Route {

    private final Store store;
    private final Views views;

    AuthRoutes(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    @Override
    public JsonNode handle(Request r) {
        if (r.is("POST", "register/deferred")) {
            return registerDeferred(r);
        } else if (r.is("POST", "register/email")) {
            return registerEmail(r);
        } else if (r.is("POST", "register/email/check")) {
            checkEmailFree(r.required("email"), "email");
            return views.detail("ok");
        } else if (r.is("POST", "login/email")) {
            return logInEmail(r);
        } else if (r.is("POST", "login/email/forgot_password")) {
            if (store.accountByEmail(r.required("email")) == null) {
                throw new HttpError(404, "No account uses this email.");
            }
            return views.detail("Password reset e-mail has been sent.");
        } else if (r.is("POST", "login/facebook") || r.is("POST", "login/google")) {
            return logInSocial(r, r.segment(1));
        } else if (r.is("POST", "register/convert/facebook") || r.is("POST", "register/convert/google")) {
            return convert(r, r.segment(2));
        } else if (r.is("POST", "facebook/add") || r.is("POST", "google/add")) {
            return addSocial(r, r.segment(0));
        } else if (r.is("GET", "loggedout")) {
            store.tokens.remove(r.token());
            return views.detail("Logged out.");
        }
        return null;
    }

    /** The RegistrationResponse model. */
    private ObjectNode registration(Store.Account account, String detail, String token) {
        ObjectNode reply = views.detail(detail);
        reply.put("token", token);
        reply.set("user", views.user(account, account));
        reply.put("airport_iata", account.airport());
        return reply;
    }

    private void setInvitedBy(Store.Account account, Request r) {
        String invitedBy = r.param("invited_by");
        if (invitedBy != null && invitedBy.matches("\\d+") && store.accounts.containsKey(Integer.valueOf(invitedBy))) {
            account.invitedBy = Integer.valueOf(invitedBy);
        }
    }

    private ObjectNode registerDeferred(Request r) {
        String airport = r.required("airport");
        if (!store.airports.containsKey(airport)) {
            throw new HttpError(400, "Unknown airport: " + airport);
        }
        Store.Account account = store.newAccount(null);
        account.registered = false;
        account.settings.put("airport", airport);
        setInvitedBy(account, r);
        return registration(account, "created", store.issueToken(account));
    }

    /** 406 when the email has an account; preferred_auth_method names its way in when that is not "way". */
    private void checkEmailFree(String email, String way) {
        Store.Account owner = store.accountByEmail(email);
        if (owner != null) {
            String method = owner.authMethod();
            throw new HttpError(406, "An account with this email already exists.")
                    .with("preferred_auth_method", way.equals(method) ? null : method);
        }
    }

    private ObjectNode registerEmail(Request r) {
        String email = r.required("email");
        String password = r.required("password1");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new HttpError(400, "Enter a valid email address.");
        }
        if (!password.equals(r.param("password2"))) {
            throw new HttpError(400, "The two password fields didn't match.");
        }
        checkEmailFree(email, "email");
        Store.Account account = store.newAccount(null);
        account.email = email;
        account.password = password;
        account.settings.put("first_name", r.param("first_name"));
        setInvitedBy(account, r);
        return registration(account, "created", store.issueToken(account));
    }

    private ObjectNode logInEmail(Request r) {
        Store.Account account = store.accountByEmail(r.required("email"));
        if (account != null && account.password == null) {
            throw new HttpError(406, "This account logs in with " + account.authMethod() + ".")
                    .with("preferred_auth_method", account.authMethod());
        }
        if (account == null || !account.password.equals(r.param("password"))) {
            throw new HttpError(400, "Unable to log in with provided credentials.");
        }
        return registration(account, "ok", store.issueToken(account));
    }

    private static String emailIn(String socialToken) {
        return socialToken.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? socialToken : null;
    }

    private static String networkName(String network) {
        return network.substring(0, 1).toUpperCase(Locale.US) + network.substring(1);
    }

    /** Gives the account the social identity, and the email and a first name from it when it has none. */
    private void attach(Store.Account account, String network, String socialId) {
        if ("facebook".equals(network)) {
            account.facebookId = socialId;
        } else {
            account.googleId = socialId;
        }
        String email = emailIn(socialId);
        if (account.email == null) {
            account.email = email;
        }
        if (account.setting("first_name") == null) {
            String name = email == null ? networkName(network) : email.substring(0, email.indexOf('@'));
            account.settings.put("first_name", name.substring(0, 1).toUpperCase(Locale.US) + name.substring(1));
        }
    }

    private ObjectNode logInSocial(Request r, String network) {
        String socialId = r.required("access_token");
        Store.Account account = store.accountBySocialId(network, socialId);
        if (account != null) {
            return registration(account, "ok", store.issueToken(account));
        }
        String email = emailIn(socialId);
        if (email != null) {
            checkEmailFree(email, network);
        }
        if ("true".equals(r.param("existing_only"))) {
            throw new HttpError(406, "There is no account for this " + networkName(network) + " login.");
        }
        account = store.newAccount(null);
        attach(account, network, socialId);
        setInvitedBy(account, r);
        return registration(account, "created", store.issueToken(account));
    }

    /** A deferred account becomes a Facebook or Google one; 406 when that cannot be. */
    private ObjectNode convert(Request r, String network) {
        Store.Account caller = r.caller();
        String socialId = r.required("access_token");
        if (caller.registered) {
            throw new HttpError(406, "This account is already registered.");
        }
        if (store.accountBySocialId(network, socialId) != null) {
            throw new HttpError(406, "This " + networkName(network) + " login already has an account.");
        }
        String email = emailIn(socialId);
        if (email != null) {
            checkEmailFree(email, network);
        }
        attach(caller, network, socialId);
        caller.registered = true;
        return registration(caller, "converted", r.token());
    }

    private ObjectNode addSocial(Request r, String network) {
        Store.Account caller = r.caller();
        Store.Account owner = store.accountBySocialId(network, r.required("access_token"));
        if (owner != null && owner != caller) {
            throw new HttpError(406, "This " + networkName(network) + " login belongs to another account.");
        }
        attach(caller, network, r.required("access_token"));
        return views.detail("connected");
    }
}
