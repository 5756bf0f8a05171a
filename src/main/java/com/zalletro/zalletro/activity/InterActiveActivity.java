/*
 * Shows a floating action panel over a content detail page, sliding paired buttons into place so
 * the user can like, comment, collect, report or share the item. On creation it reads the intent
 * bundle, picks a five-button or three-button layout from details_tag, and, when a detail URL is
 * present, requests the item's details. The parsed SpecificBean then sets the like and collect
 * icons and supplies the ids and share text; without a URL or before details arrive, the
 * UserMessage from the bundle is used instead. Replies are routed in doSomeThing by the request
 * number given to requestNetWork, and every reply except the details one ends by closing the
 * activity.
 */
package com.zalletro.zalletro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.SpecificBean;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.webview.WebViewDetailsFragment;
import com.zalletro.zalletro.takeimage.ImageUtils;
import com.zalletro.zalletro.utils.AnimationUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.QQHelp;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener both for its own buttons and for the five targets inside the share
 * dialog, so a single switch in onClick routes both.
 */
public class InterActiveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Actions come in pairs: the plain button and its "1" twin are animated together, but
     * listeners and icon changes in this class go only to the "1" twins.
     */
    @ViewInject(R.id.like)
    private ImageButton like;

    @ViewInject(R.id.like1)
    private ImageButton like1;

    @ViewInject(R.id.comment)
    private ImageButton comment;

    @ViewInject(R.id.comment1)
    private ImageButton comment1;

    @ViewInject(R.id.collection)
    private ImageButton collection;

    @ViewInject(R.id.collection1)
    private ImageButton collection1;

    @ViewInject(R.id.report)
    private ImageButton report;

    @ViewInject(R.id.report1)
    private ImageButton report1;

    @ViewInject(R.id.share)
    private ImageButton share;

    @ViewInject(R.id.share1)
    private ImageButton share1;

    @ViewInject(R.id.rl_return)
    private RelativeLayout rl_return;

    /**
     * Null until the details reply is parsed in doSomeThing; each action tests it together with
     * details_url before use and otherwise falls back to userMessage.
     */
    private SpecificBean specificBean;

    /**
     * Taken from the bundle's "message" entry; it supplies ids and share text when no detail URL
     * was given or details have not loaded.
     */
    private UserMessage userMessage;

    private Bundle bundle;

    /**
     * Page URL whose text after "id=" is sent as the item id; a null value selects the userMessage
     * path throughout.
     */
    private String details_url;
    /**
     * Content kind: values 1 to 6 and COMMENT choose the details endpoint in initTag, and COMMENT
     * also selects the three-button layout in which comment1 shares and share1 collects.
     */
    private int details_tag;

    /**
     * Cleared after a like succeeds in doSomeThing.
     */
    private boolean canLike = true;

    /**
     * Report reasons from R.array.report_itm; the chosen index plus one becomes the report type.
     */
    private String[] item;

    /**
     * Request numbers 0 to 3 handed to requestNetWork and read back through getAsynum in
     * doSomeThing to pick the reply branch.
     */
    private static final int NETWORK_DETAILS = 0;

    private static final int REPORT = 1;

    private static final int LIKE = 2;

    private static final int COLLECTION = 3;

    /**
     * Values sent as base_action to the action endpoint; they tell the server which action it is,
     * while LIKE and COLLECTION only route the reply.
     */
    private static final int LIKE_ACTION = 1;

    private static final int COLLECTION_ACTION = 7;

    /**
     * details_tag value for the interview detail page; it also selects the interview endpoint.
     */
    private static final int COMMENT = 10;

    /**
     * 120x120 thumbnail produced when the detail image finishes loading; used as the WeChat share
     * thumbnail and still null before that or on the userMessage path.
     */
    private Bitmap bitmap1;

    /**
     * Replaced in iniData by the bundle value; 60 adds tag_id to the details request.
     */
    private int about_tags;

    public QQHelp qqinstance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interactive);
        // Injection must happen before iniData, because iniData animates and restyles the
        // @ViewInject buttons.
        ViewUtils.inject(this);

        PushAgent.getInstance(this).onAppStart();
        // iniData also sends the details request through initTag, so replies can arrive once
        // listeners are attached below.
        iniData();
        initOnclick();
    }

    public void iniData() {
        // The bundle lookup below overwrites this value, giving 0 when the key is absent.
        about_tags = 80;

        // Callers must supply this nested bundle; the int inside it is read under the same key
        // name.
        bundle = getIntent().getBundleExtra("details_key_tag");
        details_url = bundle.getString("detailsUrl");
        details_tag = bundle.getInt("details_key_tag");
        about_tags = bundle.getInt(Host.ABOUT_NEWS_NF);
        userMessage = (UserMessage) bundle.getSerializable("message");
        Log.e("tags",""+about_tags);
        if (userMessage != null) {
            Log.e("message", userMessage.toString());
        }
        Log.e("intenrview",""+about_tags);
        // 访谈详情只显示点赞、分享、收藏三个按钮
        if (details_tag == COMMENT){
            // Distances are multiples of 30dp: the three pairs here travel 30, 60 and 90dp, each
            // given as a negated and positive value, with 100, 200 and 300 as the last argument.
            float start1 = DigitalUtils.dip2px(30);
            float end1 = DigitalUtils.dip2px(60);
            float start2 = DigitalUtils.dip2px(90);

            AnimationUtils.TShowAnimation(-start1, start1, like, like1, 100);
            AnimationUtils.TShowAnimation(-end1, end1, comment, comment1, 200);
            AnimationUtils.TShowAnimation(-start2, start2, share, share1, 300);
            // In this layout comment1 wears the share icon and share1 the collect icon; onClick's
            // comment1 and share1 cases swap roles to match, so both places must change together.
            comment1.setBackground(getResources().getDrawable(R.drawable.share));
            share1.setBackground(getResources().getDrawable(R.drawable.colletion_no));
            // Only the plain buttons are hidden; collection1 and report1 still receive listeners
            // from initOnclick.
            collection.setVisibility(View.GONE);
            report.setVisibility(View.GONE);
        }else {
            float start1 = DigitalUtils.dip2px(30);
            float end1 = DigitalUtils.dip2px(60);
            float start2 = DigitalUtils.dip2px(90);

            // The fourth and fifth pairs extend the same 30dp steps to 120 and 150dp, with 400 and
            // 500 as the last argument.
            float start3 = DigitalUtils.dip2px(120);
            float end3 = DigitalUtils.dip2px(150);

            AnimationUtils.TShowAnimation(-start1, start1, like, like1, 100);
            AnimationUtils.TShowAnimation(-end1, end1, comment, comment1, 200);
            AnimationUtils.TShowAnimation(-start2, start2, share, share1, 300);
            AnimationUtils.TShowAnimation(-start3, start3, collection, collection1, 400);
            AnimationUtils.TShowAnimation(-end3, end3, report, report1, 500);
        }
        // The reply to this request later sets the like and collect icons in doSomeThing, so the
        // layout choice above has to be made first.
        initTag();
    }

    public void initOnclick() {
        like1.setOnClickListener(this);
        comment1.setOnClickListener(this);
        share1.setOnClickListener(this);
        collection1.setOnClickListener(this);
        report1.setOnClickListener(this);
        rl_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The return area closes the panel without sending anything.
            case R.id.rl_return:
                finish();
                break;
            case R.id.like1:
                checkLogin();//检查用户是否已经登录如果登录则不跳转到登录界面
                // checkLogin's finish() does not stop this method, so this test keeps a like from
                // being sent for a logged-out user.
                if (!UserInfoManager.getInstance().isLogin()) break;
                // A positive likeHis means the server already records a like; the panel then
                // closes without a request. The userMessage path has no such check.
                if (specificBean != null && specificBean.getLikeHis()>0){
                    ToastUtils.Toast("已经赞过");
                    finish();
                }else {
                    // The icon switches to liked before the server answers; doSomeThing closes the
                    // activity whichever code comes back.
                    like1.setBackgroundResource(R.drawable.like);
                    // The bean path sends its base_type, its owner's user id and its id; the
                    // fallback sends userMessage.getId as to_user_id and getObjective_id as
                    // objective_id.
                    if (details_url != null&&specificBean!=null) {
                        like(LIKE, LIKE_ACTION, specificBean.getBase_type(), specificBean.getUser().getUser_id(), specificBean.getId());
                        Log.e("like","like");
                    }else {
                        if (userMessage!=null){
                            like(LIKE, LIKE_ACTION, userMessage.getBase_type(),userMessage.getId(),userMessage.getObjective_id());
                            Log.e("like","like");
                        }
                    }
                }

                break;
            case R.id.comment1:
                // In the interview layout this button shares; checkLogin is not followed by a
                // login test here, so the dialog is opened after the login screen is started.
                if (details_tag==COMMENT){
                    checkLogin();
                    shareDialog();
                    break;
                }else {
                    // Carries the bean if details loaded, else the message; with neither, the
                    // fragment receives an empty bundle.
                    Bundle bundle_details = new Bundle();
                    checkLogin();
                    if (details_url != null&&specificBean!=null) {
                        bundle_details.putSerializable("specificBean", specificBean);
                    }else {
                        if (userMessage!=null){
                            bundle_details.putSerializable("message", userMessage);
                        }
                    }
                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(this, WebViewDetailsFragment.class, bundle_details);
                    startActivity(intent);
                    finish();
                    break;

                }

            case R.id.share1:
                // In the interview layout share1 is the collect button, mirroring the collection1
                // case below; otherwise it opens the share dialog.
                if (details_tag==COMMENT){
                    checkLogin();
                    if (!UserInfoManager.getInstance().isLogin()) break;
                    if (specificBean != null && specificBean.getCollectHis()>0){
                        ToastUtils.Toast("已经收藏");
                        finish();
                    }else {
                        share1.setBackgroundResource(R.drawable.collection);
                        if (details_url != null&&specificBean!=null) {
                            like(COLLECTION, COLLECTION_ACTION, specificBean.getBase_type(), specificBean.getUser().getUser_id(), specificBean.getId());
                        }else {
                            if (userMessage!=null){
                                like(COLLECTION, COLLECTION_ACTION, userMessage.getBase_type(),userMessage.getId(),userMessage.getObjective_id());
                            }
                        }
                    }

                    break;
                }else {
                    checkLogin();
                    shareDialog();
                }
                break;
            // Same flow as the like case, using collectHis, the COLLECTION reply route and
            // base_action 7.
            case R.id.collection1:
                checkLogin();
                if (!UserInfoManager.getInstance().isLogin()) break;
                if (specificBean != null && specificBean.getCollectHis()>0){
                    ToastUtils.Toast("已经收藏");
                    finish();
                }else {
                    collection1.setBackgroundResource(R.drawable.collection);
                    if (details_url != null&&specificBean!=null) {
                        like(COLLECTION, COLLECTION_ACTION, specificBean.getBase_type(), specificBean.getUser().getUser_id(), specificBean.getId());
                    }else {
                        if (userMessage!=null){
                            like(COLLECTION, COLLECTION_ACTION, userMessage.getBase_type(),userMessage.getId(),userMessage.getObjective_id());
                        }
                    }
                }
                break;
            case R.id.report1:
                // Report needs a logged-in user; the dialog then supplies the reason type.
                checkLogin();
                if (!UserInfoManager.getInstance().isLogin()) break;
                showDialog();
                break;
            // These ids belong to views inflated in shareDialog, which registers this activity as
            // their listener; the two WeChat scenes send to a single chat or to the timeline.
            case R.id.share_fweixin:
                share2weixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_zweixin:
                share2weixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.share_sina:
                shareSina();
                break;
            case R.id.share_qq:
                shareToF();
                break;
            case R.id.share_qzone:
                shareToQZone();
                break;
            default:
                break;
        }
    }


    /**
     * 设置数据
     */
    public void initTag() {
        // Tags 1 and 5 share the article endpoint; 2, 3, 4, 6 and COMMENT each have their own, and
        // any other tag sends no request. The id is whatever DigitalUtils.subString2End returns
        // for the "id=" marker.
        if (details_url != null) {
            switch (details_tag) {
                case 1:
                case 5:
                    netWork("http://api.sample.example/article/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                case 2:
                    netWork("http://api.sample.example/active/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                case 3:
                    netWork("http://api.sample.example/sell/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                case 4:
                    netWork("http://api.sample.example/buy/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                case 6:
                    netWork("http://api.sample.example/goods/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                case COMMENT:
                    netWork("http://api.sample.example/interview/details", DigitalUtils.subString2End(details_url, "id="));
                    break;
                default:
                    break;
            }
        } else {
            // Without a URL no request is made; the message is read again and must be non-null for
            // the log call.
            userMessage = (UserMessage) bundle.getSerializable("message");
            Log.e("usermessage", userMessage.toString());
        }

    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        // Item positions are 0-based, so the first reason is reported as type 1.
        item = getResources().getStringArray(R.array.report_itm);
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean is preferred once details have loaded; if neither source exists the
                // selection sends nothing.
                if (details_url != null && specificBean != null) {
                    report(specificBean.getBase_type(), specificBean.getUser().getUser_id(), specificBean.getId(), which +1);
                }else if (userMessage!=null){
                    report(userMessage.getBase_type(),userMessage.getId(),userMessage.getObjective_id(),which+1);
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        ColorDrawable colorDrawable=new ColorDrawable(android.graphics.Color.TRANSPARENT);
        // getWindow is used after create() so the dialog's window exists when its background is
        // cleared.
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        alertDialog.show();
    }

    /**
     * 网络请求,用于获取该栏目详情
     *
     * @param details_url 详细数据链接
     * @param id          详细数据Id
     */
    public void netWork(String details_url, String id) {

        // The parameter details_url is the endpoint and shadows the field. For details_tag 5 the
        // JSON holds tag_id 1, id and curUserId; interview requests add requestTime 0 and api 1.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (about_tags ==60||details_tag == 5) {
            hashMap.put("tag_id", 1);
        }
        hashMap.put("id", id);
        // Reads the logged-in user's id, so a user object must be present before any details
        // request.
        hashMap.put("curUserId", UserInfoManager.getInstance().getUser().getId());
        if (details_tag==COMMENT){
            hashMap.put("requestTime",0);
            hashMap.put("api",1);
        }
        RequestParams requestParams = new RequestParams();
        // The map is sent as JSON in one "req" query parameter of a GET; the reply returns to
        // doSomeThing as NETWORK_DETAILS.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("details_id", DigitalUtils.hash2Json(hashMap));
        requestNetWork(NETWORK_DETAILS, Host.GET, details_url, requestParams);
    }

    /**
     * Report reasons arrive 1-based from showDialog; the reply closes the panel whether errCode is
     * 0 or not.
     */
    public void report(int base_type, int to_user_id, int objective_id, int type) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("base_type", base_type);
        hashMap.put("to_user_id", to_user_id);
        hashMap.put("objective_id", objective_id);
        hashMap.put("type", type);
        hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("request", DigitalUtils.hash2Json(hashMap));
        Log.e("url", "http://api.sample.example/report/add");
        requestNetWork(REPORT, Host.GET, "http://api.sample.example/report/add", requestParams);
    }

    /**
     * Shared by like and collect: asyn picks the reply branch and base_action names the action,
     * e.g. a collect sends base_action 7 routed as 3.
     */
    public void like(int asyn, int base_action, int base_type, int to_user_id, int objective_id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("base_action", base_action);
        hashMap.put("base_type", base_type);
        hashMap.put("to_user_id", to_user_id);
        hashMap.put("objective_id", objective_id);
        hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("requestparams", DigitalUtils.hash2Json(hashMap));
        requestNetWork(asyn, Host.GET, "http://api.sample.example/action/add", requestParams);
    }



    /**
     * The inflated view's five targets point back to onClick; the share methods that call finish()
     * close the activity along with the dialog, while shareSina does not call finish().
     */
    public void shareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        View view = LayoutInflater.from(this).inflate(R.layout.sharedialog, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        ColorDrawable colorDrawable=new ColorDrawable(android.graphics.Color.TRANSPARENT);
        alertDialog.getWindow().setBackgroundDrawable(colorDrawable);
        LinearLayout share_fweixin = (LinearLayout) view.findViewById(R.id.share_fweixin);
        LinearLayout share_zweixin = (LinearLayout) view.findViewById(R.id.share_zweixin);
        LinearLayout share_sina = (LinearLayout) view.findViewById(R.id.share_sina);
        LinearLayout share_qq = (LinearLayout) view.findViewById(R.id.share_qq);
        LinearLayout share_qzone = (LinearLayout) view.findViewById(R.id.share_qzone);

        share_fweixin.setOnClickListener(this);

        share_zweixin.setOnClickListener(this);

        share_sina.setOnClickListener(this);

        share_qq.setOnClickListener(this);

        share_qzone.setOnClickListener(this);

        alertDialog.show();
    }

    /**
     * Falls back to empty strings when no source object exists, so imageUrl is then just the image
     * host prefix.
     */
    public void shareToF()  {
        QQHelp qqinstance = QQHelp.getInstance(this);
        final Bundle bundle = new Bundle();
        String lname = "";
        String lsummary = "";
        String lcontent = "";
        String lpic = "";
        String app = "示例圈";
        if (details_url != null&&specificBean!=null) {
            lname = specificBean.getName();
            lsummary = specificBean.getIntro();
            lcontent = details_url;
            lpic = specificBean.getPic_big();
        }else {
            if (userMessage!=null){
                lname = userMessage.getName();
                lsummary = userMessage.getIntro();
                lcontent = userMessage.getDetailsUrl();
                lpic=userMessage.getPic_big();
            }
        }
        // "title" is put twice; a Bundle keeps the later value, so the item name is what gets
        // sent.
        bundle.putString("title", "示例圈");
        bundle.putInt("req_type", 1);
        bundle.putString("title", lname);
        bundle.putString("targetUrl", lcontent);
        bundle.putString("imageUrl", "http://img.sample.example"+lpic);
        bundle.putString("appName", app);
        qqinstance.getTencent().shareToQQ(this, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.Toast("分享成功");
                finish();
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.Toast("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.Toast("分享取消");
            }
        });
        // finish() runs right after shareToQQ returns as well as in onComplete.
        finish();
    }

    public void shareToQZone() {
        String lname ="";
        String lsummary = "";
        String lcontent = "";
        String lpic = "";
        // The Qzone share takes image URLs as a list, here holding a single host-prefixed picture
        // path.
        ArrayList<String> pic = new ArrayList<>();
        if (details_url != null&&specificBean!=null) {
            lname = specificBean.getName();
            lsummary = specificBean.getIntro();
            lcontent = details_url;
            lpic = specificBean.getPic_big();
        }else {
            if (userMessage!=null){
                lname = userMessage.getName();
                lsummary = userMessage.getIntro();
                lcontent = userMessage.getDetailsUrl();
                lpic=userMessage.getPic_big();
            }
        }

        pic.add("http://img.sample.example" + lpic);
        QQHelp qqinstance = QQHelp.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title",lname);
        bundle.putString("targetUrl", lcontent);
        bundle.putStringArrayList("imageUrl", pic);
        // These callbacks only show a toast; the activity is closed just after the call returns.
        qqinstance.getTencent().shareToQzone(InterActiveActivity.this, bundle, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                ToastUtils.Toast("分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.Toast("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.Toast("分享取消");
            }
        });
        finish();
    }

    private void share2weixin(final int flag) {

        String lname = "";
        String lsummary ="";
        String lcontent = "";
        String lpic = "";
        if (details_url != null && specificBean!=null) {
            lname = specificBean.getName();
            lsummary = specificBean.getIntro();
            lcontent = details_url;
            // The full image URL is built here, unlike the QQ methods, which prefix the host when
            // filling the bundle.
            lpic = "http://img.sample.example" + specificBean.getPic_big();
        }else {
            if (userMessage!=null){
                lname = userMessage.getName();
                lsummary = userMessage.getIntro();
                lcontent = userMessage.getDetailsUrl();
                lpic="http://img.sample.example" + userMessage.getPic_big();
            }
        }
        MyAppliction myAppliction = (MyAppliction) getApplication();
        // The WeChat API object is held by the application class, so it is shared across screens.
        final IWXAPI api = myAppliction.getApi();

        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl =lcontent;
        WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
        localWXMediaMessage.title =lname;
        // Both title and description carry the item name.
        localWXMediaMessage.description=lname;

        ImageLoader.getInstance().loadImageSync(lpic, new ImageSize(60, 60));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 10;


        // The thumbnail is the bitmap stored when the details image loaded; it stays null on the
        // userMessage path or if that load has not finished.
        localWXMediaMessage.setThumbImage(bitmap1);
        SendMessageToWX.Req localReq = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        localReq.transaction = String.valueOf(System.currentTimeMillis());
        localReq.message = localWXMediaMessage;
        localReq.scene = flag;
        api.sendReq(localReq);
        finish();
    }

    /**
     * 分享到新浪微博
     *
     */
    public void shareSina() {

        String message = "";
        String s = "";
        if (details_url != null&&specificBean!=null) {

            // Base types 1 to 6 map to a content-kind label; any other type leaves the label
            // empty.
            switch (specificBean.getBase_type()){
                case 1:
                    s = getString(R.string.public_myself);
                    break;
                case 2:
                    s = getString(R.string.active);
                    break;
                case 3:
                    s = getString(R.string.sell_myself);
                    break;
                case 4:
                    s = getString(R.string.buy_myself);
                    break;
                case 5:
                    s = getString(R.string.nflash);
                    break;
                case 6:
                    s = getString(R.string.product);
                    break;
            }
            // The post text joins the owner's name, the kind label, the quoted item name and the
            // detail URL; with no source object the message stays empty.
            message= specificBean.getUser().getUserName() + " 来自@示例圈 的" + s + "\"" + specificBean.getName() + "\"查看详情：" + details_url + "，戳我破壁：http://weibo.example/p/0000000000000";
        }else {
            if (userMessage!=null){
                switch (userMessage.getBase_type()){
                    case 1:
                        s = getString(R.string.public_myself);
                        break;
                    case 2:
                        s = getString(R.string.active);
                        break;
                    case 3:
                        s = getString(R.string.sell_myself);
                        break;
                    case 4:
                        s = getString(R.string.buy_myself);
                        break;
                    case 5:
                        s = getString(R.string.nflash);
                        break;
                    case 6:
                        s = getString(R.string.product);
                        break;
                }
                message=userMessage.getUser().getUserName() + " 来自@示例圈 的" + s + "\"" + userMessage.getName() + "\"查看详情：" + userMessage.getDetailsUrl() + "，戳我破壁：http://weibo.example/p/0000000000000";
            }
        }

        String content =message;
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
        // The app is registered with the share API before the request is sent.
        mWeiboShareAPI.registerApp();
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = content;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }


    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // asynum is the request number given to requestNetWork, so each branch below handles one
        // kind of request.
        switch (baseInformation.getAsynum()) {
            case NETWORK_DETAILS:
                Log.e("data", baseInformation.getData());
                // From this point the actions use the server's bean instead of userMessage.
                specificBean = JSONObject.parseObject(baseInformation.getData(), SpecificBean.class);
                // The image loads asynchronously; only a completed load sets bitmap1, replacing
                // the raw bitmap with a 120x120 copy.
                ImageLoader.getInstance().loadImage("http://img.sample.example" + specificBean.getPic_big(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmap1 = loadedImage;
                        bitmap1 = ImageUtils.zoomImage(loadedImage, 120, 120);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
                // likeHis 0 means not yet liked and shows the empty like icon.
                if (specificBean.getLikeHis()==0){
                    like1.setBackground(getResources().getDrawable(R.drawable.like_no));
                }else {
                    like1.setBackground(getResources().getDrawable(R.drawable.like));
                }
                // The collect icon goes to share1 in the interview layout and to collection1
                // otherwise, matching the button roles chosen in iniData.
                if (specificBean.getCollectHis() == 0) {
                    //0表示没有收藏
                    if ((details_tag == COMMENT)) {
                        share1.setBackground(getResources().getDrawable(R.drawable.colletion_no));
                    }else {
                        collection1.setBackground(getResources().getDrawable(R.drawable.colletion_no));
                    }
                } else {
                    if (details_tag == COMMENT) {
                        share1.setBackground(getResources().getDrawable(R.drawable.collection));
                    }else {
                        collection1.setBackground(getResources().getDrawable(R.drawable.collection));
                    }
                }
                break;
            case REPORT:
                // errCode 0 reports success; any other code reports failure, and both close the
                // panel.
                switch (baseInformation.getErrCode()) {
                    case 0:
                        Toast.makeText(this, "举报成功，等待后台审核", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        Toast.makeText(this, "举报失败", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                }
                break;
            case LIKE:
                // Any nonzero errCode is shown as an already-liked message.
                switch (baseInformation.getErrCode()) {
                    case 0:
                        Toast.makeText(this, "点赞成功", Toast.LENGTH_SHORT).show();
                        canLike = false;
                        finish();
                        break;
                    default:
                        Toast.makeText(this, "已经赞过", Toast.LENGTH_SHORT).show();

                        finish();
                        break;
                }
                Log.e("errcode", "" + baseInformation.getErrCode());
                break;
            case COLLECTION:
                // A non-null errInfo is shown as success without checking errCode; otherwise code
                // 0 is success and any other code reads as already collected.
                if (baseInformation.getErrInfo()!=null){
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    switch (baseInformation.getErrCode()) {
                        case 0:

                            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        default:
                            Toast.makeText(this, "已经收藏过了", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                    }
                }

                Log.e("errcode", "" + baseInformation.getErrCode());
                break;
            default:
                break;
        }
    }


    public void checkLogin() {
        // A logged-out user is sent to the login screen and this activity is finished; callers
        // still run on afterwards, so they test isLogin themselves before acting.
        if (!UserInfoManager.getInstance().isLogin()||!UserInfoManager.getInstance().isLogin()){
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(this, LoginFragment.class);
            this.startActivity(intent);
            finish();
        }
    }
}
