/*
 * Loads one cover image off the main thread and fades it into an IssueViewHolder. The overlay is
 * hidden in onPreExecute on the main thread, and the file is decoded in the background.
 * onPostExecute then shows the bitmap and sets the overlay to the selection state captured at
 * construction. A cancelled task or a failed decode leaves the placeholder in place with the
 * overlay hidden.
 */
package com.ralsavia.reader.fragment.archive.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.adapter.IssueViewHolder;
import com.ralsavia.reader.util.cache.AssetLoader;

import java.io.IOException;

public class CoverLoadTask extends AsyncTask<Void, Void, Bitmap> {
    IssueViewHolder holder;
    private final int width;
    private final String path;
    private final boolean overlayVisible;

    public CoverLoadTask(String path, IssueViewHolder issueViewHolder, int preferredWidth, boolean overlayVisible) {
        super();
        this.path = path;
        this.width = preferredWidth;
        this.holder = issueViewHolder;
        this.overlayVisible = overlayVisible;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before the decode starts, so no check mark shows over the
        // placeholder while the cover loads.
        holder.setOverlayVisible(false);
    }


    @Override
    protected Bitmap doInBackground(Void... params) {
        return loadBitmap(params);
    }

    protected Bitmap loadBitmap(Void... params) {
        // A task cancelled before its background work begins skips the file read entirely.
        if (!isCancelled()) {
            try {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
                // showBitmap then treats the result as a failure.
                return BitmapFactory.decodeFile(AssetLoader.getInstance().getFile(path).getPath());
            } catch (IOException error) {
                // The IOException is logged and null is returned, so the cell keeps its
                // placeholder.
                error.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap bmp) {
        // Checked again because cancel(true) can arrive after the decode has finished.
        if (!isCancelled() && (bmp != null)) {
            final ImageView cover = this.holder.getCoverView();
            TextView textView = this.holder.getNameView();
            cover.setImageBitmap(bmp);
            cover.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            Animation blendIn = AnimationUtils.loadAnimation(cover.getContext(), R.anim.fade_in);
            // These calls override the duration and start offset loaded from the animation
            // resource: a 150 ms fade that starts at once.
            blendIn.setDuration(150L);
            blendIn.setStartOffset(0L);
            blendIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    cover.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            cover.startAnimation(blendIn);
            // Runs right after the fade starts, so the overlay comes back together with the new
            // cover.
            this.holder.setOverlayVisible(this.overlayVisible);
        }
    }
}
