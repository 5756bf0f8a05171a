/*
 * Shows the products of one theme. onCreateView sends a GET for the theme id passed as
 * IndexFragment.ARG_TAG_RECOMMEND_ID, userDoInUI replaces mProducts with the parsed reply, and the
 * anonymous adapter renders that list. Tapping a row opens ProductDetailFragment inside a
 * FragmentContainerActivity, passing the product's id under the same argument key.
 */
package com.zalletro.zalletro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.Main.IndexFragment;
import com.zalletro.zalletro.model.Product;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.viewcontroller.ProductViewHolder;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品专题：参数 IndexFragment.ARG_TAG_RECOMMEND_ID、"goods_theme_name"
 */
public class GoodsThemeFragment extends ZalleTroBaseFragment {

	/**
	 * userDoInUI uses this tag to pick out this request's reply; other tags are ignored.
	 */
	private static final int ASYNC_TAG_THEME_LIST = 10001;

	@ViewInject(R.id.view_title_bar)
	private View viewTitleBar;
	@ViewInject(R.id.listview)
	private ListView listview;
	private TitleBarViewController mTitleBarViewController;
	private List<Product> mProducts = new ArrayList<Product>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_man_jian_list, container, false);
		// Must come before the TitleBarViewController, which needs the injected viewTitleBar.
		ViewUtils.inject(this, view);
		mTitleBarViewController = new TitleBarViewController(viewTitleBar);
		initTitleBar();
		// mAdapter is set by a field initialiser, so it already exists here even though it is
		// declared further down.
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				// The list has no header rows, so position indexes mProducts directly.
				args.putString(IndexFragment.ARG_TAG_RECOMMEND_ID, mProducts.get(position).id);
				Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ProductDetailFragment.class, args);
				startActivity(intent);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		// A missing id becomes "", so the request is sent with an empty id instead of failing
		// here.
		params.put("id", String.valueOf(optExtra(IndexFragment.ARG_TAG_RECOMMEND_ID, "")));
		loadData(ASYNC_TAG_THEME_LIST, HttpRequest.HttpMethod.GET, G.addSlashParams("http://api.shopapp.example/Index/goodsTheme/", params), null, true, true);
		return view;
	}

	@Override
	public void initTitleBar() {
		mTitleBarViewController.tvTitle.setText(String.valueOf(optExtra("goods_theme_name", "专题")));
		mTitleBarViewController.setLeft1Back(this);
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo commonRespInfo) {
		// The reply is used only when commonHandleHttpError returns true; otherwise nothing on
		// screen changes.
		if (ASYNC_TAG_THEME_LIST == async_tag && commonHandleHttpError(task, commonRespInfo)) {
			if (commonRespInfo.isValidData()) {
				// The list is replaced, not appended to. The adapter reads the field on every
				// call, so notifyDataSetChanged shows the new list.
				mProducts = JSON.parseArray(commonRespInfo.data, Product.class);
				mAdapter.notifyDataSetChanged();
			} else {
				showToast("暂无商品");
			}
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mProducts.size();
		}

		@Override
		public Object getItem(int position) {
			return mProducts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position stands in for an id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product, parent, false);
			}
			// A new holder is built for every row, even for a reused view; nothing is cached in
			// the view's tag.
			ProductViewHolder holder = new ProductViewHolder(convertView, mProducts.get(position));
			holder.fillData();
			loadImage(holder.pic, holder.model.topImg);
			return convertView;
		}
	};
}
