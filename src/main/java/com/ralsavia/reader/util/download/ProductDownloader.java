package com.ralsavia.reader.util.download;

import android.content.Context;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;

/**
 * Downloads an issue of the issue list into the asset cache. A product is the resource named by
 * its id under the list endpoint.
 */
public class ProductDownloader {

    /**
     * Starts the download in the background; a cached copy is kept. The listener may be null.
     */
    public void load(String productId, ContentLoadListener listener) {
        Context context = (Context) DisplayUtils.getApplication();
        String url = context.getString(R.string.pp_appviewer_list_endpoint) + "/" + AppPaths.encodeUrl(productId);
        AssetLoader.getInstance().load(url, Integer.MAX_VALUE, listener != null ? listener : new ContentLoadListener() {
        });
    }
}
