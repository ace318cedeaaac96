package com.ralsavia.paperlitsp.presentation.presenter.newsstand;

/**
 * The presenter a newsstand container shares with its tabs (TabbedFragment.setPresenter). The
 * tabs call nothing on it yet; the current issue travels through ReaderEvents.
 */
public class NewsstandPresenter {
}
