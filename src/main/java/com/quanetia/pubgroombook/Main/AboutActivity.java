/*
 * Shows the about layout with an up arrow; tapping up runs the same path as the back button and
 * reports the event handled.
 */
package com.quanetia.pubgroombook.Main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanetia.pubgroombook.R;

/**
 * The app's version and what it does.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("About");
    }
}
