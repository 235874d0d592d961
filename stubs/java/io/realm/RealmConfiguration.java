package io.realm;

import java.io.File;

/** Stand-in for Realm's configuration: where the database file lives. */
public class RealmConfiguration {

    private final File file;

    RealmConfiguration(File file) {
        this.file = file;
    }

    public String getPath() {
        return file.getPath();
    }
}
