// Part of the Firebase Realtime Database stand-in: turns objects into the tree's values and back,
// through public getters/setters and public fields as Firebase maps data classes.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class CustomClassMapper {

    /** Firebase's child order: integer keys first, by value, then the others as strings. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        try {
            Integer value = Integer.valueOf(key);
            return value.toString().equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Map<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> out = newNode();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            out.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    /** The tree value of an object; empty maps, lists and beans become null, as nothing is stored. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<String, Object> node = newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Any key is turned into a string here; Firebase rejects maps whose keys are not
                // strings.
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(index++), item);
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = getterProperty(method);
                    if (name != null) {
                        put(node, name, method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        put(node, field.getName(), field.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Can't read " + value.getClass().getName(), e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) {
            node.put(key, tree);
        }
    }

    private static String getterProperty(Method method) {
        String name = method.getName();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length > 0
                || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }

    /** The object of the given type that a tree value stands for; null for no value. */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Type type) {
        if (node == null) {
            return null;
        }
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // The node is handed back uncast, so a mismatched type fails only where the caller uses
        // it, where Firebase throws at conversion.
        if (raw == Object.class || raw == String.class || raw == Boolean.class || raw == boolean.class) {
            return (T) node;
        }
        if (raw == Integer.class || raw == int.class) {
            // A value outside int's range wraps here through intValue, where Firebase throws a
            // DatabaseException.
            return (T) Integer.valueOf(((Number) node).intValue());
        }
        if (raw == Long.class || raw == long.class) {
            return (T) Long.valueOf(((Number) node).longValue());
        }
        if (raw == Float.class || raw == float.class) {
            return (T) Float.valueOf(((Number) node).floatValue());
        }
        if (raw == Double.class || raw == double.class) {
            return (T) Double.valueOf(((Number) node).doubleValue());
        }
        Map<String, Object> children = (Map<String, Object>) node;
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : children.entrySet()) {
                map.put(entry.getKey(), fromTree(entry.getValue(), typeArgument(type, 1)));
            }
            return (T) map;
        }
        if (List.class.isAssignableFrom(raw)) {
            List<Object> list = new ArrayList<>();
            // Children are packed in key order with no gaps, so keys 0 and 2 give a two-item list,
            // where Firebase fills the gap with null.
            for (Object child : children.values()) {
                list.add(fromTree(child, typeArgument(type, 0)));
            }
            return (T) list;
        }
        try {
            Object bean = raw.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : children.entrySet()) {
                setProperty(bean, entry.getKey(), entry.getValue());
            }
            return (T) bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't make " + raw.getName(), e);
        }
    }

    /** Through the setter where there is one, else the public field; unknown properties are skipped. */
    private static void setProperty(Object bean, String name, Object node) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                method.invoke(bean, (Object) fromTree(node, method.getGenericParameterTypes()[0]));
                return;
            }
        }
        for (Field field : bean.getClass().getFields()) {
            if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                field.set(bean, fromTree(node, field.getGenericType()));
                return;
            }
        }
    }

    private static Type typeArgument(Type type, int index) {
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : Object.class;
    }
}
