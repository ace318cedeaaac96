/*
 * newInstance stores the channel id and name in the arguments. onCreateView builds a WebView,
 * attaches the app's web view client with JavaScript enabled, and loads that channel's feed.
 * showChannel rewrites the arguments and reloads, so the arguments stay the single source of the
 * channel id and it survives recreation.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.webclient.RalsaviaWebViewClient;

/**
 * The home feed: the content of one feed channel, loaded from the app services in a web view. A
 * tapped ralsavia:// link runs its command; web links stay in the page.
 */
public class FeedFragment extends Fragment {
    /**
     * The name is stored, but only the id is read to build the URL.
     */
    private static final String ARG_CHANNEL = "FeedFragment.channelId";
    private static final String ARG_NAME = "FeedFragment.channelName";

    private WebView webView;

    public static Fragment newInstance(int channelId, String channelName) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHANNEL, channelId);
        args.putString(ARG_NAME, channelName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new RalsaviaWebViewClient((AppCompatActivity) requireActivity(), null, webView, null, true, () -> { }));
        webView.getSettings().setJavaScriptEnabled(true);
        // Loads before the view is attached, using the id in the arguments.
        load();
        return webView;
    }

    public int getChannelId() {
        return requireArguments().getInt(ARG_CHANNEL);
    }

    public void showChannel(int channelId, String channelName) {
        // requireArguments throws for an instance made with the plain constructor instead of
        // newInstance.
        requireArguments().putInt(ARG_CHANNEL, channelId);
        requireArguments().putString(ARG_NAME, channelName);
        load();
    }

    private void load() {
        if (webView != null) {
            // For example, channel 7 loads the api_url string followed by /feeds/7.
            webView.loadUrl(getString(R.string.api_url) + "/feeds/" + getChannelId());
        }
    }

    @Override
    public void onDestroyView() {
        // Once cleared, a showChannel call between views only updates the arguments, and the next
        // onCreateView loads the new channel.
        webView = null;
        super.onDestroyView();
    }
}
