// Stand-in for Firebase Authentication (not served here): email and password accounts kept in memory for this process.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** The email is already taken by another account. FirebaseException is served (play-services-basement). */
public class FirebaseAuthUserCollisionException extends FirebaseException {
    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
