/*
 * Holds a contact message as five strings (names, email address, subject, content), all set once
 * by its single constructor and never exposed through getters.
 */
package com.zenmetix.oilView.Objects;

public class apiContact {

    private String first_name;
    private String last_name;
    private String email_address;
    private String subject;
    private String content;


    public apiContact(String firstname, String lastname, String emailaddress, String subject, String content) {
        this.first_name = firstname;
        this.last_name = lastname;
        this.email_address = emailaddress;
        this.subject = subject;
        this.content = content;
    }
}
