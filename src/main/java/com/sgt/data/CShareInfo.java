package com.sgt.data;

/**
 * What the game asks to share; MainActivity fills it field by field from the ShareWx message.
 */
public class CShareInfo {
    public String stitle;
    public String sdesc;
    public String sweburl;
    public String simageurl;
    public int isharetype;
}
