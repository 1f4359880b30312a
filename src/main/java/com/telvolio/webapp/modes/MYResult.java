/*
 * Holds a result code and an access token as strings, readable through getters only.
 */
package com.telvolio.webapp.modes;

public class MYResult {

    private String code;
    private String access_token;

    public String getCode() {
        return code;
    }

    public String getAccess_token() {
        return access_token;
    }
}
