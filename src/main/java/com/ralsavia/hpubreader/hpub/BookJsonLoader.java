package com.ralsavia.hpubreader.hpub;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsavia.hpubreader.common.TextFileParser;

/**
 * This class is responsible to parse the book.json file and
 * return a valid {@link BookJson} object instance.
 */
public class BookJsonLoader extends TextFileParser<BookJson> {

    @Override
    protected BookJson parse(String json) {
        return parseJson(json);
    }

    /**
     * Gson fills only the fields present in the JSON and leaves the others at their Java defaults.
     * Malformed JSON gives null, which parseFile reports as a ParseFailedException.
     */
    protected BookJson parseJson(String json) {
        // Create GSON instance and parse magazine metadata json
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, BookJson.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
