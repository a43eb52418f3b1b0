package com.sgt.data;

/**
 * Settings of the game's helper library. DEBUG turns LogUtils' output on (MainActivity sets it in
 * onCreate).
 */
public class SgtConfig {
    public static boolean DEBUG = false;
}
