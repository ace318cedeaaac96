/*
 * Reads the reply of the channel list call, from the JSON object toJsonObject returns, into
 * Channel objects.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the channel list call: {"channels":[{"id":..,"name":..}, ...]}.
 */
public class ChannelsResult extends JsonModel<ChannelsResult> {

    /**
     * Builds a fresh list on every call, in array order; without a "channels" array the list is
     * empty.
     */
    public List<Channel> getChannels() {
        List<Channel> channels = new ArrayList<>();
        JSONArray array = toJsonObject().optJSONArray("channels");
        for (int i = 0; array != null && i < array.length(); i++) {
            channels.add(new Channel(array.optJSONObject(i)));
        }
        return channels;
    }
}
