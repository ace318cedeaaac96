package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.reader.ReaderModelImpl;

import java.io.File;

/**
 * Holds the app's ThumbnailLoader. Covers are the cover.jpg of each issue: in the downloaded
 * issue's directory, or at baseUrl/publicationId/issueId/ when a base url is given.
 */
public class ThumbnailLoaderProvider {

    private static final String COVER = "cover.jpg";

    private static ThumbnailLoader instance;

    public static synchronized ThumbnailLoader get() {
        if (instance == null) {
            instance = new ThumbnailLoader() {
                @Override
                public String getCoverPath(String baseUrl, int size, String publicationId, String issueId, int preferredWidth) {
                    if (baseUrl != null) {
                        return baseUrl + "/" + publicationId + "/" + issueId + "/" + COVER;
                    }
                    Context context = DisplayUtils.getApplication().getApplicationContext();
                    return new File(ReaderModelImpl.issueDirectory(context, publicationId, issueId), COVER).getAbsolutePath();
                }
            };
        }
        return instance;
    }
}
