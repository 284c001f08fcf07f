/*
 * A header view for an about screen that shows the app name with its version, and an icon. Each
 * constructor inflates the layout into the view itself through initView. setVersionContent fills
 * both views from the package manager. setResourcesContent fills them from CommonView's title and
 * drawable id, and falls back to the app name and launcher icon when those are unset.
 * setReadmeClick, setReadmeTextColor and shwoVersionDialg have empty bodies, so a click through
 * onClickListener has no visible effect.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.test.R;

public class VersionsView extends CommonView {

	private TextView layout_about_textview_appname;
	private ImageView layout_about_imageview_appicon;

	public VersionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public VersionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VersionsView(Context context) {
		super(context);
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater layoutInflater = LayoutInflater
				.from(getContexts());
		View view = layoutInflater.inflate(
				R.layout.common_about_layout_about_versions, this, true);
		layout_about_textview_appname = (TextView) view
				.findViewById(R.id.layout_about_textview_appname);
		layout_about_imageview_appicon = (ImageView) view
				.findViewById(R.id.layout_about_imageview_appicon);
	}

	/**
	 * 设置低优先权限读取的时候，可以直接调用该方法
	 * 
	 * @param contentForAppDisclaimer
	 *            免责声明
	 * @param contentForHowItDoes
	 *            产品特色
	 * @param contentForURL
	 *            相关网址
	 */
	public void setVersionContentForAppDisclaimer(Context context,
			String contentForAppDisclaimer, String contentForHowItDoes,
			String contentForURL) {
		// Only context is used; the three text arguments are ignored.
		setVersionContent(context);
	}

	/**
	 * @Method setVersionContent
	 * @description 设置VersionName
	 * @param context
	 */

	public void setVersionContent(Context context) {
		PackageManager pm = context.getPackageManager();
		String appName = null;
		String versions = null;
		try {
			// Flags of 0 ask for basic package information only.
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			appName = (String) packageInfo.applicationInfo
					.loadLabel(context.getPackageManager());
			versions = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, appName and versions stay null and the text below becomes
			// "nullnull".
			e.printStackTrace();
		}
		// The name and version are joined with no separator, so "News" and "2.1" give "News2.1".
		layout_about_textview_appname.setText(appName + versions);
		layout_about_imageview_appicon
				.setImageResource(context.getApplicationInfo().icon);
	}

	public void setReadmeClick(OnClickListener onClickListener) {
	}

	public void setReadmeTextColor(int selectColor) {
	}

	public void setResourcesContent() {
		// A draw id of 0 means none was set, so the launcher icon is used instead.
		if (getDrawIds() != 0) {
			layout_about_imageview_appicon.setImageResource(getDrawIds());
		} else {
			layout_about_imageview_appicon.setImageDrawable(getContexts()
					.getResources().getDrawable(R.drawable.ic_launcher));
		}
		// A null title falls back to the application name from AppSystem.
		if (getTitles() != null) {
			layout_about_textview_appname.setText(getTitles());
		} else {
			layout_about_textview_appname.setText(AppSystem.getInstance()
					.getAPPName());
		}

	}

	public void setTextSize(float textsize) {
		layout_about_textview_appname.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		layout_about_textview_appname.setTextColor(selectColor);
	}

	public void shwoVersionDialg() {

	}

	public View.OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			shwoVersionDialg();
		}
	};
}
