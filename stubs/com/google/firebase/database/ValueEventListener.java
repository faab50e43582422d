// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): receives the value at a reference and its later changes.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public interface ValueEventListener {

    void onDataChange(@NonNull DataSnapshot snapshot);

    void onCancelled(@NonNull DatabaseError error);
}
