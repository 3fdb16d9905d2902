package com.rendara.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Network interfaces of the device, by their Linux name.
 */
public enum NetType {
    WIFI("wlan0");

    private final String interfaceName;

    NetType(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    /**
     * The interface's hardware address as aa:bb:cc:dd:ee:ff. Where the system hides it, the
     * device's ANDROID_ID stands in, so that each device keeps an id of its own; "" when neither
     * is known.
     */
    public String getMac(Context ctx) {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface nif = NetworkInterface.getByName(interfaceName);
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            for (int i = 0; mac != null && i < mac.length; i++) {
                sb.append(i > 0 ? ":" : "").append(String.format("%02x", mac[i]));
            }
        } catch (Exception ignored) {
        }
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (sb.length() == 0 && androidId != null && androidId.length() >= 12) {
            for (int i = 0; i < 12; i += 2) {
                sb.append(i > 0 ? ":" : "").append(androidId, i, i + 2);
            }
        }
        return sb.toString();
    }
}
