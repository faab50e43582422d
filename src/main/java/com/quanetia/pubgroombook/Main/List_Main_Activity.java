/*
 * Screen with two cards that open the free or the paid registered-team lists, but only for a
 * signed-in Firebase user. Sign-in is checked once when the screen opens and again on each card
 * tap, since the user may sign in and come back. With no current user, a snackbar offers a
 * Login/Register action that opens MainActivity instead of the list.
 */
package com.quanetia.pubgroombook.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.quanetia.pubgroombook.Forms.FreeRegisteredListActivity;
import com.quanetia.pubgroombook.Forms.PaidRegisteredListActivity;
import com.quanetia.pubgroombook.R;

public class List_Main_Activity extends AppCompatActivity {

    private CardView free_card,paid_card;
    private FirebaseAuth firebaseAuth;

    /**
     * Closes this screen whether reached through Up or back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Finishes the activity, then lets the default back handling run.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Registered Teams");

        firebaseAuth = FirebaseAuth.getInstance();
        free_card = findViewById(R.id.free_card);
        // Warns right away on opening, before any card is tapped.
        if(firebaseAuth.getCurrentUser()==null){
            Snackbar.make(free_card,"You are not Logged in",Snackbar.LENGTH_LONG).setAction("Login/Register", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScreen(MainActivity.class);


                }
            }).show();
        }

        paid_card = findViewById(R.id.paid_card);
        // Checks again on each tap, so a user who signed in through MainActivity gets the list
        // without reopening this screen.
        free_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firebaseAuth.getCurrentUser()==null){
                    Snackbar.make(free_card,"You are not Logged in",Snackbar.LENGTH_LONG).setAction("Login/Register", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setScreen(MainActivity.class);


                        }
                    }).show();
                }else{
                    setScreen(FreeRegisteredListActivity.class);
                }
            }
        });

        paid_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(firebaseAuth.getCurrentUser()==null){
                    // The paid card's snackbar is also anchored on free_card. Snackbar only uses
                    // the view to find a parent to show in.
                    Snackbar.make(free_card,"You are not Logged in",Snackbar.LENGTH_LONG).setAction("Login/Register", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setScreen(MainActivity.class);


                        }
                    }).show();
                }else{
                    setScreen(PaidRegisteredListActivity.class);
                }
            }
        });

    }

    /**
     * Starts the given activity class from the application context.
     */
    public void setScreen(Class name) {
        startActivity(new Intent().setClass(getApplicationContext(), name));
    }
}
