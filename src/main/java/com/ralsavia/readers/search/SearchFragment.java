package com.ralsavia.readers.search;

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
import com.ralsavia.readers.Injector;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel of the open issue: the articles holding the typed text, a tap on one going to
 * its page (Article pages are one-based). Hidden until shown.
 */
public class SearchFragment extends Fragment {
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
        query.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            search(v.getText().toString());
            return true;
        });
        panel.addView(query);
        empty = new TextView(inflater.getContext());
        empty.setText(R.string.sp_no_results);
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
        results.addAll(searchService.find(((ReaderHost) getActivity()).getIssue(), text));
        List<String> labels = new ArrayList<>();
        for (Article article : results) {
            labels.add(article.getTitle() + " - " + getString(R.string.sp_page_number, article.getPage()));
        }
        adapter.clear();
        adapter.addAll(labels);
        empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(Article article) {
        ReaderController controller = ((ReaderHost) getActivity()).getReaderController();
        if (controller != null) {
            controller.onPageChanged(article.getPage() - 1, false);
        }
        hide();
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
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
