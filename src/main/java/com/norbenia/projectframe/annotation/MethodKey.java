/*
 * Marks a setter with the map key whose value goes into it. It is kept at runtime so reflection
 * can read it.
 */
package com.norbenia.projectframe.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注bean的setter对应的Map key，Reflector按key()注入
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodKey {
    String key();
}
