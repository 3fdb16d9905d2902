/*
 * Tests whether a text holds at least one character in the range U+4E00 to U+9FA5, or at least one
 * ASCII lowercase letter; a single match anywhere in the text is enough, and null text gives
 * false.
 */
package com.googletranslationer.db.utils;

import java.util.regex.Pattern;

/**
 * Which titles need translating.
 */
public final class TransUtils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern LOWER_CASE = Pattern.compile("[a-z]");

    public static boolean isContainChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean isContainLowerCase(String text) {
        return text != null && LOWER_CASE.matcher(text).find();
    }
}
