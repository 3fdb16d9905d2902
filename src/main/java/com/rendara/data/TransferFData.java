package com.rendara.data;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Body of a transfer-key call: the key (exist_key, get_value) or the token and account value
 * (generate_key), signed with the app id and time.
 */
public class TransferFData {
    private final JsonObject json = new JsonObject();
    private String payload;

    public void createParams(String key) {
        json.addProperty("key", payload = key);
    }

    public void createParams(String token, String value) {
        json.addProperty("token", token);
        json.addProperty("value", payload = value);
    }

    /** sign = md5(appId + ts + key or value), hex. */
    public void createSign(String appId, int version) {
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        json.addProperty("app_id", appId);
        json.addProperty("ts", ts);
        json.addProperty("v", version);
        json.addProperty("sign", sign(appId + ts + payload));
    }

    public String makeGenerateJson() {
        return json.toString();
    }

    public String makeOthJson() {
        return json.toString();
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
