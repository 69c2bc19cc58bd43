/*
 * Holds one UserMe in the field user, exposed as getUserMe.
 */
package com.zenmetix.oilView.Model;

public class UserWrapper {
    private UserMe user ;

    public UserMe getUserMe(){
        return user;
    }
}
