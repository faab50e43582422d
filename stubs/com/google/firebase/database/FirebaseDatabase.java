// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): one shared tree of values, its writes, and the listeners that
// hear about them on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Keys that are integers come first in numeric order, then the others in string order.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aIsIndex = isIndex(a);
            boolean bIsIndex = isIndex(b);
            if (aIsIndex && bIsIndex) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            if (aIsIndex != bIsIndex) {
                return aIsIndex ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();

    // The whole tree: String, Long, Double, Boolean, or a TreeMap in KEY_ORDER for a node.
    // Nothing in it is changed once stored; a write builds new maps along its path, so older
    // trees and the snapshots taken from them stay as they were.
    private Object root;

    private long lastPushTime;
    private int pushCounter;

    /**
     * The tree starts empty, or from the JSON file named by the system property
     * firebase.database.json, and nothing is ever written back to that file, whereas Firebase
     * keeps the data on its server.
     */
    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.json");
        if (file != null) {
            root = load(file);
        }
    }

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    @NonNull
    public DatabaseReference getReference(@NonNull String path) {
        return getReference().child(path);
    }

    // Writes each value (already in stored form) at its path, then posts the events and the
    // completion of the returned task.
    Task<Void> write(Map<String, Object> values) {
        Object oldRoot = root;
        Object newRoot = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            newRoot = replace(newRoot, keysOf(entry.getKey()), 0, entry.getValue());
        }
        root = newRoot;

        for (Registration registration : new ArrayList<>(registrations)) {
            Object before = valueAt(oldRoot, registration.path);
            Object after = valueAt(newRoot, registration.path);
            if (registration.once || Objects.equals(before, after)) {
                continue;
            }
            if (registration.valueListener != null) {
                postValue(registration, after);
            } else {
                postChildEvents(registration, before, after);
            }
        }

        // The task here always succeeds, one main-thread turn later, whereas Firebase completes it
        // when the server acknowledges the write and fails it on errors such as a denied
        // permission.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    void addValueListener(String path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, null, once);
        registrations.add(registration);
        postValue(registration, valueAt(root, path));
    }

    void addChildListener(String path, ChildEventListener listener) {
        Registration registration = new Registration(path, null, listener, false);
        registrations.add(registration);
        postChildEvents(registration, null, valueAt(root, path));
    }

    void removeListener(String path, Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.path.equals(path) && registration.listener() == listener) {
                remove(registration);
            }
        }
    }

    // Push keys are '-', the time and a counter, both in base 36 with a fixed width. Base 36
    // digits (0-9, then a-z) are in ASCII order, so a later key sorts after an earlier one.
    String nextPushKey() {
        long time = Math.max(System.currentTimeMillis(), lastPushTime);
        pushCounter = time == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = time;
        // These keys are 14 characters, '-' plus base 36 digits with no random part, whereas
        // Firebase push IDs are 20 characters, the last 12 of them random.
        return "-" + padded(Long.toString(time, 36), 9) + padded(Integer.toString(pushCounter, 36), 4);
    }

    private void remove(Registration registration) {
        registration.active = false;
        registrations.remove(registration);
    }

    private void postValue(final Registration registration, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(lastKey(registration.path), value);
        post(new Runnable() {
            @Override
            public void run() {
                if (!registration.active) {
                    return;
                }
                if (registration.once) {
                    remove(registration);
                }
                registration.valueListener.onDataChange(snapshot);
            }
        });
    }

    // Compares the children before and after a write and posts one event for each difference.
    private void postChildEvents(final Registration registration, Object before, Object after) {
        final ChildEventListener listener = registration.childListener;
        Map<String, Object> oldChildren = childrenOf(before);
        Map<String, Object> newChildren = childrenOf(after);

        for (Map.Entry<String, Object> entry : oldChildren.entrySet()) {
            if (!newChildren.containsKey(entry.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildRemoved(snapshot);
                        }
                    }
                });
            }
        }

        String previous = null;
        for (Map.Entry<String, Object> entry : newChildren.entrySet()) {
            Object oldValue = oldChildren.get(entry.getKey());
            final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
            final String previousKey = previous;
            if (oldValue == null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildAdded(snapshot, previousKey);
                        }
                    }
                });
            } else if (!oldValue.equals(entry.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (registration.active) {
                            listener.onChildChanged(snapshot, previousKey);
                        }
                    }
                });
            }
            previous = entry.getKey();
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- Paths ----

    // Joins two '/'-separated paths, dropping empty parts: "a/" + "/b//c" is "a/b/c".
    static String join(String parent, String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        StringBuilder result = new StringBuilder(parent);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(key);
            }
        }
        return result.toString();
    }

    static String[] keysOf(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static String lastKey(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    static Object valueAt(Object node, String path) {
        for (String key : keysOf(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> childrenOf(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new TreeMap<String, Object>();
    }

    // Returns a copy of node with value put at keys[index..]; nodes left empty vanish.
    private static Object replace(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(childrenOf(node));
        Object child = replace(copy.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            copy.remove(keys[index]);
        } else {
            copy.put(keys[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static boolean isIndex(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) {
            return false;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE;
    }

    private static String padded(String digits, int width) {
        StringBuilder result = new StringBuilder();
        for (int i = digits.length(); i < width; i++) {
            result.append('0');
        }
        return result.append(digits).toString();
    }

    // ---- Values ----

    // Turns what the app writes into the stored form: numbers become Long or Double, maps and
    // beans become key-ordered nodes, and null or empty means absent.
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys of any type are turned into strings with String.valueOf here, whereas
                // Firebase's mapper throws DatabaseException for a map whose keys are not strings.
                putStored(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            // A bean: the properties of its public getters.
            for (Method method : value.getClass().getMethods()) {
                // Only public getters are read here, whereas Firebase's mapper also serializes
                // public fields. A List or Set is not special-cased either, so it goes through
                // these getters (its isEmpty becomes a property "empty"), whereas Firebase stores
                // a list as a node keyed "0", "1" and so on.
                String property = getterProperty(method);
                if (property != null) {
                    try {
                        putStored(node, property, method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new DatabaseException("Failed to get property " + property
                                + " of " + value.getClass().getName(), e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putStored(Map<String, Object> node, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        if (method.getParameterTypes().length != 0 || method.getReturnType() == void.class
                || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class
                || method.isAnnotationPresent(Exclude.class)) {
            return null;
        }
        if (name.startsWith("get") && name.length() > 3) {
            return decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2) {
            return decapitalize(name.substring(2));
        }
        return null;
    }

    static String decapitalize(String name) {
        // Only the first letter is lowered here, so getURL gives uRL, whereas Firebase lowercases
        // the whole leading run of capitals and gives url.
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // ---- Start data ----

    private static Object load(String file) {
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            return toStored(fromJson(new JSONObject(new String(bytes, StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new DatabaseException("Failed to load the database from " + file, e);
        }
    }

    // JSON objects become maps, arrays maps keyed "0", "1", ...; toStored does the rest.
    private static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
            return map;
        }
        return json;
    }

    // One listener attached at one path.
    private static class Registration {
        final String path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        boolean active = true;

        Registration(String path, ValueEventListener valueListener,
                     ChildEventListener childListener, boolean once) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }

        Object listener() {
            return valueListener != null ? valueListener : childListener;
        }
    }
}
