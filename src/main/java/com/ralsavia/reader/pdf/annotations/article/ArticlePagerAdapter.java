/*
 * Supplies one ArticleFragment per page URL and keeps each fragment getItem creates in a position
 * map, so the activity can read the article it found. instantiateItem reuses a fragment already in
 * the FragmentManager under this adapter's tag and attaches it; otherwise it adds the fragment
 * from getItem. getItemPosition returns POSITION_NONE for each item.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.util.DebugInfoReporter;
import com.ralsavia.reader.model.Article;

import java.util.HashMap;

public class ArticlePagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only by createFragment; getArticle reads this map alone.
     */
    private final HashMap<Integer, ArticleFragment> fragments = new HashMap<>();
    private FragmentManager fragmentManager;
    private final String[] articleUrls;

    public ArticlePagerAdapter(FragmentManager fragmentManager, String[] articleUrls) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.articleUrls = articleUrls;
    }

    @Override
    public Fragment getItem(int position) {

        // A cached fragment is returned again instead of being created anew.
        if (fragments.containsKey(position)) {
            ArticleFragment fragment = fragments.get(position);

            if (fragment != null) {
                return fragment;
            }
        }

        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        final String articleUrl = articleUrls[position];
        // A null or empty URL is reported, yet the fragment is still created and cached.
        if (articleUrl == null || articleUrl.isEmpty()) {
            new DebugInfoReporter().report(new ArticleAnalyticsParams(articleUrl, position));
        }
        ArticleFragment fragment = ArticleFragment.newInstance(articleUrl);
        fragments.put(position, fragment);

        return fragment;
    }

    public Article getArticle(int position) {

        ArticleFragment fragment = fragments.get(position);

        // Null for positions whose fragment getItem hasn't created.
        return fragment == null ? null : fragment.getArticle();

    }

    @Override
    public int getCount() {
        return articleUrls.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE; // forces the fragments to be recreated
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String name = fragmentTag(itemId);
        // A fragment found by tag is reattached and committed at once; otherwise getItem supplies
        // one and its add is committed asynchronously. Both commits allow state loss, so neither
        // throws after the activity has saved its state.
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction.attach(fragment).commitNowAllowingStateLoss();

        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, fragmentTag(itemId)).commitAllowingStateLoss();
        }

        return fragment;
    }

    private static String fragmentTag(long id) {
        // With the default item id equal to the position, position 3 gets "android:switcher:3".
        return "android:switcher:" + id;
    }


}
