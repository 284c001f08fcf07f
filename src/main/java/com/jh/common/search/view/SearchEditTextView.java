/*
 * Holds only the callback interface that receives the search box text.
 */
package com.jh.common.search.view;

/**
 * 搜索框的回调约定
 */
public class SearchEditTextView {

	/**
	 * 点击搜索时收到输入框中的文字
	 */
	public interface treatResultCallBack {
		void treatResult(String text);
	}
}
