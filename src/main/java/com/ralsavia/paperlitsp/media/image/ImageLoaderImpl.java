package com.ralsavia.paperlitsp.media.image;

import com.ralsavia.reader.util.resources.ImageLoader;

/**
 * The app's image loader for the reader views.
 */
public class ImageLoaderImpl implements ImageLoader {
}
