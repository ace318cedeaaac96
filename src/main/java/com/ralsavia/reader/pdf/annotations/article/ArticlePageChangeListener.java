package com.ralsavia.reader.pdf.annotations.article;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.TtsPlayer;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * On each page selection it stops speech, tracks the article view and refreshes the activity's
 * menu and result.
 */
public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {

	private final ArticleAnnotationsActivity activity;
	private final TtsPlayer player;
	private ReaderHelper analytics;
	
	public ArticlePageChangeListener(ArticleAnnotationsActivity activity, ReaderHelper analytics,TtsPlayer player) {
		
		this.activity = activity;
		this.analytics = analytics;
		this.player = player;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int
			positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		//make sure to stop TTS when changing article
		//only in case it was initialized
		if(player != null) player.stop();
		trackArticleView(position);
		activity.refreshState();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	private void trackArticleView(int position) {
		String url = activity.getArticleUrl(position);
		String regex = "articleUrl=([^&]+)";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(url);
		String encodedString;

		// Tracking runs only when the URL contains "articleUrl=...". The title is null if the
		// fragment isn't created yet. Exceptions are printed, so a page change is never
		// interrupted.
		try {
			if(m.find()){
				encodedString = m.group(1);
				encodedString = URLDecoder.decode(encodedString, "UTF-8");
				Article article = activity.getArticle(position);
				PPIssue issue = DisplayUtils.getInstance().getCurrentIssue();
				String title = article != null ? article.getTitle() : null;
				analytics.track(issue, "article", encodedString, title);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
