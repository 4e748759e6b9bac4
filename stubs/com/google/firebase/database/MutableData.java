// Stand-in for com.google.firebase.database.MutableData (firebase-database): the value a
// transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /**
     * A fresh copy each call: HashMap / ArrayList / String / Long / Double / Boolean, or null.
     */
    public Object getValue() {
        return ClassMapper.toJava(node);
    }

    public void setValue(Object value) {
        node = ClassMapper.toNode(value);
    }
}
