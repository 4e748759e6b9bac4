// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database): one in-memory
// JSON-like tree shared by every reference of the process, with value listeners that are called on
// the main looper, like the real client does. With persistence enabled the tree is also saved to a
// JSON file in the app's files dir after every write and loaded back on the next start.
// Nothing is sent to a server.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String TAG = "FirebaseDatabase";
    private static final String PERSISTENCE_FILE = "firebase_database.json";

    private static FirebaseDatabase instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<Registration>();
    private Object root;
    private File persistenceFile;
    private boolean used;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Must come before the first getReference, as with the real client. Enabling loads the tree
     * saved by an earlier run.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used) {
            // The real client throws a DatabaseException here, not an IllegalStateException.
            throw new IllegalStateException("Calls to setPersistenceEnabled() must be made before "
                    + "any other usage of FirebaseDatabase instance.");
        }
        if (!enabled) {
            persistenceFile = null;
            return;
        }
        persistenceFile = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(),
                PERSISTENCE_FILE);
        root = load(persistenceFile);
    }

    public DatabaseReference getReference() {
        return getReference("");
    }

    public synchronized DatabaseReference getReference(String path) {
        used = true;
        // The path is only split on "/" here; its characters are not checked, whereas the real
        // client throws a DatabaseException for a path containing ".", "#", "$", "[" or "]".
        return new DatabaseReference(this, split(path));
    }

    // ---- paths ----

    static String[] split(String path) {
        List<String> segments = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments.toArray(new String[0]);
    }

    static String[] join(String[] base, String[] more) {
        String[] joined = new String[base.length + more.length];
        System.arraycopy(base, 0, joined, 0, base.length);
        System.arraycopy(more, 0, joined, base.length, more.length);
        return joined;
    }

    static Object nodeAt(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /**
     * Copy-on-write: returns a new tree in which path holds value; parents left empty disappear.
     */
    private static Object setAt(Object node, String[] path, int index, Object value) {
        if (index == path.length) {
            return value;
        }
        TreeMap<String, Object> copy = ClassMapper.newNode();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = setAt(copy.get(path[index]), path, index + 1, value);
        if (child == null) {
            copy.remove(path[index]);
        } else {
            copy.put(path[index], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // ---- reads and writes ----

    synchronized void write(String[] path, Object node) {
        root = setAt(root, path, 0, node);
        save();
        for (Registration registration : registrations) {
            Object value = registration.query.evaluate(root);
            if (value == null ? registration.last != null : !value.equals(registration.last)) {
                registration.last = value;
                deliver(registration, value);
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registration.last = query.evaluate(root);
        registrations.add(registration);
        deliver(registration, registration.last);
    }

    synchronized void addSingleListener(Query query, ValueEventListener listener) {
        deliver(new Registration(query, listener), query.evaluate(root));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            // A registration is matched by listener and path alone, so ordering and limits are
            // ignored. In the real client, removing from a plain reference at the same location
            // does not detach a listener added to an ordered or limited query there.
            if (registration.listener == listener && registration.query.samePath(query)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    synchronized void runTransaction(DatabaseReference ref, final Transaction.Handler handler) {
        MutableData data = new MutableData(nodeAt(root, ref.path));
        DatabaseError error = null;
        boolean committed = false;
        try {
            // doTransaction runs here once, on the caller's thread, against the current tree. The
            // real client calls it on its own thread, and may call it more than once, starting
            // with locally cached data that can be null.
            Transaction.Result result = handler.doTransaction(data);
            if (result != null) {
                write(ref.path, result.data.node);
                committed = true;
            }
        } catch (RuntimeException e) {
            error = new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n"
                    + e.getMessage());
        }
        final DatabaseError finalError = error;
        final boolean finalCommitted = committed;
        final DataSnapshot snapshot = new DataSnapshot(ref, nodeAt(root, ref.path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(finalError, finalCommitted, snapshot);
            }
        });
    }

    private void deliver(final Registration registration, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), value);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    // ---- persistence ----

    private void save() {
        if (persistenceFile == null) {
            return;
        }
        File tmp = new File(persistenceFile.getPath() + ".tmp");
        try {
            JSONObject json = new JSONObject();
            json.put("root", toJson(root));
            OutputStream out = new FileOutputStream(tmp);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (!tmp.renameTo(persistenceFile)) {
                throw new IOException("Could not replace " + persistenceFile);
            }
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Could not save the database", e);
        }
    }

    private static Object load(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            byte[] bytes;
            try {
                bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } finally {
                in.close();
            }
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            return fromJson(json.opt("root"));
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Could not load the saved database", e);
            return null;
        }
    }

    private static Object toJson(Object node) throws JSONException {
        if (node instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                json.put((String) entry.getKey(), toJson(entry.getValue()));
            }
            return json;
        }
        return node == null ? JSONObject.NULL : node;
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            TreeMap<String, Object> node = ClassMapper.newNode();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object child = fromJson(object.opt(key));
                if (child != null) {
                    node.put(key, child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (json instanceof Number) {
            return ClassMapper.number((Number) json);
        }
        if (json instanceof String || json instanceof Boolean) {
            return json;
        }
        return null;
    }
}
