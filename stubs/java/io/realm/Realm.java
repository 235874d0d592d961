package io.realm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Realm database, whose Android native library cannot load in the JVM that runs
 * the app here. Every instance of a configuration shares one store: the stored objects of each
 * class, in the order they were stored. Queries, createObject and both copyToRealm calls hand out
 * the stored objects themselves; copyFromRealm hands out detached deep copies. The store is read
 * from the configuration's file on first use and written back to it, with Java serialization, at
 * each commit; writeCopyTo writes the same format elsewhere, and deleteRealm drops the store and
 * its file, so the next use reads whatever file then stands at that path.
 */
public class Realm {

    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, LinkedHashMap<String, ArrayList<RealmObject>>> stores = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<>();

    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static void init(Context context) {
        defaultConfiguration = new RealmConfiguration(new File(context.getFilesDir(), "default.realm"));
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        return new Realm(defaultConfiguration);
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        stores.remove(configuration.getPath());
        return new File(configuration.getPath()).delete();
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        writeCopyTo(new File(configuration.getPath()));
    }

    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, new ArrayList<>(table(clazz)));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return add(newInstance(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = newInstance(clazz);
        write(object, primaryKey(clazz), primaryKeyValue);
        return add(object);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        return (E) copy(object, true);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        return (E) copy(object, false);
    }

    /**
     * Writes a copy of the object's fields onto the stored object with the same primary key and
     * returns that one; stores a copy when none matches.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        RealmObject stored = storedWithKeyOf(object);
        if (stored == null) {
            return copyToRealm(object);
        }
        for (Field field : fields(object.getClass())) {
            write(stored, field, copy(read(object, field), true));
        }
        return (E) stored;
    }

    public void writeCopyTo(File destination) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(destination))) {
            out.writeObject(store());
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + destination, e);
        }
    }

    private LinkedHashMap<String, ArrayList<RealmObject>> store() {
        return stores.computeIfAbsent(configuration.getPath(), path -> load(new File(path)));
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, ArrayList<RealmObject>> load(File file) {
        if (!file.exists()) {
            return new LinkedHashMap<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Only the store's own shapes are read back: JDK collections and values, and models.
            in.setObjectInputFilter(info -> info.serialClass() == null || isStoreClass(info.serialClass())
                    ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED);
            return (LinkedHashMap<String, ArrayList<RealmObject>>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    private static boolean isStoreClass(Class<?> clazz) {
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
        }
        return clazz.isPrimitive() || clazz.getName().startsWith("java.") || clazz == RealmList.class
                || RealmObject.class.isAssignableFrom(clazz);
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> table(Class<?> clazz) {
        return (List<E>) store().computeIfAbsent(clazz.getName(), name -> new ArrayList<>());
    }

    /** The stored object with the same primary key as the given one, or null. */
    private RealmObject storedWithKeyOf(RealmObject object) {
        Field key = primaryKey(object.getClass());
        for (RealmObject stored : this.<RealmObject>table(object.getClass())) {
            if (key != null && Objects.equals(read(stored, key), read(object, key))) {
                return stored;
            }
        }
        return null;
    }

    /** Stores the object itself, refusing a primary key already stored. */
    private <E extends RealmObject> E add(E object) {
        if (storedWithKeyOf(object) != null) {
            throw new IllegalArgumentException("Primary key value already exists: "
                    + read(object, primaryKey(object.getClass())));
        }
        for (Field field : fields(object.getClass())) {
            if (field.getType() == RealmList.class && read(object, field) == null) {
                write(object, field, new RealmList<>());
            }
        }
        object.managed = true;
        table(object.getClass()).add(object);
        return object;
    }

    /**
     * Deep copy of models and lists. With store set, each copied model is stored, and models
     * already stored are linked as they are.
     */
    private Object copy(Object value, boolean store) {
        if (value instanceof RealmObject) {
            RealmObject source = (RealmObject) value;
            if (store && source.managed) {
                return source;
            }
            RealmObject copy = newInstance(source.getClass());
            for (Field field : fields(source.getClass())) {
                write(copy, field, copy(read(source, field), store));
            }
            return store ? add(copy) : copy;
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element, store));
            }
            return list;
        }
        return value;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz + " needs a constructor without arguments", e);
        }
    }

    /** The stored fields of a model class, looked up once per class. */
    private static List<Field> fields(Class<?> clazz) {
        return fieldsByClass.computeIfAbsent(clazz, modelClass -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
