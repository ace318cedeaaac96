package com.ralsavia.paperlitsp.presentation.presenter;

/** The newsstand list's name for its ArchivePresenter. */
public interface BasePresenter extends ArchivePresenter {
}
