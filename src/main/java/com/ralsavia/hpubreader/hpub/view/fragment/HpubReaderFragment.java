/*
 * Shows an HPUB issue as a ViewPager of pages built from the book JSON, together with banner and
 * interstitial ads. onCreateView first restores the ids, page number, issue directory and book
 * JSON from saved state or from the arguments, both written under the same keys. It then requests
 * the orientation named by the book JSON, builds the pager, updates the navigation buttons and
 * loads the banner. Each page selection goes through selectPage, which reports the page and its
 * thumbnail path to the listener, records it with pushPage and asks the adapter to reload it. A
 * selection may also show an interstitial, after which no more are tried for a configured number
 * of seconds. publicationId, issueId, pageNumber, issueDir and listener are not declared here and
 * belong to the superclass.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.ReaderUtils;
import com.ralsavia.hpubreader.common.view.fragment.IssueReaderFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.adapter.HpubPagerAdapter;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.ads.AdUrlData;
import com.ralsavia.reader.ads.BannerProviderFactory;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.DebugLog;

import java.util.List;

public class HpubReaderFragment extends IssueReaderFragment {

    public static final String TAG = HpubReaderFragment.class.getSimpleName();

    private HpubPagerAdapter adapter;
    private ViewPager viewPager;
    private Button nextButton;
    private Button backButton;
    private BookJson bookJson;
    /**
     * updateNavigationButtons returns at once while this is false.
     */
    private boolean loaded = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * which is where the re-enable runnable runs.
     */
    private Handler handler = new Handler();

    /**
    *  controls the interstitial ad enabling for the fragment's lifecycle
    */
    private boolean adsEnabled = true;

    /**
     * Creates the fragment.
     *
     * @param issue
     * @param pageNumber
     * @param bookJson
     * @return
     */
    public static HpubReaderFragment newInstance(IssueModel issue, int pageNumber, String issueDir, BookJson bookJson) {
        HpubReaderFragment fragment = new HpubReaderFragment();

        Bundle args = new Bundle();
        // These keys must stay identical to those in restoreArguments and onSaveInstanceState.
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
        args.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
        args.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
        args.putString("READER_INTENT_ISSUE_DIR", issueDir);
        args.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_hpub, container, false);

        // Saved state takes priority over the arguments; this must run before bookJson is used on
        // the following lines.
        restoreArguments(savedInstanceState);

        viewPager = view.findViewById(R.id.hpubPager);
        nextButton = view.findViewById(R.id.buttonNext);
        backButton = view.findViewById(R.id.buttonBack);

        // applyOrientation calls getActivity, so the fragment must be attached.
        applyOrientation(bookJson.getOrientation());
        setupPager(bookJson);
        updateNavigationButtons();
        loadBanner(view);

        return view;
    }


    /**
     * Load the advertisement banner.
     *
     * @param parentView
     */
    private void loadBanner(View parentView) {
        String url = getBannerUrl();
        if (url != null) {
            AdUrlData urlData = new AdUrlData(url);
            if(!urlData.isInvalid()) {
                String cpScheme = Uri.parse(url).getScheme();
                RelativeLayout bannerLayout = parentView.findViewById(R.id.adv_banner_layout);
                // The banner provider is chosen by the URL's scheme, and nothing loads when
                // AdUrlData marks the URL invalid.
                new BannerProviderFactory().forScheme(cpScheme).loadBanner(getActivity(), bannerLayout, url, 5, urlData);
            }
        }
    }

    /**
     *  Shows an interstitial ad when ads are enabled, then waits for the configured refresh delay
     *  before allowing the next one.
     */
    private void maybeShowInterstitial(){

        FragmentActivity activity = getActivity();

        // Abort if ads are not active
        if (!DisplayUtils.getAdSettings().areAdsEnabled() || activity == null) {
            return;
        }

        // When nothing is shown, adsEnabled stays true, so the next page change tries again.
        if (!PPInterstitialAdActivity.showIfNeeded(activity, true)) {
            return;
        }
        // Cleared only once an interstitial shows, until the delay below has passed.
        adsEnabled = false;

        // Set timeout
        String seconds = AppModel.getInstance().getConfigValue("advertising-interstitial-refresh");
        // The config value must be a whole number of seconds; for example, 30 gives a 30000 ms
        // wait.
        int delay = Integer.parseInt(seconds) * 1000;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adsEnabled = true;
            }
        }, delay);
    }

    /**
     * Gets the ad card banner url.
     *
     * @return
     */
    private String getBannerUrl() {
        AppModel appModel = AppModel.getInstance();
        DebugLog.log(appModel);

        // Without an app model there is no banner URL, so loadBanner shows nothing.
        if (appModel == null) {
            return null;
        }

        return appModel.getConfigValue("advertising-banner-url");
    }

    /**
     * Restores the serialized parameters.
     *
     * @param savedInstanceState
     */
    private void restoreArguments(Bundle savedInstanceState) {
        // Uses the same keys that onSaveInstanceState writes and newInstance puts into the
        // arguments.
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = savedInstanceState.getString("READER_INTENT_ISSUE_DIR");
            bookJson = savedInstanceState.getParcelable("READER_INTENT_BOOK_JSON");
        } else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
            bookJson = getArguments().getParcelable("READER_INTENT_BOOK_JSON");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", issueId);
        outState.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
        outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
        outState.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
    }

    /**
     * Setups the hpub pager.
     */
    private void setupPager(BookJson bookJson) {
        String path = issueDir;

        Log.d(TAG, "THE PATH FOR LOADING THE PAGES WILL BE: " + path);

        adapter = new HpubPagerAdapter(publicationId, issueId, getChildFragmentManager(), bookJson, path, (HpubReaderActivity) getActivity());
        viewPager.setAdapter(adapter);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                int index = position;
                // The index is replaced only when it exceeds the size, so index == size still
                // passes, and selectPage maps that to 0; with 5 pages, position 7 becomes 5 and
                // then 0.
                if (HpubReaderFragment.this.bookJson.getContents().size() < index) {
                    index = HpubReaderFragment.this.bookJson.getContents().size();
                }

                selectPage(index);

                // The interstitial is tried only after the page has been selected, and only while
                // adsEnabled is true.
                if (adsEnabled) {
                    maybeShowInterstitial();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(listener);

        // Sets up the initial page
        if (pageNumber != -1) {
            Log.d(TAG, "Page number already initialized.");
            goToPage(pageNumber);
            listener.onPageSelected(pageNumber);
        } else {
            // Here pageNumber becomes 1 while the selected index is 0.
            pageNumber = 1;
            selectPage(0);
        }
    }

    @Override
    public void showPage(int pageNumber){
        // The parameter is a zero-based pager index and shadows the pageNumber field.
        viewPager.setCurrentItem(pageNumber);
    }

    /**
     * @return JSON.
     */
    public BookJson getBookJson() {
        return bookJson;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Update the navigation buttons.
     */
    private void updateNavigationButtons() {

        if (!isLoaded()) {
            return;
        }

        // Example with 3 pages: at position 2 the button reads Finish and Back shows, and at
        // position 0 Back hides; with 1 page, position 0 is also the last page, so Finish shows
        // and Back is left as it was.
        int count = getBookJson().getContents().size();
        int position = viewPager.getCurrentItem();
        if (position == (count - 1)) {
            Log.d(TAG, "Last page detected.");
            nextButton.setText(getString(R.string.lbl_finish));
            if (count > 1) {
                backButton.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            Log.d(TAG, "First page detected.");
            backButton.setVisibility(View.GONE);
            nextButton.setText(getString(R.string.lbl_next));
        } else {
            backButton.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.lbl_next));
        }
    }

    /**
     * Applies the content orientation.
     *
     * @param orientation Orientation.
     */
    private void applyOrientation(String orientation) {
        // Compared without regard to case; any value other than portrait or landscape lets the
        // sensor choose freely.
        String orientationUpper = orientation.toUpperCase();
        switch (orientationUpper) {
            case "PORTRAIT":
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            case "LANDSCAPE":
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    protected void selectPage(int position) {
        List<String> contents = bookJson.getContents();
        // Positions past the end fall back to the first page; with 4 pages, position 4 becomes 0.
        int fixed = position > contents.size() - 1 ? 0 : position;
        String filename = contents.get(fixed);
        Log.d(TAG, "onPageSelected: position=" + fixed + ", page=" + filename);
        // The listener gets both the index and the thumbnail path built from the issue directory
        // and the page's file name.
        listener.onPageLoaded(fixed, ReaderUtils.thumbnailPath(issueDir, filename));
        pushPage(fixed);
        notifyAdapterPage(fixed);
    }

    /*
    * Notifies the adapter of the selected page
     */
    private void notifyAdapterPage(int pageNum){
        if (adapter != null) {
            // Null until setupPager has created the adapter.
            adapter.reloadPage(pageNum);
        }
    }
}
