/*
 * Sets the package-private ThumbnailLoader that IssueViewHolder.bind() needs.
 */
package com.ralsavia.reader.fragment.archive.adapter;

import com.ralsavia.reader.util.ThumbnailLoader;

public final class IssueViewHolderBinder {
    public static void setLoader(IssueViewHolder holder, ThumbnailLoader loader) {
        holder.loader = loader;
    }
}
