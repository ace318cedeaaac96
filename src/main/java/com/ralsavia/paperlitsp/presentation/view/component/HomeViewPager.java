package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.presentation.presenter.SelectionPresenter;

/**
 * The home's pager (newsstand, feed). Once the selection bar is ready its presenter is kept here,
 * so the page and the bar's selection go together.
 */
public class HomeViewPager extends ViewPager {
    private SelectionPresenter selectionPresenter;

    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemSelectionPresenter(SelectionPresenter presenter) {
        selectionPresenter = presenter;
    }

    public SelectionPresenter getItemSelectionPresenter() {
        return selectionPresenter;
    }
}
