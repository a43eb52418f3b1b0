package com.lanrato.riversdk.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the target of a route. The route generator reads it at build time and writes
 * the classes in router.routes (the group, root and services classes), so it is not kept at run
 * time.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface RiverRoute {

    /**
     * The route path, "/group/name": for example "/purchase/analyze" in the group "purchase".
     */
    String path();
}
