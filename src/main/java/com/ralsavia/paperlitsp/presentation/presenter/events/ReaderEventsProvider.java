package com.ralsavia.paperlitsp.presentation.presenter.events;

/** Holds the one ReaderEvents of the process. */
public final class ReaderEventsProvider {
    private static final ReaderEvents INSTANCE = new ReaderEvents();

    private ReaderEventsProvider() {
    }

    public static ReaderEvents get() {
        return INSTANCE;
    }
}
