package com.lanrato.riversdk.core.share;

/**
 * The social platforms a link can be shared to, with the package of each one's Android app and the
 * app's name.
 */
public enum SocialType {
    FACEBOOK("com.facebook.katana", "Facebook"),
    TWITTER("com.twitter.android", "Twitter"),
    LINE("jp.naver.line.android", "LINE"),
    KAKAO("com.kakao.talk", "KakaoTalk"),
    NAVER("com.nhn.android.search", "NAVER");

    private final String packageName;
    private final String appName;

    SocialType(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
