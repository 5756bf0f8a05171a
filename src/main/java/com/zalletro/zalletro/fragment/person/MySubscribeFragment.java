/*
 * Shows the signed-in user's subscribed tags in a pull-to-refresh list, page by page, and lets the
 * user unsubscribe from a tag or open it. netWork packs the user id and page number into one "req"
 * query parameter and sends it through BaseFragment's requestNetWork with tag 0. doSomeThing
 * parses the reply into PersonTags and either replaces or extends resultlist, which
 * MyActiveAdapter draws. The pull handlers, the unsubscribe dialog and the reply handler all share
 * page and resultlist. An unsubscribe sends a request with tag 1 and drops the row at once; a
 * failed reply reloads page 1.
 */
package com.zalletro.zalletro.fragment.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.PersonTags;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.TagLSunFragment;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：我的订阅标签
 */
public class MySubscribeFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.pulll_list) private PullToRefreshListView pull_list;//list列表
    @ViewInject(R.id.iv_first) private ImageView iv_first;  //首次加载引导页
    @ViewInject(R.id.iv_back) private ImageView back;  //返回键；
    @ViewInject(R.id.tv_title) private TextView title;  //标题
    @ViewInject(R.id.iv_ok) private ImageView selecter_ok;  //确定键
    /**
     * Serves two purposes: the no-network notice set in initData, and the empty-result notice with
     * an image that doSomeThing sets.
     */
    @ViewInject(R.id.tv_noconnection) private TextView tv_noconnection;

    /**
     * Rows the adapter shows. A page-1 reply replaces them, later pages are appended, and the
     * unsubscribe dialog removes them one at a time.
     */
    private List<PersonTags> resultlist;
    /**
     * Holds only the most recently parsed page, not the whole list.
     */
    private List<PersonTags> parceList;
    private MyActiveAdapter myActiveAdapter ;
    /**
     * The 1-based page last requested. The pull handlers change it before sending, and doSomeThing
     * lowers it again when a later page comes back empty.
     */
    private int page = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        ViewUtils.inject(this,view);
        initData();
        setPRLridView();
        return view;
    }

    /**
     * 初始化界面
     */
    public void initData(){
        // Must exist before netWork and setAdapter, because the adapter's getCount reads it
        // directly.
        resultlist = new ArrayList<PersonTags>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.my_subscribe));
        back.setOnClickListener(this);
        // The request is only sent here; its reply arrives later through doSomeThing, after the
        // adapter is attached.
        netWork(page);
        pull_list.setAdapter(myActiveAdapter);
        // Network state is checked only once, at startup; doSomeThing later overwrites this
        // visibility when a reply comes in.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())){
            tv_noconnection.setVisibility(View.INVISIBLE);
        }else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置下拉加载更多
     */
    public void setPRLridView(){
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page to 1 makes doSomeThing replace the list instead of appending to
                // it.
                page = 1;
                netWork(page);
                // The refresh indicator is closed after a fixed 1000 ms, whether or not the reply
                // has arrived.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request. If that page comes back empty,
                // doSomeThing steps it back, e.g. page 3 comes back empty, page returns to 2, and
                // the next pull-up asks for 3 again.
                page ++;
                netWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                },1000);
            }
        });
    }

    /**
     * 请求订阅列表
     * @param page 页码
     */
    public void netWork(int page){
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("requestTime", 0);
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("pages", page);

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // Tag 0 selects the list branch in doSomeThing.
        requestNetWork(0, Host.GET, "http://api3.appserver.example/tag/rsslist", requestParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // The back arrow closes the host activity.
                getActivity().finish();
        }
    }

    /**
     * 取消订阅确认框
     * @param position 列表位置
     */
    public void showDialog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消订阅");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // deleteService must run before remove, because it reads the id at this position;
                // in the other order it would send the next row's id, or fail on the last row.
                deleteService(position);
                // The row disappears without waiting for the server; if the delete fails, case 1
                // in doSomeThing reloads page 1 to bring it back.
                resultlist.remove(position);
                myActiveAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * @param position 列表位置
     */
    public void deleteService(int position){
        HashMap<String,Object> hashMap = new HashMap<String,Object>() ;
        RequestParams requestParams = new RequestParams();
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("objective_id", resultlist.get(position).getId());
        hashMap.put("requestTime", 0);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // Tag 1 routes the reply to the unsubscribe branch in doSomeThing.
        requestNetWork(1,Host.GET,"http://api3.appserver.example/tag/delrss",requestParams);

    }
    /**
     * 返回的结果进行解析
     * @param info
     */
    @Override
    public void doSomeThing(BaseInformation info) {
        Log.e("subcribedata",info.getData());
        switch (info.getAsynum()){
            case 0:
                parceList = JSON.parseArray(info.getData(), PersonTags.class);
                // An empty first page clears the old rows and shows the no-result text with its
                // image above it.
                if (page ==1&&(parceList == null || parceList.isEmpty())){
                    resultlist.clear();
                    myActiveAdapter.notifyDataSetChanged();
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null,drawable,null,null);
                }else {
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }
                if (null!=parceList&&!parceList.isEmpty()){
                    // Page 1 replaces the list so rows from a previous refresh are not repeated;
                    // any other page is appended.
                    if (page==1){
                        resultlist.clear();
                        resultlist.addAll(parceList);
                    }else {
                        resultlist.addAll(parceList);
                    }
                    tv_noconnection.setVisibility(View.INVISIBLE);
                    myActiveAdapter.notifyDataSetChanged();
                }else {
                    if (page==1){
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null,drawable,null,null);
                    }else {
                        // Rolls back the increment from the pull-up, so a page past the end is
                        // requested again next time instead of skipped.
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                Log.e("deletedata",info.getData());
                // Success needs nothing more, since the row was already removed. On error the user
                // is told, and the list is reloaded from page 1 so the removed row reappears.
                if (info.getErrCode()==0){
                }else {
                    Toast.makeText(getActivity(), "取消订阅失败", Toast.LENGTH_SHORT).show();
                    page = 1;
                    netWork(page);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reads resultlist live, so every change to that list must be followed by
     * notifyDataSetChanged, as showDialog and doSomeThing do.
     */
    public class MyActiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return resultlist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position stands in as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Each row layout is inflated once and its views are cached in a Holder stored in the
            // view's tag; recycled rows reuse them.
            if (convertView==null){
                holder = new Holder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_my_subscribe,null);
                holder.neirong = (TextView) convertView.findViewById(R.id.tv_neirong);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dingyue = (TextView) convertView.findViewById(R.id.tv_dingyue);
                holder.delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
                holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root) ;
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            holder.name.setText(resultlist.get(position).getName());
            holder.neirong.setText("内容"+resultlist.get(position).getArticles());
            holder.dingyue.setText("订阅"+resultlist.get(position).getFans());
            // Both listeners are set again on every bind, because a recycled row may now show a
            // different position.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(position);
                }
            });
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The tapped PersonTags item is passed under the key "tags" to
                    // TagLSunFragment, which opens inside FragmentContainerActivity.
                    bundle.putSerializable("tags",(Serializable) resultlist.get(position));
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TagLSunFragment.class, bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches one row's views so getView avoids repeated findViewById calls.
     */
    class Holder{
        TextView name;
        TextView neirong;
        TextView dingyue;
        LinearLayout delete,ll_root;
    }

}
