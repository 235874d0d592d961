package io.norverex.periodtracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;

import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PeriodCalculator;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.norverex.periodtracker.utils.UserMenager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Shared set-up of the app's tests: Robolectric keeps static fields from one test to the next, so
 * the app's singletons and its open database are reset here before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStatics() throws Exception {
        reset("io.norverex.periodtracker.utils.PreferencesHelper", "mInstance", null);
        reset("io.norverex.periodtracker.utils.UserMenager", "mInstance", null);
        reset("io.norverex.periodtracker.utils.PeriodCalculator", "mInstance", null);
        reset("io.norverex.periodtracker.api.ApiConnection", "mInstance", null);
        reset("io.norverex.periodtracker.ads.AZAAdsCacheManager", "mAdsCacheManager", null);
        reset("io.norverex.periodtracker.ads.AZAInterstitial", "mRequestCounter", 0);
        reset("io.norverex.periodtracker.activity.RestoreProfileActivity", "activity", null);
        reset("io.norverex.periodtracker.activity.ChoseFromCalendarActivity", "activity", null);
        reset("com.karumi.dexter.Dexter", "instance", null);
        reset("io.norverex.periodtracker.utils.DatabaseManager", "realm", io.realm.Realm.getDefaultInstance());
    }

    /** As a new start of the app finds it: the database read back from its file, no singletons. */
    protected void restart() throws Exception {
        Field stores = io.realm.Realm.class.getDeclaredField("stores");
        stores.setAccessible(true);
        ((java.util.Map<?, ?>) stores.get(null)).clear();
        resetStatics();
    }

    private static void reset(String className, String fieldName, Object value) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    protected static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    protected static String nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    protected static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd MM yyyy");

    /** The date the given number of days from today, as the app writes dates. */
    protected static String day(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        return FORMAT.format(calendar.getTime());
    }

    /**
     * Leaves the app as onboarding does: a 28-day cycle, a 5-day period that began the given
     * number of days ago, and the prediction calculated.
     */
    protected static void onboarded(int periodBeganDaysAgo) {
        DatabaseManager.setPeriodTimes(28);
        DatabaseManager.setMeanaseDays(5);
        DatabaseManager.setUser(DatabaseManager.getUserData());
        for (int i = 0; i < 5; i++) {
            DayRealm day = new DayRealm();
            day.setDate(day(i - periodBeganDaysAgo));
            day.setMensesDay(true);
            DatabaseManager.setDay(day);
        }
        firstStartDone();
        PeriodCalculator.getInstance().doCalculation();
    }

    /** Types a value into a number picker and confirms it, as a user does. */
    protected static void type(NumberPicker picker, int value) {
        EditText input = picker.findViewById(Resources.getSystem().getIdentifier("numberpicker_input", "id", "android"));
        input.requestFocus();
        input.setText(String.valueOf(value));
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Plays the system's permission dialog that Dexter's screen opened: grants or refuses all. */
    protected static void answerPermissions(Activity dexter, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    protected static void firstStartDone() {
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(false);
    }

    protected static UserMenager user() {
        return UserMenager.getInstance();
    }
}
