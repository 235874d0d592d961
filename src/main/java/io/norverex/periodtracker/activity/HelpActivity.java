/*
 * Shows a static help screen that the user closes through a click handler.
 */
package io.norverex.periodtracker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    /**
     * The single View parameter matches the signature Android needs for click handlers named in a
     * layout.
     */
    public void closeOnClick(View view) {
        super.onBackPressed();
    }
}
