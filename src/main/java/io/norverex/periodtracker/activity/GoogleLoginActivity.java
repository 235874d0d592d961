/*
 * Signs in with a Google account, stores the user's name, id and photo URL through UserMenager,
 * and then routes the user the same way the Facebook sign-in does. signIn either reuses the last
 * signed-in account or launches Google's sign-in screen, whose result comes back through
 * onActivityResult into handleSignInResult. On a first start the database is downloaded, and
 * onGetDatabaseResponse asks for storage permissions, saves the body to a cache file, swaps it in
 * as the default realm through copyRealmFile, and picks the calculation screen or date selection
 * by the number of stored days. A failed download goes straight to date selection.
 */
package io.norverex.periodtracker.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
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

public class GoogleLoginActivity extends AppCompatActivity implements GetDatabaseCallback {


    /**
     * Built only when no earlier account is found, so it stays null on the existing-account path.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityResult matches to recognise the sign-in result.
     */
    int RC_SIGN_IN = 8472;


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
        signIn();
    }

    private void signIn() {
        // Check for existing Google Sign In account, if the user is already signed in
// the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // With an existing account, navigation starts here and the sign-in intent below is not
        // launched, so it does not start again from handleSignInResult.
        if (account != null) {
            // For a remembered account the toast shows the name UserMenager already holds; nothing
            // is read from the account here.
            Toast.makeText(this, getString(R.string.logged_as) + " " + UserMenager.getInstance().getUsername(), Toast.LENGTH_SHORT).show();

            if (PreferencesHelper.getInstance(this).itsFirstStart()) {
                ApiConnection.getInstance(this).getDatabase(this);
            } else {
                startActivity(new Intent(this, FakeCalculationActivity.class));
            }
            return;
        }
        // Asks for the user's email on top of the default sign-in scopes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // On success the account fields are copied into UserMenager and saved before
            // handleSignInResult runs, so its toast shows the new name.
            if (task.isSuccessful()) {
                // Keeps only the first word of the display name, e.g. "Mary Ann" becomes "Mary". The
                // name is optional, like the photo URL below.
                if (task.getResult().getDisplayName() != null) {
                    String personName = task.getResult().getDisplayName().split(" ")[0];
                    UserMenager.getInstance().setUsername(personName);
                }
                // The id is stored without a null check, unlike the name and photo URL.
                UserMenager.getInstance().setId(task.getResult().getId());
                if (task.getResult().getPhotoUrl() != null) {
                    UserMenager.getInstance().setPhotoUrl(task.getResult().getPhotoUrl().toString());
                }
                UserMenager.getInstance().saveToRealm();
            }
            // Called for both outcomes; handleSignInResult tells them apart by whether reading the
            // result throws.
            handleSignInResult(task);

        }

    }

    @Override
    public void onGetDatabaseResponse(final ResponseBody responseBody) {
        // Storage permissions are requested through Dexter before the downloaded body is written;
        // the check runs asynchronously and the listener carries on from there.
        Dexter
                .withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Log.e("Permissions","onPermissionsChecked "+report.areAllPermissionsGranted());
                        if (report.areAllPermissionsGranted()) {

                            try {
                                // A fixed cache file that copyRealmFile reads back by the same
                                // name.
                                File path = new File(GoogleLoginActivity.this.getCacheDir(), "test.realm");

                                path.setWritable(true);
                                path.createNewFile();
                                ByteSink byteSink = Files.asByteSink(path);
                                // The whole body is read into memory and written at once; the sink
                                // replaces any earlier contents of the file.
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
                            Log.e("days size",""+days.size());
                            // Any stored day counts as a restored history, and clearing the
                            // first-start flag stops later sign-ins from downloading again. With
                            // zero days the user picks dates on the calendar and the flag stays
                            // set.
                            if (days.size() > 0) {
                                PreferencesHelper.getInstance(GoogleLoginActivity.this).setFirstStart(false);
                                Intent intent = new Intent(GoogleLoginActivity.this, FakeCalculationActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(GoogleLoginActivity.this, ChoseFromCalendarActivity.class);
                                startActivity(intent);
                            }
                            // The realm is closed only after the next screen has been started, and
                            // any error from closing is just printed.
                            try {
                                r.close();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            // When permission is refused, only a toast is shown and the user stays
                            // on this screen.
                            Toast.makeText(GoogleLoginActivity.this, R.string.no_save_file_permision, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Asks the system again; its answer comes back through onPermissionsChecked.
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) { Log.e("Permissions","onPermissionRationaleShouldBeShown "+permissions.get(0).getName()); token.continuePermissionRequest();}
                }).check();
    }

    @Override
    public void onGetDatabaseFailure(String message) {
        // When the download fails, the user goes to date selection and the first-start flag is
        // left as it was.
        startActivity(new Intent(this, ChoseFromCalendarActivity.class));
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult with ApiException.class rethrows a failed sign-in as that exception, which
            // sends control to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Toast.makeText(this, getString(R.string.logged_as) + " " + UserMenager.getInstance().getUsername(), Toast.LENGTH_SHORT).show();

            // The same branching as the remembered-account path in signIn: download on a first
            // start, otherwise go straight to the calculation screen.
            if (PreferencesHelper.getInstance(this).itsFirstStart()) {
                ApiConnection.getInstance(this).getDatabase(this);
            } else {
                startActivity(new Intent(this, FakeCalculationActivity.class));
            }
        } catch (ApiException e) {
            e.printStackTrace();
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            // Leaves this screen after a failed sign-in and returns to the one that opened it.
            onBackPressed();
        }
    }

    // Replaces the default realm file with the downloaded copy. The copy is made beside the realm
    // file first, so a failed read or write throws before the database is deleted.
    private void copyRealmFile() throws IOException {
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        // The path comes from the default configuration that is deleted below, so the copy lands
        // where the default realm will be opened.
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
        // instance of the default realm is still open, which is why the instance above was closed
        // first.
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
}
