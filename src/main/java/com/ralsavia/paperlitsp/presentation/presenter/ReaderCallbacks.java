package com.ralsavia.paperlitsp.presentation.presenter;

/** What the reader presenter factory provides; nothing is called on it yet. */
public class ReaderCallbacks {
}
