/*
 * Registers a team for a free tournament slot in Firebase Realtime Database, for a user who is
 * logged in. onCreate fills the spinner with slot keys from the Tournaments/Available/Free list
 * that the "type_dash" preference picks, and shows only the matching solo, duo or squad checkbox
 * once Free/Tournaments answers. The verify button runs check(), which sets the status label to
 * "Available" or "Not Available". Submit reads that label and writes the team only when it is
 * neither "Null" nor "Not Available". The checkbox listeners set the shared `matching` string that
 * check() and submit both use as a child path, and after a successful write the chosen slot is
 * removed and the dashboard opens.
 */
package com.quanetia.pubgroombook.Forms;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.Main.MainActivity;
import com.quanetia.pubgroombook.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Every listener here is an anonymous inner class, so the widgets, the Firebase references and the
 * strings below are shared state that one callback sets and a later callback reads.
 */
public class FreeRegistrationActivity extends AppCompatActivity {
    //Declaration

    private EditText teamname, firstplayer, secondplayer, thirdplayer, fourthplayer, number;
    /**
     * All the references below come from this one database instance, each bound to a fixed path.
     */
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private Spinner spinner;
    /**
     * Carries a listener for the life of the screen (set at the end of onCreate) and is also the
     * target of the final player write in submit.
     */
    private DatabaseReference myRef = database.getReference("Free/Tournaments");
    /**
     * Points at the same path as myRef, but is used only for the one-time reads in check().
     */
    private DatabaseReference myRef1 = database.getReference("Free/Tournaments");
    /**
     * Submit pushes one record per registration under Free/Teams/<matching>.
     */
    private DatabaseReference myRef2 = database.getReference("Free/Teams");
    /**
     * Holds the children AlreadyVerified and Verified, which submit writes and check1 reads, keyed
     * by the account number.
     */
    private DatabaseReference myRef3 = database.getReference("Free/Verification");
    /**
     * Player fields plus "Number", written under Free/Tournaments/<matching>/<team>; cleared after
     * each write completes.
     */
    private HashMap<String, Object> map = new HashMap<>();
    /**
     * The record pushed to Free/Teams: team name, type, account and players.
     */
    private HashMap<String, Object> map2 = new HashMap<>();
    /**
     * Maps an account number to "alreadyverified" and is merged into
     * Free/Verification/AlreadyVerified.
     */
    private HashMap<String, Object> map3 = new HashMap<>();
    private HashMap<String, Object> map4 = new HashMap<>();


    /**
     * The delayed task built by the verify button; a new one replaces it on each press.
     */
    private TimerTask t;
    private String f1 = "";
    private TextView status;
    private Button submit, question1;
    /**
     * One Timer serves every verify press, so the tasks run one at a time on its single background
     * thread.
     */
    private Timer timerr = new Timer();
    /**
     * duplicate holds the FirstPlayer value check() finds for the team (null means the name is
     * free); duplicate1 holds check1's Verified lookup.
     */
    private String duplicate, duplicate1;
    private CheckBox solo, duo, squad;
    private FirebaseAuth firebaseAuth;
    /**
     * matching is "Solo", "Duo" or "Squad" once a checkbox is ticked and stays null before that;
     * t1name is "team" plus the entered name and is rebuilt by the verify button, check() and
     * submit.
     */
    private String matching, number1, number2, t1name;
    /**
     * Set by checkConnection(); the verify button reads it right after the call to decide whether
     * to go on.
     */
    private boolean con;
    /**
     * prog is reused for both the verify wait and the submit wait; progressDialog covers only the
     * first load.
     */
    private ProgressDialog prog, progressDialog;
    /**
     * Keys used here: "type_dash" picks the tournament type, "matching" mirrors the ticked box,
     * "phone" stores the lowercased team key, and "rm" records that the prompt was pressed.
     */
    private SharedPreferences sharedPreferences;
    private AlertDialog.Builder dlog;
    private TextView teamverify;
    /**
     * One available-slot list per type; their child keys become the spinner entries, and a slot is
     * deleted from its list after a successful submit.
     */
    private DatabaseReference myRef4 = database.getReference("Tournaments/Available/Free/Solo");
    private DatabaseReference myRef5 = database.getReference("Tournaments/Available/Free/Duo");
    private DatabaseReference myRef6 = database.getReference("Tournaments/Available/Free/Squad");
    /**
     * Replaced with a fresh list on every onChildAdded round; it holds the values of every child
     * read in that round.
     */
    private ArrayList<HashMap<String, Object>> lmap = new ArrayList<>();
    private Button already_registered_btn;
    /**
     * Spinner entries; keys are only appended, and each append is followed by a new adapter over
     * the same list.
     */
    private ArrayList<String> lstring = new ArrayList<>();

    /**
     * The Up arrow behaves like Back, so the screen closes either way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The screen is finished, so returning to it later starts a fresh onCreate and clears every
     * field.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Order matters: the layout must be set before target() and initialize() look up views by id,
     * and initialize() must assign the widgets and sharedPreferences before any listener below
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // target() shows the tap-target prompt over the verify button as soon as the screen opens.
        setContentView(R.layout.activity_free_room_registration);
        target();
        initialize();

        // Initialize the spinner
        spinner = findViewById(R.id.spinner);
        setTitle("Free Registration");

        // Each click and checkbox listener repeats this login test against the same FirebaseAuth
        // instance.
        firebaseAuth = FirebaseAuth.getInstance();

        // setScreen starts MainActivity but does not finish this activity, so the rest of onCreate
        // still runs without a user.
        if (firebaseAuth.getCurrentUser() == null) {

            Toast.makeText(this, "Your are not logged in", Toast.LENGTH_SHORT).show();
            setScreen(MainActivity.class);
        }

        // Stays open until the Free/Tournaments listener at the end of onCreate fires or fails.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while Fetching data frrom Server");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // "Null" is the sentinel for "not yet verified"; submit sees it and shows the verify
        // prompt instead of saving.
        status.setText("Null");
        // Turns on the Up arrow that onSupportNavigateUp handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Lists existing registrations; it goes to the login screen instead when no user is signed
        // in.
        already_registered_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }
                else {
                    setScreen(FreeRegisteredListActivity.class);
                }

            }
        });

        // Selection drives the team name, so the spinner keys double as the names that verify and
        // submit work on.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //Performing action onItemSelected and onNothing selected
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // Picking a spinner item copies that item's key into the team name field, which is
                // the text check() and submit read. The new name is unchecked, so status goes
                // back to "Null".
                teamname.setText(spinner.getSelectedItem().toString());
                teamname.setText(spinner.getSelectedItem().toString());
                status.setText("Null");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                // Only a hint is set; the field's text and the status stay as they were.
                teamname.setHint("Chose Your Team Number");
            }
        });


        // Uses contains, not equals, so any stored value that has "solo" in it selects this list;
        // with no stored value the default "solo" applies.
        if (sharedPreferences.getString("type_dash", "solo").contains("solo")) {
            // onChildAdded fires once for each existing slot when the listener attaches, then
            // again for each slot added later.
            myRef4.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);
                    // For each added child a one-time read runs. Its callback rebuilds lmap, then
                    // appends the added key and resets the spinner adapter.
                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                            // A new list each time, so lmap reflects only the latest read and not
                            // earlier rounds.
                            lmap = new ArrayList<>();
                            // A child that cannot convert to a map is only logged; the key is
                            // still added below.
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot dsm : dataSnapshot1.getChildren()) {

                                    HashMap<String, Object> map1 = dsm.getValue(indicator);
                                    lmap.add(map1);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The key comes from the onChildAdded snapshot, not from this read, so
                            // each added slot adds exactly one spinner entry.
                            lstring.add(key);
                            // A new adapter is built over the whole lstring each time, so the
                            // spinner always shows every key gathered so far.
                            spinner.setAdapter(
                                    new ArrayAdapter
                                            (getBaseContext(), // Context
                                                    android.R.layout.simple_spinner_dropdown_item, // Layout
                                                    lstring) // Array
                            );


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // Same flow as the solo block, for a "type_dash" value that contains "duo"; the spinner
        // keys come from the children of Tournaments/Available/Free/Duo.
        if (sharedPreferences.getString("type_dash", "solo").contains("duo")) {
            // As in the solo block, each added child appends its key to lstring and rebuilds the
            // spinner adapter.
            myRef5.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);
                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                            lmap = new ArrayList<>();
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot dsm : dataSnapshot1.getChildren()) {

                                    HashMap<String, Object> map1 = dsm.getValue(indicator);
                                    lmap.add(map1);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lstring.add(key);
                            spinner.setAdapter(
                                    new ArrayAdapter
                                            (getBaseContext(), // Context
                                                    android.R.layout.simple_spinner_dropdown_item, // Layout
                                                    lstring) // Array
                            );


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // Same flow again for squad; the spinner keys come from Tournaments/Available/Free/Squad.
        if (sharedPreferences.getString("type_dash", "squad").contains("squad")) {
            // Keys from this list go into the same lstring as the others, so any list whose test
            // passes adds to one shared spinner.
            myRef6.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);
                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot1) {
                            lmap = new ArrayList<>();
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> indicator = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot dsm : dataSnapshot1.getChildren()) {

                                    HashMap<String, Object> map1 = dsm.getValue(indicator);
                                    lmap.add(map1);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lstring.add(key);
                            spinner.setAdapter(
                                    new ArrayAdapter
                                            (getBaseContext(), // Context
                                                    android.R.layout.simple_spinner_dropdown_item, // Layout
                                                    lstring) // Array
                            );


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    GenericTypeIndicator<HashMap<String, Object>> t = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    String key = dataSnapshot.getKey();

                    HashMap<String, Object> data = dataSnapshot.getValue(t);

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // The verify flow: build the team key, save it, start a check, test the connection, then
        // after 1.5 s run check() once more and close the wait dialog.
        teamverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user is sent to MainActivity and nothing is verified.
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                } else {

                    // This form drops all spaces, for example " Red Fox " gives "teamRedFox".
                    // check() later rebuilds t1name in its own form.
                    try {
                        String tname = teamname.getText().toString().trim();
                        t1name = "team" + tname.replace(" ", "").trim();
                    } catch (Exception w) {
                        w.printStackTrace();
                    }

                    // The text is tested untrimmed here, so a name of only spaces gets past this
                    // test.
                    if (TextUtils.isEmpty(teamname.getText().toString())) {
                        teamname.setError("Invalid Entry");
                    } else if(!solo.isChecked()&&!duo.isChecked()&&!squad.isChecked()){
                        Toasty.error(FreeRegistrationActivity.this, "Please select a Tournament", Toast.LENGTH_LONG).show();
                    } else {
                        // Stores the space-free, lowercased key, for example "teamredfox", under
                        // "phone".
                        sharedPreferences.edit().putString("phone", t1name.toLowerCase()).apply();

                        // check() starts its read before the connection test, so a lookup is
                        // queued even when offline.
                        hideKeyboard();
                        check();
                        checkConnection();
                        // Offline, the wait dialog and the timer are skipped; the Snackbar's Retry
                        // only repeats the connection test.
                        if (!con) {
                            return;
                        }
                        prog.setTitle("Please wait");
                        prog.setMessage("Checking for Validity");
                        prog.setCancelable(false);
                        prog.show();
                        // The task runs on the Timer's thread, so it posts to the UI thread
                        // because only that thread may touch views and dialogs.
                        t = new TimerTask() {

                            @Override
                            public void run() {

                                FreeRegistrationActivity.this.runOnUiThread(new Runnable() {

                                    public void run() {
                                        check();
                                        prog.cancel();
                                        try {
                                            check();
                                        } catch (Exception e) {
                                            // Reached only if starting the read throws at once; it
                                            // marks the name taken and locks the field, while a
                                            // normal result arrives later through check()'s
                                            // callback.
                                            status.setText("Not Available");
                                            teamname.setEnabled(false);
                                        }

                                    }
                                });

                            }
                        };
                        // A single run 1500 ms after the press, giving the first check() time to
                        // answer before the dialog closes.
                        timerr.schedule(t, 1500);
                    }
                }
            }
        });
        // Each type listener stores its type in "matching", copies it to the field, and unticks
        // the other two boxes so at most one stays ticked.
        solo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // As elsewhere, the redirect does not stop the code below, so the box still
                // updates.
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }
                // Unticking a box does nothing here, so the player fields keep the layout of the
                // last box that was ticked.
                if (isChecked) {
                    sharedPreferences.edit().putString("matching", "Solo").apply();
                    matching = sharedPreferences.getString("matching", "null");
                    solo.setVisibility(View.VISIBLE);
                    duo.setChecked(false);
                    squad.setChecked(false);
                    // Hide all player fields, then show only the ones the type needs: one for
                    // solo.
                    allGone();
                    firstplayer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Duo needs the first two player fields.
        duo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }
                // Unticking the other boxes calls their listeners with false, which leave matching
                // as set here.
                if (isChecked) {
                    sharedPreferences.edit().putString("matching", "Duo").apply();
                    matching = sharedPreferences.getString("matching", "null");
                    solo.setChecked(false);
                    squad.setChecked(false);
                    allGone();
                    firstplayer.setVisibility(View.VISIBLE);
                    secondplayer.setVisibility(View.VISIBLE);
                }
            }
        });
        // Squad shows all four player fields.
        squad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }
                if (isChecked) {
                    sharedPreferences.edit().putString("matching", "Squad").apply();
                    matching = sharedPreferences.getString("matching", "null");
                    duo.setChecked(false);
                    solo.setChecked(false);
                    // allVisible is used instead of allGone followed by four separate shows.
                    allVisible();
                }
            }
        });
        // Opens the card_custom help dialog.
        question1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _cardDialog();
            }
        });
        // Submit checks its inputs in order, then acts on the status label: save, re-check, or
        // prompt for verification.
        submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View view) {

                // Here t1name keeps inner spaces, matching check(): "Red Fox" gives "teamRed Fox",
                // which is lowercased when written.
                String tname = teamname.getText().toString().trim();
                t1name = "team" + tname.trim();


                String firstP = firstplayer.getText().toString();
                String secondP = secondplayer.getText().toString();
                String thirdP = thirdplayer.getText().toString();
                String fourthP = fourthplayer.getText().toString();
                // The account number keys the Free/Verification entry and fills the "Number" and
                // "Account" fields.
                String account = number.getText().toString().trim();
                // Validation order: login, a ticked type, account, team name, then the player
                // fields the type needs; the first failure ends the click.
                if (firebaseAuth.getCurrentUser() == null) {

                    Toast.makeText(FreeRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                } else if(!solo.isChecked()&&!duo.isChecked()&&!squad.isChecked()){
                    Toasty.error(FreeRegistrationActivity.this, "Please select a Tournament", Toast.LENGTH_LONG).show();
                }else if (TextUtils.isEmpty(account)) {
                    number.setError("Invalid Entry");
                } else if (TextUtils.isEmpty(teamname.getText().toString())) {
                    teamname.setError("Invalid Entry");
                } else {

                    // Each type requires its own player count; a missing field gets an error and
                    // ends the click.
                    if (solo.isChecked()) {
                        if (TextUtils.isEmpty(firstP)) {
                            firstplayer.setError("Invalid Entry");
                            return;
                        }
                    }
                    if (duo.isChecked()) {
                        if (TextUtils.isEmpty(firstP)) {
                            firstplayer.setError("Invalid Entry");
                            return;
                        }

                        if (TextUtils.isEmpty(secondP)) {
                            secondplayer.setError("Invalid Entry");
                            return;
                        }
                    }
                    if (squad.isChecked()) {
                        if (TextUtils.isEmpty(firstP)) {
                            firstplayer.setError("Invalid Entry");
                            return;
                        }
                        if (TextUtils.isEmpty(secondP)) {
                            secondplayer.setError("Invalid Entry");
                            return;
                        }

                        if (TextUtils.isEmpty(thirdP)) {
                            thirdplayer.setError("Invalid Entry");
                            return;
                        }

                        // An empty fourth player does not block squad: the field and value become
                        // "Default", the error is shown, and the submission continues.
                        if (TextUtils.isEmpty(fourthP)) {
                            fourthplayer.setError("Invalid Entry");
                            fourthplayer.setText("Default");
                            fourthP = "Default";
                        }
                    }


                    // "Null" means no verify has run since the name last changed, so the prompt
                    // points the user back to the verify button.
                    if (status.getText().toString().equals("Null")) {
                        target();

                    } else if (status.getText().toString().equals("Not Available")) {
                        // Re-checks in the background so the label reflects the current name,
                        // while the toast reports the taken team.
                        check();
                        Toasty.error(FreeRegistrationActivity.this, "This Team is already registered. Try another", Toast.LENGTH_SHORT).show();


                    } else {

                        // Every other status, for example "Available", leads to the write.
                        map3.put(account, "alreadyverified");
                        // matching selects which player fields go into both maps; it matches the
                        // ticked box because the checkbox listeners set it.
                        if (matching.equals("Solo")) {

                            map.put("FirstPlayer", firstP);
                            map.put("Number", account);
                            map2.put("TeamName", t1name.toLowerCase());
                            map2.put("Type", matching);
                            map2.put("Account", account);
                            map2.put("FirstPlayer", firstP);

                        }
                        if (matching.equals("Duo")) {

                            map.put("FirstPlayer", firstP);
                            map.put("SecondPlayer", secondP);
                            map.put("Number", account);
                            map2.put("TeamName", t1name.toLowerCase());
                            map2.put("Type", matching);
                            map2.put("Account", account);
                            map2.put("FirstPlayer", firstP);
                            map2.put("SecondPlayer", secondP);

                        }
                        if (matching.equals("Squad")) {

                            map.put("FirstPlayer", firstP);
                            map.put("SecondPlayer", secondP);
                            map.put("ThirdPlayer", thirdP);
                            map.put("FourthPlayer", fourthP);
                            map.put("Number", account);
                            map2.put("TeamName", t1name.toLowerCase());
                            map2.put("Type", matching);
                            map2.put("Account", account);
                            map2.put("FirstPlayer", firstP);
                            map2.put("SecondPlayer", secondP);
                            map2.put("ThirdPlayer", thirdP);
                            map2.put("FourthPlayer", fourthP);

                        }
                        // The title and message are replaced, so the dialog shows the submit text
                        // and no longer the verify text.
                        prog.setTitle("Please wait");
                        prog.setMessage("Submitting Your Information...");
                        prog.show();
                        prog.setCancelable(false);
                        // push() creates a fresh unique child, so each successful submit adds a
                        // new Free/Teams record and never overwrites one.
                        myRef2.child(matching).push().updateChildren(map2);
                        // updateChildren merges, so other accounts under AlreadyVerified stay in
                        // place.
                        myRef3.child("AlreadyVerified").updateChildren(map3);
                        // This path, Free/Tournaments/<matching>/<team>, is where check() looks
                        // for FirstPlayer, so once written the name reads as "Not Available". Only
                        // this write's completion is watched.
                        myRef.child(matching).child(t1name.toLowerCase()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // On success the slot named by the team field is deleted from its
                                // available list. For example, picking "slot1" writes
                                // .../teamslot1 and then removes Available/Free/Solo/slot1.
                                if (task.isSuccessful()) {
                                    prog.dismiss();
                                    Toasty.success(getApplicationContext(), "Data successfully submitted", Toast.LENGTH_LONG).show();
                                    map.clear();
                                    // The type_dash preference, not the ticked box, chooses which
                                    // available list loses the slot, and only the first matching
                                    // type is used.
                                    if (sharedPreferences.getString("type_dash", "solo").contains("solo")) {
                                        myRef4.child(teamname.getText().toString()).removeValue();
                                    } else if (sharedPreferences.getString("type_dash", "solo").contains("duo")) {
                                        myRef5.child(teamname.getText().toString()).removeValue();
                                    } else if (sharedPreferences.getString("type_dash", "squad").contains("squad")) {
                                        myRef6.child(teamname.getText().toString()).removeValue();
                                    }
                                    // This activity is not finished, so it stays on the back stack
                                    // under the dashboard.
                                    setScreen(Dashboard_Activity.class);

                                } else {
                                    // map is cleared on both paths, so a retry rebuilds it from
                                    // the fields.
                                    Toasty.error(getApplicationContext(), "Data submission failed please try again later", Toast.LENGTH_LONG).show();
                                    map.clear();

                                }
                            }
                        });
                    }

                }
            }
        });
        // A persistent listener: it fires once on attach and again after each change under
        // Free/Tournaments, including this screen's own writes.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try {


                    // The tests run in order and each hides the other two boxes, so the last test
                    // that matches decides which box is visible.
                    String message = sharedPreferences.getString("type_dash", "solo");
                    // For example "solo" shows only the solo box; "squad" shows only the squad
                    // box.
                    if (message.contains("solo")) {
                        solo.setVisibility(View.VISIBLE);
                        duo.setVisibility(View.GONE);
                        squad.setVisibility(View.GONE);
                    }
                    if (message.contains("duo")) {
                        solo.setVisibility(View.GONE);
                        duo.setVisibility(View.VISIBLE);
                        squad.setVisibility(View.GONE);
                    }
                    if (message.contains("squad")) {
                        solo.setVisibility(View.GONE);
                        duo.setVisibility(View.GONE);
                        squad.setVisibility(View.VISIBLE);
                    }

                    // The loading dialog opened in onCreate is closed here, or in onCancelled. The
                    // dialog is not cancelable, so it stays until Free/Tournaments answers.
                    progressDialog.cancel();
                } catch (NullPointerException e) {
                    // A null view or preference here surfaces as a toast, and the loading dialog
                    // is left open.
                    Toast.makeText(FreeRegistrationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure the dialog still closes, so the screen is usable but shows no type
                // box.
                progressDialog.cancel();
                Toast.makeText(FreeRegistrationActivity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The timer is cancelled after the framework teardown, so a queued verify task no longer runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer's thread ends with the screen.
        timerr.cancel();
    }

    // Initialization
    private void initialize() {
        // Run after setContentView, because findViewById returns null before the layout exists.
        teamname = findViewById(R.id.teamname);
        firstplayer = findViewById(R.id.firstplayer);
        secondplayer = findViewById(R.id.secondplayer);
        thirdplayer = findViewById(R.id.thirdplayer);
        fourthplayer = findViewById(R.id.fourthplayer);
        number = findViewById(R.id.number);

        solo = findViewById(R.id.solo);
        duo = findViewById(R.id.duo);
        squad = findViewById(R.id.squad);
        // Private preferences file shared by name; the type_dash value read in onCreate comes from
        // here.
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);

        submit = findViewById(R.id.submit);
        question1 = findViewById(R.id.question1);
        status = findViewById(R.id.status);
        // One dialog object is reused for both verify and submit waits.
        prog = new ProgressDialog(this);
        dlog = new AlertDialog.Builder(this);
        teamverify = findViewById(R.id.teamverify);
        already_registered_btn = findViewById(R.id.already_registered_btn);
        // Player fields start hidden until a type box is ticked.
        allGone();

    }

    /**
     * Used before showing a type's fields, so fields from an earlier type never stay visible.
     */
    private void allGone() {
        firstplayer.setVisibility(View.GONE);
        secondplayer.setVisibility(View.GONE);
        thirdplayer.setVisibility(View.GONE);
        fourthplayer.setVisibility(View.GONE);
    }

    /**
     * Only squad shows all four fields.
     */
    private void allVisible() {
        firstplayer.setVisibility(View.VISIBLE);
        secondplayer.setVisibility(View.VISIBLE);
        thirdplayer.setVisibility(View.VISIBLE);
        fourthplayer.setVisibility(View.VISIBLE);
    }

    // This is Used to check Duplicate Team name
    public void check() {
        // Each call reads Free/Tournaments once and sets status from the current teamname text.
        myRef1.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // This rebuilds t1name from the field text as submit does, trimmed and lowercased
                // but not stripped of inner spaces. For example " Red Fox " becomes "teamred fox".
                t1name = "team" + teamname.getText().toString().trim().toLowerCase();
                try {
                    // Every type writes FirstPlayer, so its presence under <matching>/<team> marks
                    // the name as taken.
                    duplicate = dataSnapshot.child(matching).child(t1name.toLowerCase()).child("FirstPlayer").getValue(String.class);
                    // A free name locks the field so the verified name cannot change before
                    // submit.
                    if (duplicate == null) {
                        status.setText("Available");
                        status.setTextColor(Color.GREEN);
                        teamname.setFocusable(false);

                    } else {
                        // A taken name leaves the field editable so another name can be tried.
                        status.setText("Not Available");
                        status.setTextColor(Color.RED);
                        teamname.setFocusable(true);
                    }
                } catch (Exception e) {
                    // Any exception counts as taken, but the colour and focus are not changed.
                    status.setText("Not Available");
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Toasty.error(getApplicationContext(), "Server Connection Failed", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Attaches a persistent listener on Free/Verification. Each change re-reads the number field
     * and sets whether it can take focus.
     */
    public void check1() {
        myRef3.addValueEventListener(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Read at callback time, so the lookup uses whatever is typed when the data
                // arrives.
                number1 = number.getText().toString().trim();
                try {
                    // Any value under AlreadyVerified for this number makes the field focusable.
                    number2 = dataSnapshot.child("AlreadyVerified").child(number1).getValue(String.class);
                    if (!(number2 == null)) {
                        number.setFocusable(true);
                    }
                    // A value under Verified, with an AlreadyVerified value other than
                    // "alreadyverified", locks the field; with no Verified value it stays
                    // focusable.
                    duplicate1 = dataSnapshot.child("Verified").child(number1).getValue(String.class);
                    if (!(duplicate1 == null)) {
                        // An exception in this comparison is swallowed by the empty catch, leaving
                        // focus as last set.
                        if (!number2.equals("alreadyverified")) {
                            number.setFocusable(false);
                        }
                    } else {
                        number.setFocusable(true);
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toasty.error(getApplicationContext(), "Server Connection Failed", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * The builder is reused, so each call overwrites the title, message and buttons before show()
     * builds a new dialog.
     */
    private void alertDialod(String title, String body) {
        dlog.setTitle(title);
        dlog.setMessage(body);
        // OK and Cancel both only close the dialog.
        dlog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        })
                .setNegativeButton("Cancel", null);
        dlog.setCancelable(false);
        // Not cancelable, so the user must press one of the two buttons.
        dlog.show();
    }

    /**
     * Starts the given screen from the application context and leaves this one running.
     */
    public void setScreen(Class y) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), y);
        startActivity(intent);

    }

    /**
     * Highlights the verify button. It is shown when the screen opens and when submit finds the
     * status still "Null"; Back cannot dismiss it.
     */
    public void target() {
        new MaterialTapTargetPrompt.Builder(this)
                .setTarget(R.id.teamverify)
                .setPrimaryText("Team Verification")
                .setSecondaryText("Use this button to verify team availability")
                .setBackButtonDismissEnabled(false)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                        // Only a press on the focal area records "rm", not a dismissal.
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {
                            sharedPreferences.edit().putBoolean("rm", true).apply();
                        }

                    }
                })
                .show();
    }

    /**
     * Hides the keyboard using the decor view's window token, so it works no matter which field
     * has focus.
     */
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard without special conditions.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Sets con from the active network and reports the result in a Snackbar; callers read con
     * right after it returns.
     */
    public void checkConnection() {
        ConnectivityManager conmgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three tests must pass: a network exists, is available and is connected.
        if (conmgr.getActiveNetworkInfo() != null
                && conmgr.getActiveNetworkInfo().isAvailable()
                && conmgr.getActiveNetworkInfo().isConnected()) {

            con = true;
            Snackbar.make(teamverify, "Connection Established", Snackbar.LENGTH_LONG).show();
        } else {
            // Retry calls this method again but does not restart the verify flow, which already
            // returned.
            con = false;
            Snackbar.make(teamname, "No Internet Connection ", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                }
            }).show();

        }
    }

    /**
     * Builds a new untitled dialog on every call, shows the card_custom layout, and closes it from
     * its OK button.
     */
    private void _cardDialog() {

        // Bound to this activity, so it shows over this screen.
        final Dialog customdialog = new Dialog(FreeRegistrationActivity.this);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.card_custom);
        Button ok = customdialog.findViewById(R.id.ok);
        // cancel() both closes the dialog and fires any cancel listener.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customdialog.cancel();
            }
        });
        customdialog.show();
    }
}
