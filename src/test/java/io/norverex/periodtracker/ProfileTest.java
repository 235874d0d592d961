/*
 * Tests the profile page of MainActivity, opened after onboarded(2) with a username, an id and
 * storage permissions set. The picker tests type values, check the labels, and after restart()
 * read UserRealm to show that each value was stored without a separate save. The backup tests
 * start a BackupServer in a temporary folder, point Constants.API_BASE_URL at it, press save and
 * wait for a toast; the uploaded file is named after the user id. The controller field lets one
 * test destroy the activity while an upload is still running, and the server field lets tests stop
 * the server.
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import backupserver.BackupServer;
import io.norverex.periodtracker.activity.LegalActivity;
import io.norverex.periodtracker.activity.MainActivity;
import io.norverex.periodtracker.activity.SplashActivity;
import io.norverex.periodtracker.realm_models.UserRealm;
import io.norverex.periodtracker.utils.Constants;
import io.norverex.periodtracker.utils.DatabaseManager;
import io.norverex.periodtracker.utils.PreferencesHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile page saves each value at once, backs up to the server, logs out and shows the legal page. */
public class ProfileTest extends AppTestBase {

    private BackupServer server;
    private ActivityController<MainActivity> controller;

    private MainActivity openProfile() {
        onboarded(2);
        user().setUsername("Anna");
        // This id becomes the backup's file name, p-1.realm, which the upload tests check for.
        user().setId("p-1");
        // Permissions are granted before the activity is built, so a plain save goes straight to
        // the upload.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.profile).performClick();
        idle();
        return main;
    }

    @Test
    public void pickedValuesAreSavedAtOnce() throws Exception {
        MainActivity main = openProfile();
        assertEquals("Anna", text(main, R.id.username));
        // The stored 28 is shown as "28.0 days", while a value picked on the wheel is shown as "30
        // days", so the two paths format the number differently.
        assertEquals("28.0 days", text(main, R.id.cycleLength));

        main.findViewById(R.id.cycle_long_container).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.pickerViewCycleLenghtContainer).getVisibility());
        type(main.findViewById(R.id.pickerViewCycleLenght), 30);
        assertEquals("30 days", text(main, R.id.cycleLength));
        main.findViewById(R.id.weight_container).performClick();
        type(main.findViewById(R.id.pickerViewWeight), 61);
        assertEquals("61 kg", text(main, R.id.weight));
        main.findViewById(R.id.birth_date_container).performClick();
        ((DatePicker) main.findViewById(R.id.pickerViewBirthDate)).updateDate(1990, 4, 15);
        assertEquals("15 May 1990", text(main, R.id.bird_date));

        restart();
        UserRealm stored = DatabaseManager.getUserData();
        assertEquals(30f, stored.getAvPeriodDays(), 0);
        assertEquals(61, (int) stored.getWeight());
        Calendar birth = Calendar.getInstance();
        birth.setTime(stored.getUserBirthDate());
        assertEquals(1990, birth.get(Calendar.YEAR));
    }

    @Test
    public void saveUploadsTheDatabaseOrTellsWhyNot() throws Exception {
        // The server is started before the profile opens, so the API address is already set when
        // MainActivity is built.
        File folder = serve();
        MainActivity main = openProfile();
        main.findViewById(R.id.saveButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        // A non-empty p-1.realm in the server's folder shows that the database file itself was
        // uploaded.
        assertTrue(new File(folder, "p-1.realm").length() > 0);

        server.stop();
        ShadowToast.reset();
        main.findViewById(R.id.saveButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The address after "Failed to connect to" holds the server's random port, so only the
        // start of the message is fixed and the rest is matched by the wildcard.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
                .matches("Saving needs an internet connection: Failed to connect to .*"));
    }

    @Test
    public void saveAsksAgainAfterARefusalAndBacksUpAnyway() throws Exception {
        File folder = serve();
        MainActivity main = openProfile();
        // Permissions are denied after the page opens, and the rationale flag is set, so each save
        // starts the system's permission request, which answerPermissions then refuses.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Refused again on the system's dialog, as Android 11 and later do: the private copy is still saved.
        for (int save = 0; save < 2; save++) {
            ShadowToast.reset();
            main.findViewById(R.id.saveButton).performClick();
            answerPermissions(follow(main), false);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(new File(folder, "p-1.realm").length() > 0);
        server.stop();
    }

    @Test
    public void uploadAnsweredAfterLeavingTheScreenStillTells() throws Exception {
        serve();
        openProfile().findViewById(R.id.saveButton).performClick();
        // The activity is destroyed before the server answers, and the toast must still appear, so
        // reporting the result does not depend on the screen being alive.
        controller.pause().stop().destroy();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
        server.stop();
    }

    @Test
    public void logoutAsksThenStartsOver() {
        MainActivity main = openProfile();
        main.findViewById(R.id.logout_container).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Logout sets the first-start flag again and clears the username, so the next launch runs
        // onboarding anew from SplashActivity.
        assertTrue(PreferencesHelper.getInstance(main).itsFirstStart());
        assertNull(user().getUsername());
        assertEquals(SplashActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void legalEntryOpensLegalPage() {
        MainActivity main = openProfile();
        main.findViewById(R.id.legal).performClick();
        assertEquals(LegalActivity.class.getName(), nextStarted(main));
    }

    /** Starts a backup server on a free port of this machine and points the app at it. */
    private File serve() throws Exception {
        // Each call makes a new temporary folder, so one test's uploads never show up in
        // another's.
        File folder = Files.createTempDirectory("backups").toFile();
        server = new BackupServer(0, folder);
        // The base URL ends with "/" and uses the port the server reports from getPort().
        Constants.API_BASE_URL = "http://127.0.0.1:" + server.getPort() + "/";
        return folder;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
