/*
 * Pager adapter with one page per url, where each page view is also the page's key object. Pages
 * removed by the pager go into recycleViews and are reused before any new inflation. The views map
 * holds live pages by position for getView.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个网址一页，页面由 layoutRes 生成；移出的页面留待复用
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<String> urls;
	private Context context;
	private int layoutRes;
	private SparseArray<View> views = new SparseArray<View>();
	private List<View> recycleViews = new ArrayList<View>();

	public ViewPagerAdapter(List<String> urls, Context context, int layoutRes) {
		this.urls = urls;
		this.context = context;
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The adapter binds no url to the page, so a reused page still shows its old content until
		// refilled.
		View view = recycleViews.isEmpty() ? LayoutInflater.from(context).inflate(layoutRes, null)
				: recycleViews.remove(0);
		views.put(position, view);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
		// getView returns null for positions the pager has destroyed.
		views.remove(position);
		recycleViews.add(view);
	}

	public View getView(int position) {
		return views.get(position);
	}

	/**
	 * The live pool list is returned, so callers see and can change it.
	 */
	public List<View> getRecycleViews() {
		return recycleViews;
	}
}
