package com.ralsavia.hpubreader.hpub.view.component;

/**
 * What an HPUB page's web view asks of its host: navigation, links and progress.
 */
public interface WebViewCallback {

    void onPageRequest(int page, String id);

    void showPdfPage(String url);

    boolean isReady();

    void openExternalUrl(String url);

    void openModal(String url);

    void openBrowser(String url);

    void onProgress(int page, String id);

    void requestPrevious();

    void requestNext();

    void requestClose();

    default void onPageLinkClicked(int index, String fragment) {
        onPageRequest(index, fragment);
    }

    default void onDocumentLink(String path) {
        showPdfPage(path);
    }

    default void onHighlightLink(String url) {
        openModal(url);
    }

    default void onMailtoLink(String url) {
        openExternalUrl(url);
    }

    /** The client has already started the viewer for the url. */
    default void onExternalLinkOpened(String url) {
    }
}
