/*
 * Overrides the base fragment's selection step: the text under the box is fetched on the main
 * thread, then copied and offered to share, or answered with a short notice when there is none.
 */
package com.ralsavia.readers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Toast;

/**
 * The text selection tool: the text inside the dragged box is copied to the clipboard and offered
 * to share.
 */
public class SelectionFragment extends BaseSelectionFragment {

    @Override
    void onSelectionRectReady(Rect selectionRect, RectF extractedRect, final ExtractionCallback callback) {
        requestTextSelectionOnMainThread(extractedRect, (text, rects, totalPages) -> {
            // The box is cleared whatever the outcome, before any chooser or toast shows.
            clearSelectionRect();
            Context context = getContext();
            // A detached fragment (null context) shows nothing, and blank or whitespace-only text
            // counts as nothing found.
            if (context != null && text != null && !text.trim().isEmpty()) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("selection", text));
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(send, context.getString(R.string.sp_share)));
            } else if (context != null) {
                Toast.makeText(context, R.string.sp_operation_still_not_available_this_page, Toast.LENGTH_SHORT).show();
            }
            // Reached on every path, so the base fragment always learns that the extraction
            // finished.
            callback.onExtracted();
        });
    }
}
