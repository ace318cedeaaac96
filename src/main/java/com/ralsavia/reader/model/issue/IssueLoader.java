package com.ralsavia.reader.model.issue;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.util.cache.ContentLoadListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads the whole description of an issue (pages, source, version, preview pages, parts and
 * articles) from the issue's URI, for the stub it is given.
 */
public class IssueLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PPIssue issue;

    public void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    /**
     * Loads in the background and answers on the main thread. The loaded issue keeps the stub's
     * ids where the description has none.
     *
     * @param forceReload unused: every load reads the URI again
     */
    public void load(final ContentLoadListener listener, boolean forceReload) {
        final PPIssue stub = issue;
        new Thread(() -> {
            try {
                if (stub == null || stub.uri == null) {
                    throw new IOException("No issue to load");
                }
                JSONObject json = new JSONObject(read(stub.uri.toString()));
                if (!json.has("publicationId")) {
                    json.put("publicationId", stub.getPublicationId());
                }
                if (!json.has("issueId")) {
                    json.put("issueId", stub.getIssueId());
                }
                final PPIssue loaded = new PPIssue(json);
                mainHandler.post(() -> listener.onLoaded(loaded));
            } catch (Exception e) {
                mainHandler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
