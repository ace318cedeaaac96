package com.ralsavia.paperlitsp.services;

/**
 * The app's services, as the app module provides them.
 */
public interface ServiceAdapter {
}
