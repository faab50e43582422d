/*
 * Shows the profile of the user whose UsersData key was saved as number in preferences. It listens
 * to the whole UsersData node. On every change it fills the name, email and phone views and the
 * picture from that one child, and the listener is removed in onDestroy.
 */
package com.quanetia.pubgroombook.Profile;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanetia.pubgroombook.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the signed-in user's record, UsersData/<number>, where "number" is the key the sign-in
 * screen stored.
 */
public class ProfileActivity extends AppCompatActivity {

    private DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("UsersData");
    private ValueEventListener mDBListener;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Profile");

        CircleImageView profileimg = findViewById(R.id.profileimg);
        TextView name = findViewById(R.id.name);
        TextView email = findViewById(R.id.email);
        TextView phone = findViewById(R.id.phone);
        // Read once at creation, so signing in as someone else later does not change what an open
        // profile shows.
        String number = getSharedPreferences("sharedPreferences", MODE_PRIVATE).getString("number", "");
        mDBListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Any change anywhere under UsersData reruns this, and only the entry for number
                // is read.
                DataSnapshot user = dataSnapshot.child(number);
                // A missing field passes null to setText, which leaves the view empty.
                name.setText(user.child("Name").getValue(String.class));
                email.setText(user.child("Email").getValue(String.class));
                phone.setText(user.child("PhoneNo").getValue(String.class));
                String image = user.child("ProfileImage").getValue(String.class);
                // Without a ProfileImage the view keeps the image from the layout; otherwise
                // Picasso shows the launcher icon until the picture loads.
                if (image != null) {
                    Picasso.get().load(image).placeholder(R.mipmap.ic_launcher).into(profileimg);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(ProfileActivity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so later changes under UsersData no longer touch this screen's
        // views.
        myRef.removeEventListener(mDBListener);
    }
}
