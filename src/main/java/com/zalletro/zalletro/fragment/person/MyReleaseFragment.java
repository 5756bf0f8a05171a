/*
 * Lists the items the current user has published, page by page, with a type icon, a review status,
 * a delete button and, for approved items, a link to a detail screen. Loading follows one path:
 * initData asks for page 1, the pull-to-refresh listener asks for page 1 again or the next page,
 * and doSomeThing handles asynum 0 by replacing or extending resultList for MyActiveAdapter.
 * Deleting takes another: a row's delete button opens showDialog, whose confirm sends a request
 * tagged 1 and drops the row at once; if that request fails, case 1 of doSomeThing reloads from
 * page 1.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself listens for clicks; the back button is the view routed to onClick.
 */
public class MyReleaseFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    /**
     * Page last asked for; pull-down resets it to 1, pull-up raises it, and doSomeThing lowers it
     * again when a later page is empty.
     */
    private int page = 1;
    private List<News> parceList;
    /**
     * Rows behind the adapter; showDialog removes from it by position, so its indexes must match
     * the rows shown.
     */
    private List<News> resultList;
    private MyActiveAdapter myActiveAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        // Must run before initData, which reads the injected views.
        ViewUtils.inject(this,view);
        initData();
        setPRLridView();
        return view;
    }
    public void initData(){
        resultList = new ArrayList<News>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.my_release));
        back.setOnClickListener(this);
        // The first page is asked for before the adapter is attached; its result reaches
        // resultList through doSomeThing.
        netWork(page);
        pull_list.setAdapter(myActiveAdapter);
        // This check only sets the label; the request has already been sent.
        if(CheckNetWorkUtils.isNetworkConnected(getActivity())){
            tv_noconnection.setVisibility(View.INVISIBLE);
        }else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
    }

    public void setPRLridView(){
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                  @Override
                  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                      // Page 1 makes doSomeThing replace the rows rather than append them.
                      page=1;
                      netWork(page);
                      // The spinner closes after a fixed 1000 ms, whether or not the response has
                      // come back.
                      pull_list.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              pull_list.onRefreshComplete();
                          }
                      }, 1000);
                  }
                  @Override
                  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                      // Example: after pages 1 and 2, pull-up asks for 3; if it is empty,
                      // doSomeThing returns page to 2.
                      page++;
                      netWork(page);
                      pull_list.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              pull_list.onRefreshComplete();
                          }
                      }, 1000);
                  }
              }
        );
    }
    /**
     * Uses the argument, which shadows the field. The map becomes JSON through
     * DigitalUtils.hash2Json and is sent as the req query parameter; getUser() must return a user
     * or getId throws NullPointerException.
     */
    public void netWork(int page){
       HashMap<String,Object> map = new HashMap<>();
       map.put("requestTime",0);
       map.put("user_id",UserInfoManager.getInstance().getUser().getId());
       map.put("pages",page);
       RequestParams params = new RequestParams();
       params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
       // Tag 0 routes the result to case 0 of doSomeThing.
       requestNetWork(0, Host.GET,"http://api.sample-backend.example/user/publish",params);
    }
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }
    /**
     * position is final so the button listener can read it after this method has returned.
     */
    public void showDialog(final int position){
        AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
        builder.setTitle("确定删除");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // deleteService reads the id and base_type at position, so it must run before the
                // row is removed; in the other order it would send the next item's id, or throw
                // IndexOutOfBoundsException for the last row.
                deleteService(position);
                // The row leaves the list at once without waiting for the server; a failed delete
                // is repaired by the reload in case 1 of doSomeThing.
                resultList.remove(position);
                myActiveAdapter.notifyDataSetChanged();
            }
        });
        // Cancel adds nothing beyond the dialog closing on the button press.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Sends the user id plus the item's id as objective_id and its base_type; position must still
     * index the row being deleted.
     */
    public void deleteService(int position){
        HashMap<String,Object> map = new HashMap<>();
        RequestParams params = new RequestParams();
        map.put("user_id",UserInfoManager.getInstance().getUser().getId());
        map.put("objective_id",resultList.get(position).getId());
        map.put("base_type",resultList.get(position).getBase_type());
        params.addQueryStringParameter("req",DigitalUtils.hash2Json(map));
        // Tag 1 separates the delete result from page results in doSomeThing.
        requestNetWork(1,Host.GET,"http://api.sample-backend.example/user/delpublish",params);
    }
    @Override
    public void doSomeThing(BaseInformation baseInformation){
        switch (baseInformation.getAsynum()){
            case 0:
                // The page result is parsed from getData without looking at getErrCode; a null or
                // empty parse counts as no items below.
                parceList = JSON.parseArray(baseInformation.getData(),News.class);
                // First page empty: rows are cleared and the no-result text with its picture is
                // shown; setBounds is needed because setCompoundDrawables draws at the drawable's
                // bounds.
                if(page==1&&(parceList==null||parceList.isEmpty())){
                    resultList.clear();
                    myActiveAdapter.notifyDataSetChanged();
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable drawable= getResources().getDrawable(R.drawable.no_result);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null, drawable, null, null); //图片显示在文字上方
                }else{
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }
                if(parceList!=null&&!parceList.isEmpty()){
                    // Page 1 replaces the rows so refreshing never duplicates them; later pages
                    // append.
                    if(page == 1){
                        resultList.clear();
                        resultList.addAll(parceList);
                    }else {
                        resultList.addAll(parceList);
                    }
                    tv_noconnection.setVisibility(View.INVISIBLE);
                    myActiveAdapter.notifyDataSetChanged();
                }else {
                    // No items: page 1 keeps the no-result label, while a later page undoes the
                    // pull-up increment so the next pull-up asks for the same page.
                    if(page==1){
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable= getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null, null); //图片显示在文字上方
                    }else {
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 1:
                Log.e("deletedata",baseInformation.getData());
                // On success nothing more is needed because showDialog already removed the row; on
                // failure the list is reloaded from page 1 so it matches the server again.
                if(baseInformation.getErrCode() == 0){

                }else {
                    page = 1;
                    netWork(page);
                }
                break;
            default:
                break;
        }
    }
    class Holder{
        ImageView bgImage;
        TextView name;
        ImageView iv_type;
        TextView tv_type;
        LinearLayout delete;
        LinearLayout ll_root;
    }
    public class MyActiveAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return resultList.size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Copied into a final local so this row's click listeners capture the position bound
            // now.
            final int position = i;
            final Holder holder;
            if(view==null){
                holder = new Holder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_my_release, null);
                holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_type =  view.findViewById(R.id.iv_type);
                holder.tv_type =  view.findViewById(R.id.tv_type);
                holder.delete =  view.findViewById(R.id.ll_delete);
                holder.ll_root = view.findViewById(R.id.ll_root);
                view.setTag(holder);
            }else {
                holder = (Holder) view.getTag();
            }
            // The picture URL is the image host followed by the item's pic_big path.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage,"http://img.sample-backend.example"+resultList.get(i).getPic_big());
            holder.name.setText(resultList.get(i).getName());
            // base_type picks the type icon for values 1 to 4; other values set no icon here.
            switch (resultList.get(i).getBase_type()){
                case 1:
                    holder.iv_type.setImageResource(R.drawable.sun_in);
                    break;
                case 2:
                    holder.iv_type.setImageResource(R.drawable.active_in);
                    break;
                case 3:
                    holder.iv_type.setImageResource(R.drawable.sell_in);
                    break;
                case 4:
                    holder.iv_type.setImageResource(R.drawable.buy_in);
                    break;
            }
            // The listener is replaced on every bind, so a recycled row deletes the item it now
            // shows.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(position);
                }
            });
            // 复用的行不能保留上一条的点击跳转
            holder.ll_root.setOnClickListener(null);
            // Status 1 shows the "published successfully" text and makes the row open the detail
            // screen; status 0 shows the "under review" text and leaves the row without a click
            // target.
            if(resultList.get(position).getStatus()==1){
                holder.tv_type.setText("发布成功");
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // The whole News item goes into the bundle under details_news, and
                        // FragmentContainerActivity.getFragmentContainerActivityIntent builds the
                        // intent from DetailsWebViewFragment.class and this bundle.
                        bundle.putSerializable("details_news", (Serializable) resultList.get(position));
                        Log.e("position",position+"");
                        Intent intent =   FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                                DetailsWebViewFragment.class,bundle);
                        startActivity(intent);
                    }
                });
            }else if(resultList.get(position).getStatus()==0){
                holder.tv_type.setText("审核中");
            }
            return view;
        }
        }
    }
