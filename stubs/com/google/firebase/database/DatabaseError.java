// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

/** The in-memory tree never fails, so nothing here creates one; callers only read it. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public RuntimeException toException() {
        return new RuntimeException(message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
