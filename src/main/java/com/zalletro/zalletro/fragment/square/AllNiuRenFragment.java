/*
 * A screen that shows a paged, pull-to-refresh list of users requested with the flag niuren=1, and
 * lets the viewer follow or unfollow each one. netWork packs the query into a single "req"
 * parameter and hands it to requestNetWork. doSomeThing parses a response's data into User objects
 * and either replaces resultList or appends to it, depending on the shared page counter. The
 * adapter renders resultList, and its row buttons call showDialog (unfollow) or addService
 * (follow). Those calls change the isrss flag of the chosen entry in place and then refresh the
 * list.
 */
package com.zalletro.zalletro.fragment.square;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllNiuRenFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;

    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    /**
     * Page number sent as "pages". It starts at 1, is reset to 1 by pull-down and onResume, rises
     * by one on pull-up, and is stepped back by doSomeThing when a later page comes back empty.
     */
    private int page = 1;

    /**
     * Rows the adapter shows. Every follow, unfollow and navigation action looks its user up here
     * by list position.
     */
    private List<User> resultList;
    /**
     * The User list parsed from the most recent response; doSomeThing copies it into resultList.
     */
    private List<User> parceList;
    private HttpUtils httpUtils;

    private MyActiveAdapter myActiveAdapter;

    /**
     * One-time guide overlay, shown only on the first visit and hidden when tapped.
     */
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields annotated with @ViewInject are only filled by the inject call, so initData and
        // setPRLridView must run after it.
        View view = inflater.inflate(R.layout.fragment_searchruslt, null);
        ViewUtils.inject(this, view);
        initData();
        setPRLridView();
        return view;
    }

    public void initData() {

        // The preference defaults to true, so the guide appears on the first run; it is then saved
        // as false so it never appears again.
        if(AppSharedPre.getValueBoolean("first_all_person",true)){
            AppSharedPre.saveValueBoolean("first_all_person",false);
            iv_first.setVisibility(View.VISIBLE);
            iv_first.setOnClickListener(this);
        }
        httpUtils = MyAppliction.getHttpUtils();
        resultList = new ArrayList<>();
        myActiveAdapter = new MyActiveAdapter();
        selecter_ok.setImageResource(R.drawable.niuren_title);
        title.setText(getString(R.string.niurenlist));

        // Only toggles the notice label; the request below is still sent either way.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);

        }

        back.setOnClickListener(this);
        netWork(page);

        myActiveAdapter = new MyActiveAdapter();

        pull_list.setAdapter(myActiveAdapter);
        selecter_ok.setOnClickListener(this);
    }

    public void setPRLridView() {

        // OnRefreshListener2 gives separate callbacks for pull-down (reload page 1) and pull-up
        // (load the next page).
        pull_list.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        // 网络请求（第一页 page=1）
                        netWork(page);

                        // The refresh indicator is cleared after a fixed 1000 ms, whether or not
                        // the response has arrived.
                        pull_list.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // 结束刷新
                                pull_list.onRefreshComplete();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 网络请求（下一页，page=1，2，3....）
                        page = page + 1;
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

    public void netWork(int page) {
        // The server receives these keys inside one JSON-like "req" value: requestTime 0, niuren
        // 1, robot 0, the page number and the current user's id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("requestTime", 0);
        map.put("niuren", 1);
        map.put("robot", 0);
        map.put("pages", page);
        map.put("curUserId", UserInfoManager.getInstance().getUser().getId());

        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(map));


        // The parsing of the result, in doSomeThing, relies on the page field matching the page
        // requested here.
        requestNetWork(0, Host.GET, "http://api.service.example/user/getlist", requestParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the first page again on every resume, replacing the list; on first display this
        // runs after the request already made in initData.
        page = 1;
        netWork(page);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Only the guide overlay, the back arrow and the
        // title-bar icon are registered with this listener.
        switch (v.getId()) {
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_ok:
                showSetting();
                break;
        }

    }

    /**
     * Builds an informational dialog from the dialog_niuren layout. Tapping its tv_layout text
     * closes it.
     */
    public void showSetting() {
        AlertDialog.Builder setting_builder = new AlertDialog.Builder(getActivity());
        View view2 = View.inflate(getActivity(), R.layout.dialog_niuren, null);
        TextView tv_layout = (TextView) view2.findViewById(R.id.tv_layout);

        setting_builder.setView(view2);

        ViewUtils.inject(getActivity(), view2);

        final android.support.v7.app.AlertDialog setting_dialog = setting_builder.create();
        // The window attributes are changed after create() and before show(). This fixes the width
        // to DigitalUtils.dip2px(240) and lets the height wrap the content.
        WindowManager.LayoutParams params = setting_dialog.getWindow().getAttributes();
        params.width = DigitalUtils.dip2px(240);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setting_dialog.getWindow().setAttributes(params);

        tv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting_dialog.dismiss();
            }
        });


        setting_dialog.show();

    }

    /**
     * Asks "是否取消关注" (unfollow?) before sending the unfollow request. Cancelling only closes the
     * dialog.
     */
    public void showDialog(final int position) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        // 设置对话框标题
        builder.setTitle("是否取消关注");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                HashMap<String, Object> map = new HashMap<>();
                RequestParams requestParams = new RequestParams();
                // user_id and curUser_id both carry the logged-in user's id, or 0 when no one is
                // logged in. objective_id is the id of the row's user.
                map.put("user_id", (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId(): 0));
                map.put("objective_id", resultList.get(position).getId());
                map.put("requestTime", 0);
                map.put("curUser_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId(): 0);
                requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(map));

                httpUtils.send(Host.GET, "http://api.service.example/user/delrss", requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                        JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());

                        // The response is acted on only if its text contains "errCode". An errCode
                        // of 0 marks the row as not followed and redraws it. Any other code shows
                        // "取消失败" (cancel failed). A network failure does nothing.
                        if (objectResponseInfo.result.toString().contains("errCode")) {
                            if (jsonObject.getInteger("errCode") == 0) {
                                User user = resultList.get(position);
                                user.setIsrss(0);
                                myActiveAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getActivity(), "取消失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sends the follow request for the user at pos without a confirmation step. Unlike showDialog,
     * it reads the current user's id with no login check.
     */
    public void addService(final int pos) {
        HashMap<String, Object> map = new HashMap<>();

        RequestParams requestParams = new RequestParams();
        map.put("user_id", UserInfoManager.getInstance().getUser().getId());
        map.put("objective_id", resultList.get(pos).getId());
        map.put("requestTime", 0);

        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
        httpUtils.send(Host.GET, "http://api.service.example/user/addrss", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.e("objectR", objectResponseInfo.result.toString());
                JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());

                // An errCode of 0 sets isrss to 1, so the row switches to the followed look. Any
                // other code shows the server's "erroInfo" text as a toast.
                if (objectResponseInfo.result.toString().contains("errCode")) {
                    if (jsonObject.getInteger("errCode") == 0) {
                        resultList.get(pos).setIsrss(1);
                        myActiveAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("erroInfo"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });


    }

    /**
     * Turns a response's data string into Users and merges it according to page.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("data", baseInformation.getData());
        parceList = JSON.parseArray(baseInformation.getData(), User.class);
        if ((parceList != null && !parceList.isEmpty()) || (page == 1)) {

        }

        // Only an empty first page counts as no result and clears the list; an empty later page
        // leaves the shown list as it is.
        if (page == 1 && (parceList == null || parceList.isEmpty())) {
            tv_noconnection.setVisibility(View.VISIBLE);
            tv_noconnection.setText(getString(R.string.noresult));
            Drawable drawable = getResources().getDrawable(R.drawable.no_result);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_noconnection.setCompoundDrawables(null, drawable, null, null);
        } else {
            tv_noconnection.setVisibility(View.INVISIBLE);
        }


        // Page 1 replaces the list and later pages append. For example, with 20 rows shown, a
        // non-empty page 2 of 20 users brings the list to 40, while a new page 1 of 20 resets it
        // to those 20.
        if (parceList != null && !parceList.isEmpty()) {

            if (page == 1) {
                resultList.clear();
                resultList.addAll(parceList);
            } else {
                resultList.addAll(parceList);
            }
            tv_noconnection.setVisibility(View.GONE);
            myActiveAdapter.notifyDataSetChanged();

        } else {
            // An empty first page clears the list and shows the "no result" label with its image
            // above the text.
            if (page == 1) {
                resultList.clear();
                myActiveAdapter.notifyDataSetChanged();
                tv_noconnection.setVisibility(View.VISIBLE);
                tv_noconnection.setText(getString(R.string.noresult));
                Drawable drawable = getResources().getDrawable(R.drawable.no_result);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_noconnection.setCompoundDrawables(null, drawable, null, null);
            } else {
                // Rolls the counter back so the next pull-up asks for the same page again. For
                // example, if page 3 comes back empty, page returns to 2 and the next pull-up
                // requests 3 once more.
                page--;
                tv_noconnection.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Renders each entry of resultList as a row showing avatar, nickname, fan and post counts, a
     * badge, and a follow button.
     */
    public class MyActiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows resultList directly, so notifyDataSetChanged must be called
            // after every change to that list.
            return resultList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Uses the position itself as the id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final int position = i;
            Holder holder = null;
            // Recycled rows keep their Holder in the view tag, so findViewById runs only when a
            // row is first inflated.
            if (view == null) {
                holder = new Holder();
                view = getActivity().getLayoutInflater().inflate(R.layout.item_my_fans, null);
                holder.bgImage = (ImageView) view.findViewById(R.id.iv_pic);
                holder.iv_niuren = (ImageView) view.findViewById(R.id.iv_isniuren);
                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
                holder.tv_fans = (TextView) view.findViewById(R.id.tv_fans);
                holder.delete = (LinearLayout) view.findViewById(R.id.ll_delete);
                holder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
                holder.ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // The avatar URL is the image host joined with the user's photo path. A loaded bitmap
            // is passed through LoginUtils.toRoundBitmap before it is set; a failed load sets
            // nothing.
            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.display(holder.bgImage, "http://images.service.example" + resultList.get(i).getPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            holder.name.setText(resultList.get(i).getNickname());
            // "粉丝" labels the fan count and "帖子" labels the post count.
            holder.tv_fans.setText("粉丝：" + resultList.get(i).getFans());
            holder.tv_type.setText("帖子：" + resultList.get(i).getPublish_count());
            //判断是否被关注
            if (resultList.get(i).getIsrss() == 0) {
                // isrss 0 shows the "关注" (follow) state; any other value shows "已关注" (followed) in
                // red.
                holder.iv_delete.setImageResource(R.drawable.follow_in);
                holder.tv_delete.setText("关注");
                holder.tv_delete.setTextColor(getResources().getColor(R.color.grey_bg_66));

            } else {
                holder.iv_delete.setImageResource(R.drawable.person_fans);
                holder.tv_delete.setText("已关注");
                holder.tv_delete.setTextColor(getResources().getColor(R.color.red_bg_));

            }

            // niuren 1 shows the badge and 0 hides it. Any other value leaves the visibility that
            // the recycled row already had.
            switch (resultList.get(i).getNiuren()) {
                case 0:
                    holder.iv_niuren.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.iv_niuren.setVisibility(View.VISIBLE);
                    break;
            }

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A followed user (isrss 1) goes through the unfollow confirmation. Any other
                    // value sends the follow request immediately.
                    if (resultList.get(position).getIsrss() == 1) {
                        showDialog(position);
                    } else {
                        addService(position);
                    }
                }
            });

            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen for the tapped row's user id. The position is
                    // resolved against resultList at tap time.
                    LikeUtils.start2DetailsPersonFragment(AllNiuRenFragment.this,resultList.get(position).getId());
                }
            });

            return view;
        }
    }

    /**
     * Caches a row's child views so that getView can rebind them without looking them up again.
     */
    class Holder {
        ImageView bgImage;
        ImageView iv_niuren;
        TextView name;
        TextView tv_type;
        TextView tv_fans;
        LinearLayout delete;
        TextView tv_delete;
        ImageView iv_delete;
        LinearLayout ll_root;
    }
}
