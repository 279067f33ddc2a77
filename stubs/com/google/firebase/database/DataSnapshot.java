// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A value read at one moment; it does not change afterwards. */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** null when nothing is stored; numbers fit int, long and double fields. */
    public <T> T getValue(Class<T> type) {
        return MemoryTree.fromPlain(value, type);
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        List<String> keys = MemoryTree.split(path);
        return new DataSnapshot(keys.get(keys.size() - 1), MemoryTree.get(value, keys));
    }

    public long getChildrenCount() {
        return MemoryTree.children(value).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : MemoryTree.children(value).entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }
}
