/*
 * Drives the sign-in screens against a local BackupServer that stands in for the app's backup
 * host, and feeds those screens sign-in results directly instead of running the Google and
 * Facebook flows. A backup is prepared by uploading a database through the app's own ApiConnection
 * and then wiping the local copy. Each test then signs in, waits for the restore that network
 * callbacks post to the main looper, and checks the next screen and the database. restart and
 * savesAfterNewStart check that what a sign-in stored survives a new start of the app.
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.google.android.gms.common.api.Status;

import backupserver.BackupServer;
import io.norverex.periodtracker.activity.ChoseFromCalendarActivity;
import io.norverex.periodtracker.activity.FacebookLoginActivity;
import io.norverex.periodtracker.activity.FakeCalculationActivity;
import io.norverex.periodtracker.activity.GoogleLoginActivity;
import io.norverex.periodtracker.activity.LoginSelect;
import io.norverex.periodtracker.activity.MainActivity;
import io.norverex.periodtracker.activity.SplashActivity;
import io.norverex.periodtracker.api.ApiConnection;
import io.norverex.periodtracker.api.callbacks.UploadDatabaseCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.norverex.periodtracker.utils.Constants;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shubham.jain.space.sociallogin.facebook.FacebookLoginHelper;

/** Choosing a login, signing in, and restoring the backup from the server. */
public class LoginTest extends AppTestBase {

    /**
     * Receives uploads; savesAfterNewStart expects each user's backup as "<id>.realm" in folder.
     */
    private BackupServer server;
    private File folder;

    @Before
    public void startServer() throws Exception {
        // A fresh temporary folder per test, so no test can download another test's backup.
        folder = Files.createTempDirectory("backups").toFile();
        server = new BackupServer(0, folder);
        // The base class's @Before runs first and clears ApiConnection's instance, so the first
        // connection built afterwards uses this URL and the port the server reports.
        Constants.API_BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        // Granted up front so a restore does not stop at the permission screen;
        // storageAskedAgainAfterARefusalRestores denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Clears the account that signedInAccountRestoresOnceWithoutAskingAgain places in the
        // sign-in library, so later tests start signed out.
        zzp.zzd(RuntimeEnvironment.getApplication()).clear();
    }

    @Test
    public void loginSelectOpensGoogleOnlyOnlineAndFacebook() {
        LoginSelect select = start(LoginSelect.class);
        ConnectivityManager connectivity = (ConnectivityManager) select.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be switched back on after the offline check.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnboardingTest.clickText(select, "Log in with Google");
        assertEquals("Connect to the internet to log in", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        OnboardingTest.clickText(select, "Log in with Google");
        assertEquals(GoogleLoginActivity.class.getName(), nextStarted(select));
        OnboardingTest.clickText(select, "Log in with Facebook");
        assertEquals(FacebookLoginActivity.class.getName(), nextStarted(select));
    }

    @Test
    public void storedUserIdSkipsToCalculation() {
        // A user record that already has an id in the database makes the login choice skip
        // straight to calculation.
        UserRealm user = DatabaseManager.getUserData();
        user.setId("known");
        DatabaseManager.setUser(user);
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(start(LoginSelect.class)));
    }

    @Test
    public void googleSignInSavesTheUserAndRestoresTheBackup() throws Exception {
        backUpDaysFor("g-42", "03 02 2026", "04 02 2026");

        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answerGoogle(login, "g-42");

        // Only the first word of the display name is kept as the username.
        assertEquals("Anna", user().getUsername());
        assertEquals("g-42", user().getId());
        assertEquals("http://127.0.0.1/anna.png", user().getPhotoUrl());
        Activity next = restore(login);
        assertEquals(FakeCalculationActivity.class, next.getClass());
        // Two days were backed up, so exactly two records must come back from the restored file.
        List<DayRealm> days = Realm.getDefaultInstance().where(DayRealm.class).findAll();
        assertEquals(2, days.size());
        assertEquals("03 02 2026", days.get(0).getDate());

        // After a restart the database is read back from its file, so reaching calculation from
        // the splash shows the restore also cleared the first-start flag.
        restart();
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(start(SplashActivity.class)));
    }

    @Test
    public void googleSignInWithoutBackupOrServerGoesToCalendar() throws Exception {
        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answerGoogle(login, "nobody");
        // The server's answer arrives on another thread and is posted to the main looper, so the
        // test waits rather than asserting at once.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(ChoseFromCalendarActivity.class.getName(), nextStarted(login));

        // An account without a display name signs in as well.
        server.stop();
        // Drops the old connection; the next one is built with the stopped server's URL, so the
        // download fails and the failure path is exercised.
        resetStatics();
        GoogleLoginActivity offline = start(GoogleLoginActivity.class);
        // A null name leaves displayName out of the account data.
        answerGoogle(offline, "g-42", null);
        assertEquals("g-42", user().getId());
        waitFor(() -> shadowOf(offline).peekNextStartedActivity() != null);
        assertEquals(ChoseFromCalendarActivity.class.getName(), nextStarted(offline));
    }

    @Test
    public void signedInAccountRestoresOnceWithoutAskingAgain() throws Exception {
        backUpDaysFor("g-42", "03 02 2026");
        GoogleSignInAccount account = account("g-42", "Anna Maria");
        // The sign-in library's own store of the account signed in last.
        zzp.zzd(RuntimeEnvironment.getApplication()).zzc(
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build(), account);
        // With the account already signed in and the id set, starting the screen restores without
        // any sign-in result being fed.
        user().setId("g-42");

        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        assertEquals(FakeCalculationActivity.class, restore(login).getClass());
        // restore consumed the calculation screen, so an empty queue shows that nothing else,
        // including a second sign-in request, was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storageAskedAgainAfterARefusalRestores() throws Exception {
        backUpDaysFor("g-42", "03 02 2026");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With permissions denied and a rationale due, the sign-in is followed by the permission
        // screen rather than the restore; granting there must resume the restore.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answerGoogle(login, "g-42");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The first started screen is the permission screen, and the restored calculation screen
        // comes after it.
        answerPermissions(follow(login), true);
        assertEquals(FakeCalculationActivity.class, restore(login).getClass());
        assertEquals(1, Realm.getDefaultInstance().where(DayRealm.class).findAll().size());
    }

    @Test
    public void failedWriteOfTheDownloadKeepsTheDatabase() throws Exception {
        backUpDaysFor("g-42", "03 02 2026", "04 02 2026");
        // A local day that the backup lacks, so the test can tell which database survived.
        DatabaseManager.setDay("10 01 2026");
        // A folder where the download is staged makes its write fail.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.realm").mkdirs();

        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answerGoogle(login, "g-42");
        // The download cannot be staged, yet the flow still reaches calculation with the local day
        // in place.
        assertEquals(FakeCalculationActivity.class, restore(login).getClass());
        assertEquals("10 01 2026", Realm.getDefaultInstance().where(DayRealm.class).findFirst().getDate());

        resetStatics();
        // Signs in again through Facebook with the same id as on a first start; the staging path
        // still fails, so the local database must again be kept as the only day.
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setFirstStart(true);
        FacebookLoginActivity facebook = start(FacebookLoginActivity.class);
        answer(facebook, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookLoginHelper.EXTRA_NAME, "Eve").putExtra(FacebookLoginHelper.EXTRA_ID, "g-42"));
        assertEquals(FakeCalculationActivity.class, restore(facebook).getClass());
        List<DayRealm> days = Realm.getDefaultInstance().where(DayRealm.class).findAll();
        assertEquals(1, days.size());
        assertEquals("10 01 2026", days.get(0).getDate());
    }

    @Test
    public void googleSignInOnLaterStartGoesToCalculationAndIsKept() throws Exception {
        // Onboarding is already done, so the sign-in goes straight to calculation and stores the
        // account's photo address in the user record.
        onboarded(2);
        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answerGoogle(login, "g-42");
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(login));
        assertEquals("http://127.0.0.1/anna.png", DatabaseManager.getUserData().getPhotoUrl());
        savesAfterNewStart("g-42");
    }

    @Test
    public void failedGoogleSignInShowsErrorAndGoesBack() {
        GoogleLoginActivity login = start(GoogleLoginActivity.class);
        answer(login, Activity.RESULT_CANCELED, null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        // A cancelled Google sign-in closes its screen, whereas a failed Facebook sign-in opens
        // the splash instead.
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInRestoresTheBackup() throws Exception {
        backUpDaysFor("fb-7", "10 01 2026");

        FacebookLoginActivity login = start(FacebookLoginActivity.class);
        answer(login, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookLoginHelper.EXTRA_NAME, "Eve").putExtra(FacebookLoginHelper.EXTRA_ID, "fb-7"));

        assertEquals("fb-7", user().getId());
        assertEquals(FakeCalculationActivity.class, restore(login).getClass());
        assertEquals("10 01 2026", Realm.getDefaultInstance().where(DayRealm.class).findFirst().getDate());

        restart();
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(start(SplashActivity.class)));
    }

    @Test
    public void facebookSignInOnLaterStartIsKept() throws Exception {
        onboarded(2);
        FacebookLoginActivity login = start(FacebookLoginActivity.class);
        answer(login, Activity.RESULT_OK, new Intent()
                .putExtra(FacebookLoginHelper.EXTRA_NAME, "Eve Smith").putExtra(FacebookLoginHelper.EXTRA_ID, "fb-8"));
        assertEquals(FakeCalculationActivity.class.getName(), nextStarted(login));
        // The Facebook name is also cut to its first word.
        assertEquals("Eve", user().getUsername());
        savesAfterNewStart("fb-8");
    }

    @Test
    public void failedFacebookSignInOpensSplash() {
        FacebookLoginActivity login = start(FacebookLoginActivity.class);
        answer(login, Activity.RESULT_CANCELED, null);
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), nextStarted(login));
    }

    /** After a new start of the app, the profile's Save uploads the database under the user's id. */
    private void savesAfterNewStart(String id) throws Exception {
        restart();
        Activity calculation = follow(start(SplashActivity.class));
        // Advances the main looper's clock by 100 ms, which the calculation screen needs before it
        // starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = (MainActivity) follow(calculation);
        main.findViewById(R.id.profile).performClick();
        idle();
        // Clears earlier toasts so the wait below ends on the one that the save shows.
        ShadowToast.reset();
        main.findViewById(R.id.saveButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        // A non-empty file named after the id shows the upload reached the server under that id.
        assertTrue(new File(folder, id + ".realm").length() > 0);
    }

    /** Uploads, through the app's own connection, a database that holds the given days. */
    private void backUpDaysFor(String userId, String... dates) throws Exception {
        DatabaseManager.setPeriodTimes(28);
        DatabaseManager.setMeanaseDays(5);
        for (String date : dates) {
            DatabaseManager.setDay(date);
        }
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.realm");
        // Uploads a copy rather than the open database file.
        Realm.getDefaultInstance().writeCopyTo(copy);
        user().setId(userId);
        // A one-element array lets the anonymous callback set a flag that the method can still
        // read.
        boolean[] uploaded = new boolean[1];
        ApiConnection.getInstance(RuntimeEnvironment.getApplication()).uploadDatabase(copy, new UploadDatabaseCallback() {
            @Override
            public void onUploadDatabaseResponse() {
                uploaded[0] = true;
            }

            @Override
            public void onUploadDatabaseFailure(String errorMessage) {
            }
        });
        waitFor(() -> uploaded[0]);
        // waitFor also returns after its 10-second limit, so the flag is checked again here.
        assertTrue(uploaded[0]);
        // Wipes the local database and then reopens an empty one through resetStatics, so only the
        // server holds the days.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        resetStatics();
    }

    /** Plays the Google sign-in service: answers the sign-in intent with an account. */
    private static void answerGoogle(Activity login, String id) {
        // The default name is two words, so the tests can check that only the first is kept.
        answerGoogle(login, id, "Anna Maria");
    }

    private static void answerGoogle(Activity login, String id, String name) {
        // The result intent carries the account and a success status under the keys from which the
        // sign-in library reads them back.
        answer(login, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account(id, name))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
    }

    private static GoogleSignInAccount account(String id, String name) {
        try {
            // The expiry is one hour from now in epoch seconds, so the account does not count as
            // expired.
            return GoogleSignInAccount.zaa("{\"id\":\"" + id + "\"," + (name == null ? "" : "\"displayName\":\"" + name + "\",")
                    + "\"photoUrl\":\"http://127.0.0.1/anna.png\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                    + "\",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[]}");
        } catch (Exception e) {
            // Turns the checked parse exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Answers the sign-in request that the activity made last. */
    static void answer(Activity login, int resultCode, Intent data) {
        // The sign-in request is recorded both as started and as started for result, so it is
        // taken from both queues; otherwise later nextStarted calls would return it instead of the
        // next screen.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, resultCode, data);
    }

    /** Waits for the download and its restore, and returns the next screen. */
    private static Activity restore(Activity login) throws Exception {
        // The download and restore finish in callbacks posted to the main looper, so the looper is
        // run until a screen has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }
}
