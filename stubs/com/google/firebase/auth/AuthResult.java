/*
 * Stand-in for Firebase Authentication's sign-in result, written for this project.
 */
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {

    @Nullable
    FirebaseUser getUser();
}
