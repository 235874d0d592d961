/*
 * Walks a new user through onboarding picker steps. The current step is kept in pickerIndex, and
 * setViews rebuilds the whole screen whenever that index changes. Each step reads its title, value
 * range, default and mandatory flag from PickerStepsData by index. A tap on next or don't-remember
 * stores that step's value on the user through DatabaseManager, and the menses step also writes
 * the days after the first stored day into Realm as menses days. Back lowers the index, and
 * finishing the last step clears the first-start preference, finishes the earlier onboarding
 * screens and opens FakeCalculationActivity.
 */
package io.norverex.periodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.super_rabbit.wheel_picker.WheelPicker;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.adapter.calendar.CyclePickerWheelAdapter;
import io.norverex.periodtracker.realm_models.CalendarRealm;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PickerStepsData;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.norverex.periodtracker.utils.Utils;
import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Onboarding wizard with one picker step per pickerIndex. Steps 0 and 1 save the average period
 * and menses lengths, step 2 the age. A tap on next at index 2 ends onboarding.
 */
public class PickerCycleActivity extends AppCompatActivity {
    /**
     * Per-step settings; title, mandatoryFlag, numberMaxRange and numberDefaultRange are all lists
     * read by pickerIndex.
     */
    PickerStepsData pickerStepsData;
    /**
     * Current step; setViews must run after every change so the screen matches it.
     */
    int pickerIndex;
    private WheelPicker wheelPicker;
    CyclePickerWheelAdapter cyclePickerWheelAdapter;
    /**
     * Last value reported by the wheel; the save paths read wheelPicker.getCurrentItem() instead.
     */
    String selectedValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_cycle);
        pickerStepsData = new PickerStepsData();

        pickerIndex = 0;

        setViews();
    }

    /**
     * Rebuilds the screen for the current pickerIndex: title, progress bar, a fresh adapter with
     * the placeholder list, the visible button and the change listener. It runs on create and
     * after each step change, so the old adapter and its first-spin flag are replaced by the new
     * adapter's.
     */
    private void setViews() {
        wheelPicker = findViewById(R.id.pickerView);
        TextView pickerTitle = findViewById(R.id.title);
        TextView progresTextView = findViewById(R.id.progresTextView);

        pickerTitle.setText(pickerStepsData.title.get(pickerIndex));
        // The step label counts from 02: index 0 shows "02/" and index 2 shows "04/".
        progresTextView.setText("0" + (pickerIndex + 2) + "/");

        View progress1 = findViewById(R.id.progres1);
        View progress2 = findViewById(R.id.progres2);

        // The two bar segments share a weight total of 4, and the filled one gets pickerIndex + 2.
        // Index 0 splits it 2 to 2, index 1 splits it 3 to 1, and index 2 gives 4 to 0. The filled
        // segment is 4 dp tall and the rest is 2 dp.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, (int) Utils.getPixfromDP(this, 4), pickerIndex + 2);
        progress1.setLayoutParams(param);

        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, (int) Utils.getPixfromDP(this, 2), 4 - (pickerIndex + 2));
        progress2.setLayoutParams(param2);

        cyclePickerWheelAdapter = new CyclePickerWheelAdapter();
        List<String> days = buildDaysForCalendar();
        cyclePickerWheelAdapter.setDays(days);
        wheelPicker.setAdapter(cyclePickerWheelAdapter);

        // A mandatory step shows next but dimmed, and nextButtonOnClick ignores taps until the
        // wheel is spun. An optional step offers don't-remember until the first spin.
        if(pickerStepsData.mandatoryFlag.get(pickerIndex)) {
            showNext();
            nextButtonGoGray();

        } else {
            showDontRemember();
        }

        wheelPicker.setOnValueChangeListener((picker, oldVal, newval) -> {
                // On the first change the placeholder list is swapped for plain numbers 0 to
                // numberMaxRange - 1, and next is shown at full alpha. The flag is then cleared,
                // so this block runs once per adapter.
                if (cyclePickerWheelAdapter.itsBeforeFirstSpin) {
                    showNext();
                    List<String> values = new ArrayList<>();
                    for (int i = 0; i < pickerStepsData.numberMaxRange.get(pickerIndex); i++) {
                        values.add(i + "");
                    }

                    cyclePickerWheelAdapter.setDays(values);
                    picker.setAdapter(cyclePickerWheelAdapter);

                    cyclePickerWheelAdapter.itsBeforeFirstSpin = false;
                    nextButtonGoFullColor();

                    // If the new value's text equals the default index, the wheel is scrolled to
                    // that index in the new numeric list.
                    if (newval.equals(pickerStepsData.numberDefaultRange.get(pickerIndex) + "")) {
                        picker.scrollTo(pickerStepsData.numberDefaultRange.get(pickerIndex));
                    }
                }

                selectedValue = newval;
        });

        // Starts on the placeholder row, which buildDaysForCalendar puts at the default index.
        wheelPicker.scrollTo(pickerStepsData.numberDefaultRange.get(pickerIndex));
    }


    /**
     * Builds numberMaxRange labels with the select text at the default index. Numbers below that
     * index match it, and numbers after it are shifted down by one so no number is skipped. For
     * max 5 and default 2 the list is 0, 1, select, 2, 3.
     */
    private List<String> buildDaysForCalendar() {
        List<String> days = new ArrayList<>();

        for (int i = 0; i < pickerStepsData.numberMaxRange.get(pickerIndex); i++) {
            if (i == pickerStepsData.numberDefaultRange.get(pickerIndex)) {
                days.add(getString(R.string.select));
            } else {
                if (i < pickerStepsData.numberDefaultRange.get(pickerIndex)) {
                    days.add("" + i);
                } else {
                    days.add((i-1) +"");
                }
            }
        }
        return days;
    }

    void showNext() {
        findViewById(R.id.dont_remember_button).setVisibility(View.GONE);
        findViewById(R.id.next_button).setVisibility(View.VISIBLE);
    }

    void showDontRemember() {
        findViewById(R.id.dont_remember_button).setVisibility(View.VISIBLE);
        findViewById(R.id.next_button).setVisibility(View.GONE);
    }

    public void nextButtonGoGray() {
        findViewById(R.id.next_button).setAlpha(0.2f);
    }

    public void nextButtonGoFullColor() {
        findViewById(R.id.next_button).setAlpha(1.f);
    }

    /**
     * Saves the current step from the wheel's current item, then either advances or, after index
     * 2, leaves onboarding. Float.parseFloat and Integer.parseInt read the item text, so the wheel
     * must show a number rather than the select label.
     */
    public void nextButtonOnClick(View v) {
        if (pickerStepsData.mandatoryFlag.get(pickerIndex) && cyclePickerWheelAdapter.itsBeforeFirstSpin) return;
        // Indices 0 to 2 save a value; 0 and 1 then advance, and index 2 finishes the flow.
        if (pickerIndex <= 2) {
            UserRealm user = DatabaseManager.getUserData();
            switch (pickerIndex) {
                case 0:
                    // The period length is stored as a float parsed from the item text.
                    Float periodDays = Float.parseFloat(wheelPicker.getCurrentItem());
                    user.setAvPeriodDays(periodDays);
                    DatabaseManager.setUser(user);
                    break;
                case 1:
                    Float mensesDays = Float.parseFloat(wheelPicker.getCurrentItem());
                    user.setAvMensesDays(mensesDays);
                    DatabaseManager.setUser(user);

                    // Opens its own Realm instance, which is closed after the loop at the end of
                    // this case.
                    Realm realm = Realm.getDefaultInstance();
                    DayRealm dayRealm = new DayRealm();
                    // The first stored day is the anchor. Menses days are written after it, each
                    // in its own transaction.
                    DayRealm firstDay = realm.where(DayRealm.class).findFirst();
                    SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
                    CalendarRealm calendarRealm;
                    // Mark the days following the first menses day as menses days
                    for (int i = 1; i < Math.round(mensesDays); i++) {
                     try {
                       Calendar cal = Calendar.getInstance();
                       // The stored date is parsed before beginTransaction, so a ParseException
                       // skips that day without leaving a transaction open.
                       cal.setTime(format.parse(firstDay.getDate()));
                       cal.add(Calendar.DATE, i);
                       Date date = cal.getTime();

                       realm.beginTransaction();

                       // Dates keep the dd MM yyyy text form, which is the form the date query
                       // below matches.
                       dayRealm.setDate(format.format(date));
                       dayRealm.setFirstMensesDay(false);
                       dayRealm.setMensesDay(true);

                       // copyToRealmOrUpdate stores a copy, or updates the day stored under that
                       // date when the step is redone, so the single unmanaged dayRealm can be
                       // refilled on every pass. Only a newly stored day gets its CalendarRealm.
                       boolean stored = realm.where(DayRealm.class).equalTo("date", dayRealm.getDate()).findFirst() != null;
                       DayRealm copyDay = realm.copyToRealmOrUpdate(dayRealm);
                       if (!stored) {
                           calendarRealm = realm.createObject(CalendarRealm.class);
                           calendarRealm.getDays().add(copyDay);
                       }

                       realm.commitTransaction();

                      } catch (ParseException e) {
                       e.printStackTrace();
                     }
                    }
                    realm.close();

                    break;
                case 2:
                    // Age is parsed as a whole number, unlike the two day counts.
                    user.setUserAge(Integer.parseInt(wheelPicker.getCurrentItem()));
                    DatabaseManager.setUser(user);
                    break;
            }
        }
        // Indices 0 and 1 move to the next step and rebuild the screen in place.
        if (pickerIndex < 2) {
            pickerIndex++;

            setViews();
        } else {
            // Marks first start as done in preferences before leaving the flow.
            PreferencesHelper.getInstance(this).setFirstStart(false);
            Intent intent = new Intent(this,FakeCalculationActivity.class);

            // Earlier onboarding screens that stored themselves in static fields are finished too,
            // so they are no longer in the back stack.
            if(ChoseFromCalendarActivity.activity != null) ChoseFromCalendarActivity.activity.finish();
            if(RestoreProfileActivity.activity != null) RestoreProfileActivity.activity.finish();

            startActivity(intent);
            finish();
        }
    }

    public void onBackOnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back one picker and rebuilds the screen; values already saved for later steps stay
        // stored. At index 0 the default back handling applies.
        if (pickerIndex > 0) {
            pickerIndex--;
            setViews();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stores defaults instead of a wheel value: 28 at index 0, and 5 menses days at index 1 with
     * the same day writes as nextButtonOnClick. Other indices save nothing, but the index still
     * advances and the screen is rebuilt.
     */
    public void dontRememberButtonOnClick(View v) {
        UserRealm user = DatabaseManager.getUserData();
        switch (pickerIndex) {
            case 0:
                user.setAvPeriodDays(28f);
                DatabaseManager.setUser(user);
                break;
            case 1:
                Float mensesDays = 5f;
                user.setAvMensesDays(mensesDays);
                DatabaseManager.setUser(user);

                Realm realm = Realm.getDefaultInstance();
                DayRealm dayRealm = new DayRealm();
                DayRealm firstDay = realm.where(DayRealm.class).findFirst();
                SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
                CalendarRealm calendarRealm;
                // Mark the days following the first menses day as menses days
                for (int i = 1; i < Math.round(mensesDays); i++) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(format.parse(firstDay.getDate()));
                        cal.add(Calendar.DATE, i);
                        Date date = cal.getTime();
                        realm.beginTransaction();

                        dayRealm.setDate(format.format(date));
                        dayRealm.setFirstMensesDay(false);
                        dayRealm.setMensesDay(true);

                        boolean stored = realm.where(DayRealm.class).equalTo("date", dayRealm.getDate()).findFirst() != null;
                        DayRealm copyDay = realm.copyToRealmOrUpdate(dayRealm);
                        if (!stored) {
                            calendarRealm = realm.createObject(CalendarRealm.class);
                            calendarRealm.getDays().add(copyDay);
                        }

                        realm.commitTransaction();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                realm.close();

                break;
        }

        // Unlike nextButtonOnClick, this has no finish branch and always increments.
        pickerIndex++;
        setViews();
    }
}
