/*
 * Signs a user in or creates an account with Firebase email authentication, then records which
 * UsersData entry belongs to them before opening the dashboard. Login finds the entry by matching
 * the email; register writes a new entry keyed by the phone number entered. Both paths end in
 * signedIn on success or failed on error, and each of these closes the shared progress dialog.
 */
package com.quanetia.pubgroombook.Main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.quanetia.pubgroombook.R;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * Sign-in screen. Login and register both store the user's UsersData key (the phone number) as
 * "number", which the drawer and the profile read, then open the dashboard.
 */
public class MainActivity extends AppCompatActivity {

    private FirebaseAuth firebaseAuth;
    /**
     * Created with the activity, so the login lookup and the register write use the same UsersData
     * reference.
     */
    private DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("UsersData");
    private EditText name, phone, email, password;
    private ProgressDialog prog;
    private SharedPreferences sharedPreferences;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Login / Register");

        firebaseAuth = FirebaseAuth.getInstance();
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button login = findViewById(R.id.login);
        Button register = findViewById(R.id.register);
        TextView forgot = findViewById(R.id.forgot);
        prog = new ProgressDialog(this);
        prog.setTitle("Please wait");
        // Not cancelable, so the user cannot dismiss it while a request runs; only signedIn and
        // failed close it.
        prog.setCancelable(false);

        forgot.setOnClickListener(v -> setScreen(ForgetActivity.class));

        login.setOnClickListener(v -> {
            // Email is trimmed but the password is used as typed, so spaces in a password count.
            final String mail = email.getText().toString().trim();
            String pass = password.getText().toString();
            if (TextUtils.isEmpty(mail)) {
                email.setError("Enter Valid Email");
                return;
            }
            if (TextUtils.isEmpty(pass)) {
                password.setError("Enter Password");
                return;
            }
            prog.setMessage("Signing in...");
            prog.show();
            firebaseAuth.signInWithEmailAndPassword(mail, pass).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    // The authentication error's own message is shown to the user as is.
                    failed(task.getException().getMessage());
                    return;
                }
                // The signed-in user's record is the UsersData child whose Email is this address.
                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Scans every user entry; if several share the email the last match's key
                        // wins, and if none matches the previously stored number stays and sign-in
                        // still completes.
                        for (DataSnapshot user : dataSnapshot.getChildren()) {
                            // Comparison ignores case, so an Email stored in capitals still
                            // matches the address typed in lower case.
                            if (mail.equalsIgnoreCase(user.child("Email").getValue(String.class))) {
                                sharedPreferences.edit().putString("number", user.getKey()).apply();
                            }
                        }
                        signedIn();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        failed(databaseError.getMessage());
                    }
                });
            });
        });

        register.setOnClickListener(v -> {
            String userName = name.getText().toString().trim();
            String number = phone.getText().toString().trim();
            String mail = email.getText().toString().trim();
            String pass = password.getText().toString();
            // Fields are checked in order and only the first empty one gets an error, so with name
            // and phone both blank only the name is flagged.
            if (TextUtils.isEmpty(userName)) {
                name.setError("Invalid Entry");
            } else if (TextUtils.isEmpty(number)) {
                phone.setError("Invalid Entry");
            } else if (TextUtils.isEmpty(mail)) {
                email.setError("Enter Valid Email");
            } else if (TextUtils.isEmpty(pass)) {
                password.setError("Enter Password");
            } else {
                prog.setMessage("Creating your account...");
                prog.show();
                firebaseAuth.createUserWithEmailAndPassword(mail, pass).addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("Name", userName);
                        map.put("Email", mail);
                        map.put("PhoneNo", number);
                        // updateChildren merges these three fields into the entry keyed by the
                        // phone number, leaving any other fields already under that key in place;
                        // a second account using the same number writes into the same entry.
                        myRef.child(number).updateChildren(map);
                        // Stored at once so the dashboard and the profile can find this entry.
                        sharedPreferences.edit().putString("number", number).apply();
                        signedIn();
                    } else {
                        failed(task.getException().getMessage());
                    }
                });
            }
        });
    }

    private void signedIn() {
        // Dismisses the progress dialog before leaving the screen.
        prog.cancel();
        Toasty.success(getApplicationContext(), "Successfully logged in", Toast.LENGTH_SHORT).show();
        setScreen(Dashboard_Activity.class);
        // Finishing removes the sign-in screen from the back stack, so back from the dashboard
        // does not return here.
        finish();
    }

    private void failed(String message) {
        prog.cancel();
        Toasty.error(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void setScreen(Class name) {
        // Builds an explicit intent from the class, using the application context as the package
        // source.
        startActivity(new Intent().setClass(getApplicationContext(), name));
    }
}
