/*
 * Shows a live list of registered teams read from one database node, one text row per team built
 * from its mode child and player fields. onCreate wires an adapter to the teams list, then
 * attaches a value listener that rebuilds that list on every change; onDestroy detaches the same
 * listener. getNode and getScreenTitle are the hooks a subclass overrides to show another node
 * under another title.
 */
package com.quanetia.pubgroombook.Forms;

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
 * Lists every team the registration screen wrote under Free/Teams/<Mode>: team name, mode and
 * players, refreshed while the screen is open.
 */
public class FreeRegisteredListActivity extends AppCompatActivity {

    private DatabaseReference myRef;
    private ValueEventListener mDBListener;
    /**
     * Backing list handed to the adapter; the listener clears and refills this same instance, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    private ArrayList<String> teams = new ArrayList<>();

    /**
     * Read once in onCreate, so an override takes effect before the listener is attached.
     */
    protected String getNode() {
        return "Free/Teams";
    }

    protected String getScreenTitle() {
        return "Free Registered Teams";
    }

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
        setTitle(getScreenTitle());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, teams);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        myRef = FirebaseDatabase.getInstance().getReference(getNode());
        mDBListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared first so each snapshot replaces the list instead of appending to it.
                teams.clear();
                // Modes are visited in this fixed order, so every Solo team is listed before any
                // Duo team; a mode with no child adds nothing.
                for (String mode : new String[]{"Solo", "Duo", "Squad"}) {
                    for (DataSnapshot team : dataSnapshot.child(mode).getChildren()) {
                        StringBuilder players = new StringBuilder();
                        for (String player : new String[]{"FirstPlayer", "SecondPlayer", "ThirdPlayer", "FourthPlayer"}) {
                            String playerName = team.child(player).getValue(String.class);
                            if (playerName != null) {
                                // Absent players are skipped and a comma goes only between names:
                                // FirstPlayer A and ThirdPlayer C give "A, C".
                                players.append(players.length() > 0 ? ", " : "").append(playerName);
                            }
                        }
                        // A missing TeamName shows as the text null, since string concatenation
                        // turns a null into that word.
                        teams.add(team.child("TeamName").getValue(String.class) + "\n" + mode + "\n" + players);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(FreeRegisteredListActivity.this, "Server Connection Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate so a closed screen stops receiving updates.
        myRef.removeEventListener(mDBListener);
    }
}
