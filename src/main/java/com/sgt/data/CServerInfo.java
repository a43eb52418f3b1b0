package com.sgt.data;

import android.os.Bundle;
import android.os.Message;

/**
 * The server the player entered, read from the Message that MainActivity.SetServerInfo posts:
 * "sid" and "sname".
 */
public class CServerInfo {
    public String ServerId;
    public String ServerName;

    public CServerInfo(Message msg) {
        Bundle data = msg.getData();
        ServerId = data.getString("sid");
        ServerName = data.getString("sname");
    }
}
