package io.norverex.periodtracker.utils;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * The application: keeps its context for code that has none at hand and opens the database.
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Realm.init(this);
    }
}
