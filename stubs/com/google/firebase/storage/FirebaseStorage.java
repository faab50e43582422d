/*
 * Stand-in for Firebase Storage, written for this project: a small working replacement that keeps
 * uploaded files in a folder of the app's files dir. Holds just the members the app calls.
 */
package com.google.firebase.storage;

import android.app.ActivityThread;

import androidx.annotation.NonNull;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage"));
    }
}
