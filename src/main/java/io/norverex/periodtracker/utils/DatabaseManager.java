/*
 * Static helpers that keep days, each found by its date string, their notes, and one user record
 * in Realm. Every method uses the single Realm held in a static field, and each opens and commits
 * its own write transaction. None may be called while a transaction is already open, because Realm
 * rejects a nested beginTransaction. Day and user lookups create the record when it is missing. A
 * note is edited in three steps: getDayNote returns a detached copy, a setter changes that copy,
 * and setDayNote writes it back onto the day.
 */
package io.norverex.periodtracker.utils;

import io.norverex.periodtracker.realm_models.AddNoteData;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.Iterator;

public class DatabaseManager {

    /**
     * The instance is taken once, when the class loads. Realm instances are bound to their thread,
     * so callers must stay on the thread that first touched this class.
     */
    private static Realm realm = Realm.getDefaultInstance();
    /**
     * The date is given as the primary key value. Creating a date that is already stored therefore
     * fails, which is why the callers below query first.
     */
    public static DayRealm createDay(String date){
        realm.beginTransaction();
        DayRealm day = realm.createObject( DayRealm.class,date);
        realm.commitTransaction();
        return day;
    }

    /**
     * Finds the day for the date or creates it. The result is therefore never null, and a plain
     * read can add a row.
     */
    public static DayRealm getDay(String date){
        DayRealm day = realm.where(DayRealm.class).equalTo("date",date).findFirst();
        if(day==null){
            day=createDay(date);
        }
        return day;
    }

    /**
     * Returns the stored day for the date, or a newly created one when none matches.
     */
    public static DayRealm setDayAndCreate(String date){
        DayRealm day = realm.where(DayRealm.class).equalTo("date",date).findFirst();
        if(day!=null) {
            if (day.getDate() == null) {
                realm.beginTransaction();
                day.setDate(date);
                realm.commitTransaction();
            }
        }
        if(day==null){
            day=createDay(date);
        }
        return day;
    }

    /**
     * Same lookup-or-create as setDayAndCreate, with no result returned.
     */
    public static void setDay(String date){
        DayRealm day = realm.where(DayRealm.class).equalTo("date",date).findFirst();
        if(day!=null) {
            if (day.getDate() == null) {
                realm.beginTransaction();
                day.setDate(date);
                realm.commitTransaction();
            }
        }
        if(day==null){
            createDay(date);
        }
    }

    /**
     * Copies every flag and the note of a possibly unmanaged day onto the stored day with the same
     * date, creating that day if needed; a day without a note keeps the stored one. All writes
     * share one transaction.
     */
    public static void setDay(DayRealm changedDay){
        // The query runs before the transaction opens. The create call inside it only happens when
        // no day matched, which keeps the primary key unique.
        DayRealm day = realm.where(DayRealm.class).equalTo("date",changedDay.getDate()).findFirst();
        realm.beginTransaction();
        if(day==null) {
            day=realm.createObject(DayRealm.class, changedDay.getDate());
        }

            if(changedDay.getNote()!=null) day.setNote(realm.copyToRealm(changedDay.getNote()));
            day.setAfterToday(changedDay.isAfterToday());
            day.setFirstMensesDay(changedDay.isFirstMensesDay());
            day.setIsFertile(changedDay.getIsFertile());
            day.setLastMensesDay(changedDay.isLastMensesDay());
            day.setMensesDay(changedDay.isMensesDay());
            day.setOvulation(changedDay.isOvulation());

        realm.commitTransaction();
    }

    /**
     * Replaces the day's note with a new managed copy of noteData, or clears it when noteData is
     * null. getDay first makes sure the day exists.
     */
    public static void setDayNote(String date,AddNoteData noteData){
        DayRealm day =DatabaseManager.getDay(date);
        realm.beginTransaction();
        day.setNote((noteData!=null)?realm.copyToRealm(noteData):null);
        realm.commitTransaction();
    }

    // getDayNote hands out a detached copy, so each change below is stored back through setDayNote.
    public static void setNote(String date,String note){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        noteData.setNote(note);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void setWeight(String date,Integer weight){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        noteData.setWeight(weight);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void setSleep(String date,Integer sleep){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        noteData.setSleep(sleep);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void setWater(String date,Float water){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        noteData.setWater(water);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }

    /**
     * getDayNote creates the day if it is missing, so even a read stores a row for a new date.
     */
    public static Integer getWeight(String date){
        AddNoteData noteData=getDayNote(date);
        return noteData.getWeight();
    }
    public static Integer getSleep(String date){
        AddNoteData noteData=getDayNote(date);
        return noteData.getSleep();
    }
    public static Float getWater(String date){
        AddNoteData noteData=getDayNote(date);
        return noteData.getWater();
    }


    /**
     * Removes every entry equal to blood from the copied list, then stores the changed note.
     */
    public static void removeBlood(String date,int blood){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        removeIndexFromList(noteData.getBlood(),blood);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void removeSex(String date,int sex){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        removeIndexFromList(noteData.getSex(),sex);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void removeMood(String date,int mood){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        removeIndexFromList(noteData.getMood(),mood);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }

    public static void removeDischarge(String date,int discharge){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        removeIndexFromList(noteData.getDischarge(),discharge);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }
    public static void removeSymptoms(String date,int symptoms){
        AddNoteData noteData=getDayNote(date);
        realm.beginTransaction();
        removeIndexFromList(noteData.getSymptoms(),symptoms);
        realm.commitTransaction();
        setDayNote(date,noteData);
    }

    /**
     * Removes every element equal to val, not one position. For example, [2, 5, 2] with val 2
     * becomes [5]. The comparison unboxes elem, so a null element would throw. Removing through
     * the iterator avoids a concurrent-modification error during the loop.
     */
    private static void removeIndexFromList(RealmList<Integer> integers, int val){

        Iterator<Integer> iIt = integers.iterator();
        while( iIt.hasNext() ){
            final Integer elem = iIt.next();
            if (elem==val){
                iIt.remove();
            }
        }
    }

    /**
     * A day without a note yields a fresh AddNoteData, so callers never get null. copyFromRealm
     * detaches the note, and changes to it are not persisted until they are passed to setDayNote.
     */
    public static AddNoteData getDayNote(String date) {
        DayRealm day =DatabaseManager.getDay(date);
        AddNoteData note = new AddNoteData();
        note = (day.getNote()!=null)? realm.copyFromRealm(day.getNote()):note;
        return note;
    }

    /**
     * Keeps at most one user row here: one is created only when none exists, and the first match
     * is returned. It is a managed object, so it may only be changed inside a transaction.
     */
    public static UserRealm getUser(){
        if(realm.where(UserRealm.class).findFirst()==null) {
            realm.beginTransaction();
            realm.createObject(UserRealm.class);
            realm.commitTransaction();
        }
        return realm.where(UserRealm.class).findFirst();
    }

    /**
     * Returns a detached copy, so callers can change it without a transaction and without
     * affecting the stored user.
     */
    public static UserRealm getUserData(){
        UserRealm data = getUser();
        return realm.copyFromRealm(data);
    }

    public static void setPeriodTimes(float times){
        UserRealm user = getUser();
        realm.beginTransaction();
        user.setAvPeriodDays(times);
        realm.commitTransaction();
    }
    public static void setMeanaseDays(float days){
        UserRealm user = getUser();
        realm.beginTransaction();
        user.setAvMensesDays(days);
        realm.commitTransaction();
    }

    public static void setAge(int age){
        UserRealm user = getUser();
        realm.beginTransaction();
        user.setUserAge(age);
        realm.commitTransaction();
    }

    /**
     * The stored user is taken or created first. UserRealm.setUser then copies the data into it
     * inside one transaction.
     */
    public static void setUser(UserRealm data){
        UserRealm user = getUser();
        realm.beginTransaction();
        user.setUser(data);
        realm.commitTransaction();
    }
}
