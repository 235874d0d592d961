/*
 * Pins the predictions PeriodCalculator builds from stored period days: which days are period,
 * ovulation and fertile days, the counts to the next period start and since the last one, the span
 * and continuity of its daysList, and lookups for dates outside that list. Most tests call
 * onboarded(2), then read days by their offset from today through day(n) and the at helper. The
 * asserts put the first stored period day at day(-2), and every expected number below follows from
 * that start.
 */
package io.norverex.periodtracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.norverex.periodtracker.AppTestBase;
import io.norverex.periodtracker.realm_models.DayRealm;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The prediction made from the stored period days. */
public class PeriodCalculatorTest extends AppTestBase {

    /**
     * Looks a day up by its offset from today, using the date string day(n) builds, among the
     * calculator's computed days.
     */
    private static DayRealm at(int fromToday) {
        return PeriodCalculator.getInstance().getDayFromString(day(fromToday));
    }

    @Test
    public void projectsPeriodsOvulationAndFertileDays() {
        // The period runs from day(-2) to day(2) and the next one starts at day(26), which gives a
        // 28-day cycle and a 5-day period: the next period covers 26 to 30, and 54 = 26 + 28
        // starts the one after.
        onboarded(2);
        assertTrue(at(-2).isFirstMensesDay());
        assertTrue(at(2).isLastMensesDay());
        assertTrue(at(26).isFirstMensesDay());
        assertTrue(at(30).isMensesDay() && at(30).isLastMensesDay());
        assertFalse(at(31).isMensesDay());
        assertTrue(at(54).isFirstMensesDay());

        // Ovulation half a cycle before the next first day, fertile from 5 days before to 3 after.
        assertTrue(at(12).isOvulation());
        // Ovulation at 12 is 26 − 14; the window from 12 − 5 = 7 to 12 + 3 = 15 is LOW_RISK at its
        // edges and DONT_EVEN_TRY from 10 to 14, two days either side of ovulation.
        assertEquals(DayRealm.NO_RISK, at(6).getIsFertile());
        assertEquals(DayRealm.LOW_RISK, at(7).getIsFertile());
        assertEquals(DayRealm.LOW_RISK, at(9).getIsFertile());
        assertEquals(DayRealm.DONT_EVEN_TRY, at(10).getIsFertile());
        assertEquals(DayRealm.DONT_EVEN_TRY, at(14).getIsFertile());
        assertEquals(DayRealm.LOW_RISK, at(15).getIsFertile());
        assertEquals(DayRealm.NO_RISK, at(16).getIsFertile());
    }

    @Test
    public void countsDaysToNextAndFromLastPeriod() throws Exception {
        onboarded(2);
        PeriodCalculator calculator = PeriodCalculator.getInstance();
        // Counted from today, the next start at day(26) is 26 days away, and the count is 0 on
        // that day itself; days since the last start count from day(-2), or from day(26) once past
        // it: 29 − 26 = 3.
        assertEquals(26, calculator.daysToNextMenses(day(0)));
        assertEquals(0, calculator.daysToNextMenses(day(26)));
        assertEquals(2, calculator.daysFromLastMensesStart(day(0)));
        assertEquals(3, calculator.daysFromLastMensesStart(day(29)));
        // 10000 is the answer when no start comes before the date, as at day(-10), or no predicted
        // start comes after it, as at day(2000).
        assertEquals(10000, calculator.daysFromLastMensesStart(day(-10)));
        assertEquals(10000, calculator.daysToNextMenses(day(2000)));
    }

    @Test
    public void fillsGapsAndPadsAroundStoredDays() {
        onboarded(2);
        // Extra stored days at 60 and 400 stretch the range; the list must then hold one entry for
        // every date from day(-42) to day(720) with no gap, which the loop checks by matching
        // index i against day(i − 42).
        DatabaseManager.setDay(day(60));
        DatabaseManager.setDay(day(400));
        PeriodCalculator calculator = PeriodCalculator.getInstance();
        calculator.doCalculation();
        assertEquals(day(-42), calculator.daysList.get(0).getDate());
        assertEquals(day(720), calculator.daysList.get(calculator.daysList.size() - 1).getDate());
        for (int i = 1; i < calculator.daysList.size(); i++) {
            assertEquals(day(i - 42), calculator.daysList.get(i).getDate());
        }

        // Passing today's date to doCalculation moves the first entry earlier, to day(-102), than
        // the call without arguments did.
        calculator.doCalculation(Calendar.getInstance().getTime());
        assertEquals(day(-102), calculator.daysList.get(0).getDate());
    }

    @Test
    public void daylightSavingChangesCostNoDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Warsaw moves its clocks forward between the two dates compared, so one day there lasts
        // 23 hours; compareDate must still count 3 days, and each list entry must fall exactly one
        // calendar day after the one before.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        try {
            PeriodCalculator calculator = PeriodCalculator.getInstance();
            assertEquals(3, calculator.compareDate("30 03 2027", "27 03 2027"));
            onboarded(2);
            DateTimeFormatter format = DateTimeFormatter.ofPattern("dd MM yyyy");
            for (int i = 1; i < calculator.daysList.size(); i++) {
                assertEquals(LocalDate.parse(calculator.daysList.get(i - 1).getDate(), format).plusDays(1),
                        LocalDate.parse(calculator.daysList.get(i).getDate(), format));
            }
        } finally {
            // Restores the zone even when an assert fails, because the default zone is JVM-wide
            // and would shift the dates every later test computes.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void daysToNextPeriodCountFromTheLatestStart() throws Exception {
        PeriodCalculator calculator = PeriodCalculator.getInstance();
        // Before onboarding there is nothing to count from, and the no-argument form also gives
        // 10000.
        assertEquals(10000, calculator.daysToNextMenses());
        onboarded(30);
        // Marks day(-2) to day(2) as period days in storage and recalculates; the count without
        // arguments is then pinned to two less than the count taken from today.
        for (int i = -2; i <= 2; i++) {
            DayRealm day = new DayRealm();
            day.setDate(day(i));
            day.setMensesDay(true);
            DatabaseManager.setDay(day);
        }
        calculator.doCalculation();
        assertEquals(calculator.daysToNextMenses(day(0)) - 2, calculator.daysToNextMenses());
    }

    @Test
    public void predictionIsNotStoredOnAStoredDay() throws Exception {
        onboarded(2);
        // Reading day(26) through getDay gives that date a stored record before the calculation
        // predicts a period start on it.
        DatabaseManager.getDay(day(26));
        PeriodCalculator.getInstance().doCalculation();
        assertTrue(at(26).isFirstMensesDay() && at(27).isMensesDay());

        // After restart, the record read from storage has no period flags, so the prediction lives
        // only in the calculator's days and is never written to the database.
        restart();
        DayRealm stored = DatabaseManager.getDay(day(26));
        assertFalse(stored.isMensesDay() || stored.isFirstMensesDay());
    }

    @Test
    public void dayOutsideTheListIsCalculatedFor() {
        onboarded(2);
        // Dates 700 days ahead and 300 days back are requested as Date objects, and the day
        // returned carries the matching date string in both cases.
        Calendar farAhead = Calendar.getInstance();
        farAhead.add(Calendar.DATE, 700);
        DayRealm day = PeriodCalculator.getInstance().getDayFromDate(farAhead.getTime());
        assertEquals(day(700), day.getDate());
        Calendar farBack = Calendar.getInstance();
        farBack.add(Calendar.DATE, -300);
        assertEquals(day(-300), PeriodCalculator.getInstance().getDayFromDate(farBack.getTime()).getDate());
    }

    @Test
    public void dayIsFoundBeforeAnyDayIsStored() {
        // Only the cycle length and the period length are set and no day is stored, yet today is
        // still found in the calculation.
        DatabaseManager.setPeriodTimes(28);
        DatabaseManager.setMeanaseDays(5);
        PeriodCalculator.getInstance().doCalculation();
        assertEquals(day(0), PeriodCalculator.getInstance().getDayFromDate(Calendar.getInstance().getTime()).getDate());
    }

    @Test
    public void weekStartsOnMonday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Monday maps to 0 and Sunday to 6, unlike Calendar's own numbering, where Sunday is 1 and
        // Monday is 2.
        assertEquals(0, Utils.dayOfWeekStartFromMonday(calendar));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        assertEquals(6, Utils.dayOfWeekStartFromMonday(calendar));
    }
}
