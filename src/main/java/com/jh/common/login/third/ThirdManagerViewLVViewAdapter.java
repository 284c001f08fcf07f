/*
 * Binds a list of ThirdAppInfoDTO rows into recycled list-item views. Each row shows a name, an
 * optional description, a bound-state label and an icon, which comes either from assets or from a
 * drawable looked up by name. getView reuses views through a ViewHolder tag, frames each row by
 * its position with setBackGround, and stores the row position on the state label. The shared
 * onClickListener reads that position back and passes it to the ImageButtonClick set with
 * setButtonClick. Padding values are read from dimension resources once, in the constructor.
 */
package com.jh.common.login.third;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.test.R;

import java.util.List;

public class ThirdManagerViewLVViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ThirdAppInfoDTO> mApps;
	private ImageButtonClick buttonClick;
	/**
	 * List length captured at construction; setBackGround uses it to decide single-row, first-row
	 * and last-row framing.
	 */
	private int size = 0;
	private Context context;
	public ThirdManagerViewLVViewAdapter(Context context, List<ThirdAppInfoDTO> apps) {
		this.mApps = apps;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		size = apps.size();
		padding = context.getResources().getDimensionPixelSize(R.dimen.accountmanager_thirddes_padding);
		padding_offset = context.getResources().getDimensionPixelSize(R.dimen.accountmanager_thirddes_padding_offset);
		Log.d("jpc", padding + " ssssssssssss "+padding_offset);
	}
	
	public void setButtonClick(ImageButtonClick buttonClick) {
		this.buttonClick = buttonClick;
	}

	public int getCount() {
		return mApps.size();
	}

	public ThirdAppInfoDTO getItem(int position) {
		return mApps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder caches the four child views so recycled rows
			// skip findViewById.
			convertView = inflater.inflate(R.layout.thirdmanagerviewitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.state = (TextView) convertView.findViewById(R.id.boundstate);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageicon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		setBackGround(convertView, position);

		ThirdAppInfoDTO app = mApps.get(position);
		holder.name.setText(app.getName());
		// A null or empty description is hidden with GONE so it takes no space; the else branch
		// turns it back on for a recycled row.
		if (TextUtils.isEmpty(app.getDes())) {
			holder.des.setVisibility(View.GONE);;
		} else {
			holder.des.setText(app.getDes());
			holder.des.setVisibility(View.VISIBLE);
		}

		// Bound state 0 clears the label, while 1 and 2 set the bound or unbound string and
		// colour; other values leave the label as the recycled view had it.
		if (app.getBoundState() == 0) {
			holder.state.setText("");
		} else if (app.getBoundState() == 1) {
			holder.state.setText(R.string.login_thirdbound);
			holder.state.setTextColor(context.getResources().getColor(R.color.color_boundstate_font_bound));
		} else if (app.getBoundState() == 2) {
			holder.state.setText(R.string.login_thirdunbound);
			holder.state.setTextColor(context.getResources().getColor(R.color.color_boundstate_font_unbound));
		}

		String iconName = app.getIconname();
		// Asset icons pass only the part after the last slash, e.g. "assets/icons/a.png" hands
		// "a.png" to formAssert.
		if (iconName.startsWith("assets/")) {
			holder.icon.setImageDrawable(app.formAssert(context, iconName.substring(iconName.lastIndexOf("/")+1)));
		} else {
			// 从drawable目录下加载图片
			int resId = context.getResources().getIdentifier(iconName, "drawable",
					context.getPackageName());				
			// The resource id is resolved by name in the app's own package each time a row is
			// bound.
			holder.icon.setImageResource(resId);
		}

		// 设置按钮事件
		holder.state.setTag(holder.state.getId(), position);
		// The position is written on every bind, keyed by the label's own id, so a recycled view
		// reports the row it currently shows.
		holder.state.setOnClickListener(onClickListener);
		return convertView;
	}
	
	/**
	 * With size 3, position 0 gets the top frame with extra bottom padding, position 2 the bottom
	 * frame with extra top padding, and position 1 the middle frame; a single row gets the
	 * all-round frame with even padding.
	 */
	private void setBackGround(View view, int position) {
		if (size == 1) {
			view.setBackgroundResource(R.drawable.setting_frame_all);
			view.setPadding(padding, padding, padding, padding);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.setting_frame_up);
			view.setPadding(padding, padding, padding, padding + padding_offset);
		} else if (position == (size - 1)) {
			view.setBackgroundResource(R.drawable.setting_frame_down);
			view.setPadding(padding, padding + padding_offset, padding, padding);
		} else {
			view.setBackgroundResource(R.drawable.setting_frame_middle);
			view.setPadding(padding, padding, padding, padding);
		}
	}
	
	/**
	 * Pixel padding for every side of a row, plus the extra amount added on the inner edge of the
	 * first and last rows.
	 */
	int padding;
	int padding_offset;

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Reads back the Integer stored by getView under the same id key; clicks do nothing
			// until setButtonClick has been called.
			int position = (Integer) v.getTag(v.getId());
			if (null != buttonClick)
				buttonClick.click(position);
		}
	};

	class ViewHolder {
		TextView name;
		TextView des;
		TextView state;
		ImageView icon;
	}

	/**
	 * Callback receiving the adapter position of the tapped state label.
	 */
	public interface ImageButtonClick {
		void click(int position);
	}
}
