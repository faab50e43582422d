// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): the error thrown when a value cannot be converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
