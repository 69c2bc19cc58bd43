// Stand-in for the Realm Java library: the accessor interface Realm generates for the UserMe model. Not the real library.
package io.realm;

import com.zenmetix.oilView.Model.UserAddress;

public interface com_zenmetix_oilView_Model_UserMeRealmProxyInterface {

    int realmGet$id();

    void realmSet$id(int id);

    String realmGet$parent();

    void realmSet$parent(String parent);

    String realmGet$role();

    void realmSet$role(String role);

    UserAddress realmGet$address();

    void realmSet$address(UserAddress address);

    String realmGet$company();

    void realmSet$company(String company);

    String realmGet$firstName();

    void realmSet$firstName(String firstName);

    String realmGet$lastName();

    void realmSet$lastName(String lastName);

    String realmGet$username();

    void realmSet$username(String username);

    String realmGet$status();

    void realmSet$status(String status);
}
