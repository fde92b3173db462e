/*
 * Register or login payload; null fields are left out of the JSON, so a request carries only the
 * fields set on it.
 */
package com.torvovik.hitlistapp.models.networkrequests;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterLogin {

    public String email;
    public String invited_by;
    public Boolean existing_only;
    public String password;
    public String platform;
    public String version;
    public String access_token;

}
