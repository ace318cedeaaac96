package com.ralsavia.reader.ads;

import android.net.Uri;

/**
 * The configured banner ad URL; it is invalid when empty or without a scheme and host.
 */
public class AdUrlData {
    private final Uri uri;

    public AdUrlData(String url) {
        uri = url == null || url.trim().isEmpty() ? null : Uri.parse(url.trim());
    }

    public boolean isInvalid() {
        return uri == null || isEmpty(uri.getScheme()) || isEmpty(uri.getHost());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
