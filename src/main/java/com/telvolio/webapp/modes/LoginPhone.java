/*
 * Response body of the phone request in a_2.b: a result code, plus a nested object whose tel field
 * holds the phone number.
 */
package com.telvolio.webapp.modes;

public class LoginPhone {

    private String code;
    private Phone object;

    public String getCode() {
        return code;
    }

    public Phone getObject() {
        return object;
    }

    public static class Phone {

        private String tel;

        public String getTel() {
            return tel;
        }
    }
}
