// Stand-in for the Realm Java library: the accessor interface Realm generates for the User model. Not the real library.
package io.realm;

public interface com_zenmetix_oilView_Model_UserRealmProxyInterface {

    int realmGet$id();

    void realmSet$id(int id);

    String realmGet$username();

    void realmSet$username(String username);

    String realmGet$password();

    void realmSet$password(String password);

    String realmGet$authToken();

    void realmSet$authToken(String authToken);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$authSecret();

    void realmSet$authSecret(String authSecret);

    boolean realmGet$keepLogin();

    void realmSet$keepLogin(boolean keepLogin);
}
