/*
 * Stores one calendar day keyed by its date string, with flags for menses, ovulation, a fertility
 * level and whether the day is on or before today, plus an optional link to that day's
 * AddNoteData. The two-argument constructor works out the today flag when the object is created.
 * getDateAsDate turns the stored string back into a Date.
 */
package io.norverex.periodtracker.realm_models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DayRealm extends RealmObject {

    /**
     * isFertile holds one of these three values, and both constructors start it at NO_RISK.
     */
    public static final Integer NO_RISK = 0;
    public static final Integer LOW_RISK = 1;
    public static final Integer DONT_EVEN_TRY = 2;

    @PrimaryKey
    @Required
    private String date;

    private boolean isMensesDay;
    private boolean isFirstMensesDay;
    private boolean isLastMensesDay;
    private boolean isOvulation;
    private Integer isFertile;
    private boolean isAfterToday;

    private AddNoteData note;

    public DayRealm() {
        this.isOvulation = false;
        this.isFertile = NO_RISK;
        this.isMensesDay = false;
    }

    public DayRealm(String date, SimpleDateFormat format) {
        this.date = date;
        String sToday = format.format(new Date());
        try {
            // Today is formatted and then parsed again with the same pattern, so both sides
            // compare at that pattern's precision. The flag is true when the date is today or
            // earlier and false once it is later. If parsing throws, the flag keeps its default of
            // false.
            this.isAfterToday = !format.parse(date).after(format.parse(sToday));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.isOvulation = false;
        this.isFertile = NO_RISK;
        this.isMensesDay = false;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isMensesDay() {
        return isMensesDay;
    }

    public void setMensesDay(boolean mensesDay) {
        isMensesDay = mensesDay;
    }

    public boolean isFirstMensesDay() {
        return isFirstMensesDay;
    }

    public void setFirstMensesDay(boolean firstMensesDay) {
        isFirstMensesDay = firstMensesDay;
    }

    public boolean isLastMensesDay() {
        return isLastMensesDay;
    }

    public void setLastMensesDay(boolean lastMensesDay) {
        isLastMensesDay = lastMensesDay;
    }

    public boolean isOvulation() {
        return isOvulation;
    }

    public void setOvulation(boolean ovulation) {
        isOvulation = ovulation;
    }

    public Integer getIsFertile() {
        return isFertile;
    }

    public void setIsFertile(Integer isFertile) {
        this.isFertile = isFertile;
    }

    public boolean isAfterToday() {
        return isAfterToday;
    }

    public void setAfterToday(boolean afterToday) {
        isAfterToday = afterToday;
    }

    public AddNoteData getNote() {
        return note;
    }

    public void setNote(AddNoteData note) {
        this.note = note;
    }

    public Date getDateAsDate() {

        // The pattern is fixed here and does not use the format given to the constructor, so a
        // date stored in another layout fails to parse and the method returns null.
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        Date date = null;
        try {
            date = format.parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
