/*
 * Offers two paths: restoring data, which opens LoginSelect, or starting fresh, which opens
 * ChoseFromCalendarActivity. Before either one starts, the screen stores itself in the static
 * activity field so a later onboarding screen can finish it.
 */
package io.norverex.periodtracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;

public class RestoreProfileActivity extends AppCompatActivity {

    /**
     * Set only by the two click handlers, not in onCreate.
     */
    public static RestoreProfileActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_profile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared, so the static field does not keep a destroyed screen.
        if (activity == this) activity = null;
    }

    public void restoreDataOnClick(View view) {
        activity = this;
        startActivity(new Intent(this,LoginSelect.class));
    }

    public void firstTimeOnClick(View view) {
        activity = this;
        startActivity(new Intent(this,ChoseFromCalendarActivity.class));
    }
}
