/*
 * Stand-in for Firebase Authentication, written for this project: a plain sign-in service whose
 * accounts live in memory for as long as the app runs. Results arrive on the main thread after the
 * call has returned, as Firebase's do. Holds just the members the app calls.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final Map<String, String> passwords = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String error = badEmail(email);
        if (error == null && password.length() < 6) {
            error = "The given password is invalid. [ Password should be at least 6 characters ]";
        } else if (error == null && passwords.containsKey(email)) {
            error = "The email address is already in use by another account.";
        }
        if (error == null) {
            passwords.put(email, password);
        }
        return signIn(email, error);
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String error = unknownEmail(email);
        if (error == null && !password.equals(passwords.get(email))) {
            error = "The password is invalid or the user does not have a password.";
        }
        return signIn(email, error);
    }

    @NonNull
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        return complete(unknownEmail(email), null);
    }

    public void signOut() {
        currentUser = null;
    }

    private String badEmail(String email) {
        return EMAIL.matcher(email).matches() ? null : "The email address is badly formatted.";
    }

    private String unknownEmail(String email) {
        String error = badEmail(email);
        if (error == null && !passwords.containsKey(email)) {
            error = "There is no user record corresponding to this identifier. The user may have been deleted.";
        }
        return error;
    }

    private Task<AuthResult> signIn(String email, String error) {
        if (error != null) {
            return complete(error, null);
        }
        FirebaseUser user = new FirebaseUser(email);
        mainThread.post(() -> currentUser = user);
        return complete(null, () -> user);
    }

    private <T> Task<T> complete(String error, T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        mainThread.post(() -> {
            if (error == null) {
                source.setResult(result);
            } else {
                source.setException(new FirebaseAuthException(error));
            }
        });
        return source.getTask();
    }
}
