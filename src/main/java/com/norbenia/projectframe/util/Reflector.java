/*
 * Finds methods marked with @MethodKey and calls them to fill beans. A method is looked up by a
 * string key made of the class's toString plus the annotation's key, and found methods go into a
 * static cache shared by all callers. The field-type helpers let MapParser pick the class for
 * nested maps and list elements.
 */
package com.norbenia.projectframe.util;

import com.norbenia.projectframe.annotation.MethodKey;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 利用Annotation做方法的注解调用，主要用于bean的注入赋值
 */
public class Reflector {
    private static Reflector instance;
    private static Map<String, Method> methodCache = new Hashtable<String, Method>();

    private Reflector() {
    }

    public static Reflector getInstance() {
        if (instance == null) {
            synchronized (Reflector.class) {
                if (instance == null)
                    instance = new Reflector();
            }
        }
        return instance;
    }

    /**
     * Reflection failures are printed and otherwise ignored, so a bad value leaves that property
     * unset.
     */
    public void invoke(Method method, Object obj, Object param) {
        try {
            method.invoke(obj, param);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a miss it scans all public methods and caches every annotated one it passes until it
     * reaches the match. A key with no match is not cached, so each such lookup scans again.
     * Example: class com.x.User with annotation key name gives the key "class com.x.Username".
     */
    public Method findAnnotatedMethod(Class<?> clazz, String key) {
        if (methodCache.containsKey(key)) {
            return methodCache.get(key);
        }
        for (Method method : clazz.getMethods()) {
            MethodKey methodKey = method.getAnnotation(MethodKey.class);
            if (methodKey != null) {
                String fullKey = new StringBuilder().append(clazz.toString()).append(methodKey.key()).toString();
                methodCache.put(fullKey, method);
                if (fullKey.equals(key))
                    return method;
            }
        }
        return null;
    }

    public Class getFieldType(Class<?> clazz, String name) {
        for (Field field : clazz.getDeclaredFields()) {
            Class fieldType = field.getType();
            if (field.getName().equals(name)) {
                return fieldType;
            }
        }
        return null;
    }

    // 计算List的元素类型，用与Bean注入
    public Class getListElementType(Class<?> clazz, String name) {
        for (Field field : clazz.getDeclaredFields()) {
            Class fieldType = field.getType();
            // Matches the field of that name declared as List or as one of its supertypes.
            if (field.getName().equals(name) && fieldType.isAssignableFrom(List.class)) {
                Type type = field.getGenericType();
                if (type != null && type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    // Returns the first type argument, e.g. String for a List<String> field.
                    return (Class) pt.getActualTypeArguments()[0];
                }
            }
        }
        return null;
    }
}
