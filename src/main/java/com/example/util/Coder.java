/*
 * Makes random alphanumeric strings by drawing each of length characters with SecureRandom from 62
 * letters and digits; a length of 0 gives "".
 */
package com.example.util;

import java.security.SecureRandom;

public class Coder {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成指定长度的随机字符串
     */
    public static String createRandomCharData(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
