/*
 * Runs the paid-tournament signup screen: the user picks one entry type, picks or types a team
 * key, checks that team and their account number against Firebase, then submits. The "type_dash"
 * preference decides which type checkboxes appear and which "Tournaments/Available/Paid" list
 * fills the spinner. The two verify actions write their results as text into the status and
 * phonestatus labels, and submit reads those labels back as its gate. So the verify steps must run
 * before submit can pass. Shared fields such as matching, t1name, number2 and the three payload
 * maps carry state between the click handlers, the asynchronous database callbacks and the delayed
 * timer tasks.
 */
package com.quanetia.pubgroombook.Forms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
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
import androidx.core.app.ActivityCompat;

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
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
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
 * Every listener is wired inside onCreate. The only other entry points are the verify helpers
 * check and check1, the dialog helpers and the navigation helpers, which those listeners call.
 */
public class PaidRegistrationActivity extends AppCompatActivity {

    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * myRef and myRef1 point at the same node. myRef gets a lasting listener that only drives
     * checkbox visibility, while myRef1 serves the one-shot team lookups in check().
     */
    private DatabaseReference myRef = database.getReference("Paid/Tournaments");
    private DatabaseReference myRef1 = database.getReference("Paid/Tournaments");
    /**
     * myRef2 gets one pushed record per submission under the type name. myRef3 holds the
     * "Unverified" account map that check1 reads and submit adds to.
     */
    private DatabaseReference myRef2 = database.getReference("Paid/Teams");
    private DatabaseReference myRef3 = database.getReference("Paid/Verification");

    /**
     * Each of these three nodes lists the team keys still open for one entry type. Its child keys
     * become spinner items, and a key is removed after a successful submit.
     */
    private DatabaseReference myRef4 = database.getReference("Tournaments/Available/Paid/Solo");
    private DatabaseReference myRef5 = database.getReference("Tournaments/Available/Paid/Duo");
    private DatabaseReference myRef6 = database.getReference("Tournaments/Available/Paid/Squad");

    private EditText teamname;
    private EditText firstplayer;
    private EditText secondplayer;
    private EditText thirdplayer;
    private EditText fourthplayer;
    private EditText number;

    private CheckBox solo;
    private CheckBox duo;
    private CheckBox squad;
    private CheckBox fee_checkbox;

    /**
     * duplicate holds the FirstPlayer value found by check(), and duplicate1 holds the account
     * value found by check1(). Both are null when the node is missing.
     */
    private String duplicate;
    private String duplicate1;


    private Button submit;
    private TextView status;
    private TextView teamverify;
    private TextView phoneverify;
    private Button easypaisa_btn;
    private Button jazzcash_btn;
    private Button question;
    private Button question1;
    private Button already_registered_btn;
    private TextView phonestatus;

    /**
     * Set only by checkConnection(). The verify handlers read it straight after calling it to
     * decide whether to start the timed recheck.
     */
    private boolean con;
    private ProgressDialog prog;

    /**
     * map goes to Paid/Tournaments, map2 to Paid/Teams and map3 to Paid/Verification/Unverified.
     * Submit fills all three according to the chosen type.
     */
    private HashMap<String, Object> map = new HashMap<>();
    private HashMap<String, Object> map2 = new HashMap<>();
    private HashMap<String, Object> map3 = new HashMap<>();


    /**
     * matching is the selected type ("Solo", "Duo" or "Squad"), and it names the child node in
     * both lookups and writes. t1name is the "team"-prefixed key built from the team name field.
     */
    private String matching;
    private String number1;
    private String number2;
    private String t1name;

    /**
     * A single builder is shared by both alert helpers. Each call resets the title, message and OK
     * action before showing.
     */
    private AlertDialog.Builder dlog;

    private SharedPreferences sharedPreferences;
    private FirebaseAuth firebaseAuth;

    /**
     * onBackPressed here already finishes the activity, so the up arrow closes the screen the same
     * way the back key does.
     */
    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        finish();
        return super.onSupportNavigateUp();
    }


    /**
     * finish() runs before the default handling, so the activity closes even if the default back
     * behaviour would not.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private ProgressDialog progressDialog;
    private Spinner spinner;
    /**
     * t holds the most recent delayed check. timerr is the one Timer that runs every such task on
     * its own background thread, which is why each task hops back with runOnUiThread before
     * touching views.
     */
    private TimerTask t;
    private String f1 = "";
    private Timer timerr = new Timer();
    /**
     * lmap is rebuilt from a full read each time a child arrives. lstring only grows and backs the
     * spinner, so its order is the order in which children arrive.
     */
    private ArrayList<HashMap<String, Object>> lmap = new ArrayList<>();
    private ArrayList<String> lstring = new ArrayList<>();

    /**
     * initialize() must run before anything touches a view or sharedPreferences, since every
     * listener below uses the fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_room_registration);


        target();
        initialize();
        setTitle("Paid Registration");

        firebaseAuth = FirebaseAuth.getInstance();

        // Opening MainActivity does not end this method, so the rest of the setup below still runs
        // for a signed-out user.
        if(firebaseAuth.getCurrentUser() == null) {
            Toast.makeText(PaidRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
            setScreen(MainActivity.class);
        }



        spinner = findViewById(R.id.spinner);

        // This blocking dialog stays up until the myRef listener further down gets its first
        // result or fails, and closes it in either case.
        progressDialog = new ProgressDialog(PaidRegistrationActivity.this);
        progressDialog.setMessage("Please wait while Fetching data frrom Server");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // "Null" is the sentinel submit looks for, meaning the team has not been checked yet.
        status.setText("Null");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

            question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Information only: alertDialog1's OK just closes the box, unlike alertDialog,
                    // whose OK opens the dashboard.
                    alertDialog1("Payment Information", "Send Your Payment to +923000000001 via Easypaisa/Jazzcash.\n" +
                            "After that your account will be verified as soon as possible by the Management. For further query please contact us via\n" +
                            " call/sms(03000000002)\n" +
                            "Whatsapp(+923000000003)");
                }
            });

        question1.setOnClickListener((View view) -> {
            _cardDialog();

        });

        already_registered_btn.setOnClickListener((View view) -> {

            if(firebaseAuth.getCurrentUser() == null) {
                Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                setScreen(MainActivity.class);
            } else {
                setScreen(PaidRegisteredListActivity.class);
            }

        });

        // The call only happens for a signed-in user with the phone-call permission already
        // granted at the moment of the tap.
        easypaisa_btn.setOnClickListener((View v) -> {


            if(firebaseAuth.getCurrentUser() == null) {
                Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                setScreen(MainActivity.class);

            } else {

                String[] permissions = {Manifest.permission.CALL_PHONE};

                // If the user denies the request, onDenied closes the whole screen. A grant needs
                // no extra action, because dialling is decided by the self-check below.
                Permissions.check(PaidRegistrationActivity.this, permissions, "Please Allow Phone Permission to Continue", new Permissions.Options()
                        .setRationaleDialogTitle("Permission Request")
                        .setSettingsDialogTitle("Warning"), new PermissionHandler() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        finish();
                        //permission denied, block the feature.
                    }
                });

                Intent intent = new Intent(Intent.ACTION_CALL);
                // Uri.encode turns '#' into "%23", so the whole string stays in the number part of
                // the tel: URI instead of being cut off as a fragment.
                intent.setData(Uri.parse("tel:"+ Uri.encode("*786*1*1*1*03000000001#")));
                // This check runs right after Permissions.check returns. If the permission is not
                // granted at that instant, the tap ends without dialling.
                if (ActivityCompat.checkSelfPermission(PaidRegistrationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(intent);
            }
        });

        jazzcash_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // Same dial as the other payment button, but with no sign-in check and no permission
              // request. Without the permission the tap silently does nothing.
              Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+ Uri.encode("*786*1*1*1*03000000001#")));
                if (ActivityCompat.checkSelfPermission(PaidRegistrationActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                startActivity(intent);
            }
        });


        teamverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if(firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(PaidRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                } else {

                    try {

                        // Spaces are stripped from the typed name before it is prefixed. For
                        // example, "Red Wolves" gives t1name "teamRedWolves", which is stored
                        // below as "teamredwolves".
                        String teamname1 = teamname.getText().toString().trim();
                        t1name = ("team" + teamname1).replace(" ", "").trim();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // The raw field text is tested here, so a name made only of spaces passes this
                    // check.
                    if(TextUtils.isEmpty(teamname.getText().toString())) {

                        teamname.setError("Invalid Entry");

                    } else if (solo.isChecked() == false && duo.isChecked() == false && squad.isChecked() == false) {
                        Toasty.error(PaidRegistrationActivity.this,"Please select a Tournament",Toast.LENGTH_LONG).show();
                    } else {
                        // The "phone" preference gets the lowercased team key here. The account
                        // verify button overwrites the same key with the account number.
                        sharedPreferences.edit().putString("phone", t1name.toLowerCase()).apply();

                        hideKeyboard();
                        // check() starts its database read before the connectivity test. The read
                        // is asynchronous, and its callback updates the status label on its own.
                        check();
                        checkConnection();

                        // When offline, checkConnection has already shown a Snackbar with Retry,
                        // so nothing else happens here.
                        if (con == false) {

                        } else {
                            prog.setTitle("Please wait");
                            prog.setMessage("Checking for Validity");
                            prog.setCancelable(false);
                            prog.show();
                            // The task waits 1500 ms under a non-cancelable progress dialog. By
                            // then the read started above has usually arrived, and the task then
                            // starts two more reads, whose callbacks set the final status text.
                            t = new TimerTask() {
                                @Override
                                public void run() {

                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            check();
                                            prog.cancel();

                                            try {


                                                check();

                                            } catch (Exception e) {
                                                // Reached only if starting a lookup throws. The
                                                // field is then disabled, so the name can no longer
                                                // be edited on this screen.
                                                status.setText("Not Available");
                                                teamname.setEnabled(false);

                                            }


                                        }

                                    });

                                }
                            };


                            timerr.schedule(t, 1500);
                        }
                    }

                }
            }
        });


        phoneverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                if(firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(PaidRegistrationActivity.this, "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                } else {
                    try {


                        // This local number2 exists only inside the try block. The number2 used
                        // later in the timer task is the field that check1's callback fills.
                        String number2 = number.getText().toString().trim();

                        number1 = number2.replace(" ", "").trim();

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }



                    // number1 keeps its previous value if the try above failed, and it has no
                    // spaces, so "0300 123" becomes "0300123" before this test.
                    if(TextUtils.isEmpty(number1)) {

                        number.setError("Invalid Entry");

                    } else if (solo.isChecked() == false && duo.isChecked() == false && squad.isChecked() == false) {
                        Toasty.error(PaidRegistrationActivity.this,"Please select a Tournament",Toast.LENGTH_LONG).show();

                    } else {

                        // The number is saved under both "number" and "phone". This replaces any
                        // team key stored under "phone" by the team verify button.
                        sharedPreferences.edit().putString("number", number1).apply();
                        sharedPreferences.edit().putString("phone", number1).apply();
                        hideKeyboard();

                        check1();
                        checkConnection();

                        if (con == false) {

                        } else {
                            prog.setTitle("Please wait");
                            prog.setMessage("Checking for Validity");
                            prog.setCancelable(false);
                            prog.show();
// As with the team check, the delay gives check1's read time to arrive. The label logic here then
// reuses duplicate1 and number2 from that earlier callback, not from the reads this task starts.
t = new TimerTask() {
    @Override
    public void run() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                check1();
                prog.cancel();

                try {

                    check1();

                    // If no read has arrived yet, duplicate1 is null and this throws. The empty
                    // catch then leaves phonestatus as the callback set it.
                    if (duplicate1.equals("verified")) {

                        phonestatus.setText("Payment Verified");
                        phonestatus.setTextColor(Color.GREEN);
                    } else {
                        phonestatus.setText("Payment Not Verified");
                        phonestatus.setTextColor(Color.RED);
                    }


                    // This is the field number2, so an account already marked "alreadyverified"
                    // overrides the verified or not-verified text set just above.
                    if (number2.equals("alreadyverified")) {
                        phonestatus.setText("Account is already in a Room.");
                        phonestatus.setTextColor(Color.RED);
                    }

                } catch (Exception e) {

                }



            }

        });

    }
};

timerr.schedule(t,1500);
}
                    }
                    }



            }
        });



        // The three checkboxes act as one radio group. Checking one unchecks the others, whose
        // listeners then run with b false and do nothing.
        solo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                if(firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }

                // Only a check is acted on. Unchecking leaves matching and the visible player
                // fields as they were.
                if (b == true) {

                    // The choice goes through the "matching" preference and is read straight back,
                    // so the field and the stored value always agree after a check.
                    sharedPreferences.edit().putString("matching", "Solo").apply();
                    matching = sharedPreferences.getString("matching", "null");

                    solo.setVisibility(View.VISIBLE);
                    duo.setChecked(false);
                    squad.setChecked(false);
                    allGone();
                    // Solo needs one player, so only the first player field is left showing.
                    firstplayer.setVisibility(View.VISIBLE);

                }

            }
        });

        duo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }

                if (b == true) {

                    sharedPreferences.edit().putString("matching", "Duo").apply();
                    matching = sharedPreferences.getString("matching", "null");

                    solo.setChecked(false);
                    squad.setChecked(false);
                    allGone();
                    firstplayer.setVisibility(View.VISIBLE);
                    // Duo shows the first two player fields, matching the two fields submit
                    // requires for this type.
                    secondplayer.setVisibility(View.VISIBLE);


                }

            }
        });

        squad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }

                if (b == true) {

                    sharedPreferences.edit().putString("matching", "Squad").apply();
                    matching = sharedPreferences.getString("matching", "null");

                    duo.setChecked(false);
                    solo.setChecked(false);
                    // Squad shows all four player fields. allGone is not needed because every
                    // field is made visible.
                    allVisible();

                }

            }
        });


        // Only one available list is watched. The tests run in order, so a type_dash such as
        // "solo,duo" takes the solo branch, and a missing preference reads as "solo".
        if (sharedPreferences.getString("type_dash", "solo").contains("solo")) {



            // onChildAdded fires once for each child already under the node and again for each
            // child added later. Every key therefore ends up as a spinner item.
            myRef4.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);

                    // For each added key this also reads myRef4 in full to rebuild lmap. The
                    // spinner itself is fed only from the added key.
                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            lmap = new ArrayList<>();
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot _data : dataSnapshot.getChildren()) {
                                    HashMap<String, Object> _map = _data.getValue(_ind);


                                    lmap.add(_map);

                                }


                            } catch (Exception _e) {
                                _e.printStackTrace();


                            }






                            lstring.add(_childKey);
                            // A new adapter is set on every added child, so the spinner always
                            // shows the whole of lstring.
                            spinner.setAdapter(new ArrayAdapter<String>(PaidRegistrationActivity.this.getBaseContext(), android.R.layout.simple_spinner_dropdown_item, lstring));


                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError firebaseError) {

                        }
                    });




                }

                // A changed child is decoded but nothing is done with it, so the spinner text
                // stays as first loaded.
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);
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

        } else if (sharedPreferences.getString("type_dash", "solo").contains("duo")) {



            // Duo branch: keys come from the Duo available list through myRef5.
            myRef5.addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);

                    // As in the other branches, the nested full read goes to myRef4 and only
                    // refreshes lmap. The spinner item is the duo child key.
                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            lmap = new ArrayList<>();
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot _data : dataSnapshot.getChildren()) {
                                    HashMap<String, Object> _map = _data.getValue(_ind);


                                    lmap.add(_map);

                                }


                            } catch (Exception _e) {
                                _e.printStackTrace();


                            }






                            lstring.add(_childKey);
                            spinner.setAdapter(new ArrayAdapter<String>(PaidRegistrationActivity.this.getBaseContext(), android.R.layout.simple_spinner_dropdown_item, lstring));


                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);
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
        } else if(sharedPreferences.getString("type_dash","squad").contains("squad")){


            // Squad branch: keys come from the Squad available list through myRef6. The "squad"
            // default in the test above only matters when the preference is missing, and that case
            // already took the solo branch.
            myRef6.addChildEventListener (new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);

                    myRef4.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            lmap = new ArrayList<>();
                            try {

                                GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                                };
                                for (DataSnapshot _data : dataSnapshot.getChildren()) {
                                    HashMap<String, Object> _map = _data.getValue(_ind);


                                    lmap.add(_map);

                                }


                            } catch (Exception _e) {
                                _e.printStackTrace();


                            }






                            lstring.add(_childKey);
                            spinner.setAdapter(new ArrayAdapter<>(PaidRegistrationActivity.this.getBaseContext(), android.R.layout.simple_spinner_dropdown_item, lstring));


                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });



                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                    GenericTypeIndicator<HashMap<String, Object>> _ind = new GenericTypeIndicator<HashMap<String, Object>>() {
                    };
                    final String _childKey = dataSnapshot.getKey();
                    final HashMap<String, Object> _childValue = dataSnapshot.getValue(_ind);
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




        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The chosen key becomes the team name. The "team" prefix is added only when a
                // lookup or write builds t1name.
                teamname.setText(spinner.getSelectedItem().toString());

                teamname.setText(spinner.getSelectedItem().toString());
                // The new name is unchecked, so the team status goes back to "Null".
                status.setText("Null");
                    }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Runs when the spinner has nothing selected, for example while no keys have
                // loaded.
                teamname.setHint("Chose Your Team Number");
            }
        });


        // Submit runs a fixed chain of gates (type, account, account verified, team name, players,
        // fee box, team status, account status) and stops at the first failure. It then writes
        // three records, and only the last of the three is awaited.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(View v) {



                String teamname2 = teamname.getText().toString().trim();
                 // Unlike the team verify button, spaces are not stripped here. For example, "Red
                 // Wolves" gives the key "teamred wolves" when it is lowercased below.
                 t1name = ("team" + teamname2);

                String f1 = firstplayer.getText().toString();
                String f2 = secondplayer.getText().toString();
                String f3 = thirdplayer.getText().toString();
                String f4 = fourthplayer.getText().toString();
                String f5 = number.getText().toString().trim();

                if (firebaseAuth.getCurrentUser()==null){
                    Toast.makeText(PaidRegistrationActivity.this.getApplicationContext(), "Your are not logged in", Toast.LENGTH_SHORT).show();
                    setScreen(MainActivity.class);
                }
                else {

                if (solo.isChecked() == false && duo.isChecked() == false && squad.isChecked() == false) {
                    Toasty.error(PaidRegistrationActivity.this,"Please select a Tournament",Toast.LENGTH_LONG).show();
                    return;
                } else if(TextUtils.isEmpty(f5)) {

                    number.setError("Invalid Entry");
                    return;
                }
                else if (phonestatus.getText().toString().equals("Null")){
                    target1();
                    return;

                }
                else if (TextUtils.isEmpty(teamname.getText().toString())) {

                    teamname.setError("Invalid Entry");
                    return;
                } else if (solo.isChecked() && TextUtils.isEmpty(f1)) {
                    firstplayer.setError("Invalid Entry");
                    return;

                } else if (duo.isChecked()) {
                    if (TextUtils.isEmpty(f1)) {
                        firstplayer.setError("Invalid Entry");
                        return;

                    } else if (TextUtils.isEmpty(f2)) {
                        secondplayer.setError("Invalid Entry");
                        return;

                    }

                }

                // This is a separate if, not part of the chain above, so it runs after the earlier
                // checks pass.
                if (squad.isChecked()) {
                    if (TextUtils.isEmpty(f1)) {
                        firstplayer.setError("Invalid Entry");
                        return;
                    } else if (TextUtils.isEmpty(f2)) {
                        secondplayer.setError("Invalid Entry");
                        return;

                    } else if (TextUtils.isEmpty(f3)) {
                        thirdplayer.setError("Invalid Entry");
                        return;

                    } else if (TextUtils.isEmpty(f4)) {
                        fourthplayer.setError("Invalid Entry");

                        // A missing fourth player does not block a squad entry. The field is
                        // marked and filled with "Default", and "Default" is what gets submitted.
                        fourthplayer.setText("Default");
                        f4 = "Default";
                    }


                }



                // The remaining gates only show a message; none of them returns. The writes below
                // run only in the final else.
                if (!fee_checkbox.isChecked()) {

                    Toasty.error(PaidRegistrationActivity.this,"make sure the box is checked",Toast.LENGTH_LONG).show();

                }



                else if (status.getText().toString().equals("Null")) {

                    Toasty.info(PaidRegistrationActivity.this,"Please verify your team by clicking the Verify button.", Toast.LENGTH_SHORT).show();


                } else if (status.getText().toString().equals("Not Available")) {
                    // A new lookup is started so the status label reflects the server again if the
                    // user changes the name and retries.
                    check();

                    Toasty.error(PaidRegistrationActivity.this,"This Team is already registered. Try another", Toast.LENGTH_SHORT).show();
                } else if (phonestatus.getText().toString().toLowerCase().contains("account is already in a room")){

check();

                    Toasty.error(PaidRegistrationActivity.this,"A team with this account is already registered. use another account", Toast.LENGTH_SHORT).show();


                }

                else {

                    // The account number is recorded as "alreadyverified". A later account check
                    // of the same number then shows "Account is already in a Room." and blocks
                    // another submit.
                    map3.put(f5, "alreadyverified");

                    // Exactly one of these three blocks runs, because matching holds one of the
                    // three type names once a checkbox has been checked.
                    if (matching.equals("Solo")) {

                        map.put("FirstPlayer", f1);

                        map.put("Number", f5);

                        // The Teams record stores the lowercased key, the type and the account
                        // alongside the player names. The Tournaments record holds the players and
                        // the account under "Number".
                        map2.put("TeamName",t1name.toLowerCase());
                        map2.put("Type",matching);
                        map2.put("Account",f5);
                        map2.put("FirstPlayer", f1);

                    }
                    if (matching.equals("Duo")) {

                        map.put("FirstPlayer", f1);
                        map.put("SecondPlayer", f2);

                        map.put("Number", f5);

                        map2.put("TeamName",t1name.toLowerCase());
                        map2.put("Type",matching);
                        map2.put("Account",f5);
                        map2.put("FirstPlayer", f1);
                        map2.put("SecondPlayer", f2);

                    }
                    if (matching.equals("Squad")) {


                        map.put("FirstPlayer", f1);
                        map.put("SecondPlayer", f2);
                        map.put("ThirdPlayer", f3);
                        map.put("FourthPlayer", f4);

                        map.put("Number", f5);

                        map2.put("TeamName",t1name.toLowerCase());
                        map2.put("Type",matching);
                        map2.put("Account",f5);
                        map2.put("FirstPlayer", f1);
                        map2.put("SecondPlayer", f2);
                        map2.put("ThirdPlayer", f3);
                        map2.put("FourthPlayer", f4);


                    }

                    // This dialog is closed in the success branch below.
                    prog.setTitle("Please wait");
                    prog.setMessage("Submitting Your Information...");
                    prog.show();
                    prog.setCancelable(false);

                    // The payment status as the account check left it, read before the writes.
                    final String payment = phonestatus.getText().toString();
                    // Teams gets a new push id on every submit, so submitting the same team again
                    // adds another record. The Verification write merges into the Unverified map
                    // without replacing other accounts.
                    myRef2.child(matching).push().updateChildren(map2);
                    myRef3.child("Unverified").updateChildren(map3);
                    // The record is keyed by type and then by lowercased t1name. That is the same
                    // path check() reads FirstPlayer from, so after this write the name reports
                    // "Not Available".
                    myRef.child(matching).child(t1name.toLowerCase()).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                prog.dismiss();
                                Toasty.success(PaidRegistrationActivity.this.getApplicationContext(), "Data successfully submitted", Toast.LENGTH_LONG).show();
                                map.clear();
                               // A payment not yet verified gets the payment instructions first,
                               // and that dialog's OK opens the dashboard. A verified payment goes
                               // to the dashboard directly.
                               if (!payment.toLowerCase().equals("payment verified")) {

                                   alertDialog("Payment Information", "Send Your Payment to +923000000001 via Easypaisa/Jazzcash.\n" +
                                            "After that your account will be verified as soon as possible by the Management. Otherwise your team will be deleted. For further query please contact us via\n" +
                                            "call/sms(03000000002)\n" +
                                            "Whatsapp(+923000000003)");
                                } else {

                                   if (payment.toLowerCase().equals("payment verified")) {

                                       setScreen(Dashboard_Activity.class);


                                   }

                               }


                                    // The submitted key is removed from the available list chosen
                                    // by the same type_dash tests as in onCreate. It uses the raw
                                    // field text, which matches the spinner key when the name came
                                    // from the spinner.
                                    if (sharedPreferences.getString("type_dash", "solo").contains("solo")) {

                                        myRef4.child(teamname.getText().toString()).removeValue();


                                    } else if (sharedPreferences.getString("type_dash", "solo").contains("duo")) {

                                            myRef5.child(teamname.getText().toString()).removeValue();

                                            } else if (sharedPreferences.getString("type_dash","squad").contains("squad")) {

                                              myRef6.child(teamname.getText().toString()).removeValue();

                                            }



                            } else {
                                // On failure only map is cleared. map2 and map3 keep their entries
                                // until the next submit overwrites the same keys.
                                Toasty.error(PaidRegistrationActivity.this.getApplicationContext(), "Data submission failed please try again later", Toast.LENGTH_LONG).show();
                                map.clear();


                            }

                        }
                    });


                }
            }

            }


        });

        // The snapshot content is not used. The first callback only means the server answered, and
        // it sets checkbox visibility and closes the loading dialog.
        myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {


                    // The tests below run one after another, so a later match overrides an earlier
                    // one.
                    String type = sharedPreferences.getString("type_dash", "solo");

                    if (type.contains("solo")) {

                        solo.setVisibility(View.VISIBLE);
                        duo.setVisibility(View.GONE);
                        squad.setVisibility(View.GONE);

                    }

                    if (type.contains("duo")) {

                        solo.setVisibility(View.GONE);
                        duo.setVisibility(View.VISIBLE);
                        squad.setVisibility(View.GONE);

                    }
                    if (type.contains("squad")) {

                        solo.setVisibility(View.GONE);
                        duo.setVisibility(View.GONE);
                        squad.setVisibility(View.VISIBLE);


                    }

                    // Example: for "solo,duo" the solo test shows only solo, then the duo test
                    // shows only duo, and this test finally shows both. "duo,solo" reaches the
                    // same result through the next test.
                    if (type.contains("solo,duo")) {


                        squad.setVisibility(View.GONE);
                        solo.setVisibility(View.VISIBLE);
                        duo.setVisibility(View.VISIBLE);


                    }

                    if(type.contains("duo,solo")){


                    squad.setVisibility(View.GONE);
                    solo.setVisibility(View.VISIBLE);
                    duo.setVisibility(View.VISIBLE);
                }

                    // The loading dialog is only closed if none of the visibility calls threw.
                    progressDialog.cancel();
                }
                catch (NullPointerException e1){
                    e1.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                // On a refused or failed read the screen is still unblocked, but the checkboxes
                // keep their layout visibility.
                progressDialog.cancel();
                Toast.makeText(PaidRegistrationActivity.this,"Server Connection Failed", Toast.LENGTH_SHORT).show();


            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer's thread ends with the screen.
        timerr.cancel();
    }

    /**
     * Binds every view and creates the shared dialogs and preferences. All listeners in onCreate
     * depend on these fields.
     */
    private void initialize() {

        teamname = findViewById(R.id.teamname);
        firstplayer = findViewById(R.id.firstplayer);
        secondplayer = findViewById(R.id.secondplayer);
        thirdplayer = findViewById(R.id.thirdplayer);
        fourthplayer = findViewById(R.id.fourthplayer);
        number = findViewById(R.id.number);

        solo = findViewById(R.id.solo);
        duo = findViewById(R.id.duo);
        squad = findViewById(R.id.squad);
        fee_checkbox = findViewById(R.id.fee_checkbox);

        // The file name "sharedPreferences" is shared with whatever else reads "type_dash",
        // "matching", "phone" or "number".
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);

        submit = findViewById(R.id.submit);
        status = findViewById(R.id.status);
        phonestatus = findViewById(R.id.phonestatus);
        prog = new ProgressDialog(this);
        dlog = new AlertDialog.Builder(this);
        teamverify = findViewById(R.id.teamverify);
        phoneverify = findViewById(R.id.phoneverify);
        easypaisa_btn = findViewById(R.id.easypaisa_btn);
        jazzcash_btn = findViewById(R.id.jazzcash_btn);
        question = findViewById(R.id.question);
        question1 = findViewById(R.id.question1);
        already_registered_btn  = findViewById(R.id.already_registered_btn);

        // The player fields start hidden until a type checkbox is checked.
        allGone();
    }

    private void allGone() {
        firstplayer.setVisibility(View.GONE);
        secondplayer.setVisibility(View.GONE);
        thirdplayer.setVisibility(View.GONE);
        fourthplayer.setVisibility(View.GONE);
    }

    private void allVisible() {
        firstplayer.setVisibility(View.VISIBLE);
        secondplayer.setVisibility(View.VISIBLE);
        thirdplayer.setVisibility(View.VISIBLE);
        fourthplayer.setVisibility(View.VISIBLE);
    }


    /**
     * Finds out whether the typed team key is free for the current type. FirstPlayer is present on
     * every record that submit writes, so a missing FirstPlayer means free.
     */
    @SuppressLint("SetTextI18n")
    public void check() {

        // Each call reads Paid/Tournaments once.
        myRef1.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

               // The key is rebuilt from the field without removing spaces, so a name checked here
               // can differ from the key the team verify button saved in preferences.
               t1name = "team" + teamname.getText().toString().trim();

                try {
                    // For example, matching "Duo" and the name "7" read
                    // Paid/Tournaments/Duo/team7/FirstPlayer.
                    duplicate = dataSnapshot.child(matching).child(t1name.toLowerCase()).child("FirstPlayer").getValue(String.class);
                    if (duplicate == null) {
                        // A free name locks the field so it cannot change between the check and
                        // submit. A taken name unlocks it so another can be typed.
                        status.setText("Available");
                        status.setTextColor(Color.GREEN);
                        teamname.setFocusable(false);

                    } else {

                        status.setText("Not Available");
                        status.setTextColor(Color.RED);
                        teamname.setFocusable(true);


                    }
                }catch (Exception ignored){
                    // Any failure during the lookup is treated as taken, which keeps submit
                    // blocked.
                    status.setText("Not Available");

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Toasty.error(PaidRegistrationActivity.this.getApplicationContext(), "Server Connection Failed", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * Sorts the typed account number into three states by its entry under
     * Paid/Verification/Unverified: missing, "alreadyverified", or any other value.
     */
    @SuppressLint("SetTextI18n")
    public void check1() {

        // Each call reads Paid/Verification once.
        myRef3.addListenerForSingleValueEvent(new ValueEventListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                number1 = number.getText().toString().trim();

                try {

                    // For example, the number "0300123" reads Unverified/0300123. A missing child
                    // gives null.
                    number2 = dataSnapshot.child("Unverified").child(number1).getValue(String.class);

                    // duplicate1 reads the same child as number2, so whenever this branch runs the
                    // branch below also runs and sets the final text and colour.
                    if(number2 != null){
                        phonestatus.setText("Account is already in a Room.");
                        phonestatus.setTextColor(Color.GREEN);
                        number.setFocusable(true);

                    }

                    duplicate1 = dataSnapshot.child("Unverified").child(number1).getValue(String.class);

                    if (duplicate1 != null) {




                        // Worked cases: "alreadyverified" shows the red "already in a Room" text,
                        // any other stored string shows "Payment Verified" and locks the field,
                        // and no entry at all falls to the "Payment Not Verified" branch.
                        if (number2.equals("alreadyverified")) {

                            phonestatus.setText("Account is already in a Room.");
                            phonestatus.setTextColor(Color.RED);
                        } else{
                                phonestatus.setText("Payment Verified");
                                phonestatus.setTextColor(Color.GREEN);
                                number.setFocusable(false);
                            }


                    } else {

                        // Not verified does not stop submit. It only changes which path follows a
                        // successful write.
                        phonestatus.setText("Payment Not Verified");
                        phonestatus.setTextColor(Color.RED);
                        number.setFocusable(true);
                    }
                }catch (Exception ignored){

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

                Toasty.error(PaidRegistrationActivity.this.getApplicationContext(), "Server Connection Failed", Toast.LENGTH_SHORT).show();


            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and OK opens the dashboard.
     */
    private void alertDialog(String title, String content) {

        dlog.setTitle(title);
        dlog.setMessage(content);
        dlog.setCancelable(false);
        dlog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int f) {
                setScreen(Dashboard_Activity.class);



            }
        }).show();
    }

    /**
     * The same builder as alertDialog, but its OK only closes the dialog and the user stays on
     * this screen.
     */
    private void alertDialog1(String title, String content) {

        dlog.setTitle(title);
        dlog.setMessage(content);
        dlog.setCancelable(false);
        dlog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int f) {

            }
        }).show();
    }

    /**
     * Starts the given activity through an explicit intent. This screen is not finished and stays
     * on the back stack.
     */
    public void setScreen(Class mClass) {

        Intent i = new Intent();
        i.setClass(getApplicationContext(), mClass);
        startActivity(i);
    }


    /**
     * Shown on every onCreate. It highlights the team verify control, and pressing the highlighted
     * target stores "rm" as true.
     */
    public void target() {
        new MaterialTapTargetPrompt.Builder(PaidRegistrationActivity.this)
                .setTarget(R.id.teamverify)
                .setPrimaryText("Team Verification")
                .setSecondaryText("Use this button to verify team availability")
                .setBackButtonDismissEnabled(false)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {

                            sharedPreferences.edit().putBoolean("rm", true).apply();

                        }
                    }
                })
                .show();
    }


    /**
     * Shown from submit while the account has not been checked. It points at the account verify
     * control.
     */
    public void target1() {
        new MaterialTapTargetPrompt.Builder(PaidRegistrationActivity.this)
                .setTarget(R.id.phoneverify)
                .setPrimaryText("Account Verification")
                .setSecondaryText("Use this button for Account Validity")
                .setBackButtonDismissEnabled(false)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(@NonNull MaterialTapTargetPrompt prompt, int state) {
                        if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED) {

                            sharedPreferences.edit().putBoolean("rm", true).apply();

                        }
                    }
                })
                .show();
    }

    /**
     * Uses the decor view's window token, so it closes the keyboard whichever field has focus.
     */
    public void hideKeyboard(){

        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Sets con and reports the result in a Snackbar. The callers read con straight after this call
     * returns.
     */
    public void checkConnection(){

        ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three conditions must hold. A missing active network counts as offline.
        if(manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected()){
            con = true;
            final Snackbar sb = Snackbar.make(teamverify,"Connection Established",Snackbar.LENGTH_LONG);
            sb.show();
        } else {
            con = false;
            // Retry only repeats this test. The user has to tap verify again to start a lookup.
            final Snackbar sb = Snackbar.make(teamname,"No Internet Connection ",Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkConnection();
                }
            });
            sb.show();

        }
    }


    /**
     * Shows the card_custom layout in a dialog without a title bar. Its ok view closes it.
     */
    private void _cardDialog() {
        final Dialog customdialog = new Dialog(this);
        customdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customdialog.setContentView(R.layout.card_custom);
        customdialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                customdialog.cancel();
            }
        });
        customdialog.show();

    }

}
