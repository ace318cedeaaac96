package com.ralsavia.paperlitcore.service;

import android.os.Binder;

/**
 * Stand-in: the local binder of the FirebaseDatabaseService stand-in, handing out the service.
 */
public class FirebaseBinder extends Binder {
    private final FirebaseDatabaseService service;

    FirebaseBinder(FirebaseDatabaseService service) {
        this.service = service;
    }

    public FirebaseDatabaseService getService() {
        return service;
    }
}
