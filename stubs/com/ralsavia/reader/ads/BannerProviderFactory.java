/*
 * Stand-in for the banner ad networks (outside services that can't be had here). Every scheme gets
 * a provider that loads no banner and leaves the container empty.
 */
package com.ralsavia.reader.ads;

import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

public class BannerProviderFactory {

    public interface BannerProvider {
        void loadBanner(FragmentActivity activity, RelativeLayout container, String url, int refreshInterval, AdUrlData data);
    }

    public BannerProvider forScheme(String scheme) {
        return (activity, container, url, refreshInterval, data) -> container.removeAllViews();
    }
}
