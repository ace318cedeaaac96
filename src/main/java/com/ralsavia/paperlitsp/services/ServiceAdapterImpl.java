package com.ralsavia.paperlitsp.services;

import android.content.Context;

/**
 * The ServiceAdapter of the application context.
 */
public class ServiceAdapterImpl implements ServiceAdapter {
    private final Context context;

    public ServiceAdapterImpl(Context appContext) {
        this.context = appContext;
    }
}
