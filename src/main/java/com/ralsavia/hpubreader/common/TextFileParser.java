package com.ralsavia.hpubreader.common;

import android.util.Log;

import com.ralsavia.hpubreader.common.parse.ParseFailedException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Helper class ancestor to create Parsers able to read and interpret the
 * textual content of a file
 *
 * @param <E> the Entity type to be created from reading the textual content
 */
public abstract class TextFileParser<E> {
    public static final String TAG = TextFileParser.class.getSimpleName();

    /**
     * Contract for the users of the Parser: can be notified the parsing
     * was successful through onParsed
     *
     * @param <E> the type of object created by the parsing process
     */
    public interface ParseListener<E> {
        void onParsed(E entity);
    }

    /**
     * Implemented by subclasses<br>
     * Read the textual content and interpret it to create an object
     *
     * @param text a String containing the textual content of the file
     * @return the entity of type E parsed from the text in the file or
     *          null if parsing failed
     */
    protected abstract E parse(String text);

    /**
     * Read the file from path and attempt to parse its content.
     *
     * @param fileName the fully qualified path for the file to load
     * @param callback to be notified parse was successful
     * @throws FileNotFoundException
     * @throws ParseFailedException
     */
    public void parseFile(String fileName, ParseListener<E> callback) throws FileNotFoundException, ParseFailedException {
        // A FileNotFoundException leaves here before any stream is opened.
        InputStream in = new FileInputStream(fileName);
        String fileText = readStream(in);

        // An unreadable file reaches parse as the empty string, so parse decides whether that
        // yields null.
        E entity = parse(fileText);
        notifyResult(callback, entity);
    }

    private void notifyResult(ParseListener<E> callback, E data) throws ParseFailedException {
        // This is checked before the callback, so a null entity fails even when no listener is
        // attached.
        if (data == null) {
            throw new ParseFailedException();
        }

        if (callback != null) {
            callback.onParsed(data);
        } else {
            Log.w(TAG, "ATTENTION: Parser has no attached listener");
        }
    }

    private String readStream(InputStream inputStream) {
        String content = "";
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            // content is assigned only after a full read, so an IOException returns "" rather than
            // partial text.
            content = readAll(reader);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This runs on every path, so the stream opened in parseFile is always closed here.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Reads one char at a time. The BufferedReader wrapper spares each read a trip to the stream.
     */
    private String readAll(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        int value;
        while ((value = reader.read()) != -1) {
            builder.append((char) value);
        }
        return builder.toString();
    }
}
