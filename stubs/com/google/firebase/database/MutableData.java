// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/** A transaction's working copy of a node, or of a child below it. */
public class MutableData {
    final Object[] root;
    private final List<String> keys;

    MutableData(Object value) {
        this(new Object[] {value}, List.of());
    }

    private MutableData(Object[] root, List<String> keys) {
        this.root = root;
        this.keys = keys;
    }

    public MutableData child(String path) {
        List<String> childKeys = new ArrayList<>(keys);
        childKeys.addAll(MemoryTree.split(path));
        return new MutableData(root, childKeys);
    }

    public long getChildrenCount() {
        return MemoryTree.children(MemoryTree.get(root[0], keys)).size();
    }

    public void setValue(Object value) {
        root[0] = MemoryTree.put(root[0], keys, 0, MemoryTree.toPlain(value));
    }
}
