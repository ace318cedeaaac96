package com.ralsavia.reader.util;

import android.app.Application;

import com.ralsavia.reader.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes small text files for the application.
 */
public class BaseFileHelper {

    protected final Application application;

    public BaseFileHelper(Application application) {
        this.application = application;
    }

    /**
     * @return the file's text as UTF-8, or "" when the file is null or missing
     */
    public String readFile(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return "";
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Replaces the file's content with the text as UTF-8.
     *
     * @return false when the file is null or cannot be written
     */
    public boolean writeFile(String content, File file) {
        if (file == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.logWarn("Unable to write " + file + ": " + e.getMessage());
            return false;
        }
    }
}
