// Stand-in for the object mapping inside firebase-database (no public API of its own): turns the
// values given to setValue into tree nodes, tree nodes back into plain Java values, and plain
// values into POJOs for DataSnapshot.getValue(Class).
// Tree nodes are String, Long, Double, Boolean or a non-empty TreeMap ordered by KEY_ORDER that is
// never changed after it is built; an absent node is null.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ClassMapper {

    private static final int MAX_DEPTH = 500;

    /**
     * Children order: keys that are 32-bit integers first, by value, then the other keys as strings.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a);
            Integer ib = intKey(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private ClassMapper() {
    }

    /**
     * The key as an int when it is written exactly as one ("7", "-3"; not "007" or "+7").
     */
    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> newNode() {
        return new TreeMap<String, Object>(KEY_ORDER);
    }

    // ---- Java value -> tree node (setValue) ----

    static Object toNode(Object value) {
        return toNode(value, 0);
    }

    @SuppressWarnings("unchecked")
    private static Object toNode(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            // Mapping failures in this stub are IllegalArgumentException, where firebase-database
            // throws its DatabaseException.
            throw new IllegalArgumentException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Character) {
            throw new IllegalArgumentException("Characters are not supported, please use Strings");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = newNode();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                Object child = toNode(entry.getValue(), depth + 1);
                if (child != null) {
                    node.put((String) entry.getKey(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List) {
            TreeMap<String, Object> node = newNode();
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i), depth + 1);
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Collection) {
            throw new IllegalArgumentException("Serializing Collections is not supported, please use Lists instead");
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        return toNode(beanToMap(value), depth + 1);
    }

    /**
     * Whole numbers are kept as Long (an Integer 1 reads back as 1L), others as Double.
     */
    static Object number(Number n) {
        if (n instanceof Double || n instanceof Float || n instanceof java.math.BigDecimal) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        // Short and Byte values are stored as Long here, whereas firebase-database refuses to
        // serialize them.
        return n.longValue();
    }

    /**
     * Public getters (getX / isX) and public fields, minus @Exclude; a getter wins over a field.
     */
    private static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        try {
            for (Method method : bean.getClass().getMethods()) {
                if (isGetter(method)) {
                    method.setAccessible(true);
                    // The property name comes only from the method name; this stub does not read
                    // @PropertyName, which firebase-database uses to rename a property.
                    String name = propertyName(method.getName());
                    if (!map.containsKey(name)) {
                        map.put(name, method.invoke(bean));
                    }
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (isMappedField(field) && !map.containsKey(field.getName())) {
                    map.put(field.getName(), field.get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not serialize " + bean.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not serialize " + bean.getClass().getName(), e.getCause());
        }
        return map;
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        boolean prefixed = (name.startsWith("get") && name.length() > 3)
                || (name.startsWith("is") && name.length() > 2);
        return prefixed
                && method.getParameterTypes().length == 0
                && method.getReturnType() != void.class
                && method.getDeclaringClass() != Object.class
                && !Modifier.isStatic(method.getModifiers())
                && !method.isBridge() && !method.isSynthetic()
                && !method.isAnnotationPresent(Exclude.class);
    }

    private static boolean isMappedField(Field field) {
        int mod = field.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                && !field.isAnnotationPresent(Exclude.class);
    }

    /**
     * getUserId -> userId, isisHidden -> isHidden, getURL -> url, setPhoto_profile -> photo_profile.
     */
    private static String propertyName(String methodName) {
        int prefix = methodName.startsWith("is") ? 2 : 3;
        char[] chars = methodName.substring(prefix).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    // ---- tree node -> Java value (getValue) ----

    /**
     * Maps become HashMaps, except that a map whose keys are all non-negative ints with the largest
     * below twice the count becomes an ArrayList (missing indexes are null); leaves are returned as
     * they are.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        boolean arrayLike = true;
        for (Object key : map.keySet()) {
            Integer index = intKey((String) key);
            if (index == null || index < 0) {
                arrayLike = false;
                break;
            }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<Object>(max + 1);
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> out = new HashMap<String, Object>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            out.put((String) entry.getKey(), toJava(entry.getValue()));
        }
        return out;
    }

    // ---- Java value -> requested type (getValue(Class)) ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return convert(value, ((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            throw new IllegalArgumentException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<Object>();
                for (Object item : asList(value, raw)) {
                    list.add(convert(item, args[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                if (args[0] != String.class) {
                    throw new IllegalArgumentException("Only Maps with string keys are supported, but found Map with key type " + args[0]);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                for (Map.Entry<String, Object> entry : asMap(value, raw).entrySet()) {
                    map.put(entry.getKey(), convert(entry.getValue(), args[1]));
                }
                return map;
            }
            return convert(value, raw);
        }
        Class<?> cls = (Class<?>) type;
        if (cls == Object.class) {
            return value;
        }
        if (cls.isPrimitive() || cls == String.class || cls == Boolean.class
                || Number.class.isAssignableFrom(cls)) {
            return convertScalar(value, cls);
        }
        if (cls.isEnum()) {
            if (!(value instanceof String)) {
                throw mismatch(value, cls);
            }
            return Enum.valueOf((Class) cls, (String) value);
        }
        if (cls.isArray()) {
            throw new IllegalArgumentException("Converting to Arrays is not supported, please use Lists instead");
        }
        if (Collection.class.isAssignableFrom(cls)) {
            return new ArrayList<Object>(asList(value, cls));
        }
        if (Map.class.isAssignableFrom(cls)) {
            return new HashMap<String, Object>(asMap(value, cls));
        }
        return toBean(asMap(value, cls), cls);
    }

    private static List<?> asList(Object value, Class<?> target) {
        if (!(value instanceof List)) {
            throw mismatch(value, target);
        }
        return (List<?>) value;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value, Class<?> target) {
        if (!(value instanceof Map)) {
            throw mismatch(value, target);
        }
        return (Map<String, Object>) value;
    }

    private static Object convertScalar(Object value, Class<?> cls) {
        if (cls == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw mismatch(value, cls);
        }
        if (cls == Boolean.class || cls == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw mismatch(value, cls);
        }
        if (!(value instanceof Number)) {
            throw mismatch(value, cls);
        }
        Number n = (Number) value;
        if (cls == Integer.class || cls == int.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (cls == Long.class || cls == long.class) {
            return n.longValue();
        }
        if (cls == Double.class || cls == double.class) {
            return n.doubleValue();
        }
        if (cls == Float.class || cls == float.class) {
            return n.floatValue();
        }
        // Reading into short or byte works in this stub, whereas firebase-database refuses to
        // deserialize to those types.
        if (cls == Short.class || cls == short.class) {
            return n.shortValue();
        }
        if (cls == Byte.class || cls == byte.class) {
            return n.byteValue();
        }
        if (cls == Number.class) {
            return n;
        }
        throw mismatch(value, cls);
    }

    /**
     * Fills a new instance (no-argument constructor) through setters (setX), or else through fields
     * that are public or have a public getter of the same name. Keys without a target are skipped.
     */
    private static Object toBean(Map<String, Object> map, Class<?> cls) {
        Object bean;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // firebase-database's message for this case goes on to mention ProGuard stripping
            // constructors; this one stops here.
            throw new IllegalArgumentException("Class " + cls.getName()
                    + " does not define a no-argument constructor.");
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not create " + cls.getName(), e);
        }

        Set<String> getterNames = new HashSet<String>();
        for (Method method : cls.getMethods()) {
            if (isGetter(method)) {
                getterNames.add(propertyName(method.getName()));
            }
        }
        Map<String, Method> setters = new HashMap<String, Method>();
        Map<String, Field> fields = new HashMap<String, Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3
                        && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())
                        && !method.isBridge() && !method.isSynthetic()
                        && !method.isAnnotationPresent(Exclude.class)
                        && !setters.containsKey(propertyName(name))) {
                    setters.put(propertyName(name), method);
                }
            }
            for (Field field : c.getDeclaredFields()) {
                if (isMappedField(field)
                        && (Modifier.isPublic(field.getModifiers()) || getterNames.contains(field.getName()))
                        && !fields.containsKey(field.getName())) {
                    fields.put(field.getName(), field);
                }
            }
        }

        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Method setter = setters.get(entry.getKey());
                if (setter != null) {
                    Object converted = convert(entry.getValue(), setter.getGenericParameterTypes()[0]);
                    if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.setAccessible(true);
                        setter.invoke(bean, converted);
                    }
                    continue;
                }
                Field field = fields.get(entry.getKey());
                // A key with neither a setter nor a field is dropped silently here;
                // firebase-database logs a "No setter/field" warning for it.
                if (field != null) {
                    Object converted = convert(entry.getValue(), field.getGenericType());
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(bean, converted);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Could not fill " + cls.getName(), e);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Could not fill " + cls.getName(), e.getCause());
        }
        return bean;
    }

    private static IllegalArgumentException mismatch(Object value, Class<?> target) {
        return new IllegalArgumentException("Failed to convert value of type "
                + value.getClass().getName() + " to " + target.getName());
    }
}
