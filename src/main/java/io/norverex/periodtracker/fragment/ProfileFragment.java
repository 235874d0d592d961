/*
 * Shows and edits the user profile. After UserMenager loads the user from Realm, text views show
 * the stored values. Five number pickers and a birth-date picker each write every change straight
 * back through DatabaseManager.setUser on one shared UserRealm. The save button copies the whole
 * Realm to the cache directory and hands it to ApiConnection for upload, with the outcome reported
 * through this fragment's callbacks as toasts. Logout, after a confirmation dialog, signs out of
 * Google, resets local user state and opens SplashActivity.
 */
package io.norverex.periodtracker.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.activity.LegalActivity;
import io.norverex.periodtracker.activity.SplashActivity;
import io.norverex.periodtracker.api.ApiConnection;
import io.norverex.periodtracker.api.callbacks.UploadDatabaseCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.norverex.periodtracker.utils.App;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.norverex.periodtracker.utils.UserMenager;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the upload callback so saveButton can pass this fragment to uploadDatabase.
 */
public class ProfileFragment extends Fragment implements UploadDatabaseCallback, View.OnClickListener {

  /**
   * Month names indexed 0 to 11, the same numbering as Calendar.MONTH and DatePicker's
   * monthOfYear.
   */
  List<String> monthsNames = new ArrayList<>();
  private GoogleSignInClient mGoogleSignInClient;


  public ProfileFragment() {
    // Required empty public constructor
  }

  public static ProfileFragment newInstance() {
    return new ProfileFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
    // Must run before any UserMenager getter below, which read what it loads.
    UserMenager.getInstance().loadFromRealm();

    monthsNames = new ArrayList<>();

    // The order must follow the calendar. For example, a date in March has Calendar.MONTH 2 and
    // picks the third entry.
    monthsNames.add(getString(R.string.january));
    monthsNames.add(getString(R.string.february));
    monthsNames.add(getString(R.string.march));
    monthsNames.add(getString(R.string.april));
    monthsNames.add(getString(R.string.may));
    monthsNames.add(getString(R.string.june));
    monthsNames.add(getString(R.string.july));
    monthsNames.add(getString(R.string.august));
    monthsNames.add(getString(R.string.september));
    monthsNames.add(getString(R.string.october));
    monthsNames.add(getString(R.string.november));
    monthsNames.add(getString(R.string.december));

    ImageView profilePhoto = rootView.findViewById(R.id.profile_photo);
    // The photo is loaded only when a URL is stored, cropped to a circle by Glide; otherwise the
    // layout's image stays.
    if (UserMenager.getInstance().getPhotoUrl() != null) {
      Glide.with(this)
          .load(UserMenager.getInstance().getPhotoUrl())
          .apply(RequestOptions.circleCropTransform())
          .into(profilePhoto);
    }

    TextView username = rootView.findViewById(R.id.username);
    username.setText(UserMenager.getInstance().getUsername());

    TextView cycleLong = rootView.findViewById(R.id.cycleLength);
    // When a value is null the text view keeps its layout text.
    if (UserMenager.getInstance().getAvPeriodDays() != null) {
      cycleLong.setText(UserMenager.getInstance().getAvPeriodDays() + " " + getString(R.string.days));
    }
    TextView periodLong = rootView.findViewById(R.id.periodLength);
    if (UserMenager.getInstance().getAvMensesDays() != null) {
      periodLong.setText(UserMenager.getInstance().getAvMensesDays() + " " + getString(R.string.days));
    }
    TextView lutealLong = rootView.findViewById(R.id.lutealLength);
    // Shows the stored value, in the picker listener's form below.
    lutealLong.setText(Math.round(DatabaseManager.getUserData().getAvLutealDays()) + " " + getString(R.string.days));
    TextView weight = rootView.findViewById(R.id.weight);
    if (UserMenager.getInstance().getWeight() != null) {
      weight.setText(UserMenager.getInstance().getWeight() + " " + getString(R.string.kg));
    }

    TextView height = rootView.findViewById(R.id.height);
    if (UserMenager.getInstance().getHeight() != null) {
      height.setText(UserMenager.getInstance().getHeight() + " " + getString(R.string.cm));
    }

    // A single object shared by every picker listener below. Each change is stored at once through
    // setUser, so these fields need no save step.
    final UserRealm user = DatabaseManager.getUserData();

    // Math.round takes the float to the int the picker needs, e.g. 28.4 becomes 28 and 28.5
    // becomes 29.
    int av_cLong = Math.round(DatabaseManager.getUserData().getAvPeriodDays());

    /**
     * cycle length
     */
    NumberPicker.OnValueChangeListener listenerCycleLenght = (picker, oldVal, newVal) -> {
      cycleLong.setText(newVal + " " + getString(R.string.days));
      // The picker's int is stored back as a float and written immediately.
      user.setAvPeriodDays((float) newVal);
      DatabaseManager.setUser(user);
    };

    setPicker(rootView, cycleLong, R.id.pickerViewCycleLenght, R.id.cycle_long_container, R.id.pickerViewCycleLenghtContainer, av_cLong, listenerCycleLenght);

    int av_PLong = Math.round(DatabaseManager.getUserData().getAvMensesDays());

    NumberPicker.OnValueChangeListener listenerPeriodLenght = (picker, oldVal, newVal) -> {
      periodLong.setText(newVal + " " + getString(R.string.days));
      user.setAvMensesDays((float) newVal);
      DatabaseManager.setUser(user);
    };

    setPicker(rootView, periodLong, R.id.pickerViewPeriodLenght, R.id.period_long_container, R.id.pickerViewPeriodLenghtContainer, av_PLong, listenerPeriodLenght);

    int av_LLong = Math.round(DatabaseManager.getUserData().getAvLutealDays());
    NumberPicker.OnValueChangeListener listenerLutenalLenght = (picker, oldVal, newVal) -> {
      lutealLong.setText(newVal + " " + getString(R.string.days));
      user.setAvLutealDays((float) newVal);
      DatabaseManager.setUser(user);
    };

    setPicker(rootView, lutealLong, R.id.pickerViewLutenalLenght, R.id.luteal_long_container, R.id.pickerViewLutenalLenghtContainer, av_LLong, listenerLutenalLenght);

    int av_Weight = DatabaseManager.getUserData().getWeight();
    NumberPicker.OnValueChangeListener listenerWeight = (picker, oldVal, newVal) -> {
      weight.setText(newVal + " " + getString(R.string.kg));
      user.setWeight(newVal);
      DatabaseManager.setUser(user);
    };

    setPicker(rootView, weight, R.id.pickerViewWeight, R.id.weight_container, R.id.pickerViewWeightContainer, av_Weight, listenerWeight);

    int av_Height = DatabaseManager.getUserData().getHeight();

    NumberPicker.OnValueChangeListener listenerHeight = (picker, oldVal, newVal) -> {
      height.setText(newVal + " " + getString(R.string.cm));
      user.setHeight(newVal);
      DatabaseManager.setUser(user);
    };

    setPicker(rootView, height, R.id.pickerViewHeight, R.id.height_container, R.id.pickerViewHeightContainer, av_Height, listenerHeight);

    final DatePicker birthDate = rootView.findViewById(R.id.pickerViewBirthDate);
    // Tapping the birth-date row toggles its picker panel between GONE and VISIBLE.
    rootView.findViewById(R.id.birth_date_container).setOnClickListener(view -> {
      View dateContainer = rootView.findViewById(R.id.pickerBirthDateContainer);
      if (dateContainer.getVisibility() == View.GONE) {
        dateContainer.setVisibility(View.VISIBLE);
      } else {
        dateContainer.setVisibility(View.GONE);
      }
    });

    // Defaults to now; it is replaced by the stored birth date when there is one, and the date
    // picker starts from whichever it holds.
    final Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());


    final TextView birth_date = rootView.findViewById(R.id.bird_date);

    if (UserMenager.getInstance().getUserBirthDate() != null) {

      calendar.setTime(UserMenager.getInstance().getUserBirthDate());
      // Shown as day, month name and year, e.g. the 5th of March gives "5 " plus the March string
      // plus the year.
      birth_date.setText(
          calendar.get(Calendar.DAY_OF_MONTH) + " " + monthsNames.get(calendar.get(Calendar.MONTH)) + " " + calendar.get(Calendar.YEAR)
      );

    }

    rootView.findViewById(R.id.saveButton).setOnClickListener(this);
    rootView.findViewById(R.id.logout_container).setOnClickListener(this);
    rootView.findViewById(R.id.legal).setOnClickListener(this::legalOnClick);

    // Sets the picker's starting date and a listener that runs on each later change, updating the
    // label and storing the new birth date.
    birthDate.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
        calendar.get(Calendar.DAY_OF_MONTH), (view, year, monthOfYear, dayOfMonth) -> {

          birth_date.setText(
              dayOfMonth + " " + monthsNames.get(monthOfYear) + " " + year
          );

          // Starts from the current time and replaces only the year, month and day, so the stored
          // date carries the time of day at which it was picked.
          Calendar c = Calendar.getInstance();
          c.set(Calendar.YEAR, year);
          c.set(Calendar.MONTH, monthOfYear);
          c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
          user.setUserBirthDate(c.getTime());
          DatabaseManager.setUser(user);
        }
    );

    return rootView;
  }

  /**
   * Wires one number picker: tapping the row container shows or hides the picker panel, and the
   * picker starts at presetValue. The listener alone updates the label and stores the value.
   */
  private void setPicker(View rootView, TextView view, int pickerViewId, int containerViewId, int containerGoneViewId, int presetValue, NumberPicker.OnValueChangeListener listener) {
    MaterialNumberPicker picker = rootView.findViewById(pickerViewId);

    rootView.findViewById(containerViewId).setOnClickListener(r -> {
      // Looked up through the activity's views at click time rather than through rootView.
      View pickerContainer = getActivity().findViewById(containerGoneViewId);
      if (pickerContainer.getVisibility() == View.GONE) {
        pickerContainer.setVisibility(View.VISIBLE);
      } else {
        pickerContainer.setVisibility(View.GONE);
      }
    });

    // Set before the listener is attached, so the preset value does not run the listener and write
    // to the database.
    picker.setValue(presetValue);

    picker.setOnValueChangedListener(listener);
  }

  public void saveButton() {
    // The export and upload run only when every requested permission is granted, or from Android
    // 11, where the external write permission no longer governs storage and may never be granted:
    // the export goes to the app's own cache, which needs no permission. Otherwise nothing is
    // written.
    Dexter.withActivity(getActivity())
        .withPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        .withListener(new MultiplePermissionsListener() {
          @Override
          public void onPermissionsChecked(MultiplePermissionsReport report) {
            Log.e("Permissions", "onPermissionsChecked " + report.areAllPermissionsGranted());
            if (report.areAllPermissionsGranted() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

              // The copy below is of the default Realm; its day count is only logged.
              Realm realm = Realm.getDefaultInstance();
              Log.e("days size", realm.where(DayRealm.class).findAll().size() + "");
              File exportRealmFile = null;

              String exportRealmPath = getActivity().getCacheDir().getPath()
                  .concat("/default.realm");

              // create a backup file
              exportRealmFile = new File(exportRealmPath);

              // if backup file already exists, delete it
              if (exportRealmFile.exists()) {
                exportRealmFile.delete();
              }

              realm.writeCopyTo(exportRealmFile);
              // Closed after the copy is written; the upload works on the exported file, not on
              // the open Realm.
              realm.close();
              // The result arrives through onUploadDatabaseResponse or onUploadDatabaseFailure on
              // this fragment.
              ApiConnection.getInstance(getActivity()).uploadDatabase(exportRealmFile, ProfileFragment.this);
            }
          }

          @Override
          public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
            Log.e("Permissions", "onPermissionRationaleShouldBeShown " + permission.get(0).getName());
            // Asks the system again; its answer comes back through onPermissionsChecked.
            token.continuePermissionRequest();
          }
        }).check();
  }

  private void logout() {

    // Builds a Google client only to sign out of it.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build();


    mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    // The sign-out call is not awaited; the local reset below runs straight after it.
    mGoogleSignInClient.signOut();
    // Marks the next start as a first start and clears the in-memory user before the splash screen
    // opens.
    PreferencesHelper.getInstance(getContext()).setFirstStart(true);
    UserMenager.getInstance().clear();
    startActivity(new Intent(getActivity(), SplashActivity.class));

  }

  public void legalOnClick(View view) {
    Intent intent = new Intent(getActivity(), LegalActivity.class);
    startActivity(intent);
  }

  // The upload may answer after this fragment has left its activity, so the app's context is used.
  @Override
  public void onUploadDatabaseResponse() {
    Toast.makeText(App.getContext(), App.getContext().getString(R.string.data_saved), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onUploadDatabaseFailure(String errorMsg) {
    // The error message is appended directly after the localized text, with no separator.
    Toast.makeText(App.getContext(), App.getContext().getString(R.string.need_internet_connection_to_save_data) + errorMsg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.saveButton:
        saveButton();
        break;
      case R.id.logout_container:

        // A confirmation dialog comes first: only the positive button logs out, and cancel only
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.are_you_sure_you_want_logout);
        builder.setPositiveButton(R.string.yes, (dialog, which) -> logout());
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
        builder.show();

        break;
    }
  }
}
