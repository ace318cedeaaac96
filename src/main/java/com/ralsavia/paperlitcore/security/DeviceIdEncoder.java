package com.ralsavia.paperlitcore.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the device id for its file on external storage: Base64 text of the id, so it can be
 * stored and read back as UTF-8 text.
 */
public final class DeviceIdEncoder {

    private DeviceIdEncoder() {
    }

    public static byte[] encode(String deviceId) {
        return Base64.encode(deviceId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(byte[] encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
    }
}
