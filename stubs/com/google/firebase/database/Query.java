// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A path, optionally with its children ordered by one child's value and cut to the first few. */
public class Query {
    final List<String> path;
    final String orderBy;
    final int limit;

    Query(List<String> path, String orderBy, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, limit);
    }

    public Query limitToFirst(int limit) {
        return new Query(path, orderBy, limit);
    }

    /** Called at once with the current value, then after every change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.addValueListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(key(), MemoryTree.read(this));
        MemoryTree.post(() -> listener.onDataChange(snapshot));
    }

    /** onChildAdded at once for every present child, then added, changed and removed children. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryTree.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        MemoryTree.removeListener(this, listener);
    }

    /** The last path segment; null at the root. */
    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees of the value at its path. */
    Object select(Object value) {
        if (orderBy == null && limit == 0) return value;
        List<Map.Entry<String, Object>> entries = new ArrayList<>(MemoryTree.children(value).entrySet());
        if (orderBy != null) {
            List<String> keys = MemoryTree.split(orderBy);
            entries.sort((a, b) -> compare(MemoryTree.get(a.getValue(), keys), MemoryTree.get(b.getValue(), keys)));
        }
        Map<String, Object> selected = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (limit > 0 && selected.size() == limit) break;
            selected.put(entry.getKey(), entry.getValue());
        }
        return selected.isEmpty() ? null : selected;
    }

    /** Missing values first, then booleans, numbers, strings and nodes; ties keep key order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) return rank;
        if (a instanceof Number x) return Double.compare(x.doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable x) return x.compareTo(b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
