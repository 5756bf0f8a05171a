/*
 * Shows a paged, pull-to-refresh list of the current user's comments. netWork packs the user id
 * and page number into a JSON query and sends it with async id 0 for the first page or 2 for later
 * pages. The response reaches doSomeThing, which parses it into News items, replaces resultList on
 * page 1 or appends otherwise, and notifies MyActiveAdapter. The shared page field is both the
 * request counter and the filter for stale replies: pull-down resets it to 1, pull-up increments
 * it, and an empty later page decrements it again. The adapter binds each News to a row with
 * colored comment text, images and click handlers.
 */
package com.zalletro.zalletro.fragment.person.comments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class MyCommentsFragment extends BaseFragment{
	/**
	 * Current page number; the pull handlers change it before requesting, and doSomeThing reads
	 * and may roll it back.
	 */
	private int page=1;
	@ViewInject(R.id.ic_bar)
	private LinearLayout bar;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.iv_ok)
	private ImageView selecter_ok;
	@ViewInject(R.id.tv_title)
	private TextView title;
	/**
	 * Backing list for the adapter, while parceList holds only the most recently parsed page.
	 */
	private List<News> resultList;
    private List<News> parceList;
	private MyActiveAdapter myActiveAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_person_base_list, null);
		ViewUtils.inject(this,view);
		// initData runs first because it creates resultList and the adapter that the refresh
		// listener and response handling use.
		initData();
		setPRLridView();
		return view;
	}
	public void initData() {
		
		resultList=new ArrayList<News>();
		selecter_ok.setVisibility(View.INVISIBLE);
		title.setText(getString(R.string.my_comments));
		//隐藏标题栏
		bar.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		myActiveAdapter = new MyActiveAdapter();
		// The first request goes out before the adapter is attached; resultList and
		// myActiveAdapter already exist, so the response can fill them.
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);
		
		//是否有网络链接
		boolean connection = CheckNetWorkUtils.isNetworkConnected(getActivity());
		if (connection) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		}else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPRLridView(){
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the response replace the list and causes any late
				// next-page reply to be dropped.
				page=1;
				netWork(page);
				// The refresh spinner closes after a fixed 1000 ms, independent of when the
				// response arrives.
				pull_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						pull_list.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is advanced before the request; if that page comes back empty, doSomeThing
				// decrements it so the next pull asks for the same number again, e.g. page 3 empty
				// returns page to 2 and the next pull requests 3.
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
	 * 请求我的评论列表
	 * @param page 页码
	 */
	public void netWork(int page) {
		// The map is serialized to JSON by hash2Json and sent as the single "req" query parameter.
		HashMap<String , Object> map = new HashMap<String, Object>();
		map.put("requestTime", 0);
		// Requires a logged-in user, since the result of getUser() is dereferenced directly.
		map.put("user_id",UserInfoManager.getInstance().getUser().getId());
		map.put("pages", page);
		map.put("base_action_str", "3,5");
		map.put("from", 0);
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("req",DigitalUtils.hash2Json(map));
		// Async id 0 (page 1) or 2 (later pages) sends the response to the matching case in
		// doSomeThing.
		requestNetWork(page == 1 ? 0 : 2, Host.GET, "http://api.app.example/notice/index", p);
	}
	

	@Override
	public void doSomeThing(BaseInformation obj) {
		switch (obj.getAsynum()) {
		case 2:
			// A next-page response that arrives after the list was reset to page 1 is stale.
			if (page == 1) {
				break;
			}
		// Also reached by fall-through from case 2 whenever page is above 1.
		case 0:
			parceList = JSON.parseArray(obj.getData(), News.class);
			// An empty first page clears the list and shows the no-result banner; setBounds is
			// required because setCompoundDrawables draws using the drawable's existing bounds.
			if(page==1 && (parceList == null || parceList.isEmpty())){
				resultList.clear();
				myActiveAdapter.notifyDataSetChanged();
				tv_noconnection.setVisibility(View.VISIBLE);
				tv_noconnection.setText(getString(R.string.noresult));
				Drawable drawable = getResources().getDrawable(R.drawable.no_result);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_noconnection.setCompoundDrawables(null, drawable, null, null); 
			}else{
				tv_noconnection.setVisibility(View.INVISIBLE);
			}
			// A non-empty page replaces the list on page 1 and appends otherwise, e.g. 10 rows
			// plus a page 2 of 10 gives 20 rows.
			if (parceList != null && !parceList.isEmpty()) {
				if (page == 1) {
					resultList.clear();
					resultList.addAll(parceList);
				} else {
					resultList.addAll(parceList);
				}
				tv_noconnection.setVisibility(View.INVISIBLE);
				myActiveAdapter.notifyDataSetChanged();
			}else{
				if(page==1){
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable = getResources().getDrawable(R.drawable.no_result);  
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null, null); 
				}else{
					// An empty later page undoes the increment from the pull-up handler.
					page--;
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
			}
			
			break;
		case 1:
			Log.e("deletedata", obj.getData());
			if (obj.getErrCode() == 0) {
			}

			break;
		default:
			break;
		}

	}
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class Holder{
		TextView name;
		TextView comments;
		TextView tv_time;
		ImageView icon;
		TextView title;
		ImageView bgImage;
		RelativeLayout rl_comment;
		LinearLayout ll_article;
	}
	public class MyActiveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Row count follows resultList, so it must be changed only together with
			// notifyDataSetChanged.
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
		public View getView(final int position, View view, ViewGroup parent) {
			Holder holder;
			// Inflates only when no recycled view is offered; otherwise the cached holder is
			// reused.
			if (view == null) {
				holder = new Holder();
				view = getActivity().getLayoutInflater().inflate(R.layout.item_my_comments3, null);
				holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
				holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.comments = (TextView) view.findViewById(R.id.tv_comments);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.rl_comment = (RelativeLayout) view.findViewById(R.id.rl_comment);
				holder.ll_article = (LinearLayout) view.findViewById(R.id.ll_article);
				view.setTag(holder);
			}else {
				holder = (Holder) view.getTag();
			}
			BitmapUtils utils = new BitmapUtils(getActivity());
			utils.display(holder.bgImage, "http://images.app.example"+ resultList.get(position).getPic_big());
			
			// A missing intro is replaced with default text and written back into the item, so
			// later binds of the same row see it too.
			if (resultList.get(position).getIntro()==null || resultList.get(position).getIntro().isEmpty()) {
				resultList.get(position).setIntro("评论了这篇");
			}
			// The intro plus the colon is colored main_title_choose and the rest black, e.g. intro
			// "AB" and content "xyz" give "AB:xyz" of length 6, with the colored span covering 0
			// to 3 and the black span 3 to 6.
			int mlength=(resultList.get(position).getIntro() + ":" + resultList.get(position).getContent()).length();
			SpannableStringBuilder builder = new SpannableStringBuilder(resultList.get(position).getIntro() + ":" + resultList.get(position).getContent());
			ForegroundColorSpan greenspan = new ForegroundColorSpan(getResources().getColor(R.color.main_title_choose));
            ForegroundColorSpan blackspan = new ForegroundColorSpan(Color.BLACK);
            builder.setSpan(greenspan, 0, resultList.get(position).getIntro().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(blackspan, resultList.get(position).getIntro().length()+1, mlength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.comments.setText(builder);
			holder.title.setText(resultList.get(position).getName());
			
			// Listeners are set again on every bind and capture the final position, so a recycled
			// row opens the item it currently shows; the cast requires News to be Serializable.
			holder.ll_article.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("details_news", (Serializable) resultList.get(position));
					Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, bundle);
					startActivity(intent);
				}
			});
			
			// The null branch clears the icon, its listener and the name so a recycled row does
			// not keep the previous user's data.
			if (resultList.get(position).getFrom_user()!=null) {
				//加载用户头像
				utils.display(holder.icon, "http://images.app.example" + resultList.get(position).getFrom_user().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
					
					@Override
					public void onLoadFailed(ImageView imageView, String uri,
							Drawable drawable) {
					}
					
					@Override
					public void onLoadCompleted(ImageView imageView, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						//绘制圆形图像，使得这个图像为正规的CIRCLE图像
						imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
					}
				});
				holder.icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LikeUtils.start2DetailsPersonFragment(MyCommentsFragment.this, resultList.get(position).getFrom_user().getUser_id());
					}
				});
				holder.name.setText(resultList.get(position).getFrom_user().getUserName());
			} else {
				holder.icon.setImageDrawable(null);
				holder.icon.setOnClickListener(null);
				holder.name.setText("");
			}
			
			holder.tv_time.setText(resultList.get(position).getCreated_at());
			holder.rl_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.e("comments","comments");
					News news=resultList.get(position);
					// Copies objective_id into id on the list item itself, so the item in
					// resultList keeps that id afterwards.
					news.setId(news.getObjective_id());
					LikeUtils.comments(MyCommentsFragment.this, news);
				}
			});
			
			return view;
		}
		
	}
}
