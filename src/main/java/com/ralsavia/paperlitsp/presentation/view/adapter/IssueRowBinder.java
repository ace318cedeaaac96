/*
 * Static helpers that fill an issue's views by id; each lookup tolerates a missing view, so one
 * binder serves rows, cover-flow pages and detail views with different sets of parts. Ownership
 * picks whether the price or the action button shows. The cover ImageView is tagged with its URL,
 * so a load that finishes after the view was rebound is dropped.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.cache.CoverLoader;

/**
 * Fills an issue row, page or detail view (cover, title, subtitle, price, state) and, when
 * actions are given, sends the taps on its parts to them.
 */
public final class IssueRowBinder {
    private IssueRowBinder() {
    }

    /**
     * @param buyText the template's buy label, shown for a paid issue without a price
     */
    public static void bind(View root, IssueModel issue, int buyText, ArchiveAdapter actions) {
        setText(root, R.id.issue_list_element_title, issue.getTitle());
        setText(root, R.id.issue_list_element_subtitle, issue.getSubtitle());
        // An issue counts as owned when it is readable or archived; owned issues hide the price
        // and show the action button, the others the reverse.
        boolean owned = issue.isReadable() || issue.getStatus() == IssueStatus.ARCHIVED;
        // Example: price "4.99" with currency "EUR" gives "4.99 EUR", with a null currency just
        // "4.99"; a null or empty price shows the buy label instead.
        String price = TextUtils.isEmpty(issue.getPrice()) ? root.getContext().getString(buyText)
                : issue.getPrice() + (issue.getCurrency() != null ? " " + issue.getCurrency() : "");
        TextView priceView = root.findViewById(R.id.issue_list_element_price);
        if (priceView != null) {
            priceView.setText(price);
            priceView.setVisibility(owned ? View.GONE : View.VISIBLE);
        }
        TextView action = root.findViewById(R.id.issue_list_action_button);
        if (action != null) {
            // ARCHIVED shows the read label, DOWNLOADING the downloading label, every other status
            // the download label.
            int label = issue.getStatus() == IssueStatus.ARCHIVED ? R.string.sp_read
                    : issue.getStatus() == IssueStatus.DOWNLOADING ? R.string.sp_downloading : R.string.sp_download;
            action.setText(label);
            action.setVisibility(owned ? View.VISIBLE : View.GONE);
        }
        // A null cover URI would throw on toString; an empty one leaves the cover blank.
        loadCover(root.findViewById(R.id.issue_list_element_cover_image), issue.getCoverUri().toString());
        // With null actions no listener is set here at all; cover-flow pages pass null and wire
        // their own listener.
        if (actions != null) {
            root.setOnClickListener(actions::onItemClick);
            click(root, R.id.issue_list_element_cover_image, actions::onCoverClick);
            click(root, R.id.issue_list_element_price, actions::onPriceClick);
            click(root, R.id.issue_list_action_button, actions::onActionClick);
            click(root, R.id.issue_list_element_toc_button, actions::onTocClick);
        }
    }

    static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    private static void click(View root, int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** The cover shows once loaded, unless the view was bound to another cover meanwhile. */
    public static void loadCover(ImageView view, String url) {
        if (view == null) {
            return;
        }
        // Clearing first keeps a reused view from showing its previous cover while the new one
        // loads.
        view.setImageDrawable(null);
        // The URL is stored under the cover view's id as key, so the view's plain tag stays free.
        view.setTag(R.id.issue_list_element_cover_image, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new CoverLoader().load(url, new ContentLoadListener() {
            @Override
            public void onLoaded(String loaded, Bitmap bitmap) {
                // Example: a view bound to cover A and then to cover B before A arrives finds tag
                // B when A's callback runs, so A is ignored.
                if (loaded.equals(view.getTag(R.id.issue_list_element_cover_image))) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
    }
}
