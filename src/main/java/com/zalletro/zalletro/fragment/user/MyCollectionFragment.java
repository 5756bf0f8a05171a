/*
 * Shows a paged list of collected items of one kind, chosen by the type argument ("1" products,
 * "11" tip-offs, other values news), and opens the matching detail screen when a row is tapped.
 * onLoadMore requests the next page. userDoInUI appends rows to mCollections, marks the list
 * finished when no further page exists, and hands the reply's totals to the host
 * MyCollectionActivity as badge data. Pull-to-refresh is off, so rows are added only by paging and
 * removed by the per-row delete, whose reply drops the model attached to its request.
 */
package com.zalletro.zalletro.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MyCollectionActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.NewsDetailFragment;
import com.zalletro.zalletro.fragment.ProductDetailFragment;
import com.zalletro.zalletro.fragment.TipOffDetailFragment;
import com.zalletro.zalletro.model.BadgeData;
import com.zalletro.zalletro.model.Collection;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionFragment extends ZalleTroBaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Tags that route replies in userDoInUI, one for page loads and one for deletes.
	 */
	public static final int ASYNC_TAG_BROWSE_DATA = 70002;
	public static final int ASYNC_TAG_DELETE = 70003;
	public static final String ARG_TAG_TYPE = "type";
	private String mType;
	@ViewInject(R.id.listview)
	private XListView mListView;

	/**
	 * Paging info from a list reply; it stays null until the first list reply, so until then
	 * onLoadMore asks for page 1.
	 */
	private PageData mPageData;
	private List<Collection> mCollections = new ArrayList<Collection>();
	private CollectionAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		ViewUtils.inject(this, rootView);

		// Read before onLoadMore, so the first request and the adapter's price-or-brief choice
		// both see the type.
		mType = (String) optExtra(ARG_TAG_TYPE);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mAdapter = new CollectionAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Row taps go to onItemClick, which opens a detail screen.
		mListView.setOnItemClickListener(this);
		onLoadMore();
		return rootView;
	}

	@Override
	public void initTitleBar() {

	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commRespInfo) {
		if (ASYNC_TAG_BROWSE_DATA == async_tag) {
			// Only load-more is stopped, because refresh is disabled for this list.
			mListView.stopLoadMore();
			if (commonHandleHttpError(httpTask, commRespInfo)) {
				// Rows are parsed only when isValidData accepts the reply; otherwise a failure
				// toast shows.
				if (commRespInfo.isValidData()) {
					// Parsed once, from the first reply, and reused after that to decide paging.
					if (null == mPageData) {
						mPageData = JSON.parseObject(result.toString(),
								PageData.class);
					}

					// Tells XListView there is nothing more to load when that paging info has no
					// next page.
					if (!mPageData.hasNextPage()) {
						mListView.setHasMore(false);
					}
					List<Collection> temp = null;
					temp = JSON.parseArray(commRespInfo.data, Collection.class);
					mCollections.addAll(temp);
					mAdapter.notifyDataSetChanged();

					try {
						// A missing totals key yields "{}", which parses to a BadgeData whose
						// fields keep their defaults.
						String totalStr = new JSONObject(result.toString())
								.optString("totals", "{}");
						BadgeData mBadgeData = JSON.parseObject(totalStr,
								BadgeData.class);

						// The cast requires this fragment to be hosted by MyCollectionActivity;
						// any other host throws ClassCastException.
						MyCollectionActivity activity = (MyCollectionActivity) getActivity();
						activity.updateBadgeData(mBadgeData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showToast("获取商品评论列表失败");
				}
			}

		} else if (ASYNC_TAG_DELETE == async_tag) {
			if (commonHandleHttpError(httpTask, commRespInfo)) {
				if (0 == commRespInfo.respCode) {
					// Removes the model object that was stored on the delete task.
					mCollections.remove(httpTask.getObject());
					mAdapter.notifyDataSetChanged();
				} else {
					showToast("删除失败");
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Pull to refresh is disabled for this list.
	}

	@Override
	public void onLoadMore() {
		// Loads when nothing is loaded yet or PageData has a next page. Example: once PageData
		// reports a next page, the request carries that page index with pageSize 10.
		if (null == mPageData || mPageData.hasNextPage()) {
			String page = "1";
			if (null != mPageData && mPageData.hasNextPage()) {
				page = String.valueOf(mPageData.getNextPageIndex());
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("page", page);
			params.put("pageSize", "10");
			String url;
			// mType picks the collection path: "1" for products, "11" for tip-offs, any other
			// value for news.
			if ("1".equals(mType)) {
				url = G.addSlashParams("http://api.sample-store.example/Collection/product/", params);
			} else if ("11".equals(mType)) {
				url = G.addSlashParams("http://api.sample-store.example/Collection/tipOff/", params);
			} else {
				url = G.addSlashParams("http://api.sample-store.example/Collection/news/", params);
			}
			RequestParams mParams = new RequestParams();
			loadData(ASYNC_TAG_BROWSE_DATA, HttpRequest.HttpMethod.POST, url, mParams,
					true, true);
		} else {
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list header occupies position 0.
		Collection model = mCollections.get(position - 1);
		// The detail screen gets the collected item's object_id under the key recommend_id.
		Bundle mBundle = new Bundle();
		mBundle.putString("recommend_id", model.object_id);
		Intent mIntent = null;
		// Type "1" opens product details, "11" tip-off details and "3" news details; any other
		// type shows an error toast and opens nothing.
		if ("1".equals(mType)) {
			mIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(
					getActivity(), ProductDetailFragment.class);
		} else if ("11".equals(mType)) {
			mIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(
					getActivity(), TipOffDetailFragment.class);
		} else {
			if (!"3".equals(mType)) {
				showToast("错误的类型");
				return;
			}
			mIntent = FragmentContainerActivity.getFragmentContainerActivityIntent(
					getActivity(), NewsDetailFragment.class);
		}

		// The arguments travel in the container activity's FRAGMENT_ARGUMENTS extra.
		mIntent.putExtra("FRAGMENT_ARGUMENTS", mBundle);
		startActivity(mIntent);
	}

	private class CollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads its size straight from mCollections, so notifyDataSetChanged after a change is
			// enough to redraw.
			return (mCollections == null ? 0 : mCollections.size());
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
			final Collection model = mCollections.get(position);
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
			loadRoundCornerImage(holder.iv_img, model.img);

			// A new listener on each bind captures this position's model, so a recycled row
			// deletes the item it currently shows.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", model.id);
					String url = G
							.addSlashParams("http://api.sample-store.example/Collection/delete/",
									params);
					HttpTask httpTask = getHttpTask(ASYNC_TAG_DELETE,
							HttpRequest.HttpMethod.GET, url, null, true, false);
					// The model travels on the task so that the delete reply knows which row to
					// remove.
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

			public Collection model;

			ViewHolder(View root, Collection model) {
				view = root;
				this.model = model;
				ViewUtils.inject(this, root);
			}
		}

	}
}
