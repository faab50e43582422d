// Stand-in for the Firebase Realtime Database (a small in-memory replacement of the server and
// its client, for this project): the value at a path at the time of an event, and its
// conversion to plain Java objects and beans.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    // Stored form (String, Long, Double, Boolean or a key-ordered map), never changed.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        String childPath = FirebaseDatabase.join("", path);
        if (childPath.isEmpty()) {
            return this;
        }
        return new DataSnapshot(FirebaseDatabase.lastKey(childPath),
                FirebaseDatabase.valueAt(value, childPath));
    }

    public boolean exists() {
        return value != null;
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.childrenOf(value).entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }

    public long getChildrenCount() {
        return FirebaseDatabase.childrenOf(value).size();
    }

    @Nullable
    public Object getValue() {
        return convert(value, Object.class);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(@NonNull GenericTypeIndicator<T> typeIndicator) {
        Type superclass = typeIndicator.getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)
                || ((ParameterizedType) superclass).getRawType() != GenericTypeIndicator.class) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: "
                    + superclass);
        }
        return (T) convert(value, ((ParameterizedType) superclass).getActualTypeArguments()[0]);
    }

    // Converts a stored value to the given type; maps and lists come back as fresh copies.
    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (raw.isAssignableFrom(HashMap.class)) {
                return toMap(value, arguments[1]);
            }
            if (raw.isAssignableFrom(ArrayList.class)) {
                return toList(value, arguments[0]);
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class) || type == Object.class) {
            // Object, or a type variable or wildcard: plain Java objects.
            return value instanceof Map ? toMap(value, Object.class) : value;
        }
        Class<?> target = (Class<?>) type;
        if (target == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw failedToConvert(value, "String");
        }
        if (target == Boolean.class || target == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw failedToConvert(value, "boolean");
        }
        if (target == Long.class || target == long.class) {
            return toNumber(value, "long").longValue();
        }
        if (target == Integer.class || target == int.class) {
            return toNumber(value, "int").intValue();
        }
        if (target == Double.class || target == double.class) {
            return toNumber(value, "double").doubleValue();
        }
        if (target == Float.class || target == float.class) {
            return toNumber(value, "float").floatValue();
        }
        if (target.isAssignableFrom(HashMap.class)) {
            return toMap(value, Object.class);
        }
        if (target.isAssignableFrom(ArrayList.class)) {
            return toList(value, Object.class);
        }
        return toBean(value, target);
    }

    private static DatabaseException failedToConvert(Object value, String target) {
        return new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + target);
    }

    private static Number toNumber(Object value, String target) {
        if (value instanceof Number) {
            return (Number) value;
        }
        throw failedToConvert(value, target);
    }

    private static HashMap<String, Object> toMap(Object value, Type valueType) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Expected a Map while deserializing, but got a "
                    + value.getClass());
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : FirebaseDatabase.childrenOf(value).entrySet()) {
            map.put(entry.getKey(), convert(entry.getValue(), valueType));
        }
        return map;
    }

    // A node read as a list: its children's values in key order.
    private static ArrayList<Object> toList(Object value, Type elementType) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Expected a List while deserializing, but got a "
                    + value.getClass());
        }
        ArrayList<Object> list = new ArrayList<>();
        for (Object child : FirebaseDatabase.childrenOf(value).values()) {
            list.add(convert(child, elementType));
        }
        return list;
    }

    // A bean: made with its no-arg constructor, then each stored key set through its setter.
    private static Object toBean(Object value, Class<?> type) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type "
                    + value.getClass().getName() + " to type " + type.getName());
        }
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName()
                    + " does not define a no-argument constructor.", e);
        }

        Map<String, Method> setters = new HashMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3
                    && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())
                    && !method.isAnnotationPresent(Exclude.class)) {
                setters.put(FirebaseDatabase.decapitalize(name.substring(3)), method);
            }
        }

        for (Map.Entry<String, Object> entry : FirebaseDatabase.childrenOf(value).entrySet()) {
            Method setter = setters.get(entry.getKey());
            if (setter == null) {
                continue;
            }
            try {
                setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Failed to set property " + entry.getKey()
                        + " of " + type.getName(), e);
            }
        }
        return bean;
    }
}
