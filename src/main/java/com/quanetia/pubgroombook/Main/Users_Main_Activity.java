/*
 * Shows a live list of every UsersData entry as its name over its phone number. A value listener
 * added in onCreate rebuilds the rows on each change, and onDestroy removes it.
 */
package com.quanetia.pubgroombook.Main;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanetia.pubgroombook.R;

import java.util.ArrayList;

/**
 * Lists the app's users from UsersData, each with name and phone, refreshed while open.
 */
public class Users_Main_Activity extends AppCompatActivity {

    /**
     * Reference made with the activity and reused in onDestroy to detach the listener.
     */
    private DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("UsersData");
    private ValueEventListener mDBListener;
    private ArrayList<String> users = new ArrayList<>();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Users");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, users);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        mDBListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared before refilling so an update replaces rows rather than adding
                // duplicates.
                users.clear();
                for (DataSnapshot user : dataSnapshot.getChildren()) {
                    // One row per child in snapshot order; a missing Name or PhoneNo appears as
                    // the text null.
                    users.add(user.child("Name").getValue(String.class) + "\n" + user.child("PhoneNo").getValue(String.class));
                }
                // Tells the adapter the shared users list changed so the ListView redraws.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Users_Main_Activity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here stops updates to the adapter of a destroyed screen.
        myRef.removeEventListener(mDBListener);
    }
}
