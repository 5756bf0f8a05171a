/*
 * Shows a paged list of articles for one tag passed in the arguments under "tags", and lets the
 * user subscribe to or unsubscribe from that tag. initData reads the tag, builds the adapter and
 * sends the first page request through mnetWork. Pull gestures and onResume change the shared page
 * field and request again, and doSomeThing merges each response into resultList, which
 * MyActiveAdapter renders. Each row's Holder sends like and collection actions and updates that
 * row's News in resultList at once. It hands sharing, comments, reports, the author's page and the
 * article view to LikeUtils.
 */
package com.zalletro.zalletro.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.PersonTags;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TagLSunFragment extends BaseFragment{

    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private HttpUtils httpUtils;
    /**
     * Rows shown by the adapter; replaced by a first-page result and appended to by later pages.
     */
    private List<News> resultList;
    private MyActiveAdapter myAdapter;
    /**
     * Page currently shown, starting at 1; pull-up raises it before requesting, and doSomeThing
     * lowers it again when that page comes back empty.
     */
    private int page = 1;
    private View view;
    /**
     * Rows parsed from the latest article response; null or empty when the server returned none.
     */
    private List<News> parceList;
    /**
     * Request tag passed to requestNetWork for the article list; doSomeThing handles it in its
     * case 5, so the two values must stay equal.
     */
    private int asynim = 5;
    public static final int requestcode = 2;
    private PersonTags personTags;
    /**
     * Index of the row most recently bound in getView; each Holder keeps its own copy, which is
     * what clicks use.
     */
    public int position;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;
    /**
     * Sent as base_action in action requests and also passed as the request tag for them.
     */
    private static final int LIKE_ACTION = 1;
    private static final int COLLECTION_ACTION = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tag_lsun,null);
        // Injection must run before initData, because initData reads the injected views straight
        // away.
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {
        Log.e("tag",""+AppSharedPre.getValueBoolean("first_details_tags_submit",true));
        // Shows the first-use hint overlay once: the stored flag defaults to true and is set to
        // false immediately, so later creations skip it; tapping the overlay hides it.
        if (AppSharedPre.getValueBoolean("first_details_tags_submit",true)){
            iv_first.setVisibility(View.VISIBLE);
            AppSharedPre.saveValueBoolean("first_details_tags_submit",false);
            iv_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_first.setVisibility(View.GONE);
                }
            });
        }
        httpUtils = MyAppliction.getHttpUtils();
        Bundle args = getArguments();
        // The arguments must hold a PersonTags under "tags"; without it the calls on personTags
        // below throw.
        personTags = (PersonTags) args.getSerializable("tags");
        try {
            // The tag name is percent-decoded as UTF-8 before display; if decoding throws, the
            // title stays unset and the trace is printed.
            String tag_name = URLDecoder.decode(personTags.getName(), "UTF-8");
            title.setText(tag_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断是否有网络
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
        }
        // The list is created before the first request and before the adapter, so the response
        // handler and getCount both find it non-null.
        resultList = new ArrayList<>();
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);
        //1表示订阅
        if (personTags.getIsrss()==1){
            selecter_ok.setImageResource(R.drawable.person_tag_choose);
        }else {
            selecter_ok.setImageResource(R.drawable.tags_title);
        }
        // The click path follows the current isrss value, which the success callbacks flip. A
        // subscribed tag asks for confirmation before unsubscribing, while an unsubscribed tag is
        // subscribed at once.
        selecter_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (personTags.getIsrss()==1){
                    showDialog();
                }else {
                    addService();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    /**
     * Asks for confirmation and sends the unsubscribe request only from the positive button; the
     * negative button just closes the dialog.
     */
    public  void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("取消订阅");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //拼接参数
                HashMap<String,Object> hashMap = new HashMap<String, Object>();
                RequestParams reqeustParams = new RequestParams();
                // When nobody is logged in, both user fields are sent as 0 and getUser is not
                // called.
                hashMap.put("user_id",UserInfoManager.getInstance().isAlreadyLogin()?UserInfoManager.getInstance().getUser().getId():0);
                hashMap.put("objective_id",personTags.getId());
                hashMap.put("requestTime",0);
                hashMap.put("curUser_id",UserInfoManager.getInstance().isAlreadyLogin()?UserInfoManager.getInstance().getUser().getId():0);
                // The map is serialized to JSON and sent as the single req query parameter, the
                // same format every request in this file uses.
                String json = DigitalUtils.hash2Json(hashMap);
                reqeustParams.addQueryStringParameter("req",json);
               httpUtils.send(Host.GET, "http://api.app.example/tag/delrss", reqeustParams, new RequestCallBack<Object>() {
                   @Override
                   public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                       // The icon and the stored flag switch to unsubscribed only on success; on
                       // failure nothing changes, so the button keeps its old state.
                       selecter_ok.setImageResource(R.drawable.tags_title);
                       personTags.setIsrss(0);
                   }

                   @Override
                   public void onFailure(HttpException e, String s) {

                   }
               });
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Subscribes without confirmation; it reads the logged-in user's id directly, so a user must
     * be present.
     */
    public void addService(){
        HashMap<String,Object> param = new HashMap<String, Object>();
        RequestParams reqeustParams = new RequestParams();
        param.put("user_id", UserInfoManager.getInstance().getUser().getId());
        param.put("objective_id",personTags.getId());
        param.put("requestTime", 0);
        reqeustParams.addQueryStringParameter("req", DigitalUtils.hash2Json(param));
        httpUtils.send(Host.GET, "http://api.app.example/tag/addrss", reqeustParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // As with unsubscribing, the icon and isrss flip to subscribed only after a
                // successful response.
                selecter_ok.setImageResource(R.drawable.person_tag_choose);
                personTags.setIsrss(1);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        PullUtils.show();
        // Each time the fragment resumes, the list restarts at page 1 and is requested again, so
        // it is rebuilt from the first page whenever the fragment returns to the foreground.
        page = 1;
        mnetWork(page);
    }

    /**
     * Wires the two pull directions: pulling down reloads page 1, pulling up asks for the next
     * page.
     */
    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                mnetWork(page);
                // The refresh indicator is closed after a fixed 1000 ms, whenever the response
                // actually arrives.
                pull_list.postDelayed(new Runnable() { //防止刷新消失过快
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request, so it already names the page being loaded
                // when doSomeThing checks it.
                page++;
                mnetWork(page);
                pull_list.postDelayed(new Runnable() { //防止刷新消失过快
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds the article-list request for one page of this tag. The argument shadows the page
     * field, so callers set the field themselves first.
     */
    public void mnetWork(int page) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("requestTime", 0);
        param.put("pages", page);
        param.put("typeId", 1);
        param.put("tag_id", personTags.getId());
        RequestParams reqeustParams = new RequestParams("UTF-8");
        reqeustParams.addQueryStringParameter("req",DigitalUtils.hash2Json(param));
        requestNetWork(asynim, Host.GET, "http://api.app.example/article/index", reqeustParams);
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Only the article-list tag is handled; responses under any other tag, such as those used
        // for like and collect, pass through without action.
        switch (baseInformation.getAsynum()){
            case 5://主界面数据请求
                // Parsing can yield null for empty data; the checks below treat null and empty
                // alike.
                parceList = JSON.parseArray(baseInformation.getData(), News.class);

                if (page==1&&(parceList==null||parceList.isEmpty())){
                    tv_noconnection.setVisibility(View.VISIBLE);
                    tv_noconnection.setText(getString(R.string.noresult));
                    Drawable drawableTop = getResources().getDrawable(R.drawable.no_result);
                    // setCompoundDrawables draws nothing without bounds, so the drawable's own
                    // minimum size is used.
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                    tv_noconnection.setCompoundDrawables(null,drawableTop,null,null);
                }else {
                    tv_noconnection.setVisibility(View.INVISIBLE);
                }

                if (parceList!=null&&!parceList.isEmpty()){
                    // On page 1 the old rows are dropped so a refresh replaces the list; later
                    // pages are appended. For example, page 1 with 10 rows and then page 2 with 10
                    // rows leaves 20 rows.
                    if (page==1){
                        resultList.clear();
                        resultList.addAll(parceList);
                    }else {
                        resultList.addAll(parceList);
                    }
                    myAdapter.notifyDataSetChanged();
                }else {
                    // An empty page 1 empties the list, redraws it and shows the no-result state
                    // with its icon.
                    if (page==1){
                        resultList.clear();
                        myAdapter.notifyDataSetChanged();
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawableTop = getResources().getDrawable(R.drawable.no_result);
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null,drawableTop,null,null);
                    }else {
                        // An empty later page rolls page back: an empty page 3 leaves page at 2,
                        // so the next pull-up asks for page 3 again and does not skip ahead.
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * Adapter over resultList; every row view carries a Holder that both keeps its child views and
     * handles their clicks.
     */
    public class MyActiveAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int i) {
            return resultList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they change when rows move.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            View view = null;
            Holder holder = null;
            final News news = resultList.get(i);
            position = i;
            // A new row view gets a fresh Holder stored as its tag. A recycled one reuses its
            // Holder, whose news1 and position are overwritten so that clicks act on the row now
            // shown.
            if (convertView == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.item_sun, null);
                holder = new Holder(view, news,position);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
                holder.news1 = news;
                holder.position = position;
            }
            // A new BitmapUtils is created each time a row is bound.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Avatar and background paths from News are relative and are appended to the image
            // host. Once the avatar loads it is cropped round; a failed load leaves the view as it
            // is.
            String iconAdddress = "http://image.app.example" + news.getUser().getUserPhoto();
            bitmapUtils.display(holder.icon, iconAdddress, new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            String address ="http://image.app.example"+news.getPic_big();
            bitmapUtils.display(holder.bgImage,address);
            holder.title.setText(news.getName());
            holder.name.setText(news.getUser().getUserName());
            holder.scan.setText("阅读:" + news.getScan_count());
            // like_count is a String, so it is shown directly; the like handler parses it as an
            // integer.
            holder.like.setText(news.getLike_count());
            // Logged-out users get like and collection buttons that open the login screen; the
            // other click listeners are set only for logged-in users.
            if (!UserInfoManager.getInstance().isAlreadyLogin()){
                View.OnClickListener loginListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                        TagLSunFragment.this.startActivity(intent);
                    }
                };
                holder.iv_like.setOnClickListener(loginListener);
                holder.iv_collection.setOnClickListener(loginListener);
            }else {
                // A liked row shows the pressed icon and its button becomes unclickable, so a like
                // cannot be undone here, while collection stays clickable both ways.
                if (news.getLikeHis()==1){
                    holder.iv_like.setImageResource(R.drawable.like_press);
                    holder.iv_like.setClickable(false);
                }else {
                    holder.iv_like.setImageResource(R.drawable.like_normal);
                    holder.iv_like.setClickable(true);
                }

                if (news.getCollectHis()==1){
                    holder.iv_collection.setImageResource(R.drawable.collection_press);
                }else {
                    holder.iv_collection.setImageResource(R.drawable.collection_normal);
                }
                // The Holder itself is the listener for all seven controls and dispatches on the
                // view id.
                holder.iv_like.setOnClickListener(holder);
                holder.iv_share.setOnClickListener(holder);
                holder.iv_letter.setOnClickListener(holder);
                holder.bgImage.setOnClickListener(holder);
                holder.iv_collection.setOnClickListener(holder);
                holder.icon.setOnClickListener(holder);
                holder.tv_report.setOnClickListener(holder);
            }
            return view;
        }
        /**
         * Per-row view holder; news1 and position identify the row it currently displays and are
         * reset on every bind.
         */
        class Holder implements View.OnClickListener{
            View view;
            public News news1;
            public int position;
            Holder(View view, News news,int position){
                this.view = view;
                news1= news;
                this.position = position;
                // Injection fills the annotated fields below from the row view.
                ViewUtils.inject(this,view);
            }
            @ViewInject(R.id.iv_bg)
            ImageView bgImage;
            @ViewInject(R.id.tv_title)
            TextView title;
            @ViewInject(R.id.tv_name)
            TextView name;
            @ViewInject(R.id.tv_read_number)
            TextView scan;
            @ViewInject(R.id.tv_like_count)
            TextView like;
            @ViewInject(R.id.tv_report)
            TextView tv_report;

            @ViewInject(R.id.iv_icon)
            ImageView icon;
            @ViewInject(R.id.iv_like)
            ImageView iv_like;
            @ViewInject(R.id.iv_collection)
            ImageView iv_collection;
            @ViewInject(R.id.iv_share)
            ImageView iv_share;
            @ViewInject(R.id.iv_letter)
            ImageView iv_letter;

            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.iv_like:
                        // Sends a like only if the row is not already liked. It then marks the row
                        // liked and adds one to the count locally without waiting for the
                        // response; for example, a count of "12" becomes "13".
                        if (news1.getLikeHis()!=1) {
                            HashMap<String,Object> param = new HashMap<String, Object>();
                            RequestParams reqeustParams = new RequestParams();
                            param.put("base_action", LIKE_ACTION);
                            param.put("base_type", news1.getBase_type());
                            param.put("to_user_id",news1.getUser().getUser_id());
                            param.put("objective_id", news1.getId());
                            param.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
                            reqeustParams.addQueryStringParameter("req", DigitalUtils.hash2Json(param));
                            requestNetWork(LIKE_ACTION, Host.GET, "http://api.app.example/action/add", reqeustParams);
                            news1.setLikeHis(1);
                            news1.setLike_count(""+(Integer.parseInt(news1.getLike_count())+1));
                            // Removing and re-adding at position puts news1 back in the same slot,
                            // and the redraw shows the new icon and count.
                            resultList.remove(position);
                            resultList.add(position, news1);
                            myAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.iv_share:
                        LikeUtils.share(TagLSunFragment.this,news1);
                        break;
                    case R.id.iv_collection:
                        // Collection toggles. An uncollected row is marked collected and an add
                        // action is sent; a collected row is unmarked and a cancel request is
                        // sent. In both cases the list is updated before the request goes out.
                        if (news1.getCollectHis()!=1){
                            HashMap<String,Object> param = new HashMap<String, Object>();
                            RequestParams reqeustParams = new RequestParams();
                            param.put("base_action", COLLECTION_ACTION);
                            param.put("base_type", news1.getBase_type());
                            param.put("to_user_id",news1.getUser().getUser_id());
                            param.put("objective_id", news1.getId());
                            param.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
                            reqeustParams.addQueryStringParameter("req", DigitalUtils.hash2Json(param));
                            news1.setCollectHis(1);
                            resultList.remove(position);
                            resultList.add(position, news1);
                            myAdapter.notifyDataSetChanged();
                            requestNetWork(COLLECTION_ACTION, Host.GET, "http://api.app.example/action/add", reqeustParams);
                        }else {
                            // The cancel request carries the same ids as the add request, but no
                            // base_action.
                            HashMap<String,Object> hashMap = new HashMap<String, Object>();
                            RequestParams reqeustParams = new RequestParams();
                            hashMap.put("from_user_id",UserInfoManager.getInstance().getUser().getId());
                            hashMap.put("objective_id",news1.getId());
                            hashMap.put("base_type",news1.getBase_type());
                            hashMap.put("to_user_id",news1.getUser().getUser_id());
                            reqeustParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                            news1.setCollectHis(0);
                            resultList.remove(position);
                            resultList.add(position, news1);
                            myAdapter.notifyDataSetChanged();
                            requestNetWork(LIKE_ACTION, Host.GET, "http://api.app.example/action/cancelcollect", reqeustParams);
                        }
                        break;
                    // The remaining controls pass news1, or the author's id for the avatar, to
                    // LikeUtils for navigation, sharing, comments or reporting.
                    case R.id.iv_icon:
                        LikeUtils.start2DetailsPersonFragment(TagLSunFragment.this, news1.getUser().getUser_id());
                        break;
                    case R.id.iv_bg:
                        LikeUtils.Start2DetailsWebViewFragment(TagLSunFragment.this,news1);
                        break;
                    case R.id.iv_letter:
                        LikeUtils.comments(TagLSunFragment.this,news1);
                        break;
                    case R.id.tv_report:
                        LikeUtils.showDialog(TagLSunFragment.this,news1);
                        break;

                }
            }
        }
    }
}
