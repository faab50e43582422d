/*
 * Runs the home screen: a live list of tournaments from Tournaments/Active, a drawer header filled
 * from the signed-in user's record in UsersData, and a bottom bar and drawer menu that open other
 * screens. onCreate builds the views, shares one list between the Tournaments/Active listener and
 * the inner adapter, and attaches listeners on Commands, UsersData and Tournaments/Active.
 * onResume and onPostResume add UsersData listeners that onPause removes, and onDestroy removes
 * the rest. Each bound row also watches one of six seat nodes. A background task reads the store
 * version and writes it under Commands, where ServerStatusListener reads it with the server status
 * that gates booking.
 */
package com.quanetia.pubgroombook.Dashboard;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.onesignal.OneSignal;
import com.quanetia.pubgroombook.Forms.FreeRegistrationActivity;
import com.quanetia.pubgroombook.Forms.PaidRegistrationActivity;
import com.quanetia.pubgroombook.Intro.IntroActivity;
import com.quanetia.pubgroombook.Main.AboutActivity;
import com.quanetia.pubgroombook.Main.List_Main_Activity;
import com.quanetia.pubgroombook.Main.MainActivity;
import com.quanetia.pubgroombook.Main.Result_Main_Activity;
import com.quanetia.pubgroombook.Main.Users_Main_Activity;
import com.quanetia.pubgroombook.Profile.ProfileActivity;
import com.quanetia.pubgroombook.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Handles drawer items through onNavigationItemSelected; bottom bar taps go to
 * mOnNavigationItemSelectedListener, which replaces this activity as the bar's listener during
 * onCreate.
 */
public class Dashboard_Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BottomNavigationView.OnNavigationItemSelectedListener {


    private FirebaseAuth firebaseAuth;
    private BottomNavigationView mBtmView;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressCircle;

    private ImageAdapter_Dashboard mAdapter;
    /**
     * Shared with the adapter: the Tournaments/Active listener clears and refills this same list
     * object, so the field must keep pointing at the list the adapter was built with.
     */
    private List<Upload_Dashboard> mUploads;


    private FirebaseStorage mStorage;

    private DatabaseReference mDatabaseRef;
    /**
     * Handles kept so the listeners can be detached later: mDBListener, mCommandsListener and
     * mUsersListener in onDestroy, mResumeListener and mPostResumeListener in onPause.
     */
    private ValueEventListener mDBListener, mCommandsListener, mUsersListener, mResumeListener, mPostResumeListener;
    private FirebaseDatabase database;
    private DatabaseReference myRef,myRef3,myRef4,myRef5,myRef6,myRef7,myRef8,myRef9;
    private TextView notfound,drawername,draweremail,drawerphone,phonestatus,device_id,mobile_number,phonetxt;
    private StorageReference storageReference;
    /**
     * Holds the signed-in number, the "intro" flag, the "check" value and the fields of the
     * tournament picked with a Book button.
     */
    private SharedPreferences sharedPreferences;
    private LinearLayoutManager linearLayoutManager;
    private ProgressDialog mProgressDialog;
    private CircleImageView drawerimg;
    private ProgressBar drawerprog;
    /**
     * Email from the user's record, written by whichever UsersData listener ran last.
     */
    private String usr_email;
    private SharedPreferences file;

    @Override
    protected void onResume() {
        // A tap on another tab selects it before the new screen opens, so coming back would
        // otherwise leave that tab checked instead of Home.
        mBtmView=findViewById(R.id.navigation);
        mBtmView.getMenu().findItem(R.id.navigation_home).setChecked(true);
        // Relies on onCreate having set firebaseAuth, myRef, sharedPreferences and the drawer
        // views, which holds because onCreate always runs first. Signed-out users get no listener
        // here, so mResumeListener stays null and onPause skips the removal.
        if (firebaseAuth.getCurrentUser() != null) {
            mResumeListener = myRef.addValueEventListener(new ValueEventListener() {
                // Read once when the listener is made, so a number saved while it is attached is
                // not seen until the next resume builds a new listener.
                String number = sharedPreferences.getString("number","");
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // The user may sign out while the listener stays attached; later updates are
                    // then ignored.
                    if (firebaseAuth.getCurrentUser() != null) {
                        String deviceid = dataSnapshot.child(number).child("DeviceID").getValue(String.class);
                        String mobile = dataSnapshot.child(number).child("PhoneNo").getValue(String.class);
                        String name = dataSnapshot.child(number).child("Name").getValue(String.class);
                        String image = dataSnapshot.child(number).child("ProfileImage").getValue(String.class);
                        usr_email=dataSnapshot.child(number).child("Email").getValue(String.class);
                            if(firebaseAuth.getCurrentUser() != null){
                            // With no ProfileImage value Picasso starts no load and neither
                            // callback runs, so the spinner keeps its state; a failed load shows
                            // the spinner over the avatar.
                            Picasso.get().load(image).into(drawerimg, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    drawerprog.setVisibility(View.GONE);
                                }
                                @Override
                                public void onError(Exception e) {
                                    drawerprog.setVisibility(View.VISIBLE);
                                }
                            });
                                // Replaces the "Version 2.0" placeholder set in onCreate with the
                                // stored phone number.
                                drawername.setText(name);
                                draweremail.setText(usr_email);
                                drawerphone.setText(mobile);
                                }
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // Only a toast; the header keeps whatever it showed before.
                    Toast.makeText(Dashboard_Activity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
        super.onResume();
    }
    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setTitle("Home");
        database = FirebaseDatabase.getInstance();
        myRef3 = database.getReference("Commands");
        myRef=database.getReference("UsersData");
        // The six Tournaments/Available nodes, one per entry type and team size, from Free/Solo to
        // Paid/Squad; the adapter counts the children of the one that matches each row's type.
        myRef4=database.getReference("Tournaments/Available/Free/Solo");
        myRef5=database.getReference("Tournaments/Available/Free/Duo");
        myRef6=database.getReference("Tournaments/Available/Free/Squad");
        myRef7=database.getReference("Tournaments/Available/Paid/Solo");
        myRef8=database.getReference("Tournaments/Available/Paid/Duo");
        myRef9=database.getReference("Tournaments/Available/Paid/Squad");

        mBtmView = findViewById(R.id.navigation);
        // This listener is replaced by the later setOnNavigationItemSelectedListener call on the
        // same view, so bottom bar taps never reach onNavigationItemSelected.
        mBtmView.setOnNavigationItemSelectedListener(this);
        mBtmView.getMenu().findItem(R.id.navigation_home).setChecked(true);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's menu button; syncState draws the button in the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open, R.string.close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated in code, so its views are looked up in the returned view rather
        // than in the activity layout.
        View header = navigationView.inflateHeaderView(R.layout.nav_header_main);
        drawerimg=header.findViewById(R.id.drawerimg);
        drawerphone=header.findViewById(R.id.drawerphone);
        // Shown until a UsersData listener writes the user's phone number here; signed-out users
        // keep it.
        drawerphone.setText("Version 2.0");
        drawerprog=header.findViewById(R.id.drawerprog);
        drawername=header.findViewById(R.id.drawername);
        draweremail=header.findViewById(R.id.draweremail);
        notfound=findViewById(R.id.notfound);

        // Notifications that arrive while the app is in front are shown as system notifications,
        // the device stays subscribed when notifications are turned off, and no prompt appears
        // when Google Play services are missing.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(false)
                .disableGmsMissingPrompt(true)
                .init();
        try {
            // If the package lookup fails, currentVersion stays null; Float.valueOf then throws in
            // onPostExecute and its catch skips the update dialog.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Fetches the store page off the main thread; onPostExecute runs back on the main thread,
        // so it cannot run before onCreate has returned.
        new GetVersionCode().execute();
        try {
            // Default avatar with the spinner hidden until the user's ProfileImage loads.
            drawerprog.setVisibility(View.GONE);
            drawerimg.setImageResource(R.mipmap.ic_launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Used by the contact item in the drawer; the update dialogs replace it with their own
        // intents.
        i = new Intent();
        mRecyclerView = findViewById(R.id.recycler_view);
        file = getSharedPreferences("file", MODE_PRIVATE);
        // Must be set before the listeners below and before onResume, which all read these two
        // fields.
        firebaseAuth = FirebaseAuth.getInstance();
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stacking from the end draws the last list entry at the top, so the
        // last child read from Tournaments/Active is shown first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        BottomNavigationView navView = findViewById(R.id.navigation);
        // Same view as mBtmView; this replaces the listener set above, so the lambda handles every
        // bottom bar tap.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        mProgressCircle = findViewById(R.id.progress_circle);

        mUploads = new ArrayList<>();
        Collections.reverse(mUploads);
        // The adapter keeps this same list object, which the Tournaments/Active listener refills
        // in place.
        mAdapter = new ImageAdapter_Dashboard(Dashboard_Activity.this, mUploads);
        mRecyclerView.setAdapter(mAdapter);


        mStorage = FirebaseStorage.getInstance();
        storageReference = mStorage.getReference();
        mDatabaseRef = FirebaseDatabase.getInstance().getReference("Tournaments/Active");

        // A missing "intro" key reads as the empty default, so a first run opens IntroActivity on
        // top; the setup here carries on either way.
        if(sharedPreferences.getString("intro", "").equals("")){
            setScreen(IntroActivity.class);
        }
        MultiDex.install(this);



        // Fills link, updatemsg and the server_* fields that the adapter and the dialogs read;
        // until its first callback those fields are null.
        mCommandsListener = myRef3.addValueEventListener(new ServerStatusListener(this));

        // Lives until onDestroy; with the two that onResume and onPostResume add, up to three
        // listeners fill the header while the screen is in front. It listens to the whole
        // UsersData node, so a change to any user re-runs it, and reads only the child keyed by
        // the saved number.
        mUsersListener = myRef.addValueEventListener(new ValueEventListener() {
            String number = sharedPreferences.getString("number","");
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (firebaseAuth.getCurrentUser() != null) {
                    String deviceid = dataSnapshot.child(number).child("DeviceID").getValue(String.class);
                    String mobile = dataSnapshot.child(number).child("PhoneNo").getValue(String.class);
                    String name = dataSnapshot.child(number).child("Name").getValue(String.class);
                    String image = dataSnapshot.child(number).child("ProfileImage").getValue(String.class);
                    usr_email = dataSnapshot.child(number).child("Email").getValue(String.class);
                    if (firebaseAuth.getCurrentUser() != null) {
                        Picasso.get().load(image).into(drawerimg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                drawerprog.setVisibility(View.GONE);
                            }
                            @Override
                            public void onError(Exception e) {
                                drawerprog.setVisibility(View.VISIBLE);
                            }
                        });
                        drawername.setText(name);
                        draweremail.setText(usr_email);
                        drawerphone.setText(mobile);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Dashboard_Activity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
            }
        });
        // Every change rebuilds the list from the full snapshot, so removed tournaments drop out
        // and nothing is applied child by child.
        mDBListener = mDatabaseRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mUploads.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Upload_Dashboard upload = postSnapshot.getValue(Upload_Dashboard.class);
                    // getValue maps only the child's fields, so the child's key is stored on the
                    // model separately.
                    upload.setKey(postSnapshot.getKey());
                    mUploads.add(upload);
                }
                mAdapter.notifyDataSetChanged();
                // Hidden after the first snapshot whether or not it has entries.
                mProgressCircle.setVisibility(View.INVISIBLE);
                notfound.setText("Loading Tournaments");
                // An empty Tournaments/Active shows "Tournaments Coming Soon"; any entry hides the
                // message.
                if(mAdapter.getItemCount() < 1){
                    notfound.setVisibility(View.VISIBLE);
                    notfound.setText("Tournaments Coming Soon");
                }else{
                    notfound.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Dashboard_Activity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                // The list keeps its last contents; only the spinner is hidden.
                mProgressCircle.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Runs after onResume each time the screen returns to the front and attaches one more
     * UsersData listener, held in mPostResumeListener for onPause.
     */
    @Override
    protected void onPostResume() {
        if (firebaseAuth.getCurrentUser() != null) {
            mPostResumeListener = myRef.addValueEventListener(new ValueEventListener() {
                String number = sharedPreferences.getString("number","");
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (firebaseAuth.getCurrentUser() != null) {
                        String deviceid = dataSnapshot.child(number).child("DeviceID").getValue(String.class);
                        String mobile = dataSnapshot.child(number).child("PhoneNo").getValue(String.class);
                        String name = dataSnapshot.child(number).child("Name").getValue(String.class);
                        String image = dataSnapshot.child(number).child("ProfileImage").getValue(String.class);
                        usr_email = dataSnapshot.child(number).child("Email").getValue(String.class);
                        if (firebaseAuth.getCurrentUser() != null) {
                            Picasso.get().load(image).into(drawerimg, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    drawerprog.setVisibility(View.GONE);
                                }
                                @Override
                                public void onError(Exception e) {
                                    drawerprog.setVisibility(View.VISIBLE);
                                }
                            });
                            drawername.setText(name);
                            draweremail.setText(usr_email);
                            drawerphone.setText(mobile);
                        }
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Toast.makeText(Dashboard_Activity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
                }
            });
        }
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // The UsersData listeners that onResume and onPostResume add come off here, and are
        // added again on the next resume.
        if (mResumeListener != null) {
            myRef.removeEventListener(mResumeListener);
            myRef.removeEventListener(mPostResumeListener);
            mResumeListener = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the Tournaments/Active, Commands and UsersData listeners and, through the
        // rows' recycling, the seat listeners, so no callback updates this activity's views.
        mDatabaseRef.removeEventListener(mDBListener);
        myRef3.removeEventListener(mCommandsListener);
        myRef.removeEventListener(mUsersListener);
        mRecyclerView.setAdapter(null);

    }


    /**
     * Static so any Context can show it. The store app is opened through its own URI scheme; when
     * no app handles that, ActivityNotFoundException sends the user to the store's web page
     * instead.
     */
    public static void showRateDialogForRate(final Context context) {
        new AlertDialog.Builder(context).setTitle("Rate Application").setMessage("Please, rate the app at Play Store")
                .setPositiveButton("RATE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context != null) {
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

                            // Opens the store as a separate document in its own task and keeps it
                            // out of the activity history.
                            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                    | Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                context.startActivity(myAppLinkToMarket);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }
                        }
                    }
                }).setNegativeButton("CANCEL", null).show();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Gets drawer items only, given the bottom bar listener swap in onCreate. Rate is tested on
     * its own before the if-else chain; every path ends by closing the drawer and returns true so
     * the item shows as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_rate) {
            showRateDialogForRate(this);
        }
        if (id == R.id.nav_bug) {
            // SENDTO with a mailto URI limits the chooser to email apps; the body is a template
            // for the user to fill in.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@mail.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug Report");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Which part is affected by the bug?\n\n\nHow to Reproduce the bug?\n\n\nYour Contact Number?");
            startActivity(Intent.createChooser(emailIntent, "Send Bug Report"));
        } else if (id == R.id.nav_profile) {
            // Signed-out users are sent to MainActivity with a notice instead of the profile.
            if (firebaseAuth.getCurrentUser() == null) {
                setScreen(MainActivity.class);
                Toast.makeText(this, "you are not logged in", Toast.LENGTH_SHORT).show();
            } else {
                setScreen(ProfileActivity.class);
            }
        } else if (id == R.id.nav_logout) {

            // Asks for confirmation only when signed in; signed-out users are sent to MainActivity
            // instead.
            if (firebaseAuth.getCurrentUser() != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Alert");
                dialog.setMessage("Do you rellay want to Logout?");
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the saved number and the "check" value after signing out, then
                        // opens a fresh dashboard on top; this instance is not finished and stays
                        // below it.
                        firebaseAuth.signOut();
                        Toast.makeText(Dashboard_Activity.this, "Successfully logout", Toast.LENGTH_SHORT).show();
                        sharedPreferences.edit().remove("number").apply();
                        sharedPreferences.edit().remove("check").apply();
                        setScreen(Dashboard_Activity.class);
                    }
                }).setNegativeButton("No", null);
                dialog.show();
            } else {
                setScreen(MainActivity.class);
                Toasty.info(this, "you are not logged in", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_share) {
            _share();
        } else if (id == R.id.nav_contactus) {
            // Reuses the Intent made in onCreate, overwriting its action and data each time.
            String url = "https://chat.whatsapp.com/CONTACT_GROUP_INVITE";
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } else if (id == R.id.nav_policy) {
            // Opens the privacy policy page in whatever app handles web links.
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://apps.example/privacy-policy/")));
        } else if (id == R.id.nav_about) {
            setScreen(AboutActivity.class);
        } else if (id == R.id.nav_exit) {
            // Goes through the same Yes/No exit dialog as the Back key.
            onBackPressed();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Explicit intent with no flags, so every call pushes a new instance, even of this class, and
     * leaves the current activity running beneath it.
     */
    public void setScreen(Class c) {
        startActivity(new Intent().setClass(getApplicationContext(), c));
    }

    /**
     * Shared intent: set in onCreate for the contact item and replaced by the Download buttons of
     * both update dialogs.
     */
    Intent i;



    /**
     * Exceptions are swallowed, so a failed share gives no message beyond the first toast.
     */
    private void _share() {
        Toast.makeText(this, "Sharing App", Toast.LENGTH_SHORT).show();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "PUBG RoomBook");
            String shareMessage = "\nGet Some Extra with Chicken Dinner\n\n";
            // The store link uses a fixed package name, not getPackageName().
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.quanetia.pubgroombook" + "\n\n";
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Back never leaves this screen on its own: the default behaviour is not called, and Yes runs
     * finishAffinity, which closes this activity and those below it in the task that share its
     * affinity.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Exit");
        dialog.setMessage("Do you rellay want to exit?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finishAffinity();
            }
        }).setNegativeButton("No", null);
        dialog.show();
    }

    /**
     * link and updatemsg feed the update dialogs, and server_title, server_msg and server_status
     * feed the server dialog and the Book buttons; ServerStatusListener writes all of them from
     * the Commands node.
     */
    String link;
    String updatemsg;
    String filename1;

    String server_title, server_msg, server_status;

    /**
     * Non-cancelable, so its two buttons are the only way out, and Exit closes the app's
     * activities in this task.
     */
    public void serverDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(server_title);
        builder.setMessage(server_msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Status is read at click time, so a change from the Commands listener since the
                // dialog opened takes effect. A status containing "1" reopens the dialog, since
                // the button has already closed it; "0" restarts the activity; any other value, or
                // null, just closes it. "10" counts as "1" because that test comes first.
                if (server_status != null && server_status.contains("1")) {
                    serverDialog();
                } else if (server_status != null && server_status.contains("0")) {
                    restartActivity();
                    dialogInterface.cancel();
                }
            }
        })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                });
        builder.show();
    }

    private void restartActivity() {
        try {
            // Restarts with the same intent: the new instance runs onCreate again and attaches
            // fresh listeners, while this one is finished and detaches its own in onDestroy.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installed version name, set in onCreate before GetVersionCode starts.
     */
    private String currentVersion;
    @SuppressLint("StaticFieldLeak")
    class GetVersionCode extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // Downloads the app's store page in English with a 30 second timeout, a desktop
                // browser user agent and a referrer.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // The version is the text beside a label whose own text contains "Current
                    // Version". Each sibling overwrites newVersion, so the result is the last
                    // sibling of the last match; for a label with one sibling reading "2.1" it is
                    // "2.1". No match leaves null.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements() != null) {
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                newVersion = sibElemet.text();

                            }
                        }
                    }
                }

            } catch (IOException e) {
                // A network failure returns null, which onPostExecute treats as no version found.
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Versions are compared as decimal numbers, so "2.10" reads as 2.1 and ranks below
                // "2.9". A version name that is not a single decimal number throws
                // NumberFormatException, which the catch below takes: no dialog then.
                try {
                    if (Float.valueOf(currentVersion) < Float.valueOf(onlineVersion)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Dashboard_Activity.this);

                        builder.setTitle("Update Available");
                        // updatemsg comes from the Commands node and is still null if that
                        // listener has not reported yet, giving a dialog with no message.
                        builder.setMessage(updatemsg);
                        // Non-cancelable with only a Download button, so the user cannot dismiss
                        // it and stay in the app.
                        builder.setCancelable(false);

                        builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Opens the link from the Commands node, then closes the app's
                                // activities in this task.
                                Dashboard_Activity.this.i = new Intent(Intent.ACTION_VIEW);
                                Dashboard_Activity.this.i.setData(Uri.parse(link));
                                startActivity(Dashboard_Activity.this.i);
                                finishAffinity();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {

                    e.printStackTrace();

                }
            }

            // A null result writes nothing. Otherwise the text is stored as a number under
            // Commands/Update/LatestVersion, and when that value changes the Commands listener
            // runs again and compares it with the installed version. Text that is not a number
            // throws NumberFormatException, caught here.
            if (onlineVersion != null) {
                try {
                    myRef3.child("Update").child("LatestVersion").setValue(Float.valueOf(onlineVersion));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            Log.d("update", "Current version " + currentVersion + "playstore version " + onlineVersion);
        }
    }

    /**
     * Each tab except a signed-out Profile saves the drawer's name text under "check" and opens
     * its screen as a new activity, Home included. Returning true selects the tapped item; an
     * unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_home:
                setScreen(Dashboard_Activity.class);
                // Whatever the name view shows is saved: the user's name once a UsersData listener
                // has run, otherwise the layout's text.
                sharedPreferences.edit().putString("check", drawername.getText().toString()).apply();
                return true;
            case R.id.navigation_list:
                setScreen(List_Main_Activity.class);
                sharedPreferences.edit().putString("check", drawername.getText().toString()).apply();
                return true;
            case R.id.navigation_result:
                setScreen(Result_Main_Activity.class);
                sharedPreferences.edit().putString("check", drawername.getText().toString()).apply();
                return true;
            case R.id.navigation_users:
                setScreen(Users_Main_Activity.class);
                sharedPreferences.edit().putString("check", drawername.getText().toString()).apply();
                return true;
            case R.id.navigation_profile:
                if (firebaseAuth.getCurrentUser() == null) {
                    setScreen(MainActivity.class);
                    Toasty.info(Dashboard_Activity.this, "you are not logged in", Toast.LENGTH_SHORT).show();
                } else {
                    sharedPreferences.edit().putString("check", drawername.getText().toString()).apply();
                    setScreen(ProfileActivity.class);
                }
                return true;

        }
        return false;
    };


    /**
     * Inner class, so it reads the activity's seat references, shared preferences, server_status
     * and setScreen directly; its list is the activity's own mUploads.
     */
    public class ImageAdapter_Dashboard extends RecyclerView.Adapter<ImageAdapter_Dashboard.ImageViewHolder> {
        private Context mContext;
        private List<Upload_Dashboard> mUploads;

        public ImageAdapter_Dashboard(Context context, List<Upload_Dashboard> uploads) {
            mContext = context;
            mUploads = uploads;
        }

        @NonNull
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View v = LayoutInflater.from(mContext).inflate(R.layout.image_item_dashboard, parent, false);
            return new ImageViewHolder(v);
        }

        /**
         * The adapter's own Intent, apart from the activity's. Each bind makes a new one before
         * any Join tap can use it, and every row's Join button uses the latest.
         */
        private Intent i;
        @Override
        public void onBindViewHolder(@NonNull ImageViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The click handlers below capture uploadCurrent and holder, not position.
            Upload_Dashboard uploadCurrent = mUploads.get(position);
            holder.textViewName.setText(uploadCurrent.getName());
            holder.textViewDate.setText(uploadCurrent.getDate());
            holder.type.setText(uploadCurrent.getType());
            holder.time.setText(uploadCurrent.getTime());
            holder.prize.setText(uploadCurrent.getPrize());
            holder.textViewDescription.setText(uploadCurrent.getDescription());

            // Opens the fixed tournament group invite, the same for every row.
            holder.join_group.setOnClickListener(v -> {
                i.setAction(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://chat.whatsapp.com/TOURNAMENT_GROUP_INVITE"));
                startActivity(i);
            });

            // The lower-cased type decides which seat node is watched: for "Paid Squad" only the
            // paid and squad test passes, so the row watches Paid/Squad with 25 seats. A type
            // matching none of the six pairs attaches no listener, and the seat fields keep the
            // text they already had.
            if(holder.type.getText().toString().toLowerCase().contains("free")){
                if(holder.type.getText().toString().toLowerCase().contains("solo")){
                    // Each bind adds a listener on the node that matches the row type, kept on the
                    // holder until it is recycled. Capacity is 100 for solo, 50 for duo and 25 for
                    // squad, the same for free and paid.
                    holder.seatsRef = myRef4;
                    holder.seatsListener = myRef4.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("100");
                            // The children are the open slots, so "registered" is given the seats
                            // taken. With 30 open slots under Free/Solo it shows 70 of 100.
                            holder.registered.setText(String.valueOf(100-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
            if(holder.type.getText().toString().toLowerCase().contains("free")){
                if(holder.type.getText().toString().toLowerCase().contains("duo")){
                    holder.seatsRef = myRef5;
                    holder.seatsListener = myRef5.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("50");
                            holder.registered.setText(String.valueOf(50-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
            if(holder.type.getText().toString().toLowerCase().contains("free")){
                if(holder.type.getText().toString().toLowerCase().contains("squad")){
                    holder.seatsRef = myRef6;
                    holder.seatsListener = myRef6.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("25");
                            holder.registered.setText(String.valueOf(25-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
            if(holder.type.getText().toString().toLowerCase().contains("paid")){
                if(holder.type.getText().toString().toLowerCase().contains("solo")){
                    holder.seatsRef = myRef7;
                    holder.seatsListener = myRef7.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("100");
                            holder.registered.setText(String.valueOf(100-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
            if(holder.type.getText().toString().toLowerCase().contains("paid")){
                if(holder.type.getText().toString().toLowerCase().contains("duo")){
                    holder.seatsRef = myRef8;
                    holder.seatsListener = myRef8.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("50");
                            holder.registered.setText(String.valueOf(50-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
            if(holder.type.getText().toString().toLowerCase().contains("paid")){
                if(holder.type.getText().toString().toLowerCase().contains("squad")){
                    holder.seatsRef = myRef9;
                    holder.seatsListener = myRef9.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long reg = dataSnapshot.getChildrenCount();
                            holder.total.setText("25");
                            holder.registered.setText(String.valueOf(25-reg));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }

            // Saves the row's fields, type lower-cased, each with its own apply, then opens a
            // registration screen only while registered is below total: "24" of "25" opens it,
            // "25" of "25" shows Room is Full. A type with neither "free" nor "paid" saves the
            // values but opens nothing.
            holder.book.setOnClickListener(v -> {
                sharedPreferences.edit().putString("imageurl_dash", uploadCurrent.getImageUrl()).apply();
                sharedPreferences.edit().putString("name_dash", holder.textViewName.getText().toString()).apply();
                sharedPreferences.edit().putString("description_dash", holder.textViewDescription.getText().toString()).apply();
                sharedPreferences.edit().putString("type_dash", holder.type.getText().toString().toLowerCase()).apply();
                sharedPreferences.edit().putString("time_dash", holder.time.getText().toString()).apply();
                sharedPreferences.edit().putString("date_dash", holder.textViewDate.getText().toString()).apply();
                sharedPreferences.edit().putString("prize_dash", holder.prize.getText().toString()).apply();
                sharedPreferences.edit().putString("tournament", holder.textViewName.getText().toString()).apply();


                if (holder.type.getText().toString().toLowerCase().contains("free")) {
                    if (Integer.parseInt(holder.registered.getText().toString()) < Integer.parseInt(holder.total.getText().toString())) {

                        setScreen(FreeRegistrationActivity.class);

                    } else {

                        Toasty.info(mContext, "Room is Full", Toast.LENGTH_SHORT).show();
                    }
                } else if (holder.type.getText().toString().toLowerCase().contains("paid")) {
                    if (Integer.parseInt(holder.registered.getText().toString()) < Integer.parseInt(holder.total.getText().toString())) {

                        setScreen(PaidRegistrationActivity.class);
                    } else {

                        Toasty.info(mContext, "Room is Full", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // server_status may still be null when rows are first bound, which leaves Book in its
            // layout state; rows are rebound only when Tournaments/Active changes, not when the
            // status does. While the status contains "1", each bind opens another server dialog.
            if (server_status != null && server_status.contains("1")) {
                serverDialog();
                holder.book.setEnabled(false);
            } else if (server_status != null && server_status.contains("0")) {
                holder.book.setEnabled(true);
            }

            // Each bind shows its own non-cancelable dialog. The image callback closes it
            // whether the load succeeds or fails, and so does a load that cannot start.
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            try {
                i = new Intent();
                progressDialog.setMessage("Fetching data from server");
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The launcher icon shows until the image loads, and fit scales the image to the
                // view once it is laid out. A successful load opens the server dialog again while
                // the status contains "1".
                Picasso.get().load(uploadCurrent.getImageUrl()).placeholder(R.mipmap.ic_launcher).fit().into(holder.imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        progressDialog.cancel();
                        if (server_status != null && server_status.contains("1")) {
                            serverDialog();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        progressDialog.cancel();

                    }
                });
                // With no image URL Picasso starts no load and calls neither callback.
                if (uploadCurrent.getImageUrl() == null) {
                    progressDialog.cancel();
                }
            } catch (Exception e) {
                progressDialog.cancel();
                e.printStackTrace();
            }
        }

        // Every holder is recycled before it is bound to another row, and the list recycles all
        // of them when onDestroy takes its adapter away.
        @Override
        public void onViewRecycled(@NonNull ImageViewHolder holder) {
            // Rows whose type matched no seat node never set a listener, so there is nothing to
            // detach for them.
            if (holder.seatsListener != null) {
                holder.seatsRef.removeEventListener(holder.seatsListener);
                holder.seatsListener = null;
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it matches the last rebuild once notifyDataSetChanged has
            // run.
            return mUploads.size();
        }

        /**
         * Holds the row's views and the seat node and listener attached at bind time, which
         * onViewRecycled uses to detach it. The row tap and its context menu are registered with
         * handlers that do nothing.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener, MenuItem.OnMenuItemClickListener {
            TextView textViewName;
            TextView textViewDescription;
            TextView textViewDate;
            ImageView imageView;
            TextView type;
            TextView time;
            TextView prize;
            Button book;
            TextView join_group;
            TextView registered;
            TextView total;
            DatabaseReference seatsRef;
            ValueEventListener seatsListener;

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public ImageViewHolder(View itemView) {
                super(itemView);
                textViewName = itemView.findViewById(R.id.text_view_name);
                textViewDescription = itemView.findViewById(R.id.text_view_description);
                textViewDate = itemView.findViewById(R.id.text_view_date);
                imageView = itemView.findViewById(R.id.image_view_upload);
                type = itemView.findViewById(R.id.type);
                time = itemView.findViewById(R.id.time);
                prize = itemView.findViewById(R.id.prize);
                book = itemView.findViewById(R.id.book_btn);
                join_group = itemView.findViewById(R.id.join_group);

                itemView.setOnClickListener(this);
                itemView.setOnCreateContextMenuListener(this);
                registered = itemView.findViewById(R.id.registered);
                total = itemView.findViewById(R.id.total);



            }

            @Override
            public void onClick(View v) {

            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {


            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {


                return false;
            }

        }
    }
}
