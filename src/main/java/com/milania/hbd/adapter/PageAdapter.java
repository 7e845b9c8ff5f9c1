/*
 * Serves a fixed list of ready-made Views as ViewPager pages. Each page's key object is the View
 * itself; it is added to the pager when needed and removed when the pager drops it.
 */
package com.milania.hbd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面适配器：每页是列表中的一个View。
 */
public class PageAdapter extends PagerAdapter {

    private List<View> mViews;

    public PageAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        // A null list means no pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View may have only one parent, so it is detached first; otherwise addView throws
        // IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only removes the page from the container. The View stays in mViews and is added again on
        // the next instantiateItem.
        container.removeView((View) object);
    }
}
