// Stand-in for Tencent XG push's com.tencent.android.tpush.XGLocalMessage (a local notification),
// which cannot be had here: its texts and, when set, the day (yyyyMMdd), hour and minute it is
// shown at.
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;
    private String date;
    private String hour;
    private String min;

    public XGLocalMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
