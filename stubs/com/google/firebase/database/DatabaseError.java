// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): the error handed to onCancelled. The in-memory database never
// cancels a listener, so nothing creates one here.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
