/*
 * Shows one article: its page URL loads in a WebView, and the article data, found in the current
 * issue by the URL's decoded articleUrl value, is passed to the page's processJson once loading
 * finishes. onCreate reads the URL argument and looks up the article. onCreateView builds the web
 * client, which needs the title, and starts loading. onActivityCreated builds the JSON and queues
 * its injection on the client. A missing URL or article is reported as debug info, and then an
 * error toast appears and the spinner is hidden.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.util.DebugInfoReporter;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PdfInjector;
import com.ralsavia.reader.pdf.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ArticleFragment extends Fragment {

    /**
     * From the "URL" argument; null when arguments are missing, which loadPage and pushArticleData
     * report.
     */
    private String url;
    private View loadingView;
    private WebView webView;
    private ArticleWebViewClient webViewClient;
    /**
     * Set by loadArticleFromUrl; stays null when the lookup finds nothing.
     */
    private Article article;

    /**
     * Assigned by ArticleFragmentInjector and passed to the web client for link tracking.
     */
    ReaderHelper analytics;

    /**
     * Creates a new {ArticleFragment} given the current article's URL
     *
     * @param url the article's URL
     * @return the new {ArticleFragment}
     */
    public static ArticleFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        // The URL travels in the arguments bundle, which the fragment keeps when it is recreated.
        bundle.putString("URL", url);
        ArticleFragment articleFragment = new ArticleFragment();
        articleFragment.setArguments(bundle);
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PdfInjector.inject(this);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("URL");
        }

        // The lookup runs here so the title is ready when onCreateView builds the web client.
        loadArticleFromUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.article_fragment, container, false);

        loadingView = view.findViewById(R.id.native_home_activity_loading_progressbar);
        webView = view.findViewById(R.id.web_view);
        // The client gets the title now; it keeps "" if the article wasn't found.
        webViewClient = new ArticleWebViewClient(getContext(), analytics, getArticleTitle());
        webView.setWebViewClient(webViewClient);
        loadPage();
        return view;
    }

    private String getArticleTitle() {
        return article != null ? article.getTitle() : "";
    }

    private void loadPage() {
        if (url == null) {
            reportDebugInfo();
            return;
        }
        webView.loadUrl(url);
        // resumeTimers acts on every WebView in the process, not only this one.
        webView.resumeTimers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so webViewClient and loadingView exist by now.
        pushArticleData();
    }

    private JSONObject buildArticleJson() {
        JSONObject json = new JSONObject();

        // Any exception, including one from a null article, yields null, which pushArticleData
        // treats as failure.
        try {
            json.put("title", article.getTitle());
            json.put("overtitle", article.getOvertitle());
            json.put("subtitle", article.getSubtitle());
            json.put("byline", article.getByline());
            json.put("content", article.getContent());
            return json;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    private void pushArticleData() {
        final JSONObject json = buildArticleJson();

        if (url == null || article == null || json == null) {
            reportDebugInfo();
            // The error path hides the spinner as well, since no injection will do it.
            Toast.makeText(getContext(), getResources().getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
            hideLoading();
            return;
        }

        // the article data is injected once the page has loaded, when its processJson exists
        webViewClient.whenPageLoaded(() -> injectArticleJson(json));
    }

    private void injectArticleJson(JSONObject json) {
        // The JSONObject's string form is a JavaScript object literal, so the page runs
        // processJson({...}).
        webView.loadUrl("javascript:processJson(" + json + ");");
        hideLoading();
    }

    public void loadArticleFromUrl() {

        if (url == null) {
            reportDebugInfo();
            return;
        }
        // "...?articleUrl=a%2Fb&x=1" and "...?articleUrl=a%2Fb" yield "a/b": the value ends at the
        // first "&" or at the end of the URL.
        final String regex = "articleUrl=([^&]+)";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            String encodedString = matcher.group(1);
            try {
                encodedString = URLDecoder.decode(encodedString, "UTF-8");
                final Context context = getContext();

                if (context != null) {
                    // Looks only in the application's current issue; without a context or an issue
                    // the article stays null.
                    PPIssue issue = ((ReaderApplication) context.getApplicationContext()).getCurrentIssue();
                    if (issue != null) {
                        article = issue.getArticleByUrl(encodedString);
                    }
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void reportDebugInfo() {
        // ArticleFragmentParams reads this fragment's URL and article when the report is built.
        new DebugInfoReporter().report(new ArticleFragmentParams(this));
    }

    public Article getArticle() {
        return article;
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public String getUrl() {
        return url;
    }
}
