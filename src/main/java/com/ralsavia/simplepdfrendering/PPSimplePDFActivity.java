/*
 * Builds a full-screen activity whose whole content is a PdfRenderView, and hands that view the
 * PDF path that start put into the launch intent under EXTRA_PATH.
 */
package com.ralsavia.simplepdfrendering;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows a local PDF (a document linked from a page) full screen.
 */
public class PPSimplePDFActivity extends AppCompatActivity {
    static final String EXTRA_PATH = "pdfPath";

    /**
     * The path travels as a string extra, so a caller passes a file path or a file: URL, both of
     * which the view accepts.
     */
    public static void start(FragmentActivity from, String pdfPath) {
        from.startActivity(new Intent(from, PPSimplePDFActivity.class).putExtra(EXTRA_PATH, pdfPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PdfRenderView view = new PdfRenderView(this);
        setContentView(view);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // Without the extra the view keeps no adapter and stays empty. The empty password has no
        // effect because load never reads it.
        if (path != null) {
            view.load(path, "");
        }
    }
}
