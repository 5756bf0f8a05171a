/*
 * Lists the activities published by the logged-in user and pages through them with
 * pull-to-refresh. netWork sends the user id and the page number through requestNetWork, and
 * doSomeThing merges the reply into resultList under the same page rules as the member list. Page
 * 1 is requested again on every resume. Each row shows a status image chosen by the begin value.
 * Its delete area opens MyOderPersonFragment for that activity, and the rest of the row opens
 * DetailsWebViewFragment; both pass the News under details_news.
 */
package com.zalletro.zalletro.fragment.person.active;

import android.content.Intent;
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
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我发布的活动
 */
public class MySendActiveFragment extends BaseFragment {

    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
	/**
	 * Hidden in initData, so this embedded list shows no bar.
	 */
	@ViewInject(R.id.ic_bar)
    private LinearLayout bar ;
    private List<News> resultList;
    /**
     * Rows from the latest response only; reassigned on each successful reply.
     */
    private List<News> parceList;
    private int page = 1;// 网络请求的参数
    private MyActiveAdapter myActiveAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }
    
    /**
     * Reloads the first page on every resume, in addition to the request made in
     * initData.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	page = 1;
    	netWork(page);
    }
    
    public void initData(){
    	bar.setVisibility(View.GONE);
    	resultList = new ArrayList<News>();
		// The adapter is created before the first request because doSomeThing notifies it when
		// rows arrive.
		myActiveAdapter = new MyActiveAdapter();
		netWork(page);
		pull_list.setAdapter(myActiveAdapter);
		if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
			tv_noconnection.setVisibility(View.INVISIBLE);
		} else {
			tv_noconnection.setVisibility(View.VISIBLE);
		}
    }
    
    
    public void setPRLridView() {
	    	 /*
		 * 设置listview的下拉 下拉 然后 松开，视图刷新 并 执行刷新动作的方法
		 */
		pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
		  @Override
		  public void onPullDownToRefresh(
		          PullToRefreshBase<ListView> refreshView) {
		      page = 1;
		      netWork(page);
		
		      pull_list.postDelayed(new Runnable() {
		          public void run() {
		
		              pull_list.onRefreshComplete();
		          }
		      }, 1000);
		  }

		  @Override
		  public void onPullUpToRefresh(
		          PullToRefreshBase<ListView> refreshView) {
		      page = page + 1;
		      netWork(page);
		      pull_list.postDelayed(new Runnable() {
		          public void run() {
		              pull_list.onRefreshComplete();
		          }
		      }, 1000);
		
		  }
		});
    }
    public void netWork(int page){
    	 HashMap<String, Object> map = new HashMap<String, Object>();
    	 map.put("requestTime", 0);
    	 // Needs a logged-in user in UserInfoManager; the server is asked only for that user's
    	 // activities.
    	 map.put("user_id", UserInfoManager.getInstance().getUser().getId());
    	 map.put("pages", page);
		 RequestParams params = new RequestParams();
		 params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
		 requestNetWork(0, Host.GET, "http://api3.app-service.example/active/index",params);
    }
    
	
	
	@Override
	public void doSomeThing(BaseInformation baseInfo) {
		switch (baseInfo.getAsynum()) {
		// Like the member list, this branch checks errCode before parsing.
		case 0:
			// A non-zero errCode leaves the list and the page counter as they are, so a failed
			// pull-up keeps the page it incremented to.
			if (baseInfo.getErrCode() != 0) {
				break;
			}
			parceList = JSON
					.parseArray(baseInfo.getData(), News.class);
			// An empty first page clears the stale rows and shows the no-result banner with its
			// image above the text.
			if (page == 1 && (parceList == null || parceList.isEmpty())) {
				resultList.clear();
				myActiveAdapter.notifyDataSetChanged();
				tv_noconnection.setVisibility(View.VISIBLE);
    			tv_noconnection.setText(getString(R.string.noresult));
    			Drawable drawable = getResources().getDrawable(R.drawable.no_result);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_noconnection.setCompoundDrawables(null, drawable, null, null);
			} else {
				tv_noconnection.setVisibility(View.INVISIBLE);
			}
				// When the list is empty, page 1 shows the banner again, while a later page steps
				// back: if page 3 is empty it becomes 2, so the next pull-up retries page 3.
				if (parceList == null || parceList.isEmpty()) { 
						if (page == 1) {
						tv_noconnection.setVisibility(View.VISIBLE);
	        			tv_noconnection.setText(getString(R.string.noresult));
	        			Drawable drawable = getResources().getDrawable(R.drawable.no_result);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						tv_noconnection.setCompoundDrawables(null, drawable, null, null);
						} else {
						page--;
						}
				} else {
					// Page 1 replaces the rows, so a refresh or a resume does not duplicate them;
					// later pages are appended.
					if (page == 1) {
						resultList.clear();
						resultList.addAll(parceList);
					} else {
						resultList.addAll(parceList);
					}
					tv_noconnection.setVisibility(View.INVISIBLE);
					myActiveAdapter.notifyDataSetChanged();
				}
			break;
		case 1:
			Log.e("deletedata", baseInfo.getData());
			if (baseInfo.getErrCode() == 0) {
			}
			break;
		
		default:
			break;
		}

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_active_sign,
                        null);
                holder.bgImage = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
                holder.tv_type = (ImageView) convertView.findViewById(R.id.tv_type);
                holder.delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Forced visible on every bind, so each row, recycled or new, shows the delete area.
            holder.delete.setVisibility(View.VISIBLE);

            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://images.app-service.example" + resultList.get(position).getPic_big());
            holder.name.setText(resultList.get(position).getName());
            holder.tv_type1.setText(resultList.get(position).getCreated_at());
            // The begin value picks the status image for 0, 1 and 2; any other value leaves
            // whatever image the recycled row last had.
            switch (resultList.get(position).getBegin()) {
                case 0:
                    holder.tv_type.setImageResource(R.drawable.start_haimei);
                    break;
                case 1:
                    holder.tv_type.setImageResource(R.drawable.start_ing);
                    break;
                case 2:
                    holder.tv_type.setImageResource(R.drawable.start_over);
                    break;
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle mbundle = new Bundle();
                    // details_news is the key MyOderPersonFragment reads, so this row's activity
                    // decides whose sign-up list opens.
                    mbundle.putSerializable("details_news", resultList.get(position));
                    Intent detailsIntent = FragmentContainerActivity
                            .getFragmentContainerActivityIntent(getActivity(),
                                    MyOderPersonFragment.class, mbundle);
                    startActivity(detailsIntent);
                }
            });

            holder.ll_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle mbundle = new Bundle();
                    // The same News bundle is handed to the web detail screen, started in a
                    // fragment container activity.
                    mbundle.putSerializable("details_news", resultList.get(position));
                    Intent detailsIntent = FragmentContainerActivity
                            .getFragmentContainerActivityIntent(getActivity(),
                                    DetailsWebViewFragment.class, mbundle);
                    startActivity(detailsIntent);

                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    class Holder {
        ImageView bgImage, tv_type;
        LinearLayout delete, ll_root;
        TextView name, tv_type1;
    }
}
