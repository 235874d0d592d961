package io.norverex.periodtracker.realm_models;

import io.realm.RealmList;
import io.realm.RealmObject;

public class CalendarRealm extends RealmObject {


    /**
     * On a new unmanaged instance this stays null until setDays stores a list.
     */
    private RealmList<DayRealm> days;

    public CalendarRealm() {

    }

    public RealmList<DayRealm> getDays() {
        return days;
    }

    public void setDays(RealmList<DayRealm> days) {
        this.days = days;
    }
}
