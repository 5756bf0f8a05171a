/*
 * Shows a paged list of previously browsed items of one kind, chosen by the type argument: "1" for
 * products, "11" for tip-offs and anything else for news. onLoadMore builds the page URL and
 * starts a request. userDoInUI appends the returned rows to mMyBrowse, which backs MyAdapter, and
 * keeps PageData to decide later pages. Pull-to-refresh clears both and starts again from page 1.
 * Each row's delete icon sends a request that carries the row's model, and the reply removes that
 * same object from the list.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.model.MyBrowse;
import com.zalletro.zalletro.model.PageData;
import com.zalletro.zalletro.utils.G;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class MyBrowseFragment extends ZalleTroBaseFragment implements
		XListView.IXListViewListener {
	/**
	 * Tags that route replies in userDoInUI, one for page loads and one for single-item deletes.
	 */
	public static final int ASYNC_TAG_BROWSE_DATA = 70002;
	public static final int ASYNC_TAG_DELETE = 70003;
	public static final String ARG_TAG_TYPE = "type";
	private String mType;
	@ViewInject(R.id.listview)
	private XListView mListView;

	/**
	 * Paging info from a list reply; null means nothing is loaded yet, so the next load asks for
	 * page 1.
	 */
	private PageData mPageData;
	private List<MyBrowse> mMyBrowse = new ArrayList<MyBrowse>();
	private MyAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		ViewUtils.inject(this, rootView);

		initListView();

		// Read before onLoadMore, which picks the endpoint from it.
		mType = (String) optExtra(ARG_TAG_TYPE);
		onLoadMore();
		return rootView;
	}

	private void initListView() {
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
	}

	@Override
	public void initTitleBar() {

	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commRespInfo) {
		if (ASYNC_TAG_BROWSE_DATA == async_tag) {
			// Both spinners stop on every list reply, whatever its outcome.
			mListView.stopLoadMore();
			mListView.stopRefresh();
			if (commonHandleHttpError(httpTask, commRespInfo)) {
				if (0 == commRespInfo.respCode) {
					// An empty data string appends nothing but still shows no error.
					if (!TextUtils.isEmpty(commRespInfo.data)) {
						// PageData is parsed only while null, so it comes from the first reply
						// after creation or a refresh; later replies only append rows.
						if (null == mPageData) {
							mPageData = JSON.parseObject(result.toString(),
									PageData.class);
						}
						List<MyBrowse> temp = null;
						temp = JSON.parseArray(commRespInfo.data,
								MyBrowse.class);
						mMyBrowse.addAll(temp);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					showToast("获取收藏商品失败");
				}
			}

		} else if (ASYNC_TAG_DELETE == async_tag) {
			if (commonHandleHttpError(httpTask, commRespInfo)) {
				if (0 == commRespInfo.respCode) {
					// Removes the model object that was stored on the task when the delete was
					// sent, so no position has to be tracked.
					mMyBrowse.remove(httpTask.getObject());
					mAdapter.notifyDataSetChanged();
				} else {
					showToast("删除失败");
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Clearing mPageData makes onLoadMore request page 1; the old rows are cleared first so
		// the new page is not appended after them.
		mPageData = null;
		mMyBrowse.clear();
		mAdapter.notifyDataSetChanged();
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Loads when nothing is loaded yet or PageData reports another page; otherwise it only
		// stops the footer spinner. Example: with no PageData the URL gets page=1 and pageSize=10.
		if (null == mPageData || mPageData.hasNextPage()) {
			String page = "1";
			if (null != mPageData && mPageData.hasNextPage()) {
				page = String.valueOf(mPageData.getNextPageIndex());
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", page);
			params.put("pageSize", "10");
			String url;
			// mType picks the history path: "1" for products, "11" for tip-offs, and any other
			// value, null included, for news.
			if ("1".equals(mType)) {
				url = G.addSlashParams("http://api.sample-store.example/History/product/", params);
			} else if ("11".equals(mType)) {
				url = G.addSlashParams("http://api.sample-store.example/History/tipOff/", params);
			} else {
				url = G.addSlashParams("http://api.sample-store.example/History/news/", params);
			}
			RequestParams mParams = new RequestParams();
			loadData(ASYNC_TAG_BROWSE_DATA, HttpRequest.HttpMethod.POST, url, mParams,
					false, true);
		} else {
			mListView.stopLoadMore();
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads its size straight from mMyBrowse, so calling notifyDataSetChanged after
			// changing that list is enough to redraw.
			return (mMyBrowse == null ? 0 : mMyBrowse.size());
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyBrowse model = mMyBrowse.get(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_collect, parent, false);
				// The holder is built once per inflated row and kept in the view's tag; recycled
				// rows reuse it and only swap the model.
				holder = new ViewHolder(convertView, model);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.model = model;
			}

			holder.tv_reg_time.setText(model.reg_time);
			holder.tv_name.setText(model.name);
			holder.tv_brief.setText(model.brief);
			holder.tv_price.setText(model.price);
			// Products show a price and other types show the brief; both visibilities are set
			// because a recycled row keeps them from its last bind.
			if ("1".equals(mType)) {
				holder.tv_price.setVisibility(View.VISIBLE);
				holder.tv_brief.setVisibility(View.GONE);
			} else {
				holder.tv_price.setVisibility(View.GONE);
				holder.tv_brief.setVisibility(View.VISIBLE);
			}
			getBitmapUtils().display(holder.iv_img, model.img);

			// A new listener on each bind captures this position's model, so a recycled row
			// deletes the item it currently shows.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", model.id);
					String url = G.addSlashParams("http://api.sample-store.example/History/delete/",
							params);
					HttpTask httpTask = getHttpTask(ASYNC_TAG_DELETE,
							HttpRequest.HttpMethod.GET, url, null, true, false);
					// The model travels on the task so that the delete reply in userDoInUI knows
					// which row to remove.
					httpTask.setObject(model);
					loadData(httpTask);
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_img)
			public ImageView iv_img;
			@ViewInject(R.id.iv_delete)
			public ImageView ivDelete;
			@ViewInject(R.id.tv_name)
			public TextView tv_name;
			@ViewInject(R.id.tv_brief)
			public TextView tv_brief;
			@ViewInject(R.id.tv_price)
			public TextView tv_price;
			@ViewInject(R.id.tv_reg_time)
			public TextView tv_reg_time;
			public View view;
			public MyBrowse model;

			ViewHolder(View root, MyBrowse model) {
				view = root;
				this.model = model;
				ViewUtils.inject(this, root);
			}
		}
	}
}
