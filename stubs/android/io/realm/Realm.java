// Stand-in for the Realm Java library: an in-memory object store shared by the whole process. Not the real library.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One store holds the objects of every model class. Each thread gets its own Realm handle on that
 * store; a write transaction belongs to the thread that began it, and only one thread can have a
 * transaction open at a time (the others wait in beginTransaction).
 */
public class Realm {

    /** Stored objects of every class, in the order they were first stored. Guarded by its monitor. */
    private static final List<RealmObject> STORE = new ArrayList<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ThreadLocal<Realm> HANDLES = ThreadLocal.withInitial(Realm::new);

    /** Store contents and each stored object's field values when the open transaction began. */
    private List<RealmObject> membersAtBegin;
    private Map<RealmObject, RealmObject> stateAtBegin;

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return HANDLES.get();
    }

    /** The store lives as long as the process, so a handle has nothing to release. */
    public void close() {
    }

    public void beginTransaction() {
        if (inTransaction()) {
            throw new IllegalStateException("This thread already has a write transaction open");
        }
        WRITE_LOCK.lock();
        synchronized (STORE) {
            membersAtBegin = new ArrayList<>(STORE);
            stateAtBegin = new IdentityHashMap<>();
            Map<Object, Object> copies = new IdentityHashMap<>();
            for (RealmObject stored : STORE) {
                stateAtBegin.put(stored, deepCopy(stored, copies));
            }
        }
    }

    public void commitTransaction() {
        requireTransaction();
        endTransaction();
    }

    /** Puts back the store's contents and every stored object's fields as they were at begin. */
    public void cancelTransaction() {
        requireTransaction();
        synchronized (STORE) {
            for (Map.Entry<RealmObject, RealmObject> entry : stateAtBegin.entrySet()) {
                copyFields(entry.getValue(), entry.getKey());
            }
            STORE.clear();
            STORE.addAll(membersAtBegin);
        }
        endTransaction();
    }

    /**
     * Stores a detached copy of the object and returns the stored one. When an object of the same
     * class with the same primary key is already stored, that one takes the new values instead.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        requireTransaction();
        synchronized (STORE) {
            return store(object);
        }
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        requireTransaction();
        List<E> stored = new ArrayList<>();
        synchronized (STORE) {
            for (E object : objects) {
                stored.add(store(object));
            }
        }
        return stored;
    }

    public void deleteAll() {
        requireTransaction();
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> modelClass) {
        return new RealmQuery<>(this, modelClass);
    }

    /** Deep copies that are not in the store, so changing them leaves the store as it is. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        synchronized (STORE) {
            for (E object : objects) {
                copies.add(deepCopy(object, done));
            }
        }
        return copies;
    }

    /** Stored objects of exactly this class whose fields hold the wanted values, in store order. */
    <E extends RealmObject> List<E> find(Class<E> modelClass, Map<String, Object> wanted) {
        List<E> found = new ArrayList<>();
        synchronized (STORE) {
            for (RealmObject stored : STORE) {
                if (stored.getClass() == modelClass && matches(stored, wanted)) {
                    found.add(modelClass.cast(stored));
                }
            }
        }
        return found;
    }

    void remove(RealmObject object) {
        requireTransaction();
        synchronized (STORE) {
            for (int i = 0; i < STORE.size(); i++) {
                if (STORE.get(i) == object) {
                    STORE.remove(i);
                    return;
                }
            }
        }
        throw new IllegalStateException("Only a stored object can be deleted");
    }

    static Field field(Class<?> modelClass, String name) {
        for (Field f : fields(modelClass)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + modelClass.getName());
    }

    private boolean inTransaction() {
        return membersAtBegin != null;
    }

    private void requireTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("This needs a write transaction open on this thread");
        }
    }

    private void endTransaction() {
        membersAtBegin = null;
        stateAtBegin = null;
        WRITE_LOCK.unlock();
    }

    private static <E extends RealmObject> E store(E object) {
        E copy = deepCopy(object, new IdentityHashMap<>());
        Field key = primaryKey(object.getClass());
        if (key != null) {
            Object keyValue = read(key, copy);
            for (RealmObject stored : STORE) {
                if (stored.getClass() == object.getClass() && Objects.equals(read(key, stored), keyValue)) {
                    copyFields(copy, stored);
                    @SuppressWarnings("unchecked")
                    E existing = (E) stored;
                    return existing;
                }
            }
        }
        STORE.add(copy);
        return copy;
    }

    private static boolean matches(RealmObject stored, Map<String, Object> wanted) {
        for (Map.Entry<String, Object> condition : wanted.entrySet()) {
            Object value = read(field(stored.getClass(), condition.getKey()), stored);
            if (!sameValue(value, condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object value, Object wanted) {
        if (value instanceof Number && wanted instanceof Number) {
            Number a = (Number) value;
            Number b = (Number) wanted;
            return a.longValue() == b.longValue() && a.doubleValue() == b.doubleValue();
        }
        return Objects.equals(value, wanted);
    }

    private static Field primaryKey(Class<?> modelClass) {
        for (Field f : fields(modelClass)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** Instance fields of the model class and its superclasses below RealmObject. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T deepCopy(T value, Map<Object, Object> done) {
        if (value == null) {
            return null;
        }
        if (done.containsKey(value)) {
            return (T) done.get(value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            done.put(value, list);
            for (Object element : (RealmList<?>) value) {
                list.add(deepCopy(element, done));
            }
            return (T) list;
        }
        if (value instanceof RealmObject) {
            T copy = newInstance((Class<T>) value.getClass());
            done.put(value, copy);
            for (Field f : fields(value.getClass())) {
                write(f, copy, deepCopy(read(f, value), done));
            }
            return copy;
        }
        return value;
    }

    private static void copyFields(Object from, Object to) {
        for (Field f : fields(from.getClass())) {
            write(f, to, read(f, from));
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + modelClass.getName(), e);
        }
    }

    private static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
