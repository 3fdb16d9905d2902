/*
 * Stand-in for android-opencc's ConversionType (the library is served by no registry): the
 * direction of a Chinese script conversion.
 */
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Traditional to simplified. */
    T2S
}
