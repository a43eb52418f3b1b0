package com.lanrato.riversdk.global.model;

/**
 * One platform's bind state for the user centre page (serialized with Gson): the platform type
 * ("gp", "fb", "tw", "gc"), whether it is bound ("1" bound, "0" not) and the bound account's name.
 */
public class PlatBindInfo {

    private String type;
    private String isBind;
    private String name;

    public PlatBindInfo(String type, String isBind, String name) {
        this.type = type;
        this.isBind = isBind;
        this.name = name;
    }
}
