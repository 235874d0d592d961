/*
 * A single instance wraps the default SharedPreferences and stores a first-start flag. That flag
 * reads true until setFirstStart writes otherwise. The context matters only on the first
 * getInstance call; later contexts are ignored.
 */
package io.norverex.periodtracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    private static PreferencesHelper mInstance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private static final String FIRST_START_KEY = "firststartkeyy";

    public static PreferencesHelper getInstance(Context context){

        if(mInstance==null){
            mInstance=new PreferencesHelper(context);
        }

        return mInstance;
    }


    private PreferencesHelper(Context context){
        sharedPreferences =PreferenceManager.getDefaultSharedPreferences(context);
        editor=sharedPreferences.edit();
    }

    public void setFirstStart(Boolean val){
        editor.putBoolean(FIRST_START_KEY, val);
        // commit writes to storage synchronously before returning. The single editor is reused for
        // every write.
        editor.commit();
    }

    public Boolean itsFirstStart(){
        return sharedPreferences.getBoolean(FIRST_START_KEY,true);
    }

}
