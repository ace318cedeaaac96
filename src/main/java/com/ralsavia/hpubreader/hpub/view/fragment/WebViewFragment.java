/*
 * Shows one HPUB page inside an HpubSinglePageWebView and serves as that view's callback. The
 * publication id, issue id, base URL, book JSON and page number travel in the fragment arguments.
 * onCreateView reads them back and hands them to the view's setup. Page requests, progress, and
 * previous, next and close requests pass straight to the WebViewHost given to newInstance, while
 * link and modal requests start activities from here. The web view is paused and resumed both with
 * the fragment lifecycle and with the user-visible hint.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.WebViewCallback;
import com.ralsavia.simplepdfrendering.PdfRenderView;

public class WebViewFragment extends Fragment implements WebViewCallback {
    /**
     * Receives everything the page asks for that this fragment does not handle itself; isAvailable
     * is what isReady reports back to the web view.
     */
    public interface WebViewHost {
        void onPageRequest(final int page, final String id);

        boolean isAvailable();

        void onPrevious();

        void onProgress(final int page, final String id);

        void onClose();

        void onNext();
    }

    public static final String TAG = WebViewFragment.class.getSimpleName();

    private String publicationId;
    private String issueId;
    /**
     * Starts at 1 but readArguments overwrites it, and Bundle.getInt yields 0 when the key is
     * absent.
     */
    private int pageNumber = 1;

    private BookJson bookJson;
    private HpubSinglePageWebView webView;
    private String baseUrl;
    private WebViewHost listener;

    /**
     * Everything but the host goes into the arguments bundle; the host is only assigned to a
     * field, so this instance alone holds it.
     */
    public static WebViewFragment newInstance(final String publicationId, final String issueId, final String baseUrl, final int pageNumber, final BookJson bookJson, final WebViewHost listener) {
        final WebViewFragment fragment = new WebViewFragment();
        final Bundle args = new Bundle();
        args.putString("base_url", baseUrl);
        args.putString("publication_id", publicationId);
        args.putString("issue_id", issueId);
        args.putParcelable("book_json", bookJson);
        args.putInt("pageNumber", pageNumber);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Publication id, issue id and page number come from the saved state when there is one,
        // otherwise from the arguments.
        readArguments(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_reader_hpub_webview, container, false);
        // Base URL and book JSON are always taken from the arguments here. This replaces whatever
        // readArguments read from the saved state, which onSaveInstanceState does not write for
        // these two keys.
        baseUrl = getArguments().getString("base_url");
        bookJson = getArguments().getParcelable("book_json");
        webView = view.findViewById(R.id.pageWebView);
        // The view receives the inflated root view and this fragment, through which all of its
        // requests come back.
        webView.setup(getActivity(), publicationId, issueId, view, bookJson, baseUrl, pageNumber, this);
        return view;
    }

    private void readArguments(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            baseUrl = savedInstanceState.getString("base_url");
            bookJson = savedInstanceState.getParcelable("book_json");
            publicationId = savedInstanceState.getString("publication_id");
            issueId = savedInstanceState.getString("issue_id");
            pageNumber = savedInstanceState.getInt("pageNumber");
        } else if (getArguments() != null) {
            baseUrl = getArguments().getString("base_url");
            bookJson = getArguments().getParcelable("book_json");
            publicationId = getArguments().getString("publication_id");
            issueId = getArguments().getString("issue_id");
            pageNumber = getArguments().getInt("pageNumber");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The base URL and book JSON stay in the arguments, which onCreateView reads them from.
        outState.putString("publication_id", publicationId);
        outState.putString("issue_id", issueId);
        outState.putInt("pageNumber", pageNumber);
    }

    @Override
    public void onPageRequest(final int page, final String id) {
        this.listener.onPageRequest(page, id);
    }

    @Override
    public void showPdfPage(final String url) {
        final View v = getView();
        // getView is null before onCreateView and after the view is destroyed; the request is then
        // dropped.
        if (v != null) {
            PdfRenderView pdfRenderView = new PdfRenderView(getContext());
            // The rendered PDF is added to the webcontent container and the web view is hidden, so
            // the page shows the PDF instead of HTML.
            pdfRenderView.load(url, "");
            ((FrameLayout) v.findViewById(R.id.webcontent)).addView(pdfRenderView);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isReady() {
        return this.listener.isAvailable();
    }

    @Override
    public void openExternalUrl(final String newUrl) {
        Uri uri = Uri.parse(newUrl);
        // ACTION_VIEW lets the system pick an app for the URI; startActivity throws
        // ActivityNotFoundException when no app can handle it.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void openModal(final String url) {
        // The modal receives the host activity's current requested orientation along with the URL.
        startActivity(HpubModalActivity.newIntent(getActivity(), url, getActivity().getRequestedOrientation()));
    }

    @Override
    public void openBrowser(final String href) {
        Uri uri = Uri.parse(href);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void onProgress(final int page, final String id) {
        this.listener.onProgress(page, id);
    }

    @Override
    public void requestPrevious() {
        this.listener.onPrevious();
    }

    @Override
    public void requestNext() {
        this.listener.onNext();
    }

    @Override
    public void requestClose() {
        this.listener.onClose();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView has created the web view, so it is ignored until
        // then.
        if (this.webView == null) {
            return;
        }
        if (isVisibleToUser) {
            this.webView.onResume();
        } else {
            this.webView.onPause();
        }
    }

    public void releaseWebView() {
        if (this.webView != null) {
            this.webView.release();
        }
    }

    public void loadContent(final String htmlContent) {
        // Requires onCreateView to have run, since webView is only assigned there.
        webView.load(htmlContent);
    }
}
