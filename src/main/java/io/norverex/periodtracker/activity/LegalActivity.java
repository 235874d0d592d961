/*
 * Displays the legal text layout and nothing else; it holds no state or handlers.
 */
package io.norverex.periodtracker.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.norverex.periodtracker.R;

public class LegalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
    }
}
