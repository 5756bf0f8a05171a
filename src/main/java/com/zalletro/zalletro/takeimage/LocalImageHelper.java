/*
 * Process-wide holder that carries an album selection back to the caller. MyLocalAlbum appends
 * LocalFile entries to the list returned by getCheckedItems, which is the single live list rather
 * than a copy, and it sets resultOk. The caller then reads both.
 */
package com.zalletro.zalletro.takeimage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册选图的结果：MyLocalAlbum 把选中的图片放进 checkedItems，并把 resultOk 置为 true
 */
public class LocalImageHelper {

	private static LocalImageHelper instance;
	private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();//选中的图片
	private boolean resultOk;//是否点了完成

	public static synchronized LocalImageHelper getInstance() {
		if (instance == null) {
			instance = new LocalImageHelper();
		}
		return instance;
	}

	public List<LocalFile> getCheckedItems() {
		return checkedItems;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean resultOk) {
		this.resultOk = resultOk;
	}

	/**
	 * 一张本地图片
	 */
	public static class LocalFile {
		private final String thumbnailUri;//图片的 content:// Uri

		public LocalFile(String thumbnailUri) {
			this.thumbnailUri = thumbnailUri;
		}

		public String getThumbnailUri() {
			return thumbnailUri;
		}

		@Override
		public String toString() {
			return thumbnailUri;
		}
	}
}
