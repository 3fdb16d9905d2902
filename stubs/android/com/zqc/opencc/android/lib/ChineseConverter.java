/*
 * Stand-in for android-opencc's ChineseConverter (the library is served by no registry); it hands
 * on to opencc4j.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public final class ChineseConverter {

    public static String convert(String text, ConversionType type, Context context) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}
