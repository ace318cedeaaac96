package com.ralsavia.paperlitcore.api;

/**
 * The app services' API.
 */
public interface RemoteApi {
}
