/*
 * Stand-in for Firebase Authentication's failure, written for this project: its message says what
 * went wrong, in Firebase's words.
 */
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
