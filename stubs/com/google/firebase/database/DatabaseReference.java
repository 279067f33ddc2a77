// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A path in the tree. Paths are split on "/"; a leading "/" changes nothing. */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    public DatabaseReference child(String path) {
        List<String> keys = new ArrayList<>(this.path);
        keys.addAll(MemoryTree.split(path));
        return new DatabaseReference(keys);
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    public String getKey() {
        return key();
    }

    /** POJOs through Gson, enums by name; null removes the node. */
    public void setValue(Object value) {
        MemoryTree.write(path, Collections.singletonMap("", value));
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        MemoryTree.post(() -> listener.onComplete(null, this));
    }

    public void removeValue() {
        setValue(null);
    }

    /** Keys may be paths ("players/p1/playerPos"); all of them are written together. */
    public void updateChildren(Map<String, Object> values) {
        MemoryTree.write(path, values);
    }

    /** The handler changes a copy; on success the copy is written, on abort nothing is. */
    public void runTransaction(Transaction.Handler handler) {
        MemoryTree.runTransaction(this, handler);
    }
}
