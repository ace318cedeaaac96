package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.FeedChannel;
import com.ralsavia.paperlitsp.presentation.presenter.selection.SelectionGateway;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomeTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabbedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the home's selection bar: one item per configured feed channel, at most one selected.
 * Tapping an item opens that channel in the feed tab (through the home's pending channel); the
 * selection is kept as indices so the home can save and restore it.
 */
public class SelectionPresenter {
    private final NativeHomeSelectionBar bar;
    private final SelectionGateway gateway;
    private final PPNativeHomeActivity home;
    private final HomeTabsPagerAdapter adapter;
    private final List<FeedChannel> channels;

    /** The template and the first page are not needed: the bar is the same for every page. */
    public SelectionPresenter(NativeHomeSelectionBar bar, SelectionGateway gateway, AppConfiguration config,
                              PPNativeHomeActivity home, NewsstandTemplate template,
                              HomeTabsPagerAdapter adapter, HomeTabbedFragment firstPage) {
        this.bar = bar;
        this.gateway = gateway;
        this.home = home;
        this.adapter = adapter;
        this.channels = config.getFeedChannels();
        List<String> titles = new ArrayList<>();
        for (FeedChannel channel : channels) {
            titles.add(channel.getName());
        }
        bar.setItems(titles);
        bar.setOnItemSelectedListener(index -> {
            home.onSelectionChanged();
            home.showHeaderFeed(channels.get(index).getId());
        });
    }

    /** Null when nothing is selected. */
    public int[] getSelectedIndices() {
        int selected = bar.getSelectedIndex();
        return selected < 0 ? null : new int[]{selected};
    }

    /** Marks the channel's item; the home moves the pager and the feed itself. */
    public void selectChannel(int channelId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId() == channelId) {
                mark(i);
                return;
            }
        }
    }

    public void restoreSelection(HomeTabbedFragment page, int[] indices) {
        if (indices != null && indices.length > 0 && indices[0] >= 0 && indices[0] < channels.size()) {
            mark(indices[0]);
            adapter.selectChannel(channels.get(indices[0]).getId());
        }
    }

    /** The listener runs once the bar has been laid out. */
    public void setOnReadyListener(Runnable listener) {
        bar.post(listener);
    }

    private void mark(int index) {
        bar.setSelectedIndex(index);
        home.onSelectionChanged();
    }

    public void destroy() {
        gateway.attachSelectionPresenter(null);
        bar.setOnItemSelectedListener(null);
    }
}
