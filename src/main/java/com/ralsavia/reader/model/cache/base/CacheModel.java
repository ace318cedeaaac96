package com.ralsavia.reader.model.cache.base;

/**
 * The cache part of the model, provided by AppModule.
 */
public class CacheModel {
}
