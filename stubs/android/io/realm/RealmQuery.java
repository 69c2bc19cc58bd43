// Stand-in for the Realm Java library: a query over the in-memory store. Not the real library.
package io.realm;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects field conditions and runs them against the store when findFirst or findAll is called.
 * The results are the stored objects themselves.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> modelClass;
    private final Map<String, Object> wanted = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Realm.field(modelClass, fieldName);
        wanted.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> found = realm.find(modelClass, wanted);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm.find(modelClass, wanted));
    }
}
