/*
 * Update-check operations that do no real work, plus the callback interfaces used around them.
 * checkIsUpdate returns false, and the show, install and download methods have empty bodies.
 * getNewestVersion hands its callback a newly constructed UpdateReponse before returning.
 */
package com.jh.common.about.view;

import android.content.Context;
import android.view.View;

import com.jh.common.bean.UpdateReponse;

public class CheckUpdate {

	/**
	 * @Method checkIsUpdate
	 * @description 检测版本是否需要更新
	 * @return
	 */
	public boolean checkIsUpdate() {

		return false;
	}

	public void showUpdateSelectView(Context context, UpdateSelect updateSelect,
			View view) {

	}

	public void showInstallSelectView(Context context,
			AppInstallSelect appInstallSelect, View view) {

	}

	public void installApp(String localPath, String appPath) {

	}

	/**
	 * @description 点击菜单下载APP
	 */
	public interface dowloadApp {

		public void dowload(String localPath, String appPath);
	}

	/**
	 * The callback runs synchronously on the caller's thread, with whatever defaults a new
	 * UpdateReponse holds.
	 */
	public void getNewestVersion(Context context, UpDateRonspnser reponser) {
		UpdateReponse info = new UpdateReponse();
		reponser.result(info);
	}

	/**
	 * @description 更新时，版本更新 的点击监听
	 */
	public interface UpdateSelect {

		public void cancle();

		public void ok();
	}

	/**
	 * @description 下载成功后，点击安装时的监听
	 */
	public interface AppInstallSelect {
		public void cancle();

		public void ok();
	}

	/**
	 * @description 获取新的版本的 回调
	 */
	public interface UpDateRonspnser {
		public void result(UpdateReponse updateinfo);
	}

}
