// Stand-in for Firebase Authentication (not served here): email and password accounts kept in memory for this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs the new user in; fails with FirebaseAuthUserCollisionException for a taken email. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Any password or email form is accepted, unlike the library, which rejects weak passwords
        // and malformed emails.
        if (users.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        users.put(email, user);
        passwords.put(email, password);
        setCurrentUser(user);
        // The task is already complete when returned, unlike the library's, which completes later.
        return Tasks.forResult(new AuthResult(user));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password)) {
            // A plain Exception, where the library throws FirebaseAuthInvalidUserException or
            // FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new Exception("The email address or the password is wrong."));
        }
        setCurrentUser(users.get(email));
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        setCurrentUser(null);
    }

    /** Called at once, then at every sign-in and sign-out, on the main thread. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
        }
    }
}
