/*
 * Shows the current user's official notices as a paged pull-to-refresh list. onCreateView injects
 * the views, initData builds the list and adapter and asks for page 1, and setPRLridView wires
 * pull-down to reload page 1 and pull-up to ask for the next page. netWork sends each request
 * tagged 0, and doSomeThing handles asynum 0 by replacing or extending resultList, which
 * MyActiveAdapter draws row by row. The field page is shared by these steps: it moves before a
 * request is sent and moves back when a later page comes back empty or failed.
 */
package com.zalletro.zalletro.fragment.person;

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
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOfficialFragment extends BaseFragment{

    /**
     * Page last asked for, starting at 1; it grows only on pull-up and is stepped back by
     * doSomeThing when that page brings nothing.
     */
    private int page = 1;
    private List<News> parceList;
    /**
     * Rows shown by the adapter: page-1 results replace them and later pages are appended.
     */
    private List<News> resultList;
    private MyActiveAdapter myActiveAdapter;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        // Injection has to come before initData, which uses the injected views; called earlier,
        // those fields would still be null.
        ViewUtils.inject(this,view);
        initData();
        setPRLridView();
        return view;
    }
    public void initData(){
        resultList = new ArrayList<News>();
        selecter_ok.setVisibility(View.INVISIBLE);
        title.setText(getString(R.string.officialnews));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        myActiveAdapter = new MyActiveAdapter();
        // The first page is requested before the adapter is attached; its result fills resultList
        // through doSomeThing.
        netWork(page);
        pull_list.setAdapter(myActiveAdapter);
        // The connection check only toggles the label; the request above is sent either way.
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
                       // Resetting to 1 makes doSomeThing replace the rows instead of appending
                       // them.
                       page = 1;
                       netWork(page);
                       // The spinner is closed after a fixed 1000 ms, not when the response
                       // arrives.
                       pull_list.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               pull_list.onRefreshComplete();
                           }
                       }, 1000);
                   }
                   @Override
                   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                       // Example: with pages 1 and 2 loaded, a pull-up asks for 3; if 3 is empty,
                       // doSomeThing steps page back to 2, so the next pull-up asks for 3 again.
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
     * The parameter shadows the field page, so the request uses the number passed in. The map is
     * turned into JSON by DigitalUtils.hash2Json and sent as the single query parameter req;
     * getUser() must return a user, since getId on null throws NullPointerException.
     */
    public void netWork(int page){
        HashMap<String,Object> map = new HashMap<>();
        map.put("requestTime",0);
        map.put("user_id", UserInfoManager.getInstance().getUser().getId());
        map.put("pages",page);
        map.put("base_action_str",0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("req",DigitalUtils.hash2Json(map));
        requestNetWork(0, Host.GET,"http://api.sample-backend.example/notice/index",params);
    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch (baseInformation.getAsynum()){
            case 0:
                // An errCode of 0 marks success; any other code goes to the else branch further
                // down.
                if(baseInformation.getErrCode()==0){
                    // Each successful load stores 0 under my_official in AppSharedPre.
                    AppSharedPre.saveValueInt("my_official",0);
                    parceList = JSON.parseArray(baseInformation.getData(),News.class);
                    // First page with no items: the rows are emptied and the label switches to the
                    // no-result text with its picture.
                    if(page==1&&(parceList==null||parceList.isEmpty())){
                        resultList.clear();
                        myActiveAdapter.notifyDataSetChanged();
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable= getResources().getDrawable(R.drawable.no_result);
                        // setCompoundDrawables draws a drawable at its bounds, so the bounds are
                        // set to its natural size first; without them the picture would not show.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null, null); //图片显示在文字上方
                    }else{
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                    if(parceList!=null&&!parceList.isEmpty()){
                        // Page 1 replaces the rows, so a pull-down never duplicates them.
                        if(page == 1){
                            resultList.clear();
                            resultList.addAll(parceList);
                        }else {
                            resultList.addAll(parceList);
                        }
                        tv_noconnection.setVisibility(View.INVISIBLE);
                        myActiveAdapter.notifyDataSetChanged();
                    }else if(page>1){
                        page--;
                    }
                }else {
                    // On an error, page 1 shows the no-result label, while a later page steps page
                    // back and hides the label so the rows already shown stay.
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
                if(baseInformation.getErrCode() == 0){

                }
                break;
        }
    }
    class Holder{
        ImageView bgImage;
        TextView name;
        TextView tv_time;
        TextView official;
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
            final MyOfficialFragment.Holder holder;
            // A row is inflated and its children looked up only when the list offers no recycled
            // view; recycled views carry their Holder in the tag.
            if(view==null){
                holder = new MyOfficialFragment.Holder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_my_official, null);
                holder.bgImage = view.findViewById(R.id.iv_icon);
                holder.name =  view.findViewById(R.id.tv_name);
                holder.tv_time =  view.findViewById(R.id.tv_time);
                holder.official =  view.findViewById(R.id.tv_official_message);
                holder.ll_root = view.findViewById(R.id.ll_root);
                view.setTag(holder);
            }else {
                holder = (MyOfficialFragment.Holder) view.getTag();
            }
            // The avatar URL is the image host followed by the sender's photo path; getFromUser()
            // must not be null for any row.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://img.sample-backend.example"+resultList.get(i).getFromUser().getUserPhoto(),new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // Loaded bitmaps are cropped round by LoginUtils.toRoundBitmap before being
                    // shown.
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }
                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            // Name, intro and creation time are set on every bind, so a recycled row shows the
            // current item's text.
            holder.name.setText(resultList.get(i).getFromUser().getUserName());
            holder.official.setText(resultList.get(i).getIntro());
            holder.tv_time.setText(resultList.get(i).getCreated_at());
            return view;
        }
    }
}
