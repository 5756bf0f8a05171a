/*
 * Static helpers that fragments call to act on a News item or a User: liking, collecting or
 * uncollecting, reporting through two-step dialogs, and opening the comment, share, web detail,
 * person, activity-join and contact screens. For like, collect and report, the fields go into a
 * HashMap. DigitalUtils.hash2Json turns that map into one "req" query parameter, which is handed
 * to the calling BaseFragment's requestNetWork, so any response handling lives in that fragment.
 * Like and collect change the News object and its views in place before the request goes out.
 * Navigation uses FragmentContainerActivity intents that carry the News or User as a Serializable
 * bundle extra, and three entry points send a logged-out user to LoginFragment instead.
 */
package com.zalletro.zalletro.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.ShareActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.ActiveJoinFragment;
import com.zalletro.zalletro.fragment.DetailsPersonFragment;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.person.setting.OpinnionFragment;
import com.zalletro.zalletro.fragment.person.setting.OponionListFragment;

import java.util.HashMap;
import java.util.List;

/**
 * Describe: 点赞/收藏工具
 */
public class LikeUtils {
    /**
     * Sends a like for details_news, then records it only in the list entry at position by setting
     * its like flag and its count. It updates no views, so the caller has to refresh the list
     * display itself. The new count is parsed from details_news, not from the list entry, so both
     * should hold the same value: "4" on details_news becomes "5" on the entry. A position outside
     * the list throws after the request has already been sent.
     */
    public static  void likeOut(int asyn,  News details_news, final BaseFragment fragment, final ImageView iv, final ViewGroup iv_parent, TextView like_text, List<News> mNewsList,int position,Adapter adapter) {
        if (details_news != null) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            final RequestParams params = new RequestParams();
            hashMap.put("base_action", 1);//点赞
            hashMap.put("base_type", details_news.getBase_type());
            hashMap.put("to_user_id", details_news.getUser().getUser_id());
            hashMap.put("objective_id", details_news.getId());//文章id
            // The sender is the current user from UserInfoManager, while to_user_id is the author
            // of the item.
            hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
            // All fields travel as one JSON string in the "req" query parameter of a GET request,
            // not as separate parameters.
            params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
            fragment.requestNetWork(asyn, Host.GET, "http://api.app.example/action/add", params);
            mNewsList.get(position).setLikeHis(1);
            // Integer.parseInt throws NumberFormatException on a null or non-numeric count, and by
            // then the request has already gone out.
            mNewsList.get(position).setLike_count(""+(Integer.parseInt(details_news.getLike_count())+1));


        }
    }


    /**
     * Likes the item optimistically. It marks details_news as liked, bumps its count, shows the
     * new count and the pressed icon, and makes the tapped view unclickable, all before sending
     * the request. There is no unlike path here, so each item can be liked once from this view.
     */
    public static  void like(int asyn, final News details_news, final BaseFragment fragment, final ImageView iv, final ViewGroup iv_parent, final TextView like_text) {
        if (details_news != null) {
            final HashMap<String, Object> hashMap = new HashMap<>();
            final RequestParams params = new RequestParams();
            hashMap.put("base_action", 1);//点赞
            hashMap.put("base_type", details_news.getBase_type());
            hashMap.put("to_user_id", details_news.getUser().getUser_id());
            hashMap.put("objective_id", details_news.getId());//文章id
            hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
            params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
            details_news.setLikeHis(1);
            // The count is kept as a String: "12" becomes "13". A null or non-numeric count throws
            // NumberFormatException here, before the text, icon and request are touched, but after
            // the like flag is already set.
            details_news.setLike_count(""+(Integer.parseInt(details_news.getLike_count())+1));
            like_text.setText( ""+Integer.parseInt(details_news.getLike_count()));
            iv.setImageResource(R.drawable.like_press);
            // When a parent container receives the taps, disabling that container is enough;
            // otherwise the icon itself is made unclickable.
            if (iv_parent != null) {
                iv_parent.setClickable(false);
            }else {
                iv.setClickable(false);
            }
            fragment.requestNetWork(asyn, Host.GET, "http://api.app.example/action/add", params);
        }
    }

    /**
     * Toggles the collected state based on getCollectHis(). A value of 0 sends a collect action
     * (base_action 7) to action/add. Any other value calls action/cancelcollect with the same ids
     * and no base_action field. The icon and flag flip before the request in both branches, and
     * the view stays clickable, so repeated taps alternate between the two branches.
     */
    public static  void collection(int asyn, final News details_news, final BaseFragment fragment, final ImageView iv) {
        final HashMap<String, Object> hashMap = new HashMap<>();
        final RequestParams params = new RequestParams();
        if (details_news != null) {
            if (details_news.getCollectHis() == 0) {
                hashMap.put("base_action", 7);//收藏
                hashMap.put("base_type", details_news.getBase_type());
                hashMap.put("to_user_id", details_news.getUser().getUser_id());
                hashMap.put("objective_id", details_news.getId());
                hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));

                iv.setImageResource(R.drawable.collection_press);
                details_news.setCollectHis(1);
                fragment.requestNetWork(asyn, Host.GET, "http://api.app.example/action/add", params);
            } else {
                hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                hashMap.put("objective_id", details_news.getId());
                hashMap.put("base_type", details_news.getBase_type());
                hashMap.put("to_user_id", details_news.getUser().getUser_id());
                params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                iv.setImageResource(R.drawable.collection);
                details_news.setCollectHis(0);
                fragment.requestNetWork(asyn, Host.GET, "http://api.app.example/action/cancelcollect", params);
            }
        }
    }

    /**
     * Shows a one-item menu; choosing that item opens the report-reason list for the user. The
     * fragment must be attached, because the builder reads getActivity().
     */
    public static void showDialogPerson(final BaseFragment fragment, final User user) {
        final String[] reportItems = {"举报"};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(reportItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showReportPerson(fragment,user);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Lists the reasons from R.array.report_itm. The tapped index i is sent as report type i + 1,
     * so the first reason is type 1. A null user makes the tap do nothing.
     */
    public static void showReportPerson(final BaseFragment fragment, final User user) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(fragment.getActivity());
        String[] item = fragment.getResources().getStringArray(R.array.report_itm);
        dialogBuilder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (user != null) {
                    final HashMap<String, Object> hashMap = new HashMap<>();
                    final RequestParams params = new RequestParams();
                    hashMap.put("base_type", 8);
                    hashMap.put("to_user_id", user.getId());
                    // For a person report, the reported user's id is both the target user and the
                    // reported object.
                    hashMap.put("objective_id", user.getId());
                    hashMap.put("type", i + 1);//举报类型
                    hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                    params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    Log.e("request", DigitalUtils.hash2Json(hashMap));
                    Log.e("url", "http://api.app.example/report/add");
                    // The toast appears when the request is handed to requestNetWork, not when its
                    // response arrives.
                    Toast.makeText(fragment.getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
                    // 110 goes in the first argument of requestNetWork, the slot where like and
                    // collection pass their asyn value; the news report passes 100 there instead.
                    fragment.requestNetWork(110, Host.GET, "http://api.app.example/report/add", params);
                }
            }
        });
        android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
    /************************** 举报 **************************/
    public static void showDialog(final BaseFragment fragment, final News details_news) {
        // Same one-item menu as showDialogPerson, but it leads to the report list for a News item.
        final String[] reportItems = {"举报"};
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setItems(reportItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showReport(fragment,details_news);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /************************** Dialog **************************/
    public static void showReport(final BaseFragment fragment, final News details_news) {
        // Builds the same reason list as showReportPerson. Here the report targets the item by its
        // id and base_type, with the item's author as to_user_id, and type is again i + 1.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(fragment.getActivity());
        String[] item = fragment.getResources().getStringArray(R.array.report_itm);
        dialogBuilder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (details_news != null) {
                    final HashMap<String, Object> hashMap = new HashMap<>();
                    final RequestParams params = new RequestParams();
                    hashMap.put("base_type", details_news.getBase_type());
                    hashMap.put("to_user_id", details_news.getUser().getUser_id());
                    hashMap.put("objective_id", details_news.getId());//文章id
                    hashMap.put("type", i + 1);//举报类型
                    hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
                    params.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
                    Log.e("request", DigitalUtils.hash2Json(hashMap));
                    Log.e("url", "http://api.app.example/report/add");
                    Toast.makeText(fragment.getActivity(), "举报成功", Toast.LENGTH_SHORT).show();
                    // Passes 100 where the person report passes 110.
                    fragment.requestNetWork(100, Host.GET, "http://api.app.example/report/add", params);
                }
            }
        });
        android.app.AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
    /************************** 评论 **************************/
    public static  void comments(BaseFragment baseFragment, News details_news) {
        // Opens OponionListFragment inside a FragmentContainerActivity, with the item under the
        // "details_news" key; a null item does nothing.
        if (details_news  != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("details_news", details_news);
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(baseFragment.getActivity(), OponionListFragment.class, bundle);
            baseFragment.startActivity(intent);
        }
    }
    /************************** 评论 **************************/
    public static  void commentsO(BaseFragment baseFragment, News details_news) {
        // Same as comments(), but it opens OpinnionFragment.
        if (details_news  != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("details_news", details_news);
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(baseFragment.getActivity(), OpinnionFragment.class, bundle);
            baseFragment.startActivity(intent);
        }
    }
    /************************** 分享 **************************/
    public static  void share(BaseFragment baseFragment, News details_news) {
        // ShareActivity gets the item wrapped twice: a Bundle holds it under "details_news", and
        // that Bundle is itself put into the intent as an extra under the same key. The receiver
        // therefore has to read the Bundle extra first and then the News from inside it.
        if (details_news  != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("details_news", details_news);
            Intent intent = new Intent(baseFragment.getActivity(), ShareActivity.class);
            intent.putExtra("details_news", bundle);
            baseFragment.startActivity(intent);

        }
    }
    /************************** 个人信息分享 **************************/
    public static  void sharePerson(BaseFragment baseFragment, User user) {
        // Same double wrapping as share(), using the "details_person" key for both the bundle
        // entry and the intent extra.
        if (user != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("details_person", user);
            Intent intent = new Intent(baseFragment.getActivity(), ShareActivity.class);
            intent.putExtra("details_person", bundle);
            baseFragment.startActivity(intent);
        }
    }

    /************************** 进入网页详情 **************************/
    public static  void Start2DetailsWebViewFragment(Fragment fragment, News news) {
        // A null news does nothing. A logged-out user is sent to LoginFragment without the item,
        // so the web detail does not open after login.
        if (news != null){
        if (!UserInfoManager.getInstance().isLogin()) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), LoginFragment.class);
            fragment.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("details_news", news);
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), DetailsWebViewFragment.class,bundle);
            fragment.startActivity(intent);
        }}
    }

    /************************** 进入个人信息 **************************/
    public static  void start2DetailsPersonFragment(Fragment fragment,int id ) {
        // The checks run in order. Login comes first, then an id of 0 gets a no-such-user toast,
        // then the current user's own id gets a toast pointing to their own profile. Only other
        // ids open DetailsPersonFragment, with the id passed as an int extra.
        if (!UserInfoManager.getInstance().isLogin()) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), LoginFragment.class);
            fragment.startActivity(intent);
        } else {
            if (id == 0){
                Toast.makeText(fragment.getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();
            }else if (id == UserInfoManager.getInstance().getUser().getId()) {
                Toast.makeText(fragment.getActivity(), "可以去自己个人中心看哦", Toast.LENGTH_SHORT).show();
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
         Intent   intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), DetailsPersonFragment.class, bundle);
                fragment.startActivity(intent);
            }
        }
    }
    /************************** 参与活动 **************************/
     public static void joinActive(Fragment fragment, News news) {
        // A logged-in user opens ActiveJoinFragment with the item; anyone else goes to
        // LoginFragment without it. A null news does nothing.
        if (news != null){
        if(UserInfoManager.getInstance().isLogin()){
            Bundle bundle =  new Bundle();
            bundle.putSerializable("details_news", news);
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), ActiveJoinFragment.class, bundle);
            fragment.startActivity(intent);
        }else{
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(fragment.getActivity(), LoginFragment.class);
            fragment.startActivity(intent);
        }}
    }
    /************************** buy **************************/
    public static  void showHave(BaseFragment fragment, News details_news) {
        // Shows a contact dialog sized 240 by 405 dp, converted to pixels by DigitalUtils.dip2px.
        // Each of the five contact fields shows its value from getContact_way(), or a hint naming
        // the field when the value is empty. isEmpty() is called on all five, so none of them may
        // be null. Every field gets a long-press copy handler, and the sure layout closes the
        // dialog.
        if (details_news != null){
        final android.support.v7.app.AlertDialog setting_dialog;
        android.support.v7.app.AlertDialog.Builder setting_builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        View dialogView = View.inflate(fragment.getActivity(), R.layout.item_buy_dialog, null);
        setting_builder.setView(dialogView);
        setting_dialog = setting_builder.create();
        // The size is written to the window attributes after create() and before show().
        WindowManager.LayoutParams params = setting_dialog.getWindow().getAttributes();
        params.width = DigitalUtils.dip2px(240);
        params.height = DigitalUtils.dip2px(405);
        setting_dialog.getWindow().setAttributes(params);
        TextView phone = (TextView) dialogView.findViewById(R.id.tv_phone);
        TextView qq = (TextView) dialogView.findViewById(R.id.tv_qq);
        TextView weixin = (TextView) dialogView.findViewById(R.id.tv_weixin);
        TextView sina = (TextView) dialogView.findViewById(R.id.tv_sina);
        TextView other = (TextView) dialogView.findViewById(R.id.tv_other);
        LinearLayout sure = (LinearLayout) dialogView.findViewById(R.id.tv_sure);
        // An empty value leaves the view's text empty and shows only a hint, so a long-press on
        // that field copies an empty string.
        if (details_news.getContact_way().getMobile().isEmpty()){
            phone.setHint("手机号");
        }else {
            phone.setText(details_news.getContact_way().getMobile());
        }
        if (details_news.getContact_way().getQq().isEmpty()){
        qq.setHint("QQ");
        }else {
            qq.setText(details_news.getContact_way().getQq());
        }
        if (details_news.getContact_way().getWeixin().isEmpty()){
            weixin.setHint("微信");
        }else {
            weixin.setText(details_news.getContact_way().getWeixin());
        }
        if (details_news.getContact_way().getWeibo().isEmpty()){
            sina.setHint("微博");
        }else {
            sina.setText(details_news.getContact_way().getWeibo());
        }
        if (details_news.getContact_way().getOther().isEmpty()){
            other.setHint("其他联系方式");
        }else {
            other.setText(details_news.getContact_way().getOther());
        }
        // The copy handler is attached to all five views, including empty ones.
        copy(fragment,phone);
        copy(fragment,qq);
        copy(fragment,weixin);
        copy(fragment,sina);
        copy(fragment,other);
            setting_dialog.show();
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setting_dialog.dismiss();
                }
            });
    }}
    /**
     * Installs a long-click listener that puts the view's trimmed text on the clipboard as plain
     * text and shows a toast. The fragment must still be attached when the user long-presses,
     * because getActivity() is read at that moment.
     */
    public static void copy(final Fragment fragment, final TextView testview) {
        testview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                String text = testview.getText().toString().trim();
                ClipData myClip =
                        ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(fragment.getActivity(), "已复制", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the view still runs.
                return false;
            }
        });
    }
}
