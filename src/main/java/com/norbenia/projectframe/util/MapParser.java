/*
 * Reads values out of nested Map and List data and turns maps into beans. Every getter first runs
 * findValue, a depth-first search for the key, and falls back to an empty String, List or Map when
 * nothing is found. Bean conversion creates the class through its no-argument constructor and, for
 * each map entry, calls the method that Reflector finds by annotation key, recursing into nested
 * maps and lists of maps.
 */
package com.norbenia.projectframe.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将Map解析为bean，并按key在嵌套Map中取值
 */
public class MapParser {
    /**
     * Returns the value only when it is an ArrayList. A null value, or any other type including
     * another kind of List, yields a new empty list because the failing cast is caught.
     */
    public static ArrayList getList(Map<?, ?> map, String key) {
        ArrayList tmp;
        Object o = findValue(map, key);
        if (o != null) {
            try {
                tmp = ArrayList.class.cast(o);
            } catch (Exception e) {
                tmp = new ArrayList();
            }
        } else {
            tmp = new ArrayList();
        }
        return tmp;
    }

    public static Map<?, ?> getMap(Map<?, ?> map, String key) {
        Map tmp;
        Object o = findValue(map, key);
        if (o != null && o instanceof Map) {
            tmp = Map.class.cast(o);
        } else {
            tmp = new HashMap();
        }
        return tmp;
    }

    /**
     * The value must be an ArrayList whose items are all Maps, otherwise the cast throws
     * ClassCastException. Each item becomes a bean with its values passed unchanged, so setters
     * receive the original types.
     */
    public static <T> ArrayList<T> getBeanList(Map<?, ?> map, String key, Class<T> clazz) {
        ArrayList<T> tmp = new ArrayList<T>();
        Object o = findValue(map, key);
        if (o != null) {
            ArrayList list = ArrayList.class.cast(o);
            for (Object obj : list) {
                tmp.add(clazz.cast(MapParser.parseBeanLoose((Map<?, ?>) Map.class.cast(obj), clazz)));
            }
        }

        return tmp;
    }

    /**
     * Same as getBeanList, but goes through parseBean, so every scalar value reaches the setter as
     * a String; e.g. 5 arrives as "5".
     */
    public static <T> ArrayList<T> getMappedList(Map<?, ?> map, String key, Class<T> clazz) {
        ArrayList<T> tmp = new ArrayList<T>();
        Object o = findValue(map, key);
        if (o != null) {
            ArrayList list = ArrayList.class.cast(o);
            for (Object obj : list) {
                tmp.add(clazz.cast(MapParser.parseBean((Map<?, ?>) Map.class.cast(obj), clazz)));
            }
        }

        return tmp;
    }

    /**
     * A missing key, or one mapped to null, gives an empty string; other values go through
     * toString.
     */
    public static String getString(Map<?, ?> map, String key) {
        String tmp = "";
        Object o = findValue(map, key);
        if (o != null) {
            tmp = o.toString();
        }
        return tmp;
    }

    public static ArrayList getArrayList(Map<?, ?> map, String key) {
        ArrayList tmp = new ArrayList();
        Object o = findValue(map, key);
        if (o != null && o instanceof List) {
            tmp = o instanceof ArrayList ? (ArrayList) o : new ArrayList((List) o);
        }
        return tmp;
    }

    /**
     * 深度优先遍历查找Map（包括List中的Map），返回第一个key所对应的item
     */
    private static Object findValue(Map<?, ?> map, String key) {
        Object o = null;
        if (map == null || map.isEmpty() || StringUtils.isEmpty(key)) {
            return o;
        }
        // A key present at the top level wins even when its value is null, because containsKey is
        // checked before any nested search. Otherwise entries are visited in the map's iteration
        // order, recursing into nested maps and into maps inside lists, and the first non-null hit
        // is returned. Example: for {"data": [{"id": 7}]} and key id, the list is searched and 7
        // is returned.
        if (map.containsKey(key)) {
            o = map.get(key);
        } else {

            for (Iterator<?> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
                if (entry.getValue() instanceof Map) {
                    o = findValue(Map.class.cast(entry.getValue()), key);
                    if (o != null) {
                        return o;
                    }
                } else if (entry.getValue() instanceof List) {
                    List<Object> list = List.class.cast(entry.getValue());
                    Iterator<?> iteratorList = list.iterator();
                    while (iteratorList.hasNext()) {
                        Object object = iteratorList.next();
                        if (object instanceof Map) {
                            o = findValue(Map.class.cast(object), key);
                            if (o != null) {
                                return o;
                            }
                        }
                    }
                }
            }
        }
        return o;
    }

    /**
     * Returns null when map or clazz is null or the class cannot be instantiated. Each entry is
     * looked up as clazz.toString() plus the entry key, which matches how Reflector builds its
     * cache keys. Entries with no annotated method are skipped.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T convertToBean(Map<?, ?> map, Class<T> clazz, boolean isAddPrefix) {
        Method method;
        Object value;
        Object obj = null;
        if (map == null || clazz == null)
            return (T) obj;
        Reflector reflector = Reflector.getInstance();
        try {
            obj = clazz.newInstance();
        } catch (Exception e) {
            LogUtil.e(e);
            return (T) obj;
        }
        for (Iterator<?> iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();
            if ((entry.getValue() instanceof Map)) {
                method = reflector.findAnnotatedMethod(clazz, new StringBuilder().append(clazz.toString()).append(entry.getKey()).toString());
                if (method != null) {
                    // A nested map becomes a bean of the type of the field whose name equals the
                    // entry key.
                    Class<?> listClass = reflector.getFieldType(clazz, new StringBuilder().append(entry.getKey()).toString());
                    value = convertToBean(Map.class.cast(entry.getValue()), listClass, isAddPrefix);
                    reflector.invoke(method, obj, value);
                }
            } else if (entry.getValue() instanceof List) {
                method = reflector.findAnnotatedMethod(clazz, new StringBuilder().append(clazz.toString()).append(entry.getKey()).toString());
                if (method != null) {
                    // List items are converted using the field's declared element type, and each
                    // item must be a Map.
                    Class<?> listClass = reflector.getListElementType(clazz,
                            new StringBuilder().append(entry.getKey()).toString());
                    ArrayList beans = new ArrayList();
                    value = new ArrayList((List) entry.getValue());
                    Iterator elements = ((ArrayList) value).iterator();
                    while (elements.hasNext()) {
                        Object object = elements.next();
                        Map element = Map.class.cast(object);
                        value = convertToBean(element, listClass, isAddPrefix);
                        beans.add(value);
                    }
                    reflector.invoke(method, obj, beans);
                }
            } else {
                method = reflector.findAnnotatedMethod(clazz, new StringBuilder().append(clazz.toString()).append(entry.getKey()).toString());
                if (method != null) {
                    // With isAddPrefix set, the value is passed in its string form, and a null
                    // becomes "null".
                    value = isAddPrefix ? "" + entry.getValue() : entry.getValue();
                    reflector.invoke(method, obj, value);
                }
            }
        }
        return (T) obj;
    }

    public static <T> T parseBean(Map<?, ?> map, Class<T> clazz) {
        return convertToBean(map, clazz, true);
    }

    public static <T> T parseBeanLoose(Map<?, ?> map, Class<T> clazz) {
        return convertToBean(map, clazz, false);
    }
}
