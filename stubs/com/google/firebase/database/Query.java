// Stand-in for com.google.firebase.database.Query (firebase-database): a location plus ordering,
// startAt and limitToLast, evaluated against the in-memory tree of FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    /** orderBy value for orderByKey(); null means the default order (by key, no priorities). */
    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final String[] path;
    private final String orderBy;
    private final String[] orderByPath;
    private final Double startAt;
    private final int limitToLast;

    Query(FirebaseDatabase database, String[] path) {
        this(database, path, null, null, 0);
    }

    private Query(FirebaseDatabase database, String[] path, String orderBy, Double startAt, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.orderByPath = orderBy == null || BY_KEY.equals(orderBy) ? null : FirebaseDatabase.split(orderBy);
        this.startAt = startAt;
        this.limitToLast = limitToLast;
    }

    public Query orderByKey() {
        return new Query(database, path, BY_KEY, startAt, limitToLast);
    }

    public Query orderByChild(String childPath) {
        // A second orderBy call replaces the earlier one here; the real client throws an
        // IllegalArgumentException when orderBy calls are combined.
        return new Query(database, path, childPath, startAt, limitToLast);
    }

    /**
     * Keeps the children whose ordering value is at or after the number: numbers >= value, then
     * strings and objects (which order after numbers); missing values and booleans order before.
     */
    public Query startAt(double value) {
        if (BY_KEY.equals(orderBy)) {
            throw new IllegalArgumentException("You must use startAt(String value) when using orderByKey()");
        }
        // A second startAt call replaces the earlier bound here, while the real client throws an
        // IllegalArgumentException.
        return new Query(database, path, orderBy, value, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        // A second limitToLast call replaces the earlier limit here, while the real client throws
        // an IllegalArgumentException.
        return new Query(database, path, orderBy, startAt, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addSingleListener(this, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    boolean samePath(Query other) {
        return java.util.Arrays.equals(path, other.path);
    }

    /**
     * The node at this location, or for an ordered/filtered query a LinkedHashMap of the matching
     * children in query order (null when none match).
     */
    Object evaluate(Object root) {
        Object node = FirebaseDatabase.nodeAt(root, path);
        if (!(node instanceof Map) || (orderBy == null && startAt == null && limitToLast == 0)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<Map.Entry<String, Object>>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> child = (Map.Entry<String, Object>) entry;
            if (startAt == null || compareValues(orderValue(child.getValue()), startAt) >= 0) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                return byValue != 0 ? byValue : ClassMapper.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (limitToLast > 0 && children.size() > limitToLast) {
            children = children.subList(children.size() - limitToLast, children.size());
        }
        if (children.isEmpty()) {
            return null;
        }
        LinkedHashMap<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result;
    }

    private Object orderValue(Object child) {
        return orderByPath == null ? null : FirebaseDatabase.nodeAt(child, orderByPath);
    }

    /**
     * Order of values: null, false, true, numbers, strings, objects.
     */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) {
            return rankA < rankB ? -1 : 1;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        if (value instanceof String) {
            return 4;
        }
        return 5;
    }
}
