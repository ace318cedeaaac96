/*
 * Builds a hidden white panel with a single-line query field, a no-results message and a result
 * list. An editor action runs search, which asks the injected SearchResults for the host issue's
 * matching articles and fills results and the adapter's labels in the same order. Tapping a result
 * moves the reader to the article's page, hides the panel and starts the article view for a
 * result. When that view answers with a last-read page, onActivityResult moves the reader there.
 */
package com.ralsavia.readers.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.readers.Injector;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel of the open issue: the articles holding the typed text, a tap on one going to
 * its page (Article pages are one-based) and opening it in the article view. Hidden until shown.
 */
public class SearchFragment extends Fragment {
    /**
     * Lets onActivityResult tell the article view's answer apart from other results.
     */
    private static final int ARTICLE_REQUEST = 1;
    /**
     * Injected through SearchFragmentInjector; it must be set before the first search, which calls
     * it directly.
     */
    SearchResults searchService;
    AppConfiguration configuration;

    private final List<Article> results = new ArrayList<>();
    private LinearLayout panel;
    private EditText query;
    private TextView empty;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        query = new EditText(inflater.getContext());
        query.setHint(R.string.sp_search);
        query.setSingleLine(true);
        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Every editor action runs the search, whatever its actionId; returning true marks the
        // action as handled.
        query.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            search(v.getText().toString());
            return true;
        });
        panel.addView(query);
        empty = new TextView(inflater.getContext());
        empty.setText(R.string.sp_no_results);
        // Hidden until a search finds nothing; each search sets it again.
        empty.setVisibility(View.GONE);
        panel.addView(empty);
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> open(results.get(position)));
        panel.addView(list);
        panel.setVisibility(View.GONE);
        return panel;
    }

    void search(String text) {
        results.clear();
        // The activity must be a com.ralsavia.readers host; a blank query returns no articles, so
        // the no-results text appears.
        results.addAll(searchService.find(((ReaderHost) getActivity()).getIssue(), text));
        List<String> labels = new ArrayList<>();
        for (Article article : results) {
            // A label is the title, a dash, then the page-number string for the article's page.
            labels.add(article.getTitle() + " - " + getString(R.string.sp_page_number, article.getPage()));
        }
        adapter.clear();
        adapter.addAll(labels);
        empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Goes to the article's page and opens it in the article view, among the issue's articles. */
    private void open(Article article) {
        ReaderHost host = (ReaderHost) getActivity();
        // The page moves before the article view starts, so on return the reader is already on the
        // article's page unless a last-read page comes back.
        showPage(article.getPage());
        hide();
        startActivityForResult(ArticleAnnotationsActivity.newIntent(host, host.getIssue(), article), ARTICLE_REQUEST);
    }

    /** The article view answers RESULT_FIRST_USER with the page of the article read last. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER with data moves the page; a missing extra falls back to page 1.
        if (requestCode == ARTICLE_REQUEST && resultCode == Activity.RESULT_FIRST_USER && data != null) {
            showPage(data.getIntExtra("last.article.viewed.page", 1));
        }
    }

    private void showPage(int page) {
        ReaderController controller = ((ReaderHost) getActivity()).getReaderController();
        if (controller != null) {
            // Pages here are one-based: page 1 maps to controller index 0.
            controller.onPageChanged(page - 1, false);
        }
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
            // Focus goes to the query field so typing can start at once.
            query.requestFocus();
        }
    }

    public void hide() {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }

    /** Closes the panel when another one opens. */
    public void refresh() {
        hide();
    }
}
