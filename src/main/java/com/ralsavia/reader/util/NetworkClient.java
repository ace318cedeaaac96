/*
 * Sends GET, POST and PUT requests and returns either the response code and body as an
 * HttpResponse, or just the body. Each request validates its inputs and confirms the URL opens an
 * HTTP connection. It then takes the real connection from an HttpUrlSource and writes any message.
 * A UTF-8 body is read through HttpConnector only for status 200. The class also reports whether
 * the device has an active or connecting network.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsavia.reader.exception.BadRequestException;
import com.ralsavia.reader.util.cache.HttpUrlSource;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * NetworkClient for GET, POST and PUT requests
 */
public final class NetworkClient {

    /**
     * Shared by all instances; its validate call runs before any connection is opened.
     */
    private static final Validator validator = new Validator();

    // default source: a connection carrying the standard reader headers
    private static final HttpUrlSource DEFAULT_SOURCE = url -> new HttpConnector().openConnection(url);

    /**
     * Performs a GET request
     *
     * @param url Url to retrieve
     * @throws IOException
     */
    public final String getString(String url) throws IOException {
        return getString(url, DEFAULT_SOURCE);
    }

    public final String getString(String url, HttpUrlSource source) throws IOException {
        HttpResponse response = getResponse(url, source);
        // A non-200 status other than 400 leaves the body null, so a 404, for example, returns
        // null here, while a 400 throws BadRequestException.
        return response != null ? response.body : null;
    }

    public final HttpResponse getResponse(String url, HttpUrlSource source) throws IOException {
        return request("GET", url, null, source);
    }

    /**
     * Performs a POST request
     *
     * @param url     Url of the request
     * @param message message content
     * @throws IOException
     */
    public final String postString(String url, String message, HttpUrlSource source) throws IOException {
        HttpResponse response = postResponse(url, message, source);
        // Follows the same rule as getString: null for non-200 codes other than 400.
        return response != null ? response.body : null;
    }

    public final HttpResponse postResponse(String url, String message, HttpUrlSource source) throws IOException {
        return request("POST", url, message, source);
    }

    public final String putString(String url, String message, HttpUrlSource source) throws IOException {
        HttpResponse response = putResponse(url, message, source);
        return response != null ? response.body : null;
    }

    /**
     * Private, so a PUT with a full response is reachable only through putString.
     */
    private final HttpResponse putResponse(String url, String message, HttpUrlSource source) throws IOException {
        return request("PUT", url, message, source);
    }

    /**
     * Opens a connection only to check the URL is HTTP; the one actually used comes from the
     * source. A null source, or one returning null, yields null rather than an exception.
     */
    private final HttpResponse request(String method, String url, String message, HttpUrlSource source)
            throws IOException, BadRequestException {
        validator.validate(url, message);
        // A malformed URL throws MalformedURLException here and a non-HTTP scheme throws
        // IOException, both before the source is asked for a connection.
        if (!(new URL(url).openConnection() instanceof HttpURLConnection)) {
            throw new IOException("Error. Not an HTTP connection for url " + url);
        }

        HttpURLConnection connection;
        if (source != null) {
            connection = source.getHttpUrlConnection(url);
        } else {
            connection = null;
        }

        if (connection != null) {
            // Redirects are followed, caching is off and output is enabled for POST and PUT, all
            // before connect(), since these settings cannot change once connected.
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod(method);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            if (!"GET".equals(method)) {
                connection.setDoOutput(true);
            }
            connection.connect();
            // The message is written after connect() in the platform default charset, and the
            // response code is read only after the write is flushed.
            if (message != null) {
                OutputStreamWriter outputWriter = new OutputStreamWriter(connection.getOutputStream());
                outputWriter.write(message);
                outputWriter.flush();
            }

            HttpResponse response = buildResponse(connection.getResponseCode(), connection);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    private final HttpResponse buildResponse(int responseCode, HttpURLConnection connection)
            throws IOException, BadRequestException {
        String body = null;
        // Status 400 throws BadRequestException with the request URL; any other non-200 code
        // returns a response with a null body.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new BadRequestException(connection.getURL().toString());
            }
        } else {
            try {
                // getResponseStream decodes gzip when the server's header says so, and any read
                // failure becomes an IOException carrying the URL and status code.
                body = AppPaths.readStream(new HttpConnector().getResponseStream(connection), "UTF-8");
            } catch (Exception e) {
                throw new IOException("Error opening " + connection.getURL() + ", \n response code: " + responseCode + ". Error message:" + e.getMessage());
            }
        }
        return new HttpResponse(responseCode, body);
    }

    /**
     * False for a null context, a missing connectivity service or no active network; true while
     * that network is connected or connecting.
     */
    public final boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        if (context != null) {
            ConnectivityManager systemService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService != null) {
                NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }
}
