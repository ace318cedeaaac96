package com.ralsavia.reader.util.resources;

/**
 * Loads images for the views; implemented by the app's image loader.
 */
public interface ImageLoader {
}
