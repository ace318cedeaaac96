package com.ralsavia.devtools.templates;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import testpurchaseremoval.ralsavia.com.debugtools.R;

/**
 * Shows the wait layout, applies or clears the template from the extras, shows a toast and
 * finishes straight away.
 */
public class ForceTemplateActivity extends AppCompatActivity {

    /**
     * Maps template keys to display names. Phone and tablet keys share a name. The key with a
     * comma only matches that exact whole string.
     */
    private static final HashMap<String, String> templateNames = new HashMap<String, String>() {{
        put("from_setting",                      "Default, dai settings");
        put("tablet1",                           "Template 1");
        put("phone1",                            "Template 1");
        put("tablet2",                           "Template 2");
        put("home7,home7_grid",                  "Template 3");
        put("home7_phone",                       "Template 3");
        put("phone4",                            "Template 4");
        put("tablet4",                           "Template 4");
        put("phone5",                            "Template 5");
        put("tablet5",                           "Template 5");
    }};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);

        // Expects the bundle forwarded by the dialog under "devTools.Extras". A missing bundle or
        // "template" gives null, which clears the template.
        Bundle extras = getIntent().getBundleExtra("devTools.Extras");
        String template = extras != null ? extras.getString("template", null) : null;
        forceTemplate(template);

        // Close this activity.
        finish();
    }

    private void forceTemplate(String templateName) {
        TemplateForcer forcer = new TemplateForcer(this);
        String message;

        // Null or "from_setting" clears the template. Any other value is forced. If the key is
        // not in the map, get() returns null and that null is formatted into the message.
        if (templateName != null && !templateName.equals("from_setting")) {
            forcer.forceTemplate(templateName);
            message = getString(R.string.force_template, templateNames.get(templateName));
        }
        else {
            forcer.clearTemplate();
            message = getString(R.string.force_template_clear);
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
