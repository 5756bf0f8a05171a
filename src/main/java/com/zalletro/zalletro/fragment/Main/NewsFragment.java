/*
 * Shows a paged news list that loads more items when the user pulls up at the bottom. Each request
 * asks for ten items by POST, and each page's items are appended to mNewsList, which the inner
 * adapter renders. onCreate attaches the adapter, and onCreateView wires up the list and a header
 * and starts the first load through onLoadMore. userDoInUI receives each response, records the
 * paging data and refreshes the adapter. Tapping a row raises its hit count locally and opens the
 * detail screen in a container activity, passing the item's id.
 */
package com.zalletro.zalletro.fragment.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.fragment.NewsDetailFragment;
import com.zalletro.zalletro.model.News;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class NewsFragment extends ZalleTroBaseListFragment
		implements XListView.IXListViewListener {

	/**
	 * Passed to loadData and checked in userDoInUI, so that this response goes to the branch that
	 * appends to the list.
	 */
	private static final int ASYNC_TAG_MY_TIP_OFF_LIST = 70001;

	@ViewInject(android.R.id.list)
	private XListView mListView;

	private NewsAdapter mAdapter;
	/**
	 * Backing list shared by the adapter, the click handler and the response handler. It only
	 * grows, one page at a time.
	 */
	private List<News> mNewsList = new ArrayList<News>();
	/**
	 * Paging state from the server. It stays null until the first successful response, and while
	 * it is null onLoadMore requests page 1.
	 */
	private PageData mPageData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tip_off, container, false);
		ViewUtils.inject(this, v);

		// Passes scroll events to the bitmap loader so that image loading can pause during flings
		// but not during normal scrolling.
		mListView.setOnScrollListener(new PauseOnScrollListener(
				getBitmapUtils(), false, true));

		mListView.setPullLoadEnable(true);
		// Paging happens only by pulling up at the bottom, because pull-to-refresh is disabled.
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		View header = inflater.inflate(R.layout.news_list_topbar, null);
		// The header takes list position 0, so every data row is offset by one in onListItemClick.
		mListView.addHeaderView(header);

		// Starts the first page request as soon as the view exists. With mPageData still null, it
		// asks for page 1.
		onLoadMore();

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is created here, before onCreateView runs, so it already exists when the
		// first response calls notifyDataSetChanged.
		mAdapter = new NewsAdapter();
		setListAdapter(mAdapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position 0 is the list header; rows outside the data are ignored
		if (position < 1 || position > mNewsList.size()) {
			return;
		}

		// Maps the list position back to the data index; for example, position 3 is mNewsList
		// index 2.
		News clickNews = mNewsList.get(position - 1);
		// The count is raised only in memory so that the row shows the new value at once;
		// notifyDataSetChanged below redraws it.
		clickNews.hit_count++;

		Intent intent = FragmentContainerActivity
				.getFragmentContainerActivityIntent(getActivity(),
						NewsDetailFragment.class);
		Bundle args = new Bundle();
		// The detail screen receives only the item id, under recommend_id, wrapped in the
		// FRAGMENT_ARGUMENTS bundle for the container activity.
		args.putString("recommend_id", clickNews.id);
		intent.putExtra("FRAGMENT_ARGUMENTS", args);
		startActivity(intent);

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void initTitleBar() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Once the paging data says no page remains, this only closes the loading footer and sends
		// no request.
		if (mPageData != null && !mPageData.hasNextPage()) {
			mListView.stopLoadMore();
			return;
		}
		String page = "1";
		// For example, if getNextPageIndex returns 3, the request asks for page "3". Before any
		// response it stays "1".
		if (mPageData != null && mPageData.hasNextPage()) {
			page = String.valueOf(mPageData.getNextPageIndex());
		}
		RequestParams rp = new RequestParams();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		params.put("pageSize", "10");

		// The page and the page size go into the request URL built from the map, and the
		// RequestParams body stays empty.
		String url = G.addSlashParams("http://api.sample-host.example/News/newsList/",
				params);
		loadData(ASYNC_TAG_MY_TIP_OFF_LIST, HttpRequest.HttpMethod.POST,
				url, rp, true, false);
	}

	@Override
	public void userDoInUI(int async_tag, Object ojb, HttpTask task,
			CommonRespInfo data) {
		if (ASYNC_TAG_MY_TIP_OFF_LIST == async_tag) {

			// Parsing and appending happen only when commonHandleHttpError returns true.
			if (commonHandleHttpError(task, data)) {
				mListView.stopLoadMore();
				// Paging info is parsed from the response object only while mPageData is null, so
				// later responses do not replace it.
				if (mPageData == null) {
					mPageData = JSON.parseObject(ojb.toString(),
							PageData.class);
				}

				if (!mPageData.hasNextPage()) {
					mListView.setHasMore(false);
				}

				// Items are read from data.data as a JSON array and appended after the existing
				// ones, so earlier pages keep their order.
				List<News> tempNews = JSON.parseArray(data.data,
						News.class);
				mNewsList.addAll(tempNews);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Renders the rows of mNewsList. Positions here are data indices, because the list view
	 * accounts for the header itself.
	 */
	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNewsList == null ? 0 : mNewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			News model = mNewsList.get(position);

			NewsViewHolder holder = null;
			// Inflates and injects a new row only when there is no view to recycle, and stores the
			// holder as the tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_news, parent, false);
				holder = new NewsViewHolder(convertView);
				convertView.setTag(holder);

			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}

			// Every field is rebound on each call, because a recycled row still shows the previous
			// item's content.
			holder.title.setText(model.title);
			holder.brief.setText(model.brief);
			holder.reg_time.setText(model.reg_time);
			holder.hit_count.setText(String.valueOf(model.hit_count));

			loadImage(holder.img, model.img);
			// The small tag icon shows one drawable for news items and another for all other
			// items.
			if (model.isNews()) {
				holder.ivIcon.setImageResource(R.drawable.zixun);
			} else {
				holder.ivIcon.setImageResource(R.drawable.pingce);
			}

			return convertView;
		}

		class NewsViewHolder {
			public View view;
			@ViewInject(R.id.title)
			public TextView title;
			@ViewInject(R.id.contents)
			public TextView brief;
			@ViewInject(R.id.reg_time)
			public TextView reg_time;
			@ViewInject(R.id.hit_count)
			public TextView hit_count;
			@ViewInject(R.id.img)
			public ImageView img;
			@ViewInject(R.id.iv_tag_icon)
			public ImageView ivIcon;

			public NewsViewHolder(View root) {
				view = root;
				ViewUtils.inject(this, view);
			}
		}

	}

}
