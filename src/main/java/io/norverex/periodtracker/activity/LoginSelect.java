/*
 * Lets the user choose Google or Facebook sign-in, and moves straight to the calculation screen
 * when a user id was saved before.
 */
package io.norverex.periodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.utils.UserMenager;
import io.norverex.periodtracker.utils.Utils;

public class LoginSelect extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        // Loading the saved user first makes getId reflect an earlier sign-in. A non-null id moves
        // the user on, but this screen is not finished and stays beneath.
        UserMenager.getInstance().loadFromRealm();
        if (UserMenager.getInstance().getId()!=null) {
            startActivity(new Intent(LoginSelect.this, FakeCalculationActivity.class));
        }
    }

    public void googleLogIn(View view) {
        // Google sign-in starts only when the device is online; the Facebook button has no such
        // check.
        if (Utils.isOnline(LoginSelect.this)) {
            startActivity(new Intent(LoginSelect.this, GoogleLoginActivity.class));
        } else {
            Toast.makeText(this, getString(R.string.connect_net_to_login), Toast.LENGTH_SHORT).show();
        }
    }

    public void facebookLogIn(View view) {
        startActivity(new Intent(LoginSelect.this, FacebookLoginActivity.class));
    }

    public void onBackOnClick(View view) {
        onBackPressed();
    }
}
