/*
 * Holds one day's logged entries as a Realm object. Categories that allow several choices are
 * lists of integer codes, single values are nullable numbers, and there is a free-text note.
 * getCount totals how many entries are filled in, so a caller can show the number of logged items
 * without checking each field itself.
 */
package io.norverex.periodtracker.realm_models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class AddNoteData extends RealmObject {


    /**
     * The list fields start empty rather than null, so getCount can call size() on a fresh
     * instance without a null check.
     */
    public RealmList<Integer> blood = new RealmList<Integer>();

    /**
     * Null in weight, sleep or water means the value was not logged, and getCount relies on that
     * to skip it.
     */
    public Integer weight;

    public Integer sleep;

    public Float water;

    public RealmList<Integer> sex = new RealmList<Integer>();

    public RealmList<Integer> mood = new RealmList<Integer>();

    public RealmList<Integer> discharge = new RealmList<Integer>();

    public RealmList<Integer> symptoms = new RealmList<Integer>();

    public String note;

    public AddNoteData() {

    }

    public RealmList<Integer> getBlood() {
        return blood;
    }

    public void setBlood(RealmList<Integer> blood) {
        this.blood = blood;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public Integer getSleep() {
        return sleep;
    }

    public void setSleep(Integer sleep) {
        this.sleep = sleep;
    }

    public Float getWater() {
        return water;
    }

    public void setWater(Float water) {
        this.water = water;
    }

    public RealmList<Integer> getSex() {
        return sex;
    }

    public void setSex(RealmList<Integer> sex) {
        this.sex = sex;
    }

    public RealmList<Integer> getMood() {
        return mood;
    }

    public void setMood(RealmList<Integer> mood) {
        this.mood = mood;
    }

    public RealmList<Integer> getDischarge() {
        return discharge;
    }

    public void setDischarge(RealmList<Integer> discharge) {
        this.discharge = discharge;
    }

    public RealmList<Integer> getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(RealmList<Integer> symptoms) {
        this.symptoms = symptoms;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Each list item counts once, and each non-null scalar or note counts once. For example, two
     * blood codes, a weight and a note give 2 + 1 + 1 = 4, and an empty but non-null note still
     * adds one.
     */
    public int getCount() {
        int count = 0;

        count += blood.size();
        if(weight != null) {
            count += 1;
        }
        if(water != null) {
            count += 1;
        }
        if(sleep != null) {
            count += 1;
        }
        count += sex.size();
        count += mood.size();
        count += discharge.size();
        count += symptoms.size();
        if(note != null) {
            count += 1;
        }
        return count;
    }
}
