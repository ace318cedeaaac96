package com.ralsavia.reader.util;

import com.ralsavia.reader.exception.BadRequestException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks a request before it is sent.
 */
public class Validator {

    /**
     * @throws BadRequestException when the url is null, empty or malformed
     */
    public void validate(String url, String message) throws BadRequestException {
        if (url == null || url.isEmpty()) {
            throw new BadRequestException(String.valueOf(url));
        }
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new BadRequestException(url);
        }
    }
}
