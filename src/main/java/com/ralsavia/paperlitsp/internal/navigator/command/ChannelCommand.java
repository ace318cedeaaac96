/*
 * Opens a channel named in the URI path. execute prepares the reader and asks the injected
 * ChannelPresenter to load the channel list, passing this command as listener. In
 * onChannelsLoaded, a URI with a channel id in segment 1 and no segment 2 has that id looked up in
 * the list and opened through the ArchiveListener; an id not in the list is shown as a toast.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.ChannelsResult;
import com.ralsavia.paperlitcore.domain.error.ErrorResult;
import com.ralsavia.paperlitsp.domain.interactor.ChannelPresenter;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.navigation.ArchiveListener;

import java.util.List;

public class ChannelCommand extends NavigatorCommand implements
        ChannelPresenter.ChannelListener {
    /**
     * Positions in the path segment list; segment 0 is not read by this class.
     */
    private final int idIndex = 1;
    private final int subIdIndex = 2;

    ChannelCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
        DependencyInjector.inject(this);
    }

    ArchiveListener reader;
    ChannelPresenter presenter;

    @Override
    public void execute() {
        reader.prepareReader(activity);
        presenter.loadChannels(this, true);
    }

    /**
     * True from three segments on, e.g. [a, 7, 9]; such URIs open nothing in onChannelsLoaded.
     */
    private boolean hasSubChannel() {
        List<String> pathSegments = getPathSegments();
        return !pathSegments.isEmpty() &&
                pathSegments.size() > subIdIndex;
    }

    private boolean hasChannel() {
        List<String> pathSegments = getPathSegments();
        return !pathSegments.isEmpty() &&
                pathSegments.size() > idIndex;
    }

    public int getChannelId() {
        String channelId = getPathSegments().get(idIndex);
        // A non-numeric id throws NumberFormatException, which selectChannel does not catch
        // because it catches only CommandException.
        return Integer.valueOf(channelId);
    }

    @Override
    public void onChannelsLoaded(ChannelsResult result) {
        List<Channel> channels = result.getChannels();
        if (!hasSubChannel() && hasChannel()) {
            selectChannel(channels);
        }
    }

    private void selectChannel(List<Channel> channels) {
        Channel selectedChannel = null;
        try {
            selectedChannel = findChannel(channels);
            openChannel(selectedChannel);
        } catch (CommandException error) {
            showError(toErrorResult(error));
        }
    }

    private ErrorResult toErrorResult(final Exception error) {
        return new ErrorResult() {
            @Override
            public String getMessage() {
                return error.getMessage();
            }
        };
    }

    /**
     * Linear scan by id where the first match wins, e.g. id 7 in [3, 7, 7] returns the first
     * channel with id 7.
     */
    private Channel findChannel(List<Channel> channels) throws CommandException {
        int channelId = getChannelId();
        for (Channel channel : channels) {
            if (channel.getId() == channelId) return channel;
        }
        throw new CommandException("Channel not found");
    }

    protected void openChannel(Channel selectedChannel) {
        reader.openChannel(activity, getChannelId(), selectedChannel.getName());
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void showError(ErrorResult result) {
        // The exception message becomes the toast text, e.g. "Channel not found".
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
    }
}
