// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database): an immutable view of
// one location of the tree, as delivered to listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    /**
     * The direct children in order (by key, or in query order for a query snapshot).
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                String key = (String) entry.getKey();
                children.add(new DataSnapshot(ref.child(key), entry.getValue()));
            }
        }
        return children;
    }

    /**
     * A relative path, "/" separated, e.g. "lastMessage/read".
     */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.nodeAt(node, FirebaseDatabase.split(path)));
    }

    /**
     * HashMap / ArrayList / String / Long / Double / Boolean, or null when nothing is stored.
     */
    public Object getValue() {
        return ClassMapper.toJava(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ClassMapper.convert(ClassMapper.toJava(node), valueType);
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
