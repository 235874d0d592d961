package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Stand-in for Realm's query: filters the stored objects of one class by field values. */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<E> objects;

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.objects = objects;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = Realm.field(clazz, fieldName);
        List<E> matching = new ArrayList<>();
        for (E object : objects) {
            if (Objects.equals(Realm.read(object, field), value)) {
                matching.add(object);
            }
        }
        return new RealmQuery<>(clazz, matching);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    /**
     * Unlike Realm's live results, this list is a snapshot that later writes do not update.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }
}
