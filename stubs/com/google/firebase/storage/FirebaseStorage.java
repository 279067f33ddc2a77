// Stand-in for Cloud Storage for Firebase (not served here): uploaded bytes kept in memory for this process.
package com.google.firebase.storage;

import java.util.Map;
import java.util.TreeMap;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();
    /** Every stored file's bytes by its full path, e.g. "images/abc". */
    static final Map<String, byte[]> files = new TreeMap<>();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /** The reference at path below the root. */
    public StorageReference getReference(String path) {
        return new StorageReference("").child(path);
    }
}
