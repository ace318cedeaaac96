package com.ralsavia.reader.pdf.loader;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.loader.ResourceHandle;
import com.ralsavia.reader.navigation.UriNavigator;
import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the PDF file of an issue part through the asset cache. Parts whose download failed are
 * kept and fetched again by preload, when the device comes back online.
 */
public class PdfLoader {

    private static PdfLoader instance;

    private final List<PPPart> pendingParts = new CopyOnWriteArrayList<>();

    UriNavigator navigator;
    AppConfiguration configuration;

    public static synchronized PdfLoader getInstance() {
        if (instance == null) {
            instance = new PdfLoader();
        }
        return instance;
    }

    /**
     * Downloads the part's PDF unless cached, telling the callback of the progress, then hands its
     * stream and local path to the callback.
     */
    public void load(final PPPart part, final StreamCallback callback) {
        AssetLoader.getInstance().load(part.getRemoteUrl(), Integer.MAX_VALUE, new ContentLoadListener() {
            @Override
            public void onContentReady(String url, File file) {
                pendingParts.remove(part);
                try {
                    callback.onStream(new FileInputStream(file), file.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Logger.logWarn("PdfLoader.load - missing file for " + url);
                }
            }

            @Override
            public void onProgress(int completed, int total) {
                callback.onProgress(completed, total);
            }

            @Override
            public void onContentFailed(String url, Exception exception) {
                if (!pendingParts.contains(part)) {
                    pendingParts.add(part);
                }
            }
        });
    }

    /**
     * The file the part's PDF is cached in; it exists once downloaded.
     */
    public File getLocalFile(String remoteUrl) {
        AssetLoader assets = AssetLoader.getInstance();
        return assets.createCachedFile(remoteUrl, assets.getFileInfo(remoteUrl));
    }

    public void preload() {
        for (final PPPart part : pendingParts) {
            AssetLoader.getInstance().load(part.getRemoteUrl(), Integer.MAX_VALUE, new ContentLoadListener() {
                @Override
                public void onContentReady(String url, File file) {
                    pendingParts.remove(part);
                }
            });
        }
    }

    public ResourceHandle createResourceHandle(ReaderApplication application) {
        return new ResourceHandle(application);
    }

    public interface StreamCallback {
        void onStream(InputStream stream, String filePath);

        /** Bytes downloaded so far; total is -1 when the server sends no length. */
        default void onProgress(int completed, int total) {
        }
    }
}
