package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's list field type: a plain list that the store saves with its owner. */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
