/*
 * Multi-select album screen. onCreate loads every image id from MediaStore, newest first, and
 * shows them in a grid whose checkboxes mirror the checked list. The done button shows the count.
 * Tapping a cell toggles its id. Done turns the checked ids into content URIs in tap order,
 * appends them to LocalImageHelper's list, sets its resultOk, returns RESULT_OK and finishes.
 */
package com.zalletro.zalletro.takeimage;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册多选：点图片勾选，点完成后选中的图片放进 LocalImageHelper
 */
public class MyLocalAlbum extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.gv_album)
	private GridView gv_album;
	@ViewInject(R.id.tv_ok)
	private TextView tv_ok;

	private final List<Long> ids = new ArrayList<Long>();//相册中图片的id，新的在前
	private final List<Long> checked = new ArrayList<Long>();//选中的id，按点选的顺序
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_album);
		ViewUtils.inject(this);
		// Ids must be loaded before the adapter is attached, since the adapter reads ids directly.
		loadImages();
		adapter = new AlbumAdapter();
		gv_album.setAdapter(adapter);
		gv_album.setOnItemClickListener(this);
		tv_ok.setOnClickListener(this);
		showCount();
	}

	/**
	 * 读取系统相册中的图片
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor the grid is simply empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ids.add(cursor.getLong(0));
		}
		cursor.close();
	}

	private void showCount() {
		tv_ok.setText("完成(" + checked.size() + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Long imageId = ids.get(position);
		// imageId is a Long, so this is remove(Object) and drops the id if present; a primitive
		// long would call remove(int) and remove by index. A false result means the id was not
		// checked, so it is added.
		if (!checked.remove(imageId)) {
			checked.add(imageId);
		}
		// Redraws the cells so each checkbox is reset from checked.
		adapter.notifyDataSetChanged();
		showCount();
	}

	/**
	 * 完成：把选中的图片交给 LocalImageHelper
	 */
	@Override
	public void onClick(View v) {
		List<LocalImageHelper.LocalFile> items = LocalImageHelper.getInstance().getCheckedItems();
		for (Long imageId : checked) {
			items.add(new LocalImageHelper.LocalFile(ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId).toString()));
		}
		LocalImageHelper.getInstance().setResultOk(true);
		setResult(RESULT_OK);
		finish();
	}

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ids.size();
		}

		@Override
		public Object getItem(int position) {
			return ids.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The MediaStore id doubles as the adapter item id.
			return ids.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyLocalAlbum.this, R.layout.item_local_album, null);
			}
			ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
			// The thumbnail is fetched synchronously on every bind, with no cache.
			iv_image.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
					ids.get(position), MediaStore.Images.Thumbnails.MINI_KIND, null));
			// A recycled cell takes its checkbox state from checked each time, not from the row it
			// showed before.
			cb_check.setChecked(checked.contains(ids.get(position)));
			return convertView;
		}
	}
}
