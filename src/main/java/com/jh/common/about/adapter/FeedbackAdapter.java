/*
 * Binds a list of feedback entries to list rows and draws each entry as either a question bubble
 * or an answer bubble. The count and item lookups guard against a null or empty list. getView
 * reuses recycled rows and uses the entry's parent id to choose which of the row's two layouts is
 * visible. Both branches cap the text width at two thirds of the display width.
 */
package com.jh.common.about.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.common.bean.FeedShowDTO;
import com.jh.common.test.R;
import com.jh.common.utils.DateUtils;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {

	/**
	 * Held by reference as passed in and may be null, which getCount treats as zero rows.
	 */
	private List<FeedShowDTO> list;
	private LayoutInflater inflater;
	private Context context;

	public FeedbackAdapter(Context context, List<FeedShowDTO> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		if (list != null && !list.isEmpty()) {
			return list.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null for a null or empty list, otherwise the element at position.
	 */
	public Object getItem(int position) {
		if (list != null && !list.isEmpty()) {
			return list.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		// The id is the position itself, so the same entry gets a different id if the list order
		// changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A row is inflated only when none is recycled; a recycled row keeps its last
			// visibility settings, which is why each branch below sets both layouts.
			convertView = inflater.inflate(R.layout.feedbacklayoutitem, null);
		}

		FeedShowDTO feed = list.get(position);
		TextView content = (TextView) convertView
				.findViewById(R.id.feedbackcontenttv);
		TextView time = (TextView) convertView.findViewById(R.id.feedbacktime);
		TextView receiveContent = (TextView) convertView
				.findViewById(R.id.feedbackcontenttvreceive);
		TextView recieveTime = (TextView) convertView
				.findViewById(R.id.feedbacktimereceive);
		RelativeLayout question = (RelativeLayout) convertView
				.findViewById(R.id.feedbackquestion);
		RelativeLayout answer = (RelativeLayout) convertView
				.findViewById(R.id.feedbackanswer);
		// An entry with a null or empty parent id goes to the answer layout; an entry with any
		// parent id goes to the question layout.
		if (feed.getParentId() == null
				|| feed.getParentId().equalsIgnoreCase("")) {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			// Integer math, so a 1080-pixel-wide display gives a maximum text width of 720.
			int width = wm.getDefaultDisplay().getWidth() * 2 / 3;
			receiveContent.setMaxWidth(width);
			recieveTime.setMaxWidth(width);
			question.setVisibility(View.GONE);
			answer.setVisibility(View.VISIBLE);
			receiveContent.setText(feed.getContent());
			recieveTime.setText(DateUtils
					.dealDate2String(feed.getTime(), null));
			answer.setBackgroundResource(R.drawable.feedbackanswerbac);
		} else {
			question.setVisibility(View.VISIBLE);
			answer.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth() * 2 / 3;
			content.setMaxWidth(width);
			time.setMaxWidth(width);
			content.setText(feed.getContent());
			time.setText(DateUtils.dealDate2String(feed.getTime(), null));
			question.setBackgroundResource(R.drawable.feedbackquestionbac);
		}
		return convertView;
	}
}
