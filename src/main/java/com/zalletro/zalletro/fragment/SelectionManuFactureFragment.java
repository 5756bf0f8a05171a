/*
 * Shows a manufacturer picker: initData requests the firm index endpoint, and doSomeThing parses
 * the returned data into DataTags and rebuilds them as a flat list where a header row (pic null)
 * comes before each run of entries sharing a first letter. MyAdapter draws header rows and entry
 * rows as two view types and keeps a position-to-checked map. The shared adapterhash is the same
 * map the adapter holds, and item clicks toggle it. The letter bar scrolls to a letter's header.
 * The confirm button saves the chosen position under "select_item_manu" and returns the entry as
 * the activity result.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 厂家选择界面
 */
public class SelectionManuFactureFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.manu_list)
	private ListView list;
	@ViewInject(R.id.myletterlist)
	private MyLetterListView myLetterList;
	private List<DataTags> datalist = null;
	/**
	 * getItemViewType returns these two values, and because getViewTypeCount is 2 they must stay 0
	 * and 1 for ListView recycling to work.
	 */
	public int TYPE_FIRSTWORLD = 0; // 第一种条目--对应于文字首写字母栏
	public int TYPE_SECONDE = 1; // 第二种条目--对应于机型
	/**
	 * Flattened rows shown by the list, headers included; it stays null until the first response
	 * is handled.
	 */
	private List<DataTags> resurltlist;
	@ViewInject(R.id.iv_choose_cancle)
	private ImageView cancle;
	@ViewInject(R.id.iv_choose_result)
	private ImageView cresult;
	private HttpUtils httpUtils;
	/**
	 * Stays null until the first item click, then refers to the same map object the adapter holds.
	 */
	private HashMap<Integer, Boolean> adapterhash;
	private int requestTime;
	private List<String> imageurl;
	public String resultid = null; // 客户选取的机型id
	@ViewInject(R.id.text_title)
	private TextView tv_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selection_manufacturer,
				null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		cancle.setOnClickListener(this);
		cresult.setOnClickListener(this);
		tv_title.setText(getActivity().getResources().getString(
				R.string.manufacturer));
		// The request sends one query parameter, "req", whose value is the map serialized as JSON.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("requestTime", 0);
		RequestParams paras = new RequestParams();
		String daatString = DigitalUtils.hash2Json(map);
		paras.addQueryStringParameter("req", daatString);
		requestNetWork(0, Host.GET, "http://newapi.appserver.example/firm/index", paras);
		// The letter listener can fire before any data arrives, so it must cope with resurltlist
		// still being null.
		initLetterView();
	}

	/**
	 * 业务逻辑处理
	 */
	@Override
	public void doSomeThing(BaseInformation info) {
		// A fresh list on each response keeps repeated responses from piling rows on top of old
		// ones.
		resurltlist = new ArrayList<DataTags>();
		datalist = JSON.parseArray(info.getData(), DataTags.class);
		encapSulation(datalist);
		initListView();
	}

	/**
	 * 初始化listview
	 */
	public void initListView() {
		// A new adapter is built on each response, so its checked map is recreated from the saved
		// preference.
		list.setAdapter(new MyAdapter(resurltlist));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header rows carry a ViewHolderFirst tag, so clicks on them fall through and
				// change nothing.
				if (view.getTag() instanceof ViewHolder) {
					MyAdapter adapter = (MyAdapter) parent.getAdapter();
					adapterhash = adapter.getIsSelected();
					if (isSelect(adapterhash)) {
						int index = getChooseIndex(adapterhash);
						adapter.getView(index, view, null);
						// Clicking the entry that is already checked clears every flag, which
						// toggles the selection off.
						if (index == position) {
							adapterhash = initSelect(adapterhash);
						} else {
							((ViewHolder) view.getTag()).iv_choose
									.setVisibility(View.INVISIBLE);
							// Moving the selection clears the old flag first, so at most one
							// position is marked true.
							adapterhash = initSelect(adapterhash);
							adapterhash.put(position, true);
						}

					} else {
						// With nothing checked, the clicked row is marked and the list is redrawn
						// to show its check mark.
						adapterhash.put(position, true);
						((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
					}
					adapter.setIsSelected(adapterhash);
				}

			}
		});

	}

	/**
	 * 获取上一次选择的机型
	 */
	public int getChooseIndex(HashMap<Integer, Boolean> hash) {

		// Returns the last index whose flag is true, or 0 when none is, so callers check isSelect
		// first.
		int index = 0;
		for (int i = 0; i < hash.size(); i++) {
			if (hash.get(i)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 判断当前hash是否已经改变
	 */
	public Boolean isSelect(HashMap<Integer, Boolean> hash) {

		Boolean b;
		for (int i = 0; i < hash.size(); i++) {
			if (hash.get(i)) {
				b = true;
				return b;
			}
		}
		b = false;
		return b;
	}

	/**
	 * 重置hash
	 */
	public HashMap<Integer, Boolean> initSelect(HashMap<Integer, Boolean> hash) {

		// Changes the given map in place and returns that same object, so adapterhash and the
		// adapter's map stay one map.
		for (int i = 0; i < hash.size(); i++) {
			if (hash.get(i)) {
				hash.put(i, false);
			}
		}
		return hash;
	}

	/**
	 * 数据重新组合
	 */
	public void encapSulation(List<DataTags> datalist) {
		// Null or empty input adds nothing, so the list stays empty.
		if (datalist == null || datalist.isEmpty()) {
			return;
		}
		String firstword = null;
		String secondword = null;
		DataTags ftags = new DataTags();
		ftags.setFirst_word(datalist.get(0).getFirst_word());// 分类的首写26个字母之一
		ftags.setPic(null);
		ftags.setName(null);
		ftags.setId(null);
		Log.e("tag", ftags.toString());
		resurltlist.add(ftags);
		// Each pass adds the previous entry and, when the letter changes, a header for the next
		// entry. For letters [A, A, B] the result is: header A, entry 0, entry 1, header B, entry
		// 2.
		for (int i = 1; i < datalist.size(); i++) {
			DataTags dt = datalist.get(i - 1);
			// 将上一个对象与下一个对象的某个属性的拼音获取出来进行比对
			firstword = dt.getFirst_word(); // 上一个首写
			secondword = datalist.get(i).getFirst_word(); // 下一个首写
			// Concatenating onto a literal never yields null, so every entry row ends with a
			// non-null pic. This is what getItemViewType and the letter lookup use to tell entries
			// from headers.
			String picdetails = "http://newimage.appserver.example" + dt.getPic();
			dt.setPic(picdetails);
			resurltlist.add(datalist.get(i - 1));
			if (!firstword.equals(secondword)) {
				// 输出一个只有首写字母的实体类
				DataTags stags = new DataTags();
				stags.setFirst_word(secondword);
				stags.setId(null);
				stags.setName(null);
				stags.setPic(null);
				resurltlist.add(stags);
			}
		}
		// The loop only adds element i-1, so the last entry is prefixed and added here; a one-item
		// list gives just a header plus this entry.
		DataTags last = datalist.get(datalist.size() - 1);
		last.setPic("http://newimage.appserver.example" + last.getPic());
		resurltlist.add(last);
	}

	/**
	 * 初始化字母
	 */
	public void initLetterView() {
		myLetterList
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(final String s,
							float center, float bottom) {
						// 该字母首次出现的位置
						try {
							int position = 0;
							// There is no break, so the last matching header wins; with no match,
							// position stays 0 and the list scrolls to the top.
							for (int i = 0; i < resurltlist.size(); i++) {
								DataTags tags = resurltlist.get(i);
								if (tags.getPic() == null) {
									if (tags.getFirst_word().equals(s)) {
										position = i;
									}
								}
							}
							// If touched before data loads, resurltlist is null, and the exception
							// is caught below, leaving the list where it was.
							list.smoothScrollToPosition(position);
						} catch (NullPointerException e) {

						}

					}

					@Override
					public void onTouchingLetterEnd() {
					}
				});
	}

	/**
	 * 创建listview的适配器
	 * 
	 */
	class MyAdapter extends BaseAdapter {

		private HashMap<Integer, Boolean> choosehm = new HashMap<Integer, Boolean>();

		public MyAdapter(List list) {
			// 初始化所有
			for (int i = 0; i < list.size(); i++) {
				choosehm.put(i, false);
			}
			// The saved index counts header rows too, since it was stored from a resurltlist
			// position; an index beyond the new list size is ignored.
			int position = AppSharedPre.getValueInt("select_item_manu", -1);
			if (position != -1 && position < list.size()) {
				choosehm.put(position, true);
			}
		}

		@Override
		public Object getItem(int position) {
			return resurltlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {

			return 2;
		}

		@Override
		public int getItemViewType(int position) {

			return resurltlist.get(position).getPic() == null ? TYPE_FIRSTWORLD
					: TYPE_SECONDE;
		}

		@Override
		public int getCount() {
			return resurltlist.size();
		}

		@Override
		public View getView(int i, View convertView, ViewGroup arg2) {

			
			ViewHolder holder = null;
			ViewHolderFirst holder2 = null;
			int type = getItemViewType(i);

			if (convertView == null) {
				if (type == TYPE_FIRSTWORLD) {
					holder2 = new ViewHolderFirst();
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.item_phonelist_first, null);
					holder2.textView = (TextView) convertView
							.findViewById(R.id.tv_firstword);
					convertView.setTag(holder2);
				} else {
					holder = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(
							R.layout.item_phonelist, null);
					holder.iv_phone = (TextView) convertView
							.findViewById(R.id.iv_phone);
					holder.iv_choose = (ImageView) convertView
							.findViewById(R.id.iv_choose);
					convertView.setTag(holder);
				}

			} else {
				// 高效的先复用装入首写字母位置的view
				if (type == TYPE_FIRSTWORLD) {
					holder2 = (ViewHolderFirst) convertView.getTag();
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			}

			if (type == TYPE_FIRSTWORLD) {
				// 装进数据
				holder2.textView
						.setText(resurltlist.get(i).getFirst_word());
			} else {
				holder.iv_phone.setText(resurltlist.get(i).getName().toString()
						.trim());
				try {
					// The check mark follows the flag for this exact row index in the shared map.
					if (getIsSelected().get(i)) {
						holder.iv_choose.setVisibility(View.VISIBLE);
					} else {
						holder.iv_choose.setVisibility(View.INVISIBLE);
					}
					notifyDataSetChanged();
				} catch (NullPointerException e) {

					e.printStackTrace();
				}

			}
			return convertView;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return choosehm;
		}

		public void setIsSelected(HashMap<Integer, Boolean> hash) {
			this.choosehm = hash;
		}
	}

	/**
	 * 头视图
	 * 
	 */
	class ViewHolderFirst {
		TextView textView;
	}

	class ViewHolder {
		private TextView iv_phone; // 机型
		private ImageView iv_choose; // 选中标志
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_choose_cancle:
			// Cancel forgets the saved choice and returns an empty bundle with result code 1.
			AppSharedPre.removeKey("select_item_manu");
			intent.putExtra("manufacture", bundle);
			getActivity().setResult(1, intent);
			getActivity().finish();
			break;
		case R.id.iv_choose_result:
			// If no item was ever clicked, adapterhash is null and the activity finishes without
			// setting a result.
			if (adapterhash != null) {
				if (isSelect(adapterhash)) {
					int position = getChooseIndex(adapterhash);
					// The position is saved so that the next MyAdapter can pre-check the same row.
					AppSharedPre.saveValueInt("select_item_manu", position);
					bundle.putSerializable("manufacture",
							resurltlist.get(position));
					intent.putExtra("manufacture", bundle);
					getActivity().setResult(1, intent);
				} else {
					AppSharedPre.removeKey("select_item_manu");
					intent.putExtra("manufacture", bundle);
					getActivity().setResult(1, intent);
				}
			}

			getActivity().finish();
			break;

		}

	}

}
