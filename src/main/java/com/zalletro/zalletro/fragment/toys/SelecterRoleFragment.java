/*
 * Shows a role picker. It requests a list of DataTags from a cartoon index endpoint, groups them
 * under first-letter header rows, and lets the user tick one row to return to the calling
 * activity. initData sends the request and wires the letter index; doSomeThing builds resurltlist
 * through encapSulation, then initListView attaches the adapter. Header rows are the entries whose
 * pic is null, a rule shared by the letter index, the adapter's view types and the click handler.
 * Selection is a map from row position to Boolean, preset from the "role" argument and read by the
 * OK button.
 */
package com.zalletro.zalletro.fragment.toys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelecterRoleFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Entries as parsed from the response, in server order, before header rows are inserted.
	 */
	private List<DataTags> datalist;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;
	/**
	 * View-type ids for the adapter: 0 for letter headers and 1 for selectable entries, kept below
	 * getViewTypeCount().
	 */
	public int TYPE_FIRSTWORLD = 0;
	public int TYPE_SECONDE = 1;
	/**
	 * Rows actually displayed, with headers and entries interleaved; list positions and the keys
	 * of adapterhash index into it.
	 */
	private List<DataTags> resurltlist;
	private HashMap<Integer, Boolean> adapterhash;
	@ViewInject(R.id.myletterlist)
	private MyLetterListView myLetterList;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	/**
	 * Role passed in under "role"; its id preselects the matching row, and null preselects
	 * nothing.
	 */
	public DataTags selecterLabel_label = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_seleterlabel, null);
		ViewUtils.inject(this, rootView);
		initData();
		return rootView;
	}

	public void initData() {
		// getArguments() must be non-null, so the fragment has to be created with a Bundle.
		selecterLabel_label = (DataTags) getArguments().getSerializable(
				"role");
		title.setText("请选择角色");
		back.setOnClickListener(this);
		selecter_ok.setOnClickListener(this);
		// 判断网络是否可用
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
			myLetterList.setVisibility(View.VISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);
			myLetterList.setVisibility(View.INVISIBLE);
		}
		// The request is sent even when offline; the check above only chooses between the letter
		// index and the no-connection notice.
		netWork();
		initLetterView();
	}

	public void netWork() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The query carries one "req" parameter whose value is this map as JSON.
		params.put("requestTime", 0);
		RequestParams baseparams = new RequestParams();
		baseparams.addQueryStringParameter("req",
				DigitalUtils.hash2Json(params));
		requestNetWork(0, Host.GET, "http://api3.toyshop.example/cartoon/index",
				baseparams);
	}

	public void initLetterView() {
		myLetterList
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s, float y,
							float x) {
						// Keeps the last header row (pic null) whose letter matches, so with no
						// match the list scrolls to position 0.
						int position = 0;
						// A touch before the response has built resurltlist throws on the null
						// list, and the catch leaves the list where it is.
						try {
							for (int i = 0; i < resurltlist.size(); ++i) {
								DataTags label = resurltlist.get(i);
								if (label.getPic() == null) {
									if (label.getFirst_word().equals(s)) {
										position = i;
									}
								}
							}
							list.smoothScrollToPosition(position);
						} catch (NullPointerException e) {

						}
					}

					@Override
					public void onTouchingLetterEnd() {

					}

				});
	}

	@Override
	public void onClick(View v) {
		Intent resurltintent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		case R.id.iv_ok:
			// adapterhash is null until initListView runs, so OK before the data arrives just
			// closes with no result.
			if (adapterhash != null) {
				if (isSelect(adapterhash)) {
					int k = getChooseIndex(adapterhash);
					// The ticked DataTags goes back under "role" with result code 1; with nothing
					// ticked no result is set.
					resurltintent.putExtra("role", resurltlist.get(k));
					getActivity().setResult(1, resurltintent);
				}
			}
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void doSomeThing(BaseInformation data) {
		// A fresh list on each response, so a later response replaces the rows rather than
		// appending to them.
		resurltlist = new ArrayList<DataTags>();
		datalist = JSON.parseArray(data.getData(), DataTags.class);
		encapSulation(datalist);
		initListView();
	}

	/**
	 * Inserts a header whenever the first letter changes between neighbours and prefixes every
	 * entry's pic with the image host. For entries A1, A2, B1 the result is header A, A1, A2,
	 * header B, B1; a single entry yields a header plus that entry. Entries must arrive sorted by
	 * first letter, or a letter gets several headers.
	 */
	public void encapSulation(List<DataTags> datalist) {
		if (datalist != null) {
			if (!datalist.isEmpty()) {
				// 初始化第一个item
				DataTags first_tags = new DataTags();
				first_tags.setFirst_word(datalist.get(0).getFirst_word());
				// A null pic is what marks this row as a header.
				first_tags.setPic(null);
				first_tags.setName(null);
				first_tags.setId(null);
				resurltlist.add(first_tags);
				// Each pass adds the item at i-1 and compares it with item i, so the last entry is
				// added after the loop.
				for (int i = 1; i < datalist.size(); i++) {
					DataTags datatags = datalist.get(i - 1);
					String first = datatags.getFirst_word();
					String second = datalist.get(i).getFirst_word();
					String picUrl = "http://newimage.toyshop.example"
							+ datatags.getPic();
					datatags.setPic(picUrl);
					resurltlist.add(datalist.get(i - 1));
					// 首字母变化时插入分组标题项
					if (!first.equals(second)) {
						DataTags tags = new DataTags();
						tags.setFirst_word(second);
						tags.setId(null);
						tags.setName(null);
						tags.setPic(null);
						resurltlist.add(tags);
					}
				}
				DataTags lastTags = datalist.get(datalist.size() - 1);
				lastTags.setPic("http://newimage.toyshop.example" + lastTags.getPic());
				resurltlist.add(lastTags);
			}
		}
	}

	public void initListView() {
		list.setAdapter(new MyAdapter(resurltlist));
		// This map comes from the same constructor as the adapter's, so it already marks the row
		// whose id matches the incoming role.
		adapterhash = new MyAdapter(resurltlist).getIsSelected();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entry rows carry a ViewHolder tag, so taps on headers are ignored.
				if (view.getTag() instanceof ViewHolder) {
					MyAdapter adapter2 = ((MyAdapter) parent.getAdapter());
					adapterhash = ((MyAdapter) parent.getAdapter())
							.getIsSelected();
					if (isSelect(adapterhash)) {
						int index = getChooseIndex(adapterhash);
						parent.getAdapter().getView(index, view, null);
						// Tapping the ticked row again clears the selection, leaving nothing
						// chosen.
						if (index == position) {
							initSelect(adapterhash);
						} else {
							// Otherwise the tick is hidden, every mark is cleared, and only the
							// tapped position is marked, keeping at most one selection.
							ViewHolder viewHolder = (ViewHolder) view.getTag();
							viewHolder.iv_choose.setVisibility(View.INVISIBLE);
							initSelect(adapterhash);
							adapterhash.put(position, true);
						}
					} else {
						adapterhash.put(position, true);
						((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
					}
					adapter2.setIsSelected(adapterhash);
				}
			}

		});
	}

	/**
	 * Returns the highest position marked true, or 0 when none is; callers check isSelect first.
	 * Keys must run from 0 to size-1 with no gaps, as the adapter constructor creates them, or
	 * unboxing a missing key throws.
	 */
	public int getChooseIndex(HashMap<Integer, Boolean> hashmap) {
		int position = 0;
		for (int i = 0; i < hashmap.size(); i++) {
			if (hashmap.get(i)) {
				position = i;
			}
		}
		return position;
	}

	public Boolean isSelect(HashMap<Integer, Boolean> hashmap) {
		for (int i = 0; i < hashmap.size(); i++) {
			if (hashmap.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the marks in place and returns the same map, so an adapter sharing it sees the
	 * change.
	 */
	public HashMap<Integer, Boolean> initSelect(HashMap<Integer, Boolean> hashmap) {
		for (int i = 0; i < hashmap.size(); i++) {
			if (hashmap.get(i)) {
				hashmap.put(i, false);
			}
		}
		return hashmap;
	}

	class MyAdapter extends BaseAdapter {

		private HashMap<Integer, Boolean> choosehm = new HashMap<Integer, Boolean>();

		/**
		 * One entry per row, true only where the row id equals the incoming role's id; headers
		 * have null ids and stay false.
		 */
		public MyAdapter(List<DataTags> list) {
			for (int i = 0; i < list.size(); i++) {
				if (selecterLabel_label != null) {
					if (selecterLabel_label.getId().equals(list.get(i).getId())) {
						choosehm.put(i, true);
					} else {
						choosehm.put(i, false);
					}
				} else {
					choosehm.put(i, false);
				}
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
			// With two kinds, ListView hands back only recycled views of the same kind, which
			// keeps the tag casts in getView valid.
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
		public View getView(int position, View view, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder viewHolder = null;
			ViewHolderFirst holderFirst = null;
			// New views are inflated for their kind and store their holder in the tag; recycled
			// views just fetch it.
			if (view == null) {
				if (type == TYPE_FIRSTWORLD) {
					holderFirst = new ViewHolderFirst();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_phonelist_first, null);
					holderFirst.textView = (TextView) view
							.findViewById(R.id.tv_firstword);
					view.setTag(holderFirst);
				} else {
					viewHolder = new ViewHolder();
					view = getActivity().getLayoutInflater().inflate(
							R.layout.item_phonelist, null);
					viewHolder.iv_phone = (TextView) view
							.findViewById(R.id.iv_phone);
					viewHolder.iv_choose = (ImageView) view
							.findViewById(R.id.iv_choose);
					view.setTag(viewHolder);
				}
			} else {
				if (type == TYPE_FIRSTWORLD) {
					holderFirst = (ViewHolderFirst) view.getTag();
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
			}
			if (type == TYPE_FIRSTWORLD) {
				holderFirst.textView
						.setText(resurltlist.get(position).getFirst_word());
			} else {
				// Entry rows need a non-null name.
				viewHolder.iv_phone.setText(resurltlist.get(position)
						.getName().toString().trim());
				try {
					// Setting the tick from the map each time keeps recycled rows from showing a
					// stale tick.
					if (getIsSelected().get(position)) {
						viewHolder.iv_choose.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_choose.setVisibility(View.INVISIBLE);
					}
					this.notifyDataSetChanged();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			return view;
		}

		public HashMap<Integer, Boolean> getIsSelected() {
			return choosehm;
		}

		public void setIsSelected(HashMap<Integer, Boolean> choosehm) {
			this.choosehm = choosehm;
		}
	}

	class ViewHolderFirst {
		TextView textView;
	}

	/**
	 * A row tagged with this holder is what the click handler treats as selectable.
	 */
	class ViewHolder {
		private TextView iv_phone;
		private ImageView iv_choose;
	}

}
