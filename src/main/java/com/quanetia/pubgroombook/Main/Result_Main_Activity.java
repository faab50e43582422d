/*
 * Shows a menu screen whose three cards open the free results list, the paid results list or the
 * result submission screen, each only for a signed-in Firebase user. onCreate binds the views,
 * reads a stored number from shared preferences and warns at once when nobody is signed in. Each
 * card click checks the current user again, so a sign-in made after the screen opened is honoured.
 * Every navigation, including the Snackbar's login action, goes through setScreen.
 */
package com.quanetia.pubgroombook.Main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.quanetia.pubgroombook.R;
import com.quanetia.pubgroombook.UploadResult.Recycler_Images_Verified_Free_Activity;
import com.quanetia.pubgroombook.UploadResult.Recycler_Images_Verified_Paid_Activity;
import com.quanetia.pubgroombook.UploadResult.Submit_Result_Activity;

import de.hdodenhof.circleimageview.CircleImageView;

public class Result_Main_Activity extends AppCompatActivity {

        private FirebaseDatabase database =FirebaseDatabase.getInstance();
        /**
         * The reference points at the "UsersData" node and is built during field initialisation,
         * so the database instance is obtained as soon as the activity object is constructed,
         * before onCreate runs.
         */
        private DatabaseReference myRef=database.getReference("UsersData");
        private CardView free_card, paid_card,submit_card;
        private FirebaseAuth firebaseAuth;
        private CircleImageView img;
        private TextView name;
        private String number;
        private SharedPreferences sharedPreferences;
        private ProgressBar progressBar;



    @Override
        public boolean onSupportNavigateUp() {
            // Up navigation is routed through onBackPressed, which itself finishes the activity,
            // so the up arrow closes this screen the same way the back key does.
            finish();
            onBackPressed();
            finish();
            return super.onSupportNavigateUp();
        }

        @Override
        public void onBackPressed() {
            // Finishing before the default back handling closes this activity whatever that
            // handling then does.
            finish();
            super.onBackPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_result__main);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle("Verified Result");
            firebaseAuth = FirebaseAuth.getInstance();

            free_card = findViewById(R.id.free_card);
            paid_card = findViewById(R.id.paid_card);
            submit_card = findViewById(R.id.submit_card);
            img = findViewById(R.id.img);
            progressBar=findViewById(R.id.progressbar);
            sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
            // When no number has been stored under this key, the placeholder default is returned
            // instead of null.
            number = sharedPreferences.getString("number", "user@mail|example");
            // The warning is shown once on entry and is anchored to the image view, with its
            // action leading to MainActivity for login or registration.
            if (firebaseAuth.getCurrentUser() == null) {

                Snackbar.make(img, "You are not Logged in", Snackbar.LENGTH_LONG).
                        setAction("Login/Register", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setScreen(MainActivity.class);
                            }
                        }).show();
            }
            free_card.setOnClickListener((View v) -> {
                // The user is read at click time, not cached from onCreate, so a login or logout
                // that happens while this screen is open changes which branch runs.
                if (firebaseAuth.getCurrentUser() == null) {

                    Snackbar.make(img, "You are not Logged in", Snackbar.LENGTH_LONG).
                            setAction("Login/Register", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setScreen(MainActivity.class);
                                }
                            }).show();
                } else {

                    setScreen(Recycler_Images_Verified_Free_Activity.class);
                }

            });
            paid_card.setOnClickListener((View v) -> {
                // Same gate as the free card: signed-out users get the login Snackbar, signed-in
                // users reach the paid list.
                if (firebaseAuth.getCurrentUser() == null) {

                    Snackbar.make(img, "You are not Logged in", Snackbar.LENGTH_LONG).
                            setAction("Login/Register", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setScreen(MainActivity.class);
                                }
                            }).show();
                } else {
                    setScreen(Recycler_Images_Verified_Paid_Activity.class);
                }

            });
            submit_card.setOnClickListener((View v) -> {
                // Submitting a result is gated like viewing one; without a current user, the
                // submission screen is never started.
                if (firebaseAuth.getCurrentUser() == null) {
                    Snackbar.make(img, "You are not Logged in", Snackbar.LENGTH_LONG).
                            setAction("Login/Register", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setScreen(MainActivity.class);
                                }
                            }).show();
                } else {
                    setScreen(Submit_Result_Activity.class);
                }

            });


        }

        /**
         * Builds an explicit intent for the given activity class and starts it from this activity.
         * The target is pushed on top, so returning from it comes back here unless the target
         * finishes differently.
         */
        public void setScreen(Class c) {

            startActivity(new Intent().setClass(getApplicationContext(), c));

        }
    }
