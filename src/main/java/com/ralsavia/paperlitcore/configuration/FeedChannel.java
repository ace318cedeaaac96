package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.domain.Channel;

import org.json.JSONObject;

/**
 * A feed channel of the app's configuration.
 */
public class FeedChannel extends Channel {

    public FeedChannel(JSONObject json) {
        super(json);
    }
}
