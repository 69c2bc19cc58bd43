// Stand-in for the Realm Java library: the interface generated proxies implement. Not the real library.
package io.realm.internal;

public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
