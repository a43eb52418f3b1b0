package com.lanrato.riversdk.global.webview.model;

import com.lanrato.riversdk.global.model.BindInfo;

/**
 * The answer to a page's call, sent to the page as JSON: {"result":"1","msg":"...","data":{...}}.
 */
public class JSParams {

    private String result;
    private String msg;
    private BindInfo data;

    public void setResult(String result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(BindInfo data) {
        this.data = data;
    }
}
