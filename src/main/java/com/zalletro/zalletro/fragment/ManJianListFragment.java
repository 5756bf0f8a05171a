/*
 * Lists the titles of the ManJianPiao objects passed in the "man_jian_piao" argument. Tapping one
 * finishes the host activity with result code 201 and the tapped index under "position". The
 * fields and fillData are protected so that a subclass can reuse the list and the title bar.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.ManJianPiao;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择满减票：参数 "man_jian_piao"；选中后以 resultCode 201 和 "position" 返回
 */
public class ManJianListFragment extends ZalleTroBaseFragment {

	protected ListView listview;
	protected TitleBarViewController mTitleBarViewController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_man_jian_list, container, false);
		// ViewUtils 不注入父类的字段，子类 LookManJianListFragment 也用这些控件，所以直接查找
		listview = (ListView) view.findViewById(R.id.listview);
		mTitleBarViewController = new TitleBarViewController(view.findViewById(R.id.view_title_bar));
		initTitleBar();
		// The cast is unchecked; a missing argument gives null, and the list is left without an
		// adapter.
		ArrayList<ManJianPiao> manJianPiaos = (ArrayList<ManJianPiao>) optExtra("man_jian_piao");
		if (manJianPiaos != null) {
			fillData(manJianPiaos);
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The titles keep the input order, so position is the index into the list that was
				// passed in.
				data.putExtra("position", position);
				getActivity().setResult(201, data);
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * Sets a new adapter each time, so a later call replaces the whole list.
	 */
	protected void fillData(List<ManJianPiao> manJianPiaos) {
		List<String> titles = new ArrayList<String>();
		for (ManJianPiao piao : manJianPiaos) {
			titles.add(piao.getTitle());
		}
		listview.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText("满减票");
		mTitleBarViewController.setLeft1Back(this);
	}

	/**
	 * Left empty because this screen sends no request.
	 */
	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
	}
}
