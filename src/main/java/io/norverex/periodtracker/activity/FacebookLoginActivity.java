/*
 * Signs the user in through a Facebook helper, stores the user's first name and id, and then
 * either restores a downloaded database or goes straight to the calculation screen. onCreate
 * starts the sign-in, and the helper's outcome arrives in onFbSignInSuccess or onFbSignInFail. On
 * a first start the success path asks ApiConnection for the database, whose reply comes back
 * through onGetDatabaseResponse or onGetDatabaseFailure. A reply is written to a cache file,
 * copyRealmFile swaps it in as the default realm, and the number of stored days picks the next
 * screen.
 */
package io.norverex.periodtracker.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.common.io.ByteSink;
import com.google.common.io.Files;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.api.ApiConnection;
import io.norverex.periodtracker.api.callbacks.GetDatabaseCallback;
import io.norverex.periodtracker.realm_models.DayRealm;
import io.norverex.periodtracker.utils.PreferencesHelper;
import io.norverex.periodtracker.utils.UserMenager;
import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import shubham.jain.space.sociallogin.facebook.FacebookLoginHelper;
import shubham.jain.space.sociallogin.facebook.FacebookLoginListener;

public class FacebookLoginActivity extends AppCompatActivity implements FacebookLoginListener, GetDatabaseCallback {

    /**
     * Created in onCreate before the sign-in starts, because onActivityResult forwards every
     * result to it.
     */
    FacebookLoginHelper facebookLoginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        facebookLoginHelper = new FacebookLoginHelper(this);
        // This activity is passed as the listener, so the outcome comes back through the
        // FacebookLoginListener methods below.
        facebookLoginHelper.performSignIn(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the helper the result of the screen it launched from performSignIn.
        facebookLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFbSignInFail(String errorMessage) {
        // The user returns to the splash screen; this activity is not finished, so it stays
        // beneath it.
        Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    public void onFbSignInSuccess(String personName, String personId) {
        Toast.makeText(this, getString(R.string.login_succes), Toast.LENGTH_SHORT).show();
        // The name's first word and the id are stored before branching, as the Google sign-in
        // does, so both paths and later starts run with the user id set.
        UserMenager.getInstance().setUsername(personName.split(" ")[0]);
        UserMenager.getInstance().setId(personId);
        UserMenager.getInstance().saveToRealm();
        // On a first start the saved history is downloaded before going on; otherwise the local
        // data is used directly.
        if (PreferencesHelper.getInstance(this).itsFirstStart()) {
            ApiConnection.getInstance(this).getDatabase(this);
        } else {
            startActivity(new Intent(this, FakeCalculationActivity.class));
        }
    }

    @Override
    public void onFBSignOut() {

    }

    @Override
    public void onGetDatabaseResponse(final ResponseBody responseBody) {
        // Storage permissions are requested through Dexter before anything is written; the check
        // runs asynchronously and the listener below carries on from there.
        Dexter
                .withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            try {
                                // A fixed cache file that copyRealmFile reads back by the same
                                // name.
                                File path = new File(FacebookLoginActivity.this.getCacheDir(), "test.realm");

                                path.setWritable(true);
                                path.createNewFile();
                                        ByteSink byteSink = Files.asByteSink(path);
                                        // The whole body is read into memory and written at once;
                                        // the sink replaces any earlier contents of the file.
                                        byteSink.write(responseBody.bytes());
                                // Only a download written whole replaces the database.
                                copyRealmFile();

                                           } catch (IOException e) {
                                // An IOException is only printed, and the day count below then
                                // runs against whatever the default realm holds at that point.
                                e.printStackTrace();
                            }

                            Realm r = Realm.getDefaultInstance();
                            List<DayRealm> days = r.where(DayRealm.class).findAll();
                            r.close();
                            // Any stored day counts as a restored history, and clearing the
                            // first-start flag stops later sign-ins from downloading again. With
                            // zero days the user picks dates on the calendar and the flag stays
                            // set, so the next sign-in downloads once more.
                            if (days.size() > 0) {
                                PreferencesHelper.getInstance(FacebookLoginActivity.this).setFirstStart(false);
                                Intent intent = new Intent(FacebookLoginActivity.this, FakeCalculationActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(FacebookLoginActivity.this, ChoseFromCalendarActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // When permission is refused, only a toast is shown and the user stays
                            // on this screen.
                            Toast.makeText(FacebookLoginActivity.this, R.string.no_save_file_permision, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // When a rationale would be shown, the restore is skipped and the user goes
                    // straight to date selection. The request is cancelled, so later checks can run.
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.cancelPermissionRequest();
                        Intent intent = new Intent(FacebookLoginActivity.this, ChoseFromCalendarActivity.class);
                        startActivity(intent);
                    }
                }).check();
    }

    // Replaces the default realm file with the downloaded copy. The copy is made beside the realm
    // file first, so a failed read or write throws before the database is deleted.
    private void copyRealmFile() throws IOException {
        // The default instance is opened only so its configuration can give the file path, and it
        // is closed at once because deleteRealm below needs every instance closed.
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        // The target path comes from the default configuration that is deleted below, so the
        // copy lands where the default realm will be opened.
        String path = realm.getConfiguration().getPath();

        File yourObjRealmFile = new File(path);
        File outFile = new File(getCacheDir(), "test.realm");
        // The copy sits beside the realm file under the same path plus ".restored", so the rename
        // below stays in one directory.
        File copied = new File(path + ".restored");

        try (FileInputStream inputStream = new FileInputStream(outFile);
             FileOutputStream out = new FileOutputStream(copied)) {
            int read = 0;
            byte[] bytes = new byte[1024];
            // Copies in 1 KB chunks until read reports the end; for example, a 2500-byte file is
            // written as 1024, 1024 and 452 bytes.
            while ((read = inputStream.read(bytes)) > 0) {
                out.write(bytes, 0, read);
            }
        }
        // Deletes the default realm file and the files Realm keeps beside it; this throws if any
        // instance of the default realm is still open.
        Realm.deleteRealm(Realm.getDefaultConfiguration());
        // Frees the target name before the rename, since renameTo can fail when the target still
        // exists.
        yourObjRealmFile.delete();
        if (!copied.renameTo(yourObjRealmFile)) {
            throw new IOException("Could not restore " + path);
        }
        // Opens the restored file once with the default configuration and closes it again.
        Realm.getDefaultInstance().close();
    }

    @Override
    public void onGetDatabaseFailure(String message) {
        // When the download fails, the user goes to date selection and the first-start flag is
        // left as it was.
        startActivity(new Intent(this, ChoseFromCalendarActivity.class));
    }
}
