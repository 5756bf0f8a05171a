/*
 * Shows the signed-in user's notice feed as a paged pull-to-refresh list and opens an item's
 * details or its sender's profile on tap. initData wires the views and requests page 1. Pulling
 * down resets `page` to 1, and pulling up advances it. Each response reaches doSomeThing, which
 * either replaces or extends `resultList` and steps `page` back when a later page is empty or
 * fails. MyActiveAdapter renders `resultList`, so the list changes only after doSomeThing calls
 * notifyDataSetChanged.
 */
package com.zalletro.zalletro.fragment.person.like;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLikeToOtherFragment extends BaseFragment {
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	@ViewInject(R.id.ic_bar)
	private LinearLayout bar;
	@ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	private MyActiveAdapter myActiveAdapter;
	/**
	 * One-based number of the page last requested; pull-up raises it before the request, and
	 * doSomeThing lowers it again when that page brings nothing, so the next pull-up asks for the
	 * same page.
	 */
	private int page=1;
	/**
	 * parceList holds only the latest response page, while resultList collects every page the
	 * adapter shows.
	 */
	private List<News> parceList;
	private List<News> resultList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_base_list, null);
		ViewUtils.inject(this, view);
		initData();
		setPRLridView();
		return view;
	}
	
	public void initData() {
		selecter_ok.setVisibility(View.INVISIBLE);
		title.setText(getString(R.string.my_like));
		bar.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// resultList has to exist before the adapter is attached, because getCount reads its size
		// straight away.
		resultList=new ArrayList<News>();
		myActiveAdapter=new MyActiveAdapter();
		netWork(page);	
		pull_list.setAdapter(myActiveAdapter);
		// This reflects connectivity at setup time only; doSomeThing later reuses the same label
		// for the no-result message.
		if (CheckNetWorkUtils.isNetworkConnected(getActivity()))
			tv_noconnection.setVisibility(View.INVISIBLE);
		else
			tv_noconnection.setVisibility(View.VISIBLE);
	}
	public void setPRLridView() {

		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
				netWork(page);
				// The indicator is closed after a fixed 1000 ms, not when the response arrives, so
				// it can close while the request is still running.
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with pages 1 and 2 loaded, page becomes 3; if page 3 returns an empty
                // list, doSomeThing sets it back to 2.
                page++;
				netWork(page);
				pull_list.postDelayed(new Runnable() {

					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
	/**
	 * 请求网络
	 */
	public void netWork(int pages) {
		// All parameters go as one JSON string in the "req" query parameter; only the page number
		// varies between calls.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("requestTime", 0);
		hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
		hashMap.put("pages", pages);
		hashMap.put("base_action_str", 1);
		hashMap.put("from", 0);
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("req",
				DigitalUtils.hash2Json(hashMap));
		// Tagged 0, the number handled by case 0 of doSomeThing.
		requestNetWork(0, Host.GET,
				"http://api.app.example/notice/index", requestParams);

	}

	@Override
	public void doSomeThing(BaseInformation information) {
		switch (information.getAsynum()) {
		case 0:
			if (information.getErrCode()==0) {
				// parseArray may give null, which is replaced by an empty list so the size and
				// isEmpty checks below cannot throw.
				parceList=JSON.parseArray(information.getData(), News.class);
				if(parceList==null) parceList=new ArrayList<News>();
				// An empty first page clears any earlier rows and turns the label into a no-result
				// notice with an image above the text.
				if(page==1&&parceList.isEmpty()){
					resultList.clear();
					myActiveAdapter.notifyDataSetChanged();
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(R.drawable.no_result);
					// setCompoundDrawables uses the drawable's existing bounds, so they must be
					// set here or the image draws with zero size.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null,drawable,null,null);
				}else{
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < parceList.size(); i++) {
					Log.e("parcelist", parceList.get(i).getUser()==null?"空":"不为空");
				}
				// Page 1 replaces the rows and later pages append; e.g. 10 items on page 1 and
				// then 5 on page 2 give 15 rows.
				if(parceList != null && !parceList.isEmpty()){
					if(page == 1){
						resultList.clear();
						resultList.addAll(parceList);
					}else{
						resultList.addAll(parceList);
					}
					tv_noconnection.setVisibility(View.INVISIBLE);
					myActiveAdapter.notifyDataSetChanged();
				}else if(page>1){
					page--;
				}
			}else{
				// On a non-zero error code the first page shows the no-result notice, while a
				// later page rolls back and keeps the current rows.
				if(page==1){
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(R.drawable.no_result);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null,drawable,null,null);
				}else {
					page--;
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Result tag 1 is only logged.
		case 1:
			Log.e("deletedata", information.getData());
			if (information.getErrCode()==0) {
			}
			break;

		default:
			break;
		}

	}

	/**
	 * adapter
	 */
	public class MyActiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled through the Holder tag, so every field is set on each call;
			// the else branch below clears the avatar, its listener and the name so a reused row
			// shows none of the previous item's sender.
			final Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_my_like3, null);
				holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.title=(TextView) convertView.findViewById(R.id.tv_title);
				holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			// Image URLs are the image host plus the relative path stored on the item.
			BitmapUtils bu=new BitmapUtils(getActivity());
			bu.display(holder.bgImage, "http://img.app.example"+resultList.get(position).getPic_big());
			if(resultList.get(position).getFrom_user()!=null){
				bu.display(holder.icon, "http://img.app.example"+resultList.get(position).getFrom_user().getUserPhoto(), new BitmapLoadCallBack<ImageView>(){

					@Override
					public void onLoadCompleted(ImageView container,
							String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						// The loaded avatar is shown as a round bitmap instead of the bitmap as
						// loaded.
						container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
					}

					@Override
					public void onLoadFailed(ImageView container, String uri,
							Drawable drawable) {
					}

				});
				// Listeners are set again on each bind so that a recycled row opens the item now
				// at this position.
				holder.icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LikeUtils.start2DetailsPersonFragment(MyLikeToOtherFragment.this, 
								resultList.get(position).getFrom_user().getUser_id());
					}
				});
				holder.name.setText(resultList.get(position).getFrom_user().getUserName());
			}else{
				holder.icon.setImageDrawable(null);
				holder.icon.setOnClickListener(null);
				holder.name.setText("");
			}
			holder.tv_time.setText(resultList.get(position).getCreated_at());
			holder.title.setText(resultList.get(position).getName());
			
			// The tapped News is passed under "details_news", the same key OpinnionFragment reads;
			// the cast relies on News being Serializable.
			holder.ll_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Bundle bundle=new Bundle();
						bundle.putSerializable("details_news", (Serializable) resultList.get(position));
						Intent intent=FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
						startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	/**
	 * Caches a row's child views so getView avoids repeated findViewById calls.
	 */
	class Holder{
		ImageView bgImage;
		ImageView icon;
		TextView name;
		TextView tv_time;
		TextView title;
		LinearLayout ll_root;
	}
}
