/*
 * Shared string constants for the router: a log tag, the SDK name, and the parts that make up
 * class names such as RiverRouter$$Root$$core in the routes package.
 */
package com.lanrato.riversdk.router.utils;

public class Constant {

    public static final String TAG = "RiverRouter::";
    public static final String SDK_NAME = "RiverRouter";
    public static final String SEPARATOR = "$$";
    public static final String SUFFIX_ROOT = "Root";
    public static final String SUFFIX_SERIVCES = "Serivces";
    public static final String DOT = ".";
    //自动生成的路由实现类所在的包
    public static final String ROUTE_ROOT_PAKCAGE = "com.lanrato.riversdk.router.routes";
}
