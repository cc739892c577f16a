// Part of the Firebase Realtime Database stand-in: the value a transaction reads and changes.
package com.google.firebase.database;

public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.fromTree(node, valueType);
    }

    public void setValue(Object value) {
        node = CustomClassMapper.toTree(value);
    }
}
