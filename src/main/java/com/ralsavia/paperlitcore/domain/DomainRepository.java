package com.ralsavia.paperlitcore.domain;

import android.content.Context;

/**
 * The app's store of domain data (issues, channels, purchases). The app module creates one per application; nothing reads from it.
 */
public class DomainRepository {

    private DomainRepository() {
    }

    public static DomainRepository create(Context app) {
        return new DomainRepository();
    }
}
