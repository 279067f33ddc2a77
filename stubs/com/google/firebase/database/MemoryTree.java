// Stand-in for Firebase Realtime Database (not served here): an in-memory tree for this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The one tree of the process and its listeners. Nodes are plain values: TreeMaps, lists,
 * strings, Longs, Doubles and booleans. A write builds new maps along its path instead of changing
 * the old ones, so a value once read never changes under its reader.
 */
class MemoryTree {
    private static final Gson GSON = new Gson();
    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static long lastPushTime;

    /** A listener added to a query, with the value it was last given. */
    static class Registration {
        final Query query;
        final Object listener;
        Object last;
        boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    /**
     * Real push keys are 20 characters made from the time plus random characters. Here each key is
     * "-" and 16 hex digits of a counter. The counter starts at the clock in milliseconds times
     * 1000 and grows by at least 1 per key, so keys sort in push order only within this process.
     */
    static synchronized String pushKey() {
        lastPushTime = Math.max(System.currentTimeMillis() * 1000, lastPushTime + 1);
        return String.format("-%016x", lastPushTime);
    }

    static synchronized Object read(Query query) {
        return query.select(get(root, query.path));
    }

    /** Sets each path (relative to base) to its value, then tells the listeners once. */
    static synchronized void write(List<String> base, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> keys = new ArrayList<>(base);
            keys.addAll(split(entry.getKey()));
            root = put(root, keys, 0, toPlain(entry.getValue()));
        }
        notifyListeners();
    }

    /**
     * The handler runs once, straight away, on the caller's thread under this lock, and it sees
     * the stored value. The real client may call doTransaction several times, first with its
     * cached value, which can be null. Here onComplete comes only later, through the main thread.
     */
    static synchronized void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        MutableData data = new MutableData(get(root, ref.path));
        Transaction.Result result = handler.doTransaction(data);
        if (result.success) {
            root = put(root, ref.path, 0, data.root[0]);
            notifyListeners();
        }
        DataSnapshot snapshot = new DataSnapshot(ref.key(), get(root, ref.path));
        post(() -> handler.onComplete(null, result.success, snapshot));
    }

    static synchronized void addValueListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.last = read(query);
        Object value = registration.last;
        post(registration, () -> listener.onDataChange(new DataSnapshot(query.key(), value)));
    }

    static synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        registration.last = read(query);
        fireChildEvents(registration, null, registration.last);
    }

    static synchronized void removeListener(Query query, Object listener) {
        registrations.removeIf(registration -> {
            boolean match = registration.listener == listener && registration.query.path.equals(query.path);
            if (match) registration.active = false;
            return match;
        });
    }

    private static void notifyListeners() {
        for (Registration registration : registrations) {
            Object now = read(registration.query);
            if (Objects.equals(now, registration.last)) continue;
            Object before = registration.last;
            registration.last = now;
            if (registration.listener instanceof ValueEventListener listener) {
                post(registration, () -> listener.onDataChange(new DataSnapshot(registration.query.key(), now)));
            } else {
                fireChildEvents(registration, before, now);
            }
        }
    }

    /** Removed children first, then added ones in query order, then changed ones. */
    private static void fireChildEvents(Registration registration, Object before, Object now) {
        ChildEventListener listener = (ChildEventListener) registration.listener;
        Map<String, Object> old = children(before);
        Map<String, Object> current = children(now);
        for (Map.Entry<String, Object> entry : old.entrySet()) {
            if (!current.containsKey(entry.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                post(registration, () -> listener.onChildRemoved(snapshot));
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> entry : current.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
            String previousKey = previous;
            if (!old.containsKey(entry.getKey())) {
                post(registration, () -> listener.onChildAdded(snapshot, previousKey));
            } else if (!Objects.equals(old.get(entry.getKey()), entry.getValue())) {
                post(registration, () -> listener.onChildChanged(snapshot, previousKey));
            }
            previous = entry.getKey();
        }
    }

    /** Callbacks run on the main thread, as the real client's do; none after removal. */
    private static void post(Registration registration, Runnable callback) {
        post(() -> {
            if (registration.active) callback.run();
        });
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static Object get(Object node, List<String> keys) {
        for (String key : keys) {
            node = children(node).get(key);
        }
        return node;
    }

    /** A copy of node with keys[i..] set to value; null removes it, and emptied maps go too. */
    static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) return value;
        Map<String, Object> map = new TreeMap<>(children(node));
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) map.remove(keys.get(i));
        else map.put(keys.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** The children of a node by key: a map's entries, a list's items by index, else none. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        if (node instanceof Map) return (Map<String, Object>) node;
        Map<String, Object> map = new TreeMap<>();
        if (node instanceof List<?> list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) map.put(String.valueOf(i), list.get(i));
            }
        }
        return map;
    }

    /** Maps, lists, enums (by name) and POJOs (through Gson) as plain values. */
    static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number number) {
            double d = number.doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) number.longValue() : (Object) d;
        }
        if (value instanceof Enum<?> e) return e.name();
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> plain = new TreeMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = toPlain(entry.getValue());
                if (child != null) plain.put(String.valueOf(entry.getKey()), child);
            }
            return plain.isEmpty() ? null : plain;
        }
        if (value instanceof Collection<?> collection) {
            List<Object> plain = new ArrayList<>();
            for (Object item : collection) plain.add(toPlain(item));
            return plain.isEmpty() ? null : plain;
        }
        // Arrays are stored as lists here, whereas the real client refuses to serialize arrays.
        if (value instanceof Object[] array) return toPlain(Arrays.asList(array));
        if (value instanceof JsonElement json) {
            if (json.isJsonObject()) return toPlain(json.getAsJsonObject().asMap());
            if (json.isJsonArray()) return toPlain(json.getAsJsonArray().asList());
            if (json.isJsonNull()) return null;
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isNumber()) return toPlain(primitive.getAsNumber());
            return primitive.getAsString();
        }
        // Other objects go through Gson, which reads fields, private ones too. The real client
        // maps public getters and fields. Gson also ignores the real client's annotations, such as
        // Exclude or PropertyName.
        return toPlain(GSON.toJsonTree(value));
    }

    /** A plain value as type: itself (a copy for maps and lists) when it is one, else through Gson. */
    static <T> T fromPlain(Object value, Class<T> type) {
        if (value == null) return null;
        if (type.isInstance(value)) return type.cast(copy(value));
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }

    private static Object copy(Object value) {
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> copy = map instanceof TreeMap ? new TreeMap<>() : new LinkedHashMap<>();
            map.forEach((key, child) -> copy.put((String) key, copy(child)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            for (Object item : list) copy.add(copy(item));
            return copy;
        }
        return value;
    }
}
