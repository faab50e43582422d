/*
 * Stand-in for Firebase Storage's upload, written for this project: putFile's task completes with
 * a TaskSnapshot once the bytes are stored.
 */
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {
    }
}
