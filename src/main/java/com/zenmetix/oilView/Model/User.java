/*
 * Realm model for the signed-in account: a numeric id as primary key, a login name, password, auth
 * token and secret, a display name, and a keepLogin flag. Typed getters and setters wrap the
 * realmGet$/realmSet$ pairs, so a managed Realm proxy can redirect field access.
 */
package com.zenmetix.oilView.Model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_zenmetix_oilView_Model_UserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class User extends RealmObject implements com_zenmetix_oilView_Model_UserRealmProxyInterface {

    /**
     * Exposed as getUser_id and setUser_id rather than under its own name.
     */
    @PrimaryKey
    private int id;
    private String username;
    private String password;
    private String authToken;
    private String name;
    private String authSecret;

    /**
     * Public, with no typed accessor; only realmGet$keepLogin and realmSet$keepLogin read or write
     * it through the proxy path.
     */
    public boolean keepLogin;

    /**
     * Binds a proxy instance to its Realm context, and a plain new User skips this step.
     */
    public User() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Never returns null, because a missing name becomes an empty string, while the other getters
     * pass null through unchanged.
     */
    public String getName() {
        return realmGet$name() == null ? "" : realmGet$name();
    }


    public int getUser_id() {
        return realmGet$id();
    }

    public void setUser_id(int user_id) {
        realmSet$id(user_id);
    }

    public String getUsername() {
        return realmGet$username();
    }

    public void setUsername(String username) {
        realmSet$username(username);
    }

    public String getPassword() {
        return realmGet$password();
    }

    public void setPassword(String password) {
        realmSet$password(password);
    }

    public String getAuthToken() {
        return realmGet$authToken();
    }

    public void setAuthToken(String authToken) {
        realmSet$authToken(authToken);
    }

    public String getAuthSecret() {
        return realmGet$authSecret();
    }

    public void setAuthSecret(String authSecret) {
        realmSet$authSecret(authSecret);
    }

    @Override
    public String realmGet$authSecret() {
        return authSecret;
    }

    @Override
    public String realmGet$authToken() {
        return authToken;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$keepLogin() {
        return keepLogin;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$password() {
        return password;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$authSecret(String authSecret) {
        this.authSecret = authSecret;
    }

    @Override
    public void realmSet$authToken(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$keepLogin(boolean keepLogin) {
        this.keepLogin = keepLogin;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$password(String password) {
        this.password = password;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }
}
