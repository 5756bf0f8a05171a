/*
 * Shows a paged list of followed users and lets the viewer follow or unfollow each one from its
 * row. Page loads go out from netWork with tag 0, and unfollow-and-remove requests go out from
 * deleteService with tag 1, both through the inherited requestNetWork. doSomeThing switches on
 * that same tag to merge a page into resultList or to drop the row at deletePosition. With a
 * "user_id" argument the list belongs to that user, and rows toggle their follow state in place
 * through direct HttpUtils calls; without it, unfollowing removes the row. MyActiveAdapter draws
 * straight from resultList, so each change to it is followed by notifyDataSetChanged.
 */
package com.zalletro.zalletro.fragment.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that lists followed users, with pull-to-refresh paging and per-row follow controls; it
 * handles only the back button as a click listener itself.
 */
public class MyFollowListFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;

    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;

    /**
     * Backing list for MyActiveAdapter: replaced on page 1, appended on later pages, and trimmed
     * by a successful unfollow.
     */
    private List<User> resultList;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;

    /**
     * Last page requested; starts at 1, is reset by pull-down, raised by pull-up and stepped back
     * when a later page comes back empty.
     */
    private int page = 1;
    private HttpUtils httpUtils;
    private MyActiveAdapter myActiveAdapter;
    /**
     * User whose follow list is shown, taken from the arguments; null means the logged-in user,
     * and it also picks which row click behaviour the adapter installs.
     */
    private String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_base_list, null);
        ViewUtils.inject(this, view);
        // initData must run after injection, because it uses the injected views.
        initData();
        setPRLridView();
        return view;
    }

    /**
     * Sets up the list state and fires the first page request; the adapter is attached right after
     * the request is sent, so it exists before any reply can update it.
     */
    public void initData() {
        httpUtils = MyAppliction.getHttpUtils();
        resultList = new ArrayList<>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setVisibility(View.INVISIBLE);
        // Without arguments userid stays null, and netWork falls back to the logged-in user.
        if(getArguments()!=null){
            userid=getArguments().getString("user_id");
        }
        title.setText(getString(R.string.my_follow_list));
        back.setOnClickListener(this);
        netWork(page);
        pull_list.setAdapter(myActiveAdapter);
        // This only reflects connectivity at creation; doSomeThing later reuses the same label for
        // the empty-result state.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        }else{
            tv_noconnection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires pull-down to reload page 1 and pull-up to fetch the next page.
     */
    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                netWork(page);
                // The spinner is closed after a fixed 1000 ms, whether or not the response has
                // arrived.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; if the reply is empty, doSomeThing steps
                // it back so the same page is asked for again next time.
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
     * Builds the list request as one JSON string in the "req" query parameter; the parameter page
     * shadows the field, so callers pass the value they want sent.
     */
    public void netWork(int page) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("requestTime", 0);
        hashMap.put("pages", page);
        // For example, with a "user_id" argument of 42 the request asks for user 42's list;
        // otherwise it uses the logged-in user's id.
        if(userid!=null){
            hashMap.put("user_id",userid);
        }else{
            hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        }
        RequestParams params = new RequestParams();
        Log.e("myfollow",DigitalUtils.hash2Json(hashMap));
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // Tag 0 is the value doSomeThing handles as a page of users.
        requestNetWork(0, Host.GET, "http://api3.service.example/user/rsslist", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Unfollow confirmation used when browsing another user's list: on confirm it calls delrss
     * directly and keeps the row, only marking it as not followed.
     */
    public void showDialog1(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 设置Title的内容
        builder.setTitle("是否取消关注");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> hashMap = new HashMap<>();
                RequestParams requestParams = new RequestParams();
                // When no one is logged in, 0 is sent as the user id.
                hashMap.put("user_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0);
                hashMap.put("objective_id", resultList.get(position).getId());
                hashMap.put("requestTime", 0);
                hashMap.put("curUser_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0);
                requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                httpUtils.send(Host.GET, "http://api3.service.example/user/delrss", requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {

                        JSONObject jsonObject=  JSON.parseObject(objectResponseInfo.result.toString());
                        // The reply is acted on only if it contains "errCode"; otherwise nothing
                        // changes and no message is shown.
                        if(objectResponseInfo.result.toString().contains("errCode")) {
                            if (jsonObject.getInteger("errCode")==0) {
                                // The row stays in the list with isrss set to 0, so getView
                                // redraws it with the follow button.
                                User user=  resultList.get(position);
                              user.setIsrss(0);
                               myActiveAdapter.notifyDataSetChanged();

                            }else{
                                Toast.makeText(getActivity(),"取消失败",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Follows the user at pos through addrss, then marks the row as followed so getView redraws it
     * with the followed look.
     */
    public void addService(final int pos) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("objective_id", resultList.get(pos).getId());
        hashMap.put("requestTime", 0);
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        httpUtils.send(Host.GET, "http://api3.service.example/user/addrss", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.e("objectR",objectResponseInfo.result.toString());
                JSONObject jsonObject=  JSON.parseObject(objectResponseInfo.result.toString());
                // As in showDialog1, a reply without "errCode" is ignored.
                if(objectResponseInfo.result.toString().contains("errCode")) {
                    if (jsonObject.getInteger("errCode")==0) {
                        resultList.get(pos).setIsrss(1);
                        myActiveAdapter.notifyDataSetChanged();
                    }else{
                        // On a non-zero errCode the server's "erroInfo" text is shown instead of a
                        // fixed message.
                        Toast.makeText(getActivity(),jsonObject.getString("erroInfo"),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Unfollow confirmation for the viewer's own list; confirming removes the row once the server
     * agrees.
     */
    public void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // 设置Title的内容
        builder.setTitle("是否取消关注");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is stored before the request because the reply in doSomeThing carries
                // no position; it is the only record of which row to remove.
                deletePosition = position;
                deleteService(position);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Sends the unfollow through requestNetWork with tag 1, so the result is handled in
     * doSomeThing case 1 rather than in a local callback.
     */
    public void deleteService(int position) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("user_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("objective_id", resultList.get(position).getId());
        hashMap.put("base_type", resultList.get(position).getId());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(1, Host.GET, "http://api3.service.example/user/delrss", requestParams);
    }

    /**
     * Handles replies by tag: 0 merges a page of users, 1 finishes an unfollow that removes a row.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        switch (baseInformation.getAsynum()) {
            case 0:
                // parceList keeps the last parsed page; it is null or empty when the server
                // returns no users.
                parceList = JSON.parseArray(baseInformation.getData(), User.class);
                // An empty first page clears any old rows and shows the no-result label with its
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
                if (parceList != null && !parceList.isEmpty()) {
                    // Page 1 replaces the list so a pull-down refresh does not duplicate rows;
                    // later pages append.
                    if (page == 1) {
                        resultList.clear();
                        resultList.addAll(parceList);
                    } else {
                        resultList.addAll(parceList);
                    }
                    tv_noconnection.setVisibility(View.INVISIBLE);
                    myActiveAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        tv_noconnection.setVisibility(View.VISIBLE);
                        tv_noconnection.setText(getString(R.string.noresult));
                        Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_noconnection.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        // Undo the pull-up increment: for example, page 3 loaded, pull-up asks for
                        // 4, and 4 comes back empty, so page returns to 3 and the next pull-up
                        // asks for 4 again.
                        page--;
                        tv_noconnection.setVisibility(View.INVISIBLE);
                    }
                }

                break;
            case 1:
                //取消关注
                Log.e("deletedata", baseInformation.getData());
                if (baseInformation.getErrCode() == 0) {
                    // Removes by the index saved in showDialog; it assumes the list has not
                    // changed between the confirm and this reply.
                    resultList.remove(deletePosition);
                    myActiveAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Adapter that reads resultList directly and builds each row's follow controls and click
     * actions.
     */
    public class MyActiveAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int i) {
            // Always null; rows are read from resultList by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the row's Holder when a view is recycled, then rebinds every field, because a
         * recycled view still shows its previous user.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final int position = i;
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_my_fans, null);
                holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
                holder.iv_niuren = (ImageView) view.findViewById(R.id.iv_isniuren);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_fans = (TextView) view.findViewById(R.id.tv_fans);
                holder.ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            // A new BitmapUtils is created for every bind; the avatar URL is the image host plus
            // the user's photo path.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // On success the avatar is cropped round; on failure the callback does nothing, so the
            // view keeps whatever image it had.
            bitmapUtils.display(holder.bgImage, "http://newimage.service.example" + resultList.get(i).getPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });


            holder.name.setText(resultList.get(i).getNickname());
            holder.tv_fans.setText("粉丝：" + resultList.get(i).getFans());
            holder.tv_type.setText("帖子：" + resultList.get(i).getPublish_count());
           // isrss 0 shows the grey "follow" state, and any other value shows the red "followed"
           // state.
           if(resultList.get(i).getIsrss()==0){
               holder.iv_delete.setImageResource(R.drawable.follow_in);
               holder.tv_delete.setText("关注");
               holder.tv_delete.setTextColor(getResources().getColor(R.color.grey_bg_66));
           }else{
               holder.iv_delete.setImageResource(R.drawable.person_fans);
               holder.tv_delete.setText("已关注");
               holder.tv_delete.setTextColor(getResources().getColor(R.color.red_bg_));
           }
            // On another user's list the button toggles: followed rows ask to unfollow through
            // showDialog1, and others follow at once through addService.
            if(userid!=null){
                holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(resultList.get(position).getIsrss()==1){
                            showDialog1(position);
                        }else{
                            addService(position);
                        }
                    }
                });
            }else{
                // On the viewer's own list the button always asks to unfollow, and a successful
                // unfollow removes the row.
                holder.ll_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDialog(position);
                    }
                });
            }

            // 0 hides the badge and 1 shows it; any other value leaves it as the recycled row had
            // it.
            switch (resultList.get(i).getNiuren()) {
                case 0:
                    holder.iv_niuren.setVisibility(view.INVISIBLE);
                    break;
                case 1:
                    holder.iv_niuren.setVisibility(view.VISIBLE);
                    break;
            }
            // Tapping the row opens that user's detail page with their id.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LikeUtils.start2DetailsPersonFragment(MyFollowListFragment.this, resultList.get(position).getId());
                }
            });
            return view;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; it is created once per
     * inflated view and kept in the view's tag.
     */
    class Holder {
        ImageView bgImage;
        TextView name;
        TextView tv_fans;
        TextView tv_type;
        LinearLayout ll_delete;
        ImageView iv_delete;
        LinearLayout ll_root;
        TextView tv_delete;
        ImageView iv_niuren;
    }

    /**
     * Last page parsed in doSomeThing case 0; it is only read there.
     */
    private List<User> parceList;
    /**
     * Row index waiting on the current unfollow reply; it is set in showDialog and read in
     * doSomeThing case 1.
     */
    private int deletePosition;
}
