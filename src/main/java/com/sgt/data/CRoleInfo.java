package com.sgt.data;

import android.os.Bundle;
import android.os.Message;

/**
 * The player's role, read from the Message that MainActivity.SetRoleInfo posts, one field per
 * key it wrote. speaklevel and slevel stay the texts the game gave.
 */
public class CRoleInfo {
    public int iType;
    public String sid;
    public String sname;
    public String slevel;
    public String smoney;
    public String sunion;
    public String sviplevel;
    public String sctime;
    public String sleveluptime;
    public String speaklevel;
    public int nUploadType;

    public CRoleInfo(Message msg) {
        Bundle data = msg.getData();
        iType = data.getInt("iType");
        sid = data.getString("sid");
        sname = data.getString("sname");
        slevel = data.getString("slevel");
        smoney = data.getString("smoney");
        sunion = data.getString("sunion");
        sviplevel = data.getString("sviplevel");
        sctime = data.getString("sctime");
        sleveluptime = data.getString("sleveluptime");
        speaklevel = data.getString("speaklevel");
        nUploadType = data.getInt("nuploadtype");
    }
}
