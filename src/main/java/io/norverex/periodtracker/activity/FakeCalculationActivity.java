/*
 * Runs the period calculation each time this screen resumes, then opens the main screen after a
 * short pause and closes itself.
 */
package io.norverex.periodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;
import io.norverex.periodtracker.utils.PeriodCalculator;

public class FakeCalculationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_calculation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Calculation errors are printed and swallowed, so the main screen opens even when the
            // calculation fails.
            PeriodCalculator.getInstance().doCalculation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a 100 ms delay the main screen opens, and finish() takes this screen off the stack
        // so back does not return here.
        new Handler().postDelayed(() -> {
            startActivity(new Intent(FakeCalculationActivity.this, MainActivity.class));
            finish();
        }, 100L);
    }
}
