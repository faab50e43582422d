/*
 * Sends a Firebase password-reset email to the address the user types. onCreate binds the views,
 * rounds their corners and attaches the reset button's listener. The listener checks for an empty
 * field and calls checkConnection, which sets the con field. It then shows a blocking progress
 * dialog and calls sendPasswordResetEmail. The completion callback closes the progress dialog and
 * shows a success or failure alert from one shared builder. The options menu opens the about
 * screen or a share chooser.
 */
package com.quanetia.pubgroombook.Main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.quanetia.pubgroombook.R;

public class ForgetActivity extends AppCompatActivity implements View.OnClickListener {

    private FirebaseAuth firebaseAuth;
    private EditText email;
    private Button resetbtn;
    private ProgressDialog prog;
    /**
     * One builder serves both outcomes, so each use resets its title, message and button.
     */
    private AlertDialog.Builder dialog;
    private LinearLayout newl;


    /**
     * Up navigation goes through onBackPressed, which closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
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
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        getSupportActionBar();

        firebaseAuth = FirebaseAuth.getInstance();
        email = findViewById(R.id.email);
        resetbtn = findViewById(R.id.resetbtn);
        prog = new ProgressDialog(this);
        newl = findViewById(R.id.newl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Reset Password");

        // The builder must exist before any reset completes, because the callback reuses it.
        dialog = new AlertDialog.Builder(this);
        // Runs after the title set above, so the title shown is the one set inside
        // initializeLogic.
        initializeLogic();

        resetbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mail = email.getText().toString();
                // Only an empty field is caught here. Whitespace or malformed addresses go to
                // Firebase, and its error text appears in the failure dialog.
                if (TextUtils.isEmpty(mail)) {
                    email.setError("Enter Valid Email");
                    return;
                }

                // Updates con. When offline, a snackbar is shown and the click ends before any
                // dialog or request.
                checkConnection();
                if (!con) {
                    return;
                }

                prog.setTitle("Please wait");
                prog.setMessage("Sending password reset link to " + mail);
                // Not cancelable, so the dialog stays until the completion callback cancels it.
                prog.setCancelable(false);
                prog.show();

                // Only exceptions thrown while starting the request land in the catch. Failures
                // that happen later arrive in task as unsuccessful.
                try {
                    firebaseAuth.sendPasswordResetEmail(mail).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Both branches cancel the progress dialog first, then show the alert.
                            // The OK button only dismisses the alert and leaves the screen open.
                            if (task.isSuccessful()) {
                                prog.cancel();
                                dialog.setTitle("Process Complete");
                                dialog.setMessage("Password reset link has been sent to " + mail+ " click on that link and create a new password");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface finish, int which) {
                                        finish.cancel();
                                    }
                                });
                                dialog.show();
                            } else {
                                prog.cancel();
                                dialog.setTitle("Process fail");
                                // Shows Firebase's own error text, for example for an address with
                                // no account.
                                dialog.setMessage(task.getException().getMessage());
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface finish, int which) {
                                        finish.cancel();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                } catch (Exception ex) {
                    Toast.makeText(ForgetActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }


                // Hides the keyboard right after the request starts, before its result arrives.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ForgetActivity.this.getCurrentFocus().getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initializeLogic() {
        // Gives the container a white background with radius 60 and the button a purple one with
        // radius 30.
        _iRound_corner("#ffffff", 60, newl);
        _iRound_corner("#9F51B5", 30, resetbtn);
        setTitle("Recover Password");
    }


    /**
     * Builds a solid GradientDrawable from a hex colour string and replaces the view's background
     * with it. Color.parseColor throws IllegalArgumentException on a bad string. The radius is cut
     * to an int, so 30.7 becomes 30.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void _iRound_corner(final String str_c, final double round, final View v) {

        android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable();
        gd.setColor(Color.parseColor(str_c));
        gd.setCornerRadius((int) round);
        v.setBackground(gd);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;

    }

    /**
     * "about" opens AboutActivity and "share" runs _share. Either way, the superclass result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem _item) {
        int _id = _item.getItemId();
        if (_id == R.id.about) {
            setScreen(AboutActivity.class);

        } else if (_id == R.id.share) {
            _share();
        }
        return super.onOptionsItemSelected(_item);
    }


    /**
     * Shows a toast, then offers a plain-text chooser with a subject and the Play Store link built
     * from the package name. Any exception from building or launching it is ignored.
     */
    private void _share() {
        Toast.makeText(this, "Sharing App", Toast.LENGTH_SHORT).show();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "PUBG RoomBook");
            String app_url = "\nGet Some Extra with Chicken Dinner\n\n";
            app_url = app_url + "https://play.google.com/store/apps/details?id=" + "com.quanetia.pubgroombook" + "\n\n";
            intent.putExtra(Intent.EXTRA_TEXT, app_url);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception ignored) {

        }

    }

    /**
     * Starts the given activity class from the application context.
     */
    public void setScreen(Class name) {
        startActivity(new Intent().setClass(getApplicationContext(), name));
    }

    /**
     * Written only by checkConnection and read by the reset click listener right after that call.
     */
    private boolean con;

    /**
     * A null active network counts as offline, as does one that is not available or not connected.
     * The Retry action only reruns this check, updating con and showing the snackbar again while
     * offline. It does not resend the reset request.
     */
    public void checkConnection() {
        ConnectivityManager c = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (c.getActiveNetworkInfo() != null && c
                .getActiveNetworkInfo().isAvailable() &&
                c.getActiveNetworkInfo().isConnected()) {
            con = true;
        } else {
            con = false;
            Snackbar.make(email, "No Internet Connection ", Snackbar.LENGTH_LONG).setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkConnection();
                }
            }).show();
        }

    }


}
