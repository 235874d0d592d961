package io.norverex.periodtracker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.utils.PreferencesHelper;

/**
 * Launcher: a first start goes to onboarding, a later one to the calculation screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelper.getInstance(this).itsFirstStart()) {
            startActivity(new Intent(this, RestoreProfileActivity.class));
        } else {
            startActivity(new Intent(this, FakeCalculationActivity.class));
        }
        finish();
    }
}
