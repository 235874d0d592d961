/*
 * Asks the user for the first day of the last period and stores it before moving on to
 * PickerCycleActivity. A range selection on the calendar reveals the next button and hides the
 * other one. On next, the first selected day, or today if none is selected, is turned into a "dd
 * MM yyyy" key and marked as a first and ordinary menses day, either on an existing stored day or
 * as a new day in a new CalendarRealm. Back asks before closing the whole app.
 */
package io.norverex.periodtracker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.applikeysolutions.cosmocalendar.model.Day;
import com.applikeysolutions.cosmocalendar.selection.RangeSelectionManager;
import com.applikeysolutions.cosmocalendar.view.CalendarView;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.realm_models.CalendarRealm;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.Utils;
import io.realm.Realm;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ChoseFromCalendarActivity extends AppCompatActivity {

    /**
     * Set to this activity just before PickerCycleActivity starts, and cleared when it is destroyed.
     */
    public static ChoseFromCalendarActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_from_calendar);

        // The next button stays hidden until the selection manager reports a selection.
        findViewById(R.id.next_button).setVisibility(View.INVISIBLE);

        CalendarView calendarView = findViewById(R.id.calendarView);

        // The callback runs on each selection change and only ever shows next and hides the other
        // button; nothing here reverses it.
        calendarView.setSelectionManager(new RangeSelectionManager(() -> {
            findViewById(R.id.next_button).setVisibility(View.VISIBLE);
            findViewById(R.id.dont_rmember_button).setVisibility(View.INVISIBLE);
        }));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the static field still points at this instance, so a newer instance set
        // there is kept.
        if (activity == this) activity = null;
    }

    public void nextButtonOnClick(View view) {

        CalendarView calendarView = findViewById(R.id.calendarView);
        List<Day> days = calendarView.getSelectedDays();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");

        Realm realm;

        Calendar calendar;
        DayRealm dayRealm;
        DayRealm realmDay;
        String day;
        String month;
        String year;
        String date;

        // With a selection, only the first entry of the selected days is used; later days in the
        // range are ignored.
        if (days.size() > 0) {
            realm = Realm.getDefaultInstance();
            calendar = days.get(0).getCalendar();

            // Values below 10 get a leading zero; Calendar.MONTH counts from 0, so a MONTH of 2
            // becomes "03", matching the "dd MM yyyy" pattern given to DayRealm.
            day = (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + calendar.get(Calendar.DAY_OF_MONTH);
            month = ((calendar.get(Calendar.MONTH) + 1 < 10) ? "0" : "") + (calendar.get(Calendar.MONTH) + 1);
            year = "" + calendar.get(Calendar.YEAR);

            date = day + " " + month + " " + year;
            dayRealm = new DayRealm(date, simpleDateFormat);
            dayRealm.setFirstMensesDay(true);
            dayRealm.setMensesDay(true);

            // The lookup runs before the transaction opens; the result decides whether a new day
            // is inserted or the stored one is updated.
            realmDay = realm.where(DayRealm.class).equalTo("date", date).findFirst();

            realm.beginTransaction();

            // A new day is copied into Realm and added to a newly created CalendarRealm; an
            // existing day only has both menses flags set.
            if (realmDay == null) {
                DayRealm addDay = realm.copyToRealm(dayRealm);
                CalendarRealm calendarRealm = realm.createObject(CalendarRealm.class);
                RealmList<DayRealm> daysRL = calendarRealm.getDays();
                daysRL.add(addDay);
            } else {
                realmDay.setMensesDay(true);
                realmDay.setFirstMensesDay(true);
            }
            // The static reference is set before PickerCycleActivity starts, so that activity can
            // reach this one.
            activity = this;

            realm.commitTransaction();
            realm.close();

            startActivity(new Intent(this, PickerCycleActivity.class));
        } else {
            realm = Realm.getDefaultInstance();
            calendar = Calendar.getInstance();

            day = (calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" : "") + calendar.get(Calendar.DAY_OF_MONTH);
            month = ((calendar.get(Calendar.MONTH) + 1 < 10) ? "0" : "") + (calendar.get(Calendar.MONTH) + 1);
            year = "" + calendar.get(Calendar.YEAR);

            date = day + " " + month + " " + year;
            dayRealm = new DayRealm(date, simpleDateFormat);
            dayRealm.setFirstMensesDay(true);
            dayRealm.setMensesDay(true);

            realmDay = realm.where(DayRealm.class).equalTo("date", date).findFirst();

            realm.beginTransaction();

            if (realmDay == null) {
                DayRealm addDay = realm.copyToRealm(dayRealm);
                CalendarRealm calendarRealm = realm.createObject(CalendarRealm.class);
                RealmList<DayRealm> daysRL = calendarRealm.getDays();
                daysRL.add(addDay);
            } else {
                realmDay.setMensesDay(true);
                realmDay.setFirstMensesDay(true);
            }
            activity = this;

            realm.commitTransaction();
            realm.close();
            startActivity(new Intent(this, PickerCycleActivity.class));
        }
    }

    public void onBackOnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Yes calls finishAffinity, closing this activity and the ones below it in its task; no
        // only dismisses the dialog and the screen stays open.
        Utils.showDialog(this, getString(R.string.exit_app_title), getString(R.string.exit_app_question), getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                        dialog.dismiss();
                    }
                },
                (dialog, which) -> dialog.dismiss());
    }
}
