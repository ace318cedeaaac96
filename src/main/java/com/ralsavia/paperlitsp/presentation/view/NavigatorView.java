package com.ralsavia.paperlitsp.presentation.view;

/**
 * Marker of the navigator's view side, provided by AppModule; it holds no state.
 */
public class NavigatorView {
}
