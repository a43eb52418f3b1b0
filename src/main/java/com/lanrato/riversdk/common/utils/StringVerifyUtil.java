package com.lanrato.riversdk.common.utils;

/**
 * Text checks. Empty means null or of length 0.
 */
public class StringVerifyUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /**
     * A password is accepted when its confirmation repeats it exactly.
     */
    public static boolean isPasswdLegal(String pwd, String confirmPwd) {
        return pwd != null && pwd.equals(confirmPwd);
    }
}
