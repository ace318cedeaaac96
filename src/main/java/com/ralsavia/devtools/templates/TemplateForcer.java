package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keeps the home template forced from the developer tools. A key may name several templates
 * separated by commas, e.g. "home7,home7_grid".
 */
public class TemplateForcer {

    private static final String KEY_TEMPLATE = "forced_template";

    private final SharedPreferences preferences;

    public TemplateForcer(Context context) {
        this.preferences = context.getSharedPreferences("devtools_prefs", Context.MODE_PRIVATE);
    }

    public void forceTemplate(String key) {
        preferences.edit().putString(KEY_TEMPLATE, key).apply();
    }

    public void clearTemplate() {
        preferences.edit().remove(KEY_TEMPLATE).apply();
    }

    public boolean isEnabled() {
        return preferences.contains(KEY_TEMPLATE);
    }

    public ArrayList<String> getTemplates() {
        return new ArrayList<>(Arrays.asList(preferences.getString(KEY_TEMPLATE, "").split(",")));
    }
}
