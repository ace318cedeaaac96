package com.ralsavia.hpubreader.hpub.view.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.hpubreader.common.view.fragment.IssueReaderFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.fragment.WebViewFragment;
import com.ralsavia.paperlitcore.util.StringUtils;

import java.util.HashMap;

/**
 * The HpubPagerAdapter is responsible for creating each of the
 * {@link WebViewFragment} instances that are required to display
 * the pages of the current HPUB.
 */
public class HpubPagerAdapter extends FragmentStatePagerAdapter implements WebViewFragment.WebViewHost {

    public static final String TAG = HpubPagerAdapter.class.getSimpleName();

    private String anchor = null;
    private String publicationId;
    private String issueId;
    private HpubReaderActivity activity;
    private BookJson book;
    private String url;

    /**
     * Fragments are cached by their page URL and are never evicted, so two positions with the same
     * file name share one fragment.
     */
    private final HashMap<String, WebViewFragment> fragments = new HashMap<>();

    /**
     * Constructor of the adapter.
     * @param publicationId ID of the publication the issue belongs to.
     * @param issueId ID of the issue to be shown.
     * @param fm Pager's {@link FragmentManager}.
     * @param book {@link BookJson} object describing the current HPUB.
     * @param path Prefix prepended to the page file names.
     * @param activity {@link HpubReaderActivity} which will host the fragments created by
     *                 this adapter.
     */
    public HpubPagerAdapter(String publicationId,
                            String issueId,
                            FragmentManager fm,
                            BookJson book,
                            String path,
                            HpubReaderActivity activity) {

        // super constructor
        super(fm);

        // assign params to their fields
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.activity = activity;

        // create a temporary BookJson to prevent NullPointers
        if (book == null) {
            // The substitute is only an empty BookJson; getCount and getItem still read its
            // contents list.
            this.book = new BookJson();
        } else {
            this.book = book;
        }

        // create a temporary url to prevent NullPointers
        if (path == null) {
            // An empty prefix makes each page URL the bare file name from contents.
            this.url = "";
        } else {
            this.url = path;
        }

    }

    /**
     * Return the Fragment associated with a specified position.
     * @param position position of the page in the pager
     * @return {@link WebViewFragment} that will display
     * the content of the specified page.
     */
    @Override
    public Fragment getItem(int position) {
        // when the last preview page is requested
        // notify the hosting activity, then map the
        // preview position to the real page index.
        if (book.isPreviewEnabled()) {
            if (position >= book.getPreviewPages().size() - 1) {
                activity.notifyIssueHandler();
            }
            // The pager position indexes the preview list, and the value there is the real content
            // index. With preview pages [0, 4, 9], position 2 shows page 9. Entries must be
            // Integers.
            position = book.getPreviewPages().get(position);
        }

        // Out-of-range indices yield no fragment instead of throwing from contents.get().
        if (position < 0)
            return null;
        if (position >= book.getContents().size())
            return null;

        return getOrCreateFragment(position);
    }

    private WebViewFragment getOrCreateFragment(int position) {
        String pageUrl = pageUrl(position);
        WebViewFragment fragment = fragments.get(pageUrl);
        if (fragment == null) {
            // position is zero-based, so the fragment receives the one-based page number.
            fragment = WebViewFragment.newInstance(publicationId, issueId, pageUrl, position + 1, book, this);
            fragments.put(pageUrl, fragment);
        }
        return fragment;
    }

    /**
     * Return appropriate HTML filename string
     * for the specified page index.
     * @param position ViewPager page index
     * @return name of the HTML file to be loaded
     * in the fragment's {@link android.webkit.WebView}
     */
    private String pageUrl(int position) {
        return url + book.getContents().get(position);
    }

    /**
     * Get the number of the views available in this adapter.
     * @return returns the number of pages in the current HPUB.
     */
    @Override
    public int getCount() {
        // In preview mode the pager exposes only the preview pages, so positions must stay below
        // the preview list size.
        return book.isPreviewEnabled()
                ? book.getPreviewPages().size()
                : book.getContents().size();
    }

    /**
     * This method returns the title of the specified page,
     * built from its one-based page number.
     * @param position ViewPager page index
     * @return title of the specified page
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (book.isPreviewEnabled()) {
            // In preview mode the title shows the real page number (content index + 1), not the
            // pager position.
            return "OBJECT " + (book.getPreviewPages().get(position) + 1);
        }
        return "OBJECT " + (position + 1);
    }

    //
    // WEBVIEW FRAGMENT HOST INTERFACE METHODS IMPLEMENTATION
    //

    @Override
    public void onPageRequest(int position, String anchor) {
        openPage(position, anchor);
    }

    @Override
    public boolean isAvailable() {
        IssueReaderFragment readerFragment = activity.getReaderFragment();
        return readerFragment != null && readerFragment.canNavigate();
    }

    @Override
    public void onProgress(int position, String anchor) {
        openPage(position, anchor);
    }

    private void openPage(int position, String anchor) {
        // Keep the anchor for the next primary page and ask
        // the reader fragment to move to the given page index.
        this.anchor = anchor;
        // The anchor is stored even when no reader fragment exists, and it is applied at the next
        // setPrimaryItem.
        IssueReaderFragment readerFragment = activity.getReaderFragment();
        if (readerFragment != null) readerFragment.goToPage(position);
    }

    @Override
    public void onPrevious() {
        // handle the prev action
        IssueReaderFragment readerFragment = activity.getReaderFragment();
        if (readerFragment != null) readerFragment.goBack();
    }

    @Override
    public void onClose() {
        // shut the activity down
        activity.finish();
    }

    @Override
    public void onNext() {
        // toggle the thumbnails view
        activity.toggleThumbnails();
    }

    public void reloadPage(int position) {
        String pageUrl = pageUrl(position);
        // Only the WebView is released. The fragment itself stays in the cache and is reused by
        // getOrCreateFragment.
        for (String key : fragments.keySet()) {
            WebViewFragment fragment = fragments.get(key);
            if (fragment != null && StringUtils.equals(pageUrl, key)) {
                fragment.releaseWebView();
                break;
            }
        }
    }

    //
    // PAGER ADAPTER METHODS OVERRIDES
    //

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // setPrimaryItem is called repeatedly for the same page. Clearing the anchor after one use
        // makes it load once, on the first primary page after openPage.
        if (anchor != null) {
            // object is the fragment shown at this pager position (in preview mode, not the
            // content index).
            WebViewFragment fragment = (WebViewFragment) object;
            if (fragment != null) {
                // Load the HTML page retaining the anchor value
                fragment.loadContent(anchor);
                // Be sure to clean it quickly
                anchor = null;
            }
        }
    }
}
