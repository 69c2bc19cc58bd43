/*
 * Mirrors a password reply: a result string and errors.params with four per-field strings; nothing
 * here sets or reads them.
 */
package com.zenmetix.oilView.Objects;

public class apiPasswordResultWrapper {

    private String result;
    private PasswordError errors;


    private class PasswordError {

        PasswordErrorParams params;

    }

    private class PasswordErrorParams {
        private String email_address;
        private String old_password;
        private String password;
        private String password_repeat;
    }
}
