// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): a path in the database, to write at and to listen to.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        // Path parts are not checked here, whereas Firebase's child() throws DatabaseException for
        // a key containing '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, FirebaseDatabase.join(path, pathString));
    }

    @NonNull
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    @Nullable
    public String getKey() {
        return FirebaseDatabase.lastKey(path);
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        Map<String, Object> values = new HashMap<>();
        values.put(path, FirebaseDatabase.toStored(value));
        return database.write(values);
    }

    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(FirebaseDatabase.join(path, entry.getKey()),
                    FirebaseDatabase.toStored(entry.getValue()));
        }
        return database.write(values);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.addValueListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.addValueListener(path, listener, true);
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    /**
     * Only value listeners can be detached here, whereas Firebase also has a removeEventListener
     * overload that takes a ChildEventListener.
     */
    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
