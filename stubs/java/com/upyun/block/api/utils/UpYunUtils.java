package com.upyun.block.api.utils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for UpYun's uploader utilities (outside code that cannot be had): the form policy is the
 * upload's parameters as Base64 JSON, the signature the MD5 of the sorted parameters and the form secret.
 */
public class UpYunUtils {
    public static String getPolicy(Map<String, Object> params) {
        return Base64.getEncoder().encodeToString(new JSONObject(params).toString().getBytes());
    }

    public static String getSignature(Map<String, Object> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
            text.append(e.getKey()).append(e.getValue());
        }
        return md5(text.append(secret).toString().getBytes("UTF-8"));
    }

    public static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
