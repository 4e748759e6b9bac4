// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database): a location in
// the in-memory tree of FirebaseDatabase that can be written and listened to.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

public class DatabaseReference extends Query {

    private static final String BASE_URL = "https://local.firebaseio.com";

    /** 64 key characters in ascending ASCII order, so later push keys sort after earlier ones. */
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, FirebaseDatabase.join(path, FirebaseDatabase.split(pathString)));
    }

    /**
     * A child with a new unique key: 8 characters of the time in ms followed by 12 random ones; keys
     * made in the same ms reuse the random part plus one, so keys always sort in creation order.
     */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /**
     * Stores the value (null removes the location) and notifies the listeners whose data changed.
     */
    public Task<Void> setValue(Object value) {
        database.write(path, ClassMapper.toNode(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * The last path segment, or null for the root.
     */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /**
     * Reads the current value into a MutableData, lets the handler change it and stores the result;
     * onComplete is then called on the main thread.
     */
    public void runTransaction(Transaction.Handler handler) {
        database.runTransaction(this, handler);
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(BASE_URL);
        try {
            for (String segment : path) {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        return url.toString();
    }

    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i--] = 0;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < lastRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
