package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Realm's query results: the matching stored objects, in the order they were stored. */
public class RealmResults<E> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }
}
