package com.ralsavia.reader.util;

import android.app.Activity;

import com.ralsavia.reader.model.AppModel;

import java.io.File;

/**
 * Helper that loads the merged json file into the model
 * when the model has not loaded it yet and the file exists
 */
public class MergedJsonLoader {

    /**
     * Does nothing when the model already reports merged data as loaded or when merged.json is
     * absent from the data path.
     */
    public void loadMergedJson(AppModel model, Activity context) {
        if (!model.isMergedLoaded()) {
            final String path = AppPaths.getDataPath() + "/merged.json";
            File mergedFile = new File(path);
            if (mergedFile.exists()) {
                model.setMergedJson(AppPaths.readFile(path));
            }
        }
    }
}
