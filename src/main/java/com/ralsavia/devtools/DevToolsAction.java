/*
 * Pairs each developer option with the confirmation text shown before it runs and the activity
 * class that carries it out; callers read both through the two getters.
 */
package com.ralsavia.devtools;

import android.app.Activity;

import com.ralsavia.devtools.templates.ForceTemplateActivity;
import com.ralsavia.devtools.testpurchases.TestPurchaseRemovingActivity;

/**
 * Developer options the dev tools dialog confirms: the confirmation text and the activity that
 * runs the option.
 */
public enum DevToolsAction {

    CLEAR_DATA("All the data of this app will be deleted.", ClearAppDataActivity.class),
    PURGE_PURCHASES("Every test purchase of the accounts below will be consumed.", TestPurchaseRemovingActivity.class),
    FORCE_TEMPLATE("The home template will be changed.", ForceTemplateActivity.class);

    private final String message;
    /**
     * Bounded to Activity subclasses so that the value can be used directly to start the activity
     * that runs the option.
     */
    private final Class<? extends Activity> targetActivity;

    DevToolsAction(String message, Class<? extends Activity> targetActivity) {
        this.message = message;
        this.targetActivity = targetActivity;
    }

    public String getMessage() {
        return message;
    }

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }
}
