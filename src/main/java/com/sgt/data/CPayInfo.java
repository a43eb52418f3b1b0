package com.sgt.data;

import android.os.Bundle;
import android.os.Message;

/**
 * One purchase, read from the Message that MainActivity.Pay posts, one field per key it wrote.
 * sserverid and sservername are null when no server info had been set.
 */
public class CPayInfo {
    public String spayid;
    public String sitemname;
    public String smoneyname;
    public String sserverid;
    public String sservername;
    public String sexterncontent;
    public String sroleid;
    public String srolename;
    public int irolelevel;
    public int imoneynum;
    public int iradio;
    public String sproductid;

    public CPayInfo(Message msg) {
        Bundle data = msg.getData();
        spayid = data.getString("spayid");
        sitemname = data.getString("sitemname");
        smoneyname = data.getString("smoneyname");
        sserverid = data.getString("sserverid");
        sservername = data.getString("sservername");
        sexterncontent = data.getString("sexterncontent");
        sroleid = data.getString("sroleid");
        srolename = data.getString("srolename");
        irolelevel = data.getInt("irolelevel");
        imoneynum = data.getInt("imoneynum");
        iradio = data.getInt("iradio");
        sproductid = data.getString("sproductid");
    }
}
