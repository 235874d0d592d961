package io.norverex.periodtracker.utils;

import io.norverex.periodtracker.realm_models.DayRealm;
import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Builds a date-sorted list of consecutive days, padded around the stored ones, then marks menses,
 * ovulation and fertile flags on it. Dates are strings in "dd MM yyyy" form throughout.
 */
public class PeriodCalculator {

    /**
     * Sorted by date, index 0 earliest. Padding and gap days added here are unmanaged objects.
     */
    ArrayList<DayRealm> daysList;
    HashMap<String,DayRealm> daysByDate;
    private static PeriodCalculator mInstance;

    /**
     * Get singleton instance
     */
    public static PeriodCalculator getInstance() {
        if (mInstance == null)
            mInstance = new PeriodCalculator();
        return mInstance;
    }

    /**
     * Linear scan that skips days whose Realm object is no longer valid. Returns null when no day
     * matches.
     */
    public DayRealm getDayFromStrings(String date){

        for (int i = 0; i < daysList.size(); i++) {
            if(daysList.get(i).isValid()) {
                if (daysList.get(i).getDate().equals(date)) {
                    return daysList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Builds the date map from daysList on first use. A date missing from the map is fetched or
     * created through DatabaseManager and then cached.
     */
    public DayRealm getDayFromString(String date){
        if(daysByDate==null) {
            daysByDate = new HashMap<>();
            for (int i = 0; i < daysList.size(); i++) {
                daysByDate.put(daysList.get(i).getDate(), daysList.get(i));
            }
        }
        if(daysByDate.get(date)==null){
            daysByDate.put(date, DatabaseManager.getDay(date));
        }
        return daysByDate.get(date);
    }


    public DayRealm getDayFromDate(Date date){
        if(daysList.size()<1) {
            doCalculation(date);
        }
        // The last element is the latest day and the first is the earliest, so this tests whether
        // date lies outside the list.
        Date start = daysList.get(daysList.size()-1).getDateAsDate();
        Date end = daysList.get(0).getDateAsDate();
        if(date.after(start)||date.before(end)){
            doCalculation(date);
        }

        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        String when = format.format(date);
        for (int i = 0; i < daysList.size(); i++) {
            if (daysList.get(i).getDate().equals(when)) {
                return daysList.get(i);
            }
        }
        return null;
    }

    /**
     * Order matters: first and last menses days are marked from the existing data before
     * projecting. Each pass adds one more projected cycle after the latest first menses day, so 12
     * passes reach about 12 cycles ahead. A failed fill is only logged, and marking then runs on
     * whatever daysList holds.
     */
    public void doCalculation(Date date){
        try {
            fillMissingDays(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        markFirstMensesDay();
        markLastMensesDay();
        for(int i=0;i<12;i++){
            calFutureMenses();
            markOvulation();
            markFertile();
        }
    }

    public void doCalculation(){
        try {
            fillMissingDays();
        } catch (Exception e) {
            e.printStackTrace();
        }
        markFirstMensesDay();
        markLastMensesDay();
        for(int i=0;i<12;i++){
            calFutureMenses();
            markOvulation();
            markFertile();
        }
    }

    /**
     * Marks the day avPeriodDays after the last first menses day as a new first day, and that many
     * average-menses days as menses days. Example: last first day at index 100, avPeriodDays 28,
     * avMensesDays 5 gives a first day at index 128 and menses days at 128 to 132. Days past the
     * end of the list are not written. lastIndex stays 0 when no first day exists. A projected
     * day that is stored is flagged on a detached copy, so the prediction is not saved as data.
     */
    public void calFutureMenses(){

        int lastIndex = 0;

        for (int i = 0; i < daysList.size(); i++) {
            if (daysList.get(i).isFirstMensesDay()) {
                lastIndex = i;
            }
        }

        // Reloads the averages from Realm before they are used below.
        UserMenager.getInstance().loadFromRealm();

        int addIndex = lastIndex+Math.round(UserMenager.getInstance().getAvPeriodDays());

        if(daysList.size()>addIndex) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            projected(addIndex).setFirstMensesDay(true);
            realm.commitTransaction();
        }

        for(int i=0;i<Math.round(getAverageMenses());i++){
            if(daysList.size()>addIndex+i) {
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                projected(addIndex+i).setMensesDay(true);
                realm.commitTransaction();
            }
        }
        markLastMensesDay();
    }

    /**
     * The list's day at index, swapped for a detached copy in the list and the date map when it is
     * a stored day, so flags set on it are not written to Realm.
     */
    private DayRealm projected(int index){
        DayRealm day = daysList.get(index);
        if(day.isManaged()){
            day = Realm.getDefaultInstance().copyFromRealm(day);
            daysList.set(index, day);
            daysByDate.put(day.getDate(), day);
        }
        return day;
    }

    public Float getAverageMenses(){
        return UserMenager.getInstance().getAvMensesDays();
    }

    public Float getAverageCycleDays(){
        return UserMenager.getInstance().getAvPeriodDays();
    }

    /**
     * Index 0 is the padding day from fillMissingDays with mensesDay false, so the && stops before
     * reading index -1.
     */
    public void markFirstMensesDay(){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for(int i=0;i<daysList.size();i++){
            if(daysList.get(i).isMensesDay()&&!daysList.get(i-1).isMensesDay()){
                daysList.get(i).setFirstMensesDay(true);
            }else{
                daysList.get(i).setFirstMensesDay(false);
            }
        }
        realm.commitTransaction();
    }

    /**
     * Flags the last day of each menses run. The final list element is left unchanged. afterToday
     * is set true for today and earlier days, false for later ones.
     */
    public void markLastMensesDay(){

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        Date date = new Date();
        String today = format.format(date);

        for(int i=0;i<daysList.size()-1;i++){
            if(daysList.get(i).isMensesDay()&&!daysList.get(i+1).isMensesDay()){
                daysList.get(i).setLastMensesDay(true);
            }else{
                daysList.get(i).setLastMensesDay(false);
            }

            try {
                daysList.get(i).setAfterToday(!format.parse(daysList.get(i).getDate()).after(format.parse(today)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        realm.commitTransaction();
    }

    /**
     * Marks ovulation half a cycle before each first menses day; avPeriodDays 28 gives 14 days
     * earlier. First days within that distance of the list start are skipped. Flags are only set
     * here, never cleared, and a stored day gets them on a detached copy.
     */
    public void markOvulation(){

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        for(int i=0;i<daysList.size();i++){
            if(daysList.get(i).isFirstMensesDay()){
                int val = Math.round(UserMenager.getInstance().getAvPeriodDays()/2);
                if(i>val) {
                    projected(i - val).setOvulation(true);
                }
            }
        }
        realm.commitTransaction();
    }

    /**
     * Around each ovulation day, marks 5 days before to 3 after as LOW_RISK, then overwrites 2
     * before to 2 after with DONT_EVEN_TRY. The inner range must be written second. Only ovulation
     * days from index 8 to size minus 3 are checked. A stored day gets them on a detached copy.
     */
    public void markFertile(){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        for(int i=8;i<daysList.size()-2;i++){
            if(daysList.get(i).isOvulation()){

                for(int j=-5;j<4;j++){
                    projected(i + j).setIsFertile(DayRealm.LOW_RISK);
                }
                for(int j=-2;j<3;j++){
                    projected(i + j).setIsFertile(DayRealm.DONT_EVEN_TRY);
                }
            }
        }
        realm.commitTransaction();
    }

    /**
     * Needs at least one stored day, because get(0) is read. Adds padding 40 days before the
     * earliest stored day and 320 days after the latest one.
     */
    public void fillMissingDays() throws ParseException {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DayRealm> realmResults = realm.where(DayRealm.class).findAll();

        daysList = new ArrayList<>();


        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");

        daysList.addAll(realmResults);

        // A Comparator cannot throw checked exceptions, so parse failures are rethrown unchecked.
        Collections.sort(daysList, (lhs, rhs) -> {
            // Custom comparator
            try {
                return format.parse(lhs.getDate()).compareTo(format.parse(rhs.getDate()));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        });

        Calendar c = Calendar.getInstance();

        c.setTime(format.parse(daysList.get(0).getDate()));
        c.add(Calendar.DATE, -40);

        DayRealm dayRealm = new DayRealm(format.format(c.getTime()),format);
        dayRealm.setMensesDay(false);
        dayRealm.setFirstMensesDay(false);
        dayRealm.setLastMensesDay(false);

        daysList.add(0,dayRealm);


        c.setTime(format.parse(daysList.get(daysList.size()-1).getDate()));
        c.add(Calendar.DATE, 320);

        DayRealm dayRealm2 = new DayRealm(format.format(c.getTime()),format);
        dayRealm2.setMensesDay(false);
        dayRealm2.setFirstMensesDay(false);
        dayRealm2.setLastMensesDay(false);

        daysList.add(dayRealm2);

        daysByDate=new HashMap<>();

        // Inserting at i+1 means the next pass compares the new day with the same successor, so a
        // gap of n days is filled one day per pass.
        for(int i=0;i<daysList.size()-1;i++){
            if(!isNextTo(daysList.get(i).getDate(),daysList.get(i+1).getDate())){

                Date day=format.parse(daysList.get(i).getDate());

                c=Calendar.getInstance();
                c.setTime(day);
                c.add(Calendar.DATE, 1);

                DayRealm missingDay = new DayRealm(format.format(c.getTime()),format);
                missingDay.setMensesDay(false);
                missingDay.setFirstMensesDay(false);
                missingDay.setLastMensesDay(false);

                daysList.add(i+1,missingDay);
            }
            daysByDate.put(daysList.get(i).getDate(),daysList.get(i));
        }
    }

    /**
     * Pads at least 100 days before the earliest stored day, or 10 days beyond date when date lies
     * further back. Example: date 150 days before the earliest day gives past = -160.
     */
    public void fillMissingDays(Date date) throws ParseException {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<DayRealm> realmResults = realm.where(DayRealm.class).findAll();
        daysList = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        daysList.addAll(realmResults);
        Collections.sort(daysList, (lhs, rhs) -> {
            // Custom comparator
            try {
                return format.parse(lhs.getDate()).compareTo(format.parse(rhs.getDate()));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        });

        // With no stored day yet, the padding is laid around the date itself.
        if(daysList.isEmpty()){
            daysList.add(new DayRealm(format.format(date),format));
        }

        int past = -100;
        int future = 360;

        if((compareDate(date,format.parse(daysList.get(0).getDate())))<past){
            past = compareDate(date,format.parse(daysList.get(0).getDate()))-10;
        }

        Calendar c = Calendar.getInstance();
        c.setTime(format.parse(daysList.get(0).getDate()));
        c.add(Calendar.DATE, past);

        DayRealm dayRealm = new DayRealm(format.format(c.getTime()),format);
        dayRealm.setMensesDay(false);
        dayRealm.setFirstMensesDay(false);
        dayRealm.setLastMensesDay(false);

        daysList.add(0,dayRealm);

        // Padding runs 360 days past the latest day, or longer when date is more than 360 days
        // after the new first day.
        if((compareDate(date,format.parse(daysList.get(0).getDate())))>future){
            future = compareDate(date,format.parse(daysList.get(0).getDate()))+10;
        }

        c=Calendar.getInstance();
        c.setTime(format.parse(daysList.get(daysList.size()-1).getDate()));
        c.add(Calendar.DATE, future);

        DayRealm dayRealm2 = new DayRealm(format.format(c.getTime()),format);
        dayRealm2.setMensesDay(false);
        dayRealm2.setFirstMensesDay(false);
        dayRealm2.setLastMensesDay(false);

        daysList.add(dayRealm2);

        daysByDate=new HashMap<>();

        for(int i=0;i<daysList.size()-1;i++){
            if(!isNextTo(daysList.get(i).getDate(),daysList.get(i+1).getDate())){

                Date day=format.parse(daysList.get(i).getDate());

                c=Calendar.getInstance();
                c.setTime(day);
                c.add(Calendar.DATE, 1);

                DayRealm missingDay = new DayRealm(format.format(c.getTime()),format);
                missingDay.setMensesDay(false);
                missingDay.setFirstMensesDay(false);
                missingDay.setLastMensesDay(false);

                daysList.add(i+1,missingDay);
            }
            daysByDate.put(daysList.get(i).getDate(),daysList.get(i));
        }
    }


    /**
     * True when the dates are one day apart in either direction. The difference is rounded to
     * whole days, so a 23- or 25-hour day at a daylight-saving change counts as one.
     */
    private boolean isNextTo(String day1,String day2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");

        Date firstDate = format.parse(day1);
        Date secondDate = format.parse(day2);
        long diff = secondDate.getTime() - firstDate.getTime();
        diff = Math.abs(diff);
        diff = Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        return diff == 1;
    }

    /**
     * Uses the latest stored first menses day as the start. Returns whole days from now to start
     * plus avPeriodDays, minus one, or 10000 when no first menses day is stored.
     */
    public int daysToNextMenses()throws ParseException{
       UserMenager userMenager = UserMenager.getInstance();

        Realm realm = Realm.getDefaultInstance();
        DayRealm dayRealm = null;
        for (DayRealm stored : realm.where(DayRealm.class).findAll()) {
            if (stored.isFirstMensesDay() && (dayRealm == null || compareDate(stored.getDate(), dayRealm.getDate()) > 0)) {
                dayRealm = stored;
            }
        }
        if (dayRealm == null) return 10000;
        String startDay = dayRealm.getDate();

        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");

        Calendar c = Calendar.getInstance();

        c.setTime(format.parse(startDay));
        c.add(Calendar.DATE, Math.round(userMenager.getAvPeriodDays()));

        Date nextMenses = new Date(c.getTimeInMillis());

        Calendar startCall = Calendar.getInstance();
        // Formatting and parsing again drops the time of day.
        startCall.setTime(format.parse(format.format(nextMenses)));

        Calendar endCall = Calendar.getInstance();
        endCall.setTime(Calendar.getInstance().getTime());

        // compareDate takes both in local time, so a daylight-saving change between them costs no day.
        int differenceDays = compareDate(startCall.getTime(), endCall.getTime());

        return differenceDays-1;
    }



    /**
     * Returns the smallest distance from day to a first menses day on or after it, or 10000 when
     * there is none.
     */
    public int daysToNextMenses(String day) throws ParseException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        int daysNext = 10000;

        for (int i = 0; i < daysList.size(); i++) {
            if (daysList.get(i).isFirstMensesDay()) {
                if(compareDate(daysList.get(i).getDate(),day)>=0) {
                        if(compareDate(daysList.get(i).getDate(),day)<daysNext) {
                            daysNext = compareDate(daysList.get(i).getDate(),day);
                        }
                }
            }
        }
        realm.commitTransaction();
        return daysNext;
    }

    /**
     * Every match is nonpositive, so it always passes the < check. The list is ascending, so the
     * latest first menses day on or before day wins. Returns 10000 when there is none.
     */
    public int daysFromLastMensesStart(String day) throws ParseException {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        int daysNext = 10000;

        for (int i = 0; i < daysList.size(); i++) {
            if (daysList.get(i).isFirstMensesDay()) {
                if(compareDate(daysList.get(i).getDate(),day)<=0) {
                    if(compareDate(daysList.get(i).getDate(),day)<daysNext) {
                        daysNext = -compareDate(daysList.get(i).getDate(),day);
                    }
                }
            }
        }
        realm.commitTransaction();
        return daysNext;
    }

    public int compareDate(String firstDay,String secondDay) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
        return compareDate(format.parse(firstDay),format.parse(secondDay));
    }

    /**
     * Whole days from secondDate to firstDate, positive when firstDate is later. Both are taken in
     * local time, so a daylight-saving change between them costs no day. Integer division
     * truncates toward zero.
     */
    public int compareDate(Date firstDate,Date secondDate) {
        TimeZone zone = TimeZone.getDefault();
        long diff = firstDate.getTime() + zone.getOffset(firstDate.getTime()) - secondDate.getTime() - zone.getOffset(secondDate.getTime());
        diff =  (diff / (1000 * 60 * 60 * 24));

        return Long.valueOf(diff).intValue();
    }

}
