/*
 * Shows an issue's articles one per page in a ViewPager, with a toolbar for closing,
 * text-to-speech and sharing, and prev/next arrows below. newIntent packs every article's page URL
 * into the intent and makes the chosen one the data. onCreate injects dependencies, resolves
 * colors, builds the toolbar and the TTS player, and starts the pager at the chosen URL's index.
 * The menu follows the current page's fragment: play/pause appears only when that article has
 * text. Each page change stops speech, tracks the view, rebuilds the menu and stores the last
 * viewed page as the activity result, and remote "ui" values can later re-tint the bars.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PdfInjector;
import com.ralsavia.reader.pdf.R;
import com.ralsavia.reader.service.firebase.RemoteConfigCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.TtsPlayer;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.util.log.DebugLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the TTS player so its loading start and end show and hide the progress bar.
 */
public class ArticleAnnotationsActivity extends AppCompatActivity implements TtsPlayer.Listener {

    /**
     * Page URLs from the intent, one per pager position in the issue's article order; the adapter
     * builds its pages from the same array.
     */
    private String[] articleUrls;
    private ArticlePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TtsPlayer ttsPlayer;
    /**
     * Tint and background start from resources, may be replaced by configuration JSON in onCreate,
     * and later by remote "ui" values.
     */
    private int primaryTintColor;
    private ImageView nextButton;
    private ImageView prevButton;
    private int primaryBackgroundColor;

    private ProgressBar progressBar;
    /**
     * Started in fetchRemoteUi.
     */
    private RemoteConfigWatcher remoteUiWatcher;

    /**
     * Package-private so ArticleAnnotationsInjector can assign them; loadColors tolerates a null
     * configuration.
     */
    AppConfiguration configuration;
    ReaderHelper analytics;
    ConfigBinder settings;

    /**
     * Opens the issue's articles on the chosen one. An article's page is its URL carrying that URL
     * as "articleUrl", by which ArticleFragment finds the article in the current issue.
     */
    public static Intent newIntent(Context context, PPIssue issue, Article chosen) {
        List<Article> articles = issue.getArticles();
        // Every URL is built by pageUrl, the same function used for the chosen article, so
        // indexOfUrl later finds it by exact string equality; with duplicate URLs the first index
        // wins.
        String[] urls = new String[articles.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = pageUrl(articles.get(i));
        }
        return new Intent(context, ArticleAnnotationsActivity.class).setData(Uri.parse(pageUrl(chosen)))
                .putExtra("article_urls", urls);
    }

    private static String pageUrl(Article article) {
        String url = article.getUrl();
        return url + (url.contains("?") ? "&" : "?") + "articleUrl=" + Uri.encode(url) + "&page=" + article.getPage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Play/pause is offered only when the current page's fragment has found its article and
        // that article has non-empty text; before then no item is added.
        boolean isSpeakable = hasArticleText();
        if (isSpeakable) {
            getMenuInflater().inflate(R.menu.play_pause_menu, menu);

            MenuItem playPauseItem = findPlayPauseItem(menu);
            playPauseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // A spinner stands in as the action view until onPrepareOptionsMenu swaps in the
            // tinted icon.
            playPauseItem.setActionView(new ProgressBar(this));
        }

        // Item id Menu.FIRST is the share item; onOptionsItemSelected matches the same id.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getString(R.string.sp_share))
                .setIcon(android.R.drawable.ic_menu_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Uses the same check as onCreateOptionsMenu, because findItem returns null when the item
        // was never inflated.
        if (hasArticleText()) {
            MenuItem menuPlayPause = findPlayPauseItem(menu);
            updatePlayPauseIcon(menuPlayPause);
        }

        return true;
    }

    /**
     * Closes the screen, starts or pauses the article TTS, or shares the article
     *
     * @param item the item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();

        // The toolbar's close navigation icon also arrives as android.R.id.home, so closing pauses
        // speech first.
        if (id == android.R.id.home) {
            stopAndFinish();
            return true;
        }

        if (id == R.id.menu_item_play_pause) {
            togglePlayPause();
            return true;
        }

        // Menu.FIRST is the id given to the share item in onCreateOptionsMenu.
        if (id == Menu.FIRST) {
            shareArticle();
            return true;
        }

        // Returning false leaves unmatched items to the framework.
        return false;
    }

    private void shareArticle() {
        String appName = AppPaths.getAppName(this);
        Article article = currentArticle();
        // Nothing is shared while the current article is unknown.
        if (article != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TITLE, article.getTitle() + " " + appName);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle() + " " + appName);
            // The shared text is the article's HTML as plain text, cut to at most 140 characters.
            sendIntent.putExtra(Intent.EXTRA_TEXT, htmlToPlainText(article.getContent()));
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getText(com.ralsavia.readers.R.string.sp_share)));
        }
    }

    private String htmlToPlainText(String html) {

        String string;
        // From API 24 the flag separates paragraphs with a single line break instead of a blank
        // line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            string = Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH).toString();
        } else {
            string = Html.fromHtml(html).toString();
        }

        final int cropLength = 140;
        // A 200-character text becomes its first 140 characters plus "...", 143 in all; 140
        // characters or fewer pass unchanged.
        if (string.length() > cropLength) {
            string = string.substring(0, cropLength) + "...";
        }

        return string;
    }

    private void stopAndFinish() {
        if (ttsPlayer != null) {
            ttsPlayer.pause();
        }
        finish();
    }

    private void togglePlayPause() {
        DebugLog.assertNotNull(this.ttsPlayer);
        // Without a player nothing toggles and the menu is left as it is.
        if (ttsPlayer == null) {
            return;
        }
        // Only starting speech is tracked; pausing is not.
        if (this.ttsPlayer.isSpeaking()) {
            this.ttsPlayer.pause();
        } else {
            this.ttsPlayer.speak(currentArticleText());
            trackPlayback();
        }
        // Rebuilds the menu so onPrepareOptionsMenu swaps the play and pause icons.
        invalidateOptionsMenu();
    }

    private void trackPlayback() {
        // The issue comes from DisplayUtils' current issue, not the intent; playback is tracked
        // with the article's page number.
        PPIssue issue = DisplayUtils.getInstance().getCurrentIssue();
        Article article = currentArticle();
        if (article != null) {
            int page = article.getPage();
            analytics.trackTtsPlayback(issue, page);
        }
    }

    private MenuItem findPlayPauseItem(Menu menu) {
        return menu.findItem(com.ralsavia.paperlitcore.R.id.menu_item_play_pause);
    }

    private void updatePlayPauseIcon(MenuItem menuItem) {
        DebugLog.assertNotNull(ttsPlayer);
        if (ttsPlayer == null) {
            return;
        }
        BitmapDrawable drawable = createPlayPauseIcon();
        // When the icon can't be built the spinner stays; otherwise the action view is cleared so
        // the icon shows.
        if (drawable != null) {
            menuItem.setActionView(null);
            menuItem.setIcon(drawable);
        }
    }

    private BitmapDrawable createPlayPauseIcon() {
        ResourceHelper resourceHelper = new ResourceHelper(getResources(), getAssets());
        // The play icon shows while idle and the pause icon while speaking; without a player the
        // pause name is used.
        String iconName = ttsPlayer != null && !ttsPlayer.isSpeaking() ?  "tts_icon": "pause_icon";
        return resourceHelper.getTintedIcon(iconName, 24, primaryTintColor);
    }

    private boolean hasArticleText() {
        final String text = currentArticleText();
        // Missing text counts as no text, so play/pause is hidden.
        return !StringUtils.isEmpty(text);
    }

    /**
     * Used by {ArticlePageChangeListener#trackArticleView}
     *
     * @param position the page position of the article to analyze
     * @return the article url by position
     */
    public String getArticleUrl(int position) {
        // Position must lie between 0 and articleUrls.length - 1.
        return articleUrls != null ? articleUrls[position] : null;
    }

    /**
     * Used by {ArticlePageChangeListener#trackArticleView}
     *
     * @param position the page position of the article to analyze
     * @return the article by position
     */
    public Article getArticle(int position) {
        // Null when the adapter hasn't created that position's fragment or the fragment didn't
        // find its article.
        return pagerAdapter != null ? pagerAdapter.getArticle(position) : null;
    }

    private Article currentArticle() {
        if (viewPager != null && pagerAdapter != null) {
            // The article is read from the fragment the adapter cached for the selected position.
            int position = viewPager.getCurrentItem();
            return pagerAdapter.getArticle(position);
        }

        return null;
    }

    private String currentArticleText() {
        Article article = currentArticle();
        if (article != null) {
            // A null text becomes "", so callers only test for empty.
            return com.google.common.base.Strings.nullToEmpty(article.getText());
        }
        return "";
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.article_annotation_activity);
        // Injection runs before loadColors, which reads configuration, and before setupPager,
        // which hands analytics to the page listener.
        PdfInjector.inject(this);
        // Clearing fullscreen keeps the status bar shown above the toolbar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayUtils.applyOrientation(this, ActivityInfo.SCREEN_ORIENTATION_BEHIND, ActivityInfo.SCREEN_ORIENTATION_USER);

        // Order matters: colors are loaded before the toolbar and arrows are tinted, the TTS
        // player exists before the pager listener receives it, and the arrows exist before remote
        // values re-tint them.
        findProgressBar();
        loadColors();
        setupToolbar();
        configureActionBar();
        createTtsPlayer();
        loadArticlesFromIntent();
        fetchRemoteUi();
    }

    private void findProgressBar() {
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void onLoadingStarted() {
        // runOnUiThread keeps progress bar changes on the UI thread, whatever thread the player
        // reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onLoadingFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts the player down and stops the watcher so a closed screen gets no more callbacks;
        // each check skips what was never created.
        if (ttsPlayer != null) {
            ttsPlayer.shutdown();
        }
        if (remoteUiWatcher != null) {
            remoteUiWatcher.stop();
        }

    }

    private void returnLastViewedPage() {
        // Create intent to store result
        Intent returnIntent = new Intent();
        // Get reference to active article's last viewed page
        final int position = viewPager.getCurrentItem();
        Article article = pagerAdapter.getArticle(position);

        // The result is set only when the current article is known, otherwise an earlier result
        // stays; since every page change calls this through refreshState, it ends up holding the
        // last article seen.
        if (article != null) {
            returnIntent.putExtra("last.article.viewed.page", article.getLastViewedPage());
            setResult(RESULT_FIRST_USER, returnIntent);
        }
    }

    private void createTtsPlayer() {
        // The activity is both the player's context and its listener.
        ttsPlayer = new TtsPlayer(this, this);
    }

    /**
     * We start with the article matching the url of the intent data
     */
    private void loadArticlesFromIntent() {
        DebugLog.assertNotNull(this.ttsPlayer);
        DebugLog.assertNotNull(getIntent());
        DebugLog.assertNotNull(getIntent().getData());

        final Uri data = getIntent().getData();

        // Without data or extras the screen closes before any pager is built.
        if (data == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        // The array newIntent stored under "article_urls".
        articleUrls = (String[]) getIntent().getExtras().get("article_urls");
        // -1 when no page URL equals the data string; ViewPager clamps -1 to the first page.
        final int currentArticlePosition = indexOfUrl(data, articleUrls);
        setupPager(currentArticlePosition);

        setupNavigation(currentArticlePosition);
    }

    private void setupPager(int currentArticlePosition) {
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articleUrls);
        viewPager = findViewById(R.id.annotations_pager);
        viewPager.setAdapter(pagerAdapter);
        // This listener stops speech, tracks the view and calls refreshState on each page
        // selection; setupNavigation adds a second listener for the arrows.
        viewPager.addOnPageChangeListener(new ArticlePageChangeListener(this, analytics, ttsPlayer));
        viewPager.setCurrentItem(currentArticlePosition);
    }

    private void setupNavigation(int currentArticlePosition) {
        nextButton = findViewById(R.id.btn_next_article);
        bindArrowButton(nextButton, 1);

        prevButton = findViewById(R.id.btn_prev_article);
        bindArrowButton(prevButton, -1);

        // Arrow states follow every page selection, whether made by swipe or by arrow.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // no op
            }

            @Override
            public void onPageSelected(int position) {
                updateArrowStates(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // no op
            }
        });

        applyButtonTints();

        // The listener fires only on later changes, so the starting page's arrows are set here.
        updateArrowStates(currentArticlePosition);
    }

    private void applyButtonTints() {
        ViewGroup followBar = findViewById(R.id.rl_pagination);

        followBar.setBackgroundColor(primaryBackgroundColor);

        // SRC_IN keeps each arrow's shape and paints it in the tint color.
        prevButton.getDrawable().setColorFilter(primaryTintColor, PorterDuff.Mode.SRC_IN);
        nextButton.getDrawable().setColorFilter(primaryTintColor, PorterDuff.Mode.SRC_IN);
    }

    private void bindArrowButton(ImageView arrowButton, final int offset) {
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offset is +1 or -1; ViewPager clamps targets outside the page range, and
                // disabled arrows receive no clicks.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + offset);
            }
        });
    }

    private void updateArrowStates(int position) {
        // With 5 pages, position 4 disables next, position 0 disables prev, and position 2 enables
        // both.
        setArrowEnabled(nextButton, pagerAdapter.getCount() - 1 > position);
        setArrowEnabled(prevButton, position > 0);
    }

    private void setArrowEnabled(ImageView arrowButton, boolean enabled) {
        arrowButton.setEnabled(enabled);
        // Disabled arrows are drawn at half opacity.
        arrowButton.setAlpha(enabled ? 1.f : 0.5f);
    }

    /**
     * Search for the matching url in the urlList
     *
     * @param url the url to look for
     * @param urlList the urls to search in
     * @return the index of the url or -1
     */
    private int indexOfUrl(Uri url, String[] urlList) {
        final String urlString = url.toString();
        // Exact string comparison; the first match wins.
        for (int i = 0; i < urlList.length; i++) {
            String current = urlList[i];
            if (current.equals(urlString)) {
                return i;
            }
        }
        return -1;
    }

    private void loadColors() {
        // Resource colors are the defaults; configuration overrides them only when custom UI is
        // enabled.
        primaryBackgroundColor = ColorUtils.getColor(this, R.color.primary_background_color_1);
        primaryTintColor = ColorUtils.getColor(this, R.color.primary_tint_color_1);

        if (configuration != null && configuration.isCustomUiEnabled()) {
            loadRemoteColors();
        }
    }

    private void loadRemoteColors() {
        primaryBackgroundColor = readColorConfig(getString(R.string.key_primary_background_color_1), primaryBackgroundColor);
        primaryTintColor = readColorConfig(getString(R.string.key_primary_tint_color_1), primaryTintColor);
    }

    private int readColorConfig(String keyName, int fallback) {
        int color = fallback;
        try {
            // Both colors come from configuration's "ui" object; a JSONException from these
            // lookups leaves the fallback, and parseColor is given the same fallback for
            // unparsable text.
            JSONObject jsonConfig = (JSONObject) configuration.getJsonConfiguration().get("ui");
            String colorString = (String) jsonConfig.get(keyName);
            color = AppPaths.parseColor(colorString, fallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return color;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.ralsavia.paperlitcore.R.id.toolbar);

        // Also run from the remote callback, so the toolbar follows the latest colors.
        toolbar.setBackgroundColor(primaryBackgroundColor);
        toolbar.setTitleTextColor(primaryTintColor);

        // As the support action bar, the toolbar's navigation icon sends android.R.id.home to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);

        BitmapDrawable closeDrawable = createCloseIcon();
        // The default navigation icon stays when the tinted close icon can't be built.
        if (closeDrawable != null) {
            toolbar.setNavigationIcon(closeDrawable);
        }
    }

    private BitmapDrawable createCloseIcon() {
        String carbonCodeName = "close";
        // Yields "ui-browser-close-icon".
        String iconName = String.format("ui-browser-%s-icon", carbonCodeName);

        ResourceHelper resourceHelper = new ResourceHelper(getResources(), getAssets());

        return resourceHelper.getTintedIcon(iconName, 24, primaryTintColor);
    }

    private void configureActionBar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            // Home stays clickable with no up arrow, so the close icon from setupToolbar is what
            // shows; the title is hidden.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The remote "ui" values replace both colors, keeping the current ones when missing or
     * unparsable. The toolbar, close icon and arrows are then re-tinted. The play/pause icon picks
     * up the new tint at the next menu rebuild.
     */
    private void fetchRemoteUi() {
        remoteUiWatcher = new RemoteConfigWatcher("ui", this, new RemoteConfigCallback() {
            @Override
            public void onValue(Object object) {
                if (object == null) {
                    return;
                }
                HashMap<String, Object> ui = (HashMap<String, Object>) object;

                String primaryBackgroundColorString = String.valueOf(ui.get(getString(R.string.key_primary_background_color_1)));
                primaryBackgroundColor = AppPaths.parseColor(primaryBackgroundColorString, primaryBackgroundColor);

                String primaryTintColorString = String.valueOf(ui.get(getString(R.string.key_primary_tint_color_1)));
                primaryTintColor = AppPaths.parseColor(primaryTintColorString, primaryTintColor);

                // The progress bar is looked up again, then the toolbar and arrows are redrawn
                // with the new colors.
                findProgressBar();
                setupToolbar();
                applyButtonTints();
            }
        });
        // Stopped in onDestroy, so a closed screen is not re-tinted.
        remoteUiWatcher.start();
    }

    public void refreshState() {
        // Called by ArticlePageChangeListener on each page selection: the menu is rebuilt for the
        // new article and the stopped speech, then the last viewed page is stored.
        invalidateOptionsMenu();
        returnLastViewedPage();
    }

}
