/*
 * Shows one day of the cycle on a single screen. A horizontal date strip picks the day,
 * PeriodCalculator turns that date into a DayRealm, and updateAfterDateChange redraws everything
 * from it: the headline count, the backgrounds, the note area with its symptom grid and the
 * pregnancy-chance text. selectedDate is the shared state. Date picks, the middle-click reset and
 * onResume each replace or reload it and then redraw. Clicks open AddNoteActivity for the selected
 * day, or CalendarEditActivity.
 */
package io.norverex.periodtracker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jhonnyx2012.horizontalpicker.DatePickerListener;
import com.github.jhonnyx2012.horizontalpicker.HorizontalPicker;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.activity.AddNoteActivity;
import io.norverex.periodtracker.activity.CalendarEditActivity;
import io.norverex.periodtracker.adapter.SyntompsInMainActivityRecyclerAdapter;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.PeriodCalculator;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Acts as both the date-strip listener and the click listener, so setListener(this) and the
 * setOnClickListener(this) calls below all route back into this class.
 */
public class MainFragment extends Fragment implements DatePickerListener, View.OnClickListener {

  public static final String SAVE_INSTANCE_STATE_KEY = "SAVE_INSTANCE_STATE_KEY";
  private TextView currentData;
  private TextView periodWillStartIn;
  private TextView youPeriodWillStartIn;
  private View notePeriodContainer;
  private View catWithBook;
  private View noNotePeriodContainer;
  private TextView pregnacyChance;
  private View buble;
  private ImageView backgroundRed;
  private ImageView backgroundBlue;
  private ImageView catPeriod;
  private RecyclerView syntompsRecycler;

  private HorizontalPicker picker;
  /**
   * The day on screen. onCreateView sets it to today before anything is drawn, so every later
   * redraw has a date to reload from.
   */
  private DayRealm selectedDate;

  public MainFragment() {
    // Required empty public constructor
  }

  public static MainFragment newInstance() {
    return new MainFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootview = inflater.inflate(R.layout.fragment_main, container, false);

    Date calendarDate = Calendar.getInstance().getTime();
    // Must be set before updateAfterDateChange below, which reads its date.
    selectedDate = PeriodCalculator.getInstance().getDayFromDate(calendarDate);

    currentData = rootview.findViewById(R.id.current_data);
    youPeriodWillStartIn = rootview.findViewById(R.id.you_period_will_start_in);
    periodWillStartIn = rootview.findViewById(R.id.period_will_start_in);

    notePeriodContainer = rootview.findViewById(R.id.note_period_container);
    catWithBook = rootview.findViewById(R.id.catWithBook);
    noNotePeriodContainer = rootview.findViewById(R.id.no_note_period_container);

    pregnacyChance = rootview.findViewById(R.id.pregnacy_chance);
    buble = rootview.findViewById(R.id.buble);

    backgroundRed = rootview.findViewById(R.id.red_background);
    backgroundBlue = rootview.findViewById(R.id.blue_background);
    catPeriod = rootview.findViewById(R.id.catPeriod);

    syntompsRecycler = rootview.findViewById(R.id.syntomps_recycler);

    // Called only after every view field above is bound, because it writes to all of them.
    updateAfterDateChange();

    rootview.findViewById(R.id.note_period).setOnClickListener(this);
    rootview.findViewById(R.id.add_symptoms).setOnClickListener(this);
    rootview.findViewById(R.id.add_symptoms2).setOnClickListener(this);

    //picker initialization
    picker = rootview.findViewById(R.id.datePicker);
    picker.setListener(this)
        .setOffset(30)
        .setMonthAndYearTextColor(getResources().getColor(R.color.trans))
        .setDayOfWeekTextColor(getResources().getColor(R.color.trans))
        .setTodayDateBackgroundColor(getResources().getColor(R.color.lightGray))
        .setUnselectedDayTextColor(getResources().getColor(R.color.pink_trans))
        .setTodayButtonTextColor(getResources().getColor(R.color.black))
        .setTodayDateTextColor(getResources().getColor(R.color.pink_trans))
        .setDateSelectedColor(getResources().getColor(R.color.trans))
        .setDateSelectedTextColor(getResources().getColor(R.color.pinkDark))
        .showTodayButton(true)
        .init();

    // Starts the strip on today, matching selectedDate.
    picker.setDate(new DateTime());

    PeriodCalculator calculator = PeriodCalculator.getInstance();
    try {

      // On a menses day the headline counts the day within the period; otherwise it counts down to
      // the next start.
      if (selectedDate.isMensesDay()) {
        // The int addition runs before the string joining, so a calculator result of 2 gives "3 "
        // followed by the day word.
        String labelText = calculator.daysFromLastMensesStart(selectedDate.getDate()) + 1 + " " + getString(R.string.day);
        periodWillStartIn.setText(R.string.period);
        SpannableString spanString = new SpannableString(labelText);
        // Enlarges only the first character, the leading digit of the count, e.g. the "3" in "3
        // day".
        spanString.setSpan(new RelativeSizeSpan(3f), 0,
            1, 0);
        youPeriodWillStartIn.setText(spanString);
      } else {
        int daysToNextMensesStart = calculator.daysToNextMenses(selectedDate.getDate());
        String labelText = getString(R.string.will) + " " + daysToNextMensesStart + " " + getString(R.string.days);
        periodWillStartIn.setText(R.string.period_will_start_in);
        SpannableString spanString = new SpannableString(labelText);
        // Enlarges the two characters after the word and its space. With the two-letter "in" this
        // is range 3 to 5: a one-digit count plus the following space, or the first two digits of
        // a longer count.
        spanString.setSpan(new RelativeSizeSpan(3f), getString(R.string.will).length() + 1, getString(R.string.will).length() + 3, 0);
        youPeriodWillStartIn.setText(spanString);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return rootview;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Returning from the note or calendar screens resumes this fragment, and the redraw reloads
    // the day so anything stored meanwhile appears. The guard keeps updateAfterDateChange, which
    // dereferences selectedDate, from running without a day.
    if (selectedDate != null) {
      updateAfterDateChange();
    }
  }

  /**
   * Resets the screen to today: the day object, the strip position and every view.
   */
  public void onMiddleClick() {
    Date calendarDate = Calendar.getInstance().getTime();
    selectedDate = PeriodCalculator.getInstance().getDayFromDate(calendarDate);
    picker.setDate(new DateTime());
    updateAfterDateChange();
  }

  private void updateAfterDateChange() {

    // Fetches the day again by its own date, so the redraw uses what the calculator holds now
    // rather than the object cached when the day was first picked.
    selectedDate = PeriodCalculator.getInstance().getDayFromDate(selectedDate.getDateAsDate());

    // Without a date string the label keeps its previous text.
    if (selectedDate.getDate() != null) {
      currentData.setText(selectedDate.getDate());
    }

    PeriodCalculator calculator = PeriodCalculator.getInstance();
    try {

      if (selectedDate.isMensesDay()) {
        String labelText = calculator.daysFromLastMensesStart(selectedDate.getDate()) + 1 + " " + getString(R.string.day);
        periodWillStartIn.setText(R.string.period);
        SpannableString spanString = new SpannableString(labelText);
        spanString.setSpan(new RelativeSizeSpan(3f), 0,
            1, 0);
        youPeriodWillStartIn.setText(spanString);
      } else {
        int daysToNextMensesStart = calculator.daysToNextMenses(selectedDate.getDate());
        String labelText = getString(R.string.will) + " " + daysToNextMensesStart + " " + getString(R.string.days);
        periodWillStartIn.setText(R.string.period_will_start_in);
        SpannableString spanString = new SpannableString(labelText);
        spanString.setSpan(new RelativeSizeSpan(3f), getString(R.string.will).length() + 1, getString(R.string.will).length() + 3, 0);
        youPeriodWillStartIn.setText(spanString);
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // Defaults for a non-menses day; the menses branch further down overrides them.
    backgroundRed.setVisibility(View.VISIBLE);
    backgroundBlue.setVisibility(View.INVISIBLE);
    catPeriod.setVisibility(View.INVISIBLE);

    // With a note, its symptoms fill a six-column grid through a new adapter built on every
    // redraw, and the no-note panel is hidden; without one, only the no-note panel shows.
    if (selectedDate.getNote() != null) {
      SyntompsInMainActivityRecyclerAdapter syntompsInMainActivityRecyclerAdapter = new SyntompsInMainActivityRecyclerAdapter(getContext(), selectedDate.getNote());
      GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
      syntompsRecycler.setLayoutManager(gridLayoutManager);
      syntompsRecycler.setHasFixedSize(false);
      syntompsRecycler.setAdapter(syntompsInMainActivityRecyclerAdapter);

      notePeriodContainer.setVisibility(View.VISIBLE);
      catWithBook.setVisibility(View.VISIBLE);
      noNotePeriodContainer.setVisibility(View.INVISIBLE);
    } else {
      notePeriodContainer.setVisibility(View.INVISIBLE);
      catWithBook.setVisibility(View.INVISIBLE);
      noNotePeriodContainer.setVisibility(View.VISIBLE);
    }


    // On a menses day the blue background replaces the red one and the pregnancy text and bubble
    // are hidden. The cat image appears only when the day has no note.
    if (selectedDate.isMensesDay()) {
      backgroundRed.setVisibility(View.INVISIBLE);
      backgroundBlue.setVisibility(View.VISIBLE);
      pregnacyChance.setVisibility(View.INVISIBLE);
      buble.setVisibility(View.INVISIBLE);
      if (selectedDate.getNote() == null) {
        catPeriod.setVisibility(View.VISIBLE);
      }
    } else {
      pregnacyChance.setVisibility(View.VISIBLE);
      buble.setVisibility(View.VISIBLE);
      // These are three separate checks. A value that matches none of them leaves the text that
      // was set for the previously shown day.
      if (selectedDate.getIsFertile().equals(DayRealm.NO_RISK)) {
        pregnacyChance.setText(getString(R.string.infertile_days));
      }
      if (selectedDate.getIsFertile().equals(DayRealm.LOW_RISK)) {
        pregnacyChance.setText(getString(R.string.low_chance_of_pregnacy));
      }
      if (selectedDate.getIsFertile().equals(DayRealm.DONT_EVEN_TRY)) {
        pregnacyChance.setText(getString(R.string.hi_chance_of_pregnacy));
      }
    }
  }

  @Override
  public void onDateSelected(DateTime dateSelected) {

    // Converts the strip's Joda DateTime to a Date, the form the calculator takes.
    selectedDate = PeriodCalculator.getInstance().getDayFromDate(dateSelected.toDate());
    updateAfterDateChange();

  }

  private void addNoteOnClick() {
    Intent intent = new Intent(getActivity(), AddNoteActivity.class);
    // Passes the day's date string, the same value shown in currentData.
    intent.putExtra(AddNoteActivity.DATE_KEY, selectedDate.getDate());
    startActivity(intent);
  }

  @Override
  public void onClick(View view) {
    // Both add-symptom views open the same note screen for the selected day; note_period opens the
    // calendar editor without any date.
    switch (view.getId()) {
      case R.id.add_symptoms:
        addNoteOnClick();
        break;
      case R.id.add_symptoms2:
        addNoteOnClick();
        break;
      case R.id.note_period:
        startActivity(new Intent(getActivity(), CalendarEditActivity.class));
        break;
    }
  }
}
