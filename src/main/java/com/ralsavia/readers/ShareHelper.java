/*
 * Takes the issue and page from the activity and builds the share text from them, then asks the
 * activity to capture its screen. The capture callback starts the chooser with the image, or with
 * the text alone when the capture or saving the image fails.
 */
package com.ralsavia.readers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.PageCapture;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Shares the page a reader shows: its picture with the issue title and page number, through the
 * system chooser.
 */
public class ShareHelper {

    /**
     * The activity is a reader.ReaderHost, or a readers.ReaderHost that is a PageCapture.
     */
    public void share(final Activity activity) {
        PPIssue issue;
        int page;
        // Two ReaderHost types exist: the imported one is reader.ReaderHost, and the else branch
        // casts to readers.ReaderHost, throwing ClassCastException for any other activity.
        if (activity instanceof ReaderHost) {
            issue = ((ReaderHost) activity).getIssue();
            page = ((ReaderHost) activity).getPageIndex();
        } else {
            issue = ((com.ralsavia.readers.ReaderHost) activity).getIssue();
            page = ((com.ralsavia.readers.ReaderHost) activity).getPageIndex();
        }
        // For an issue titled "Spring" on page 4 the text is "Spring - p. 4"; without an issue or
        // title it is just "p. 4".
        final String text = (issue != null && issue.getTitle() != null ? issue.getTitle() + " - " : "") + "p. " + page;
        PageCapture.Callback callback = new PageCapture.Callback() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text);
                // Saves the bitmap to the device's image store to get a content URI for the
                // stream; a null result falls back to a text-only share.
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, text, text);
                if (uri != null) {
                    send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                } else {
                    send.setType("text/plain");
                }
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.sp_share)));
            }

            @Override
            public void onFailed() {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                activity.startActivity(Intent.createChooser(send, activity.getString(R.string.sp_share)));
            }
        };
        if (activity instanceof ReaderHost) {
            ((ReaderHost) activity).captureScreen(callback);
        } else {
            ((PageCapture) activity).captureScreen(callback);
        }
    }
}
