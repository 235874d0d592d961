package io.realm;

import java.io.Serializable;

/**
 * Stand-in for Realm's base class of stored models. An object is managed once the store holds it
 * (createObject, copyToRealm, a query); copies made by copyFromRealm and new objects are not.
 */
public abstract class RealmObject implements Serializable {

    boolean managed;

    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return managed;
    }
}
