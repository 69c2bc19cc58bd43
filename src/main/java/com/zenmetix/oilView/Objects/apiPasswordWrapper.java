/*
 * Carries password fields in two shapes: one constructor sets only the email address, the other
 * only the old, new and repeated passwords, leaving the unset fields null.
 */
package com.zenmetix.oilView.Objects;

public class apiPasswordWrapper {

    private String email_address;
    private String old_password;
    private String password;
    private String password_repeat;

    public apiPasswordWrapper(String email_address){
        this.email_address = email_address;
    }

    public apiPasswordWrapper(String old_password, String password, String password_repeat){

        this.old_password = old_password;
        this.password = password;
        this.password_repeat = password_repeat;
    }

}
