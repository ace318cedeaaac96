/*
 * Opens HTTP connections preset with timeouts, headers describing the device taken from the
 * reader's device-info JSON, a gzip request and an optional bearer token. It also turns responses
 * into input streams. openConnection prepares a request; getResponseStream or getStream then read
 * it, decompressing gzip bodies and, for a connection pair, merging the two bodies with
 * ObfUtility.mergeStreams.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.cache.ConnectionPair;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * Provide an <code>HttpUrlConnection</code> well formed with all needed
 * headers.
 */
public class HttpConnector {

    /**
     * Helper function to obtain an URLConnection ready to be used. Such
     * connection will send all the default headers and requests.
     *
     * @param httpUrl the url desired
     * @return the URLConnection desired
     * @throws IOException if the url is not valid or an unexpected error occurs
     */
    public HttpURLConnection openConnection(final String httpUrl) throws IOException {
        HttpURLConnection conn;
        try {
            final URL url = new URL(httpUrl);
            // The cast fails for URLs whose handler is not HTTP-based, such as file URLs, and that
            // ClassCastException becomes an IOException naming the URL.
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 60000 ms: one minute to connect and one minute of read inactivity.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setAllowUserInteraction(false);

            JSONObject deviceJson = ReaderDisplay.getInstance().getDeviceInfo();

            // add headers
            conn.addRequestProperty("X-Ralsavia-Bundle-Id", AppPaths.getJsonValue(deviceJson, "bundleIdStore"));
            // addRequestProperty appends a value, so a header added twice would carry both values,
            // while the setRequestProperty calls below replace any existing value.
            conn.addRequestProperty("X-Ralsavia-Bundle-Version", AppPaths.getJsonValue(deviceJson, "bundleVersion"));
            conn.addRequestProperty("X-Ralsavia-Bundle-Name", AppPaths.getJsonValue(deviceJson, "bundleName"));
            conn.addRequestProperty("X-Ralsavia-System-Name", AppPaths.getJsonValue(deviceJson, "systemName"));
            conn.addRequestProperty("X-Ralsavia-System-Version", AppPaths.getJsonValue(deviceJson, "systemVersion"));
            conn.addRequestProperty("X-Ralsavia-Device-Brand", AppPaths.getJsonValue(deviceJson, "deviceBrand"));
            conn.addRequestProperty("X-Ralsavia-Device-Model", AppPaths.getJsonValue(deviceJson, "deviceModel"));
            conn.addRequestProperty("X-Ralsavia-Device-Type", AppPaths.getJsonValue(deviceJson, "deviceType"));
            // Sent as width x height; for example, screenWidth 1080 and screenHeight 1920 give
            // 1080x1920.
            conn.addRequestProperty("X-Ralsavia-Device-Screen", AppPaths.getJsonValue(deviceJson, "screenWidth") + "x" + AppPaths.getJsonValue(deviceJson, "screenHeight"));
            conn.addRequestProperty("X-Ralsavia-Device-Id", AppPaths.getJsonValue(deviceJson, "deviceId"));
            conn.addRequestProperty("X-Ralsavia-Network-Type", AppPaths.getJsonValue(deviceJson, "networkType"));
            conn.addRequestProperty("X-Ralsavia-Network-Operator", AppPaths.getJsonValue(deviceJson, "networkOperator"));

            // ask 'gzip'
            conn.setRequestProperty("Accept-Encoding", "gzip");
            // add user agent
            conn.setRequestProperty("User-Agent", AppPaths.getJsonValue(deviceJson, "webViewUserAgent"));
            // Runs after the User-Agent is set; when the token string is empty, no Authorization
            // header is added.
            addAuthHeader(conn, deviceJson);

            Logger.logDebug("HttpUrlConnectionUtils.getNewConnection - created new connection [ " + conn.getRequestProperty("User-Agent") + " ]");
        } catch (ClassCastException cce) {
            throw new IOException("The given HTTP url is not valid or malformed: " + httpUrl, cce);
        } catch (Exception e) {
            // Any other failure, including a malformed URL or an error while reading the device
            // JSON, is wrapped with the URL in the message.
            throw new IOException("Exception processing the following HTTP url: " + httpUrl, e);
        }
        return conn;
    }

    private void addAuthHeader(HttpURLConnection conn, JSONObject deviceJson) {
        String token = AppPaths.getJsonString(deviceJson, "authToken");
        if (!StringUtils.isEmpty(token)) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
    }

    /**
     * Only the primary connection's Content-Encoding is consulted, and the match is exact and
     * case-sensitive; when it is gzip, both streams are wrapped in GZIPInputStream.
     */
    private InputStream readResponseStream(HttpURLConnection primary, HttpURLConnection secondary) throws IOException {
        String contentEncoding = primary.getHeaderField("Content-Encoding");
        // getInputStream sends the request if needed and throws IOException for error status codes
        // before any decoding happens.
        InputStream primaryStream = primary.getInputStream();
        boolean isGzip = (contentEncoding != null && contentEncoding.equals("gzip"));
        if (isGzip) {
            primaryStream = new GZIPInputStream(primaryStream);
        }
        if (secondary != null) {
            InputStream secondaryStream = secondary.getInputStream();
            if (isGzip) {
                secondaryStream = new GZIPInputStream(secondaryStream);
            }
            // merge both streams
            return new ObfUtility().mergeStreams(primaryStream, secondaryStream);
        } else {
            return primaryStream;
        }
    }

    /**
     * Reads both connections of the pair; a null secondary falls back to the primary stream alone.
     */
    public InputStream getStream(ConnectionPair pair) throws IOException {
        return this.readResponseStream(pair.primary(), pair.secondary());
    }

    public InputStream getResponseStream(HttpURLConnection httpUrlConn) throws IOException {
        return this.readResponseStream(httpUrlConn, null);
    }
}
