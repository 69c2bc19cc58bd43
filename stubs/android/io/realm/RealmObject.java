// Stand-in for the Realm Java library: base class of the stored models. Not the real library.
package io.realm;

public abstract class RealmObject {

    /**
     * Removes this object from the store. It must be a stored object and the calling thread must
     * be inside a write transaction.
     */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
