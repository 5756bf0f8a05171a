/*
 * Lists the notices the current user has liked, fetched from a server one page at a time and shown
 * in a pull-to-refresh list. netWork sends request 0 for the page held in the page field, and
 * doSomeThing handles the reply. A reply for page 1 replaces resultList, a reply for a later page
 * is appended to it, and an empty or failed later page moves page back by one. Pulling down resets
 * page to 1 and pulling up advances it. MyActiveAdapter renders resultList, so each change to that
 * list is followed by notifyDataSetChanged.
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

public class MyLikeFragment extends BaseFragment {

	@ViewInject(R.id.iv_back)
	private ImageView back;
	@ViewInject(R.id.tv_title)
	private TextView title;
	@ViewInject(R.id.ic_bar)
	private LinearLayout bar;
	@ViewInject(R.id.pulll_list)
	private PullToRefreshListView pull_list;
	@ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
	@ViewInject(R.id.tv_noconnection)
	private TextView tv_noconnection;
    private MyActiveAdapter myActiveAdapter;
    private List<News>parceList; 
    private List<News>resultList;
    /**
     * Number of the last requested page, starting at 1; the refresh listeners, netWork and the
     * reply handler all share it.
     */
    private int page = 1;

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		// The async number matches the first argument passed to requestNetWork, where 0 is the
		// list fetch sent by netWork.
		switch (baseInformation.getAsynum()) {
		case 0:
			if (baseInformation.getErrCode() == 0) {
				parceList = JSON.parseArray(baseInformation.getData(),
						News.class);
				// A null parse result becomes an empty list, so the checks below treat it as a
				// page with no results.
				if (parceList == null)
					parceList = new ArrayList<News>();
				if (page == 1&&parceList.isEmpty()) {
					tv_noconnection.setVisibility(View.VISIBLE);
					tv_noconnection.setText(getString(R.string.noresult));
					Drawable drawable= getResources().getDrawable(R.drawable.no_result);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_noconnection.setCompoundDrawables(null, drawable, null, null);
				}else{
					tv_noconnection.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < parceList.size(); i++) {
					Log.e("parcelist", parceList.get(i).getUser()==null?"空":"不为空");
				}
				
				// An empty reply on page 1 clears the list, so an emptied server list also empties
				// the screen. On a later page, page steps back instead: a pull-up that asked for
				// page 3 and got nothing leaves page at 2, so the next pull-up asks for page 3
				// again.
				if (parceList == null|| parceList.isEmpty()) {
					if (page == 1) {
						resultList.clear();
						myActiveAdapter.notifyDataSetChanged();
					} else {
						page--;
					}
					break;
				}
				// Page 1 is a fresh load and replaces the earlier rows, while later pages are
				// added below them.
				if (page == 1) {
					resultList.clear();
					resultList.addAll(parceList);
				} else {
					resultList.addAll(parceList);
				}
				tv_noconnection.setVisibility(View.INVISIBLE);
				myActiveAdapter.notifyDataSetChanged();
			}else{
			    	// A non-zero error code on page 1 shows the no-result message and leaves
			    	// resultList unchanged; on a later page, page steps back just as it does for
			    	// an empty reply.
			    	if (page==1) {
			    		tv_noconnection.setVisibility(View.VISIBLE);
			    	    tv_noconnection.setText(getString(R.string.noresult));
			    	    Drawable drawable= getResources().getDrawable(R.drawable.no_result);
			    	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			    		tv_noconnection.setCompoundDrawables(null, drawable, null, null);
				     }else{
				    	 tv_noconnection.setVisibility(View.INVISIBLE);
				    	 page--;
						}
			}
			break;
		case 1:
			
			Log.e("deletedata", baseInformation.getData());
			
			if (baseInformation.getErrCode() == 0) {
			}
			break;
		default:
			break;
		}

	}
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
		
		// resultList must exist before netWork runs, because the reply handler clears and fills
		// it.
		resultList = new ArrayList<News>();

		myActiveAdapter = new MyActiveAdapter();
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);

		 // This only toggles the visibility of tv_noconnection; its text is set by the reply
		 // handler.
		 if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			 tv_noconnection.setVisibility(View.INVISIBLE);
		 } else {
			 tv_noconnection.setVisibility(View.VISIBLE);
		 }

	}

	public void setPRLridView() {

		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-down reloads from the first page, and the reply handler treats that page as
				// a replacement.
				page = 1;
				netWork(page);
				// The refresh indicator closes after a fixed one-second delay, whether or not the
				// reply has arrived.
				pull_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 更新完后调用该方法结束刷新
						pull_list.onRefreshComplete();
					}
				}, 1000);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page advances before the request is sent, so a failed or empty reply has to undo
				// the step.
				page++;
				netWork(page);
				pull_list.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 更新完后调用该方法结束刷新
						pull_list.onRefreshComplete();
					}
				}, 1000);

			}
		});
	}

	/**
	 * The page argument shadows the field. All parameters go into one map, which
	 * DigitalUtils.hash2Json serializes into a single "req" query parameter of a GET request with
	 * async number 0. The user id is read through UserInfoManager, so a user object must be
	 * present.
	 */
	public void netWork(int page) {
			
		HashMap<String, Object> map=new HashMap<String, Object>();
		
		map.put("requestTime", 0);
		
		map.put("user_id", UserInfoManager.getInstance().getUser().getId());
		map.put("pages", page);
		map.put("base_action_str", 1);
		map.put("from", 1);
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));

		requestNetWork(0, Host.GET,
				"http://api3.club.example/notice/index", params);
	}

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
		public View getView(final int position, View convertView,ViewGroup parent) {
			Holder holder;
			// Subviews are looked up once when a row is created and cached in a Holder tag, which
			// recycled rows then reuse.
			if (convertView == null) {
				holder = new Holder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_like3, null);
				holder.bgImage=(ImageView) convertView.findViewById(R.id.iv_pic);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			BitmapUtils bitmapUtils=new BitmapUtils(getActivity());
			
			bitmapUtils
					.display(holder.bgImage,"http://newimage.club.example"+resultList.get(position).getPic_big());
			// A notice without from_user takes the else branch, which clears the icon, its click
			// listener and the name, so a recycled row does not show the previous row's sender.
			if (resultList.get(position).getFrom_user()!=null) {
			bitmapUtils.display(holder.icon, "http://newimage.club.example"+resultList.get(position).getFrom_user().getUserPhoto(),new BitmapLoadCallBack<ImageView>() {
				
			    @Override
			    public void onLoadCompleted(ImageView container, String uri,
			            Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			    	// The downloaded avatar is shown as a round bitmap made by
			    	// LoginUtils.toRoundBitmap, not as the raw image.
			    	container.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
			    }

			    @Override
			    public void onLoadFailed(ImageView container, String uri, Drawable drawable) {

			    }
			});
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LikeUtils.start2DetailsPersonFragment(MyLikeFragment.this, resultList.get(position).getFrom_user().getUser_id());
				}
			});
			holder.name.setText(resultList.get(position).getFrom_user().getUserName());
			
			} else {
				holder.icon.setImageDrawable(null);
				holder.icon.setOnClickListener(null);
				holder.name.setText("");
			}
			holder.tv_time.setText(resultList.get(position).getCreated_at());
			holder.title.setText(resultList.get(position).getName());
			
			holder.ll_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The News for this row is passed as a Serializable under "details_news" to a
					// DetailsWebViewFragment, started inside FragmentContainerActivity.
					bundle.putSerializable("details_news", (Serializable) resultList.get(position));

					Intent i = FragmentContainerActivity
							.getFragmentContainerActivityIntent(
									getActivity(),
									DetailsWebViewFragment.class, bundle);
					startActivity(i);	
				}
			});

			return convertView;
		}
	}

	/**
	 * Holds one row's subviews so that getView avoids repeated findViewById calls.
	 */
	class Holder {
		ImageView bgImage,icon;
		TextView name, tv_time,title;
		LinearLayout ll_root;
	}

}
