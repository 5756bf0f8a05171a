/*
 * Shows a details screen for one item whose kind comes from the "type" argument. It loads the
 * item's web page into the WebView and, separately, requests the item's data to fill the author
 * bar, the follow state and the action button. Each request passes a request code to
 * requestNetWork (0 for details, 1 for follow, 10 for unfollow), and doSomeThing handles each
 * asynchronous reply according to that code. news stays null until the details reply arrives, so
 * several click handlers check it first. A touch listener on the WebView slides the top bar and
 * the bottom author bar in or out depending on drag direction, and the isToolsHide flag is shared
 * between the listener and the animation methods.
 */
package com.zalletro.zalletro.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.BrokeActivety;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.utils.WebViewUtils;

import java.util.HashMap;

//新的详情页面
public class DetailsAgainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The views marked with ViewInject are filled by ViewUtils.inject in onCreateView, so they are
     * null before that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_first_person_details)
    private ImageView iv_first;
    @ViewInject(R.id.iv_message)
    private ImageView message;
    @ViewInject(R.id.iv_share)
    private ImageView share;
    @ViewInject(R.id.webview)
    private WebView webView;
    @ViewInject(R.id.ll_change)
    private LinearLayout ll_change;
    @ViewInject(R.id.in_top)
    private RelativeLayout in_root;

    /**
     * Read from the fragment arguments in initData; it is appended to the web page URL and sent as
     * "id" in the details request.
     */
    private String id;
    /**
     * Parsed from the details response in doSomeThing and null until then; initinfo and the click
     * handlers read it.
     */
    private News news;
    /**
     * Chooses the web page, the details endpoint, the guide overlay and what a tap on ll_change
     * does; caseType handles 1 to 6 and 10.
     */
    private int type;
    @ViewInject(R.id.iv_follow)
    private ImageView iv_follow;
    @ViewInject(R.id.tv_follow)
    private TextView tv_follow;

    @ViewInject(R.id.iv_collection)
    private ImageView collection;
    @ViewInject(R.id.iv_icon)
    private ImageView icon;
    @ViewInject(R.id.tv_fans)
    private TextView fans;
    @ViewInject(R.id.iv_change)
    private ImageView iv_change;
    @ViewInject(R.id.tv_report)
    private TextView tv_report;
    @ViewInject(R.id.tv_change)
    private TextView tv_change;

    @ViewInject(R.id.textView1)
    private TextView name;
    @ViewInject(R.id.textView2)
    private TextView public_count;
    @ViewInject(R.id.ll_follow)
    private LinearLayout ll_follow;
    /**
     * Copy of the author's isrss, taken in initinfo; onClick uses it only as the fallback branch
     * when choosing between follow and unfollow.
     */
    private int rss = 0;
    /**
     * Captured once in initData; initinfo compares its id with the author's id, and setfollow
     * sends it as the follower in a follow request.
     */
    public User muser;

    @ViewInject(R.id.rl_root_person)
    private RelativeLayout root_person;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_webview, null);
        // Injection has to run before initData, because initData configures and attaches listeners
        // to the injected views.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }
    /**
     * Static, so it is shared by every instance of this fragment; it holds the raw Y of the most
     * recent down or move event.
     */
    public static float down = 0;
    public static float up = 0;
    private static float start_event;
    private static float move_event;
    /**
     * Set to true by hideTop and hideButtom and back to false by the show methods. The touch
     * listener checks it so each change of drag direction starts one animation rather than one per
     * move event.
     */
    public boolean isToolsHide=false;
    /**
     * Requires arguments holding "type" and "id". A missing "type" reads as 0, which matches no
     * case in caseType, so no page or request would be started.
     */
    public void initData() {
        type = getArguments().getInt("type");
        id = getArguments().getString("id");
        Log.e("type==", "type == " + type + "id == " + id);
        muser= UserInfoManager.getInstance().getUser();
        // Runs before the listeners are attached; for type 10 it also hides in_root and the report
        // text.
        caseType();
        ll_follow.setOnClickListener(this);
        back.setOnClickListener(this);
        collection.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        ll_change.setOnClickListener(this);
        share.setOnClickListener(this);
        icon.setOnClickListener(this);

        // 下拉时显示工具栏，上拉时隐藏
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta is measured from the previous event rather than from the
                        // initial press. Example: down at rawY 500, then a move to 490 gives -10,
                        // which counts as an upward drag, and down becomes 490.
                        move_event = event.getRawY() - down;
                        down = event.getRawY();
                        // A positive delta means the finger moved down the screen, which usually
                        // scrolls the page back toward the top.
                        if (move_event>0) {
                            Log.e("移动", "下拉");

                            if(isToolsHide){
                                showButtom();
                                showTop();

                            }

                        } else if(move_event<0) {
                            Log.e("移动", "上拉");
                            if(!isToolsHide){
                                hideButtom();
                                hideTop();
                            }
                        }


                        break;



                }
                // Returning false leaves the event for the WebView, so the page still scrolls
                // while the bars animate.
                return false;
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloads the current page every time the fragment pauses, so the page is fetched again
        // while the user is away from it.
        webView.reload();
    }

    /**
     * Moves root_person down by its own height, from FragmentContainerActivity.height minus that
     * height to FragmentContainerActivity.height. Example: 1920 with a 150 bar animates y from
     * 1770 to 1920. A height of 0 means the view has no size yet; in that case nothing animates
     * and the flag keeps its old value.
     */
    public void hideButtom() {
        if(root_person.getHeight()!=0){
            ObjectAnimator anim = ObjectAnimator.ofFloat(root_person, "y", FragmentContainerActivity.height-root_person.getHeight(), FragmentContainerActivity.height);
            anim.setDuration(300);
            anim.start();
            isToolsHide=true;
        }

    }

    /**
     * The reverse of hideButtom: the bar slides from FragmentContainerActivity.height back up by
     * its height. It uses the same zero-height guard.
     */
    public void showButtom() {
        if(root_person.getHeight()!=0){
            ObjectAnimator anim = ObjectAnimator.ofFloat(root_person, "y", FragmentContainerActivity.height, FragmentContainerActivity.height-root_person.getHeight());
            anim.setDuration(300);
            anim.start();
            isToolsHide=false;
        }
    }
    /**
     * Slides the top bar from y 0 to minus its height, so it ends fully above the top edge. The
     * start position is always 0, whatever the current y is.
     */
    public void hideTop(){
        Log.e("zhixingle","隐藏");
        if(in_root!=null){
            Log.e("root",in_root.getY()+"高度"+in_root.getHeight());
            ObjectAnimator anim = ObjectAnimator.ofFloat(in_root, "y",0,-in_root.getHeight());
            anim.setDuration(300);
            anim.start();
            isToolsHide=true;
        }

    }
    /**
     * Slides the top bar from minus its height back to 0.
     */
    public void showTop(){
        Log.e("zhixingle","展示");
        if(in_root!=null){
            Log.e("root",in_root.getY()+"高度"+in_root.getHeight());
            ObjectAnimator anim = ObjectAnimator.ofFloat(in_root, "y",-in_root.getHeight(),0);
            anim.setDuration(300);
            anim.start();
            isToolsHide=false;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon:
                // Opens the author's person page. Taps before the details reply arrives, or on
                // items without a user, do nothing.
                if (news != null && news.getUser() != null) {
                    LikeUtils.start2DetailsPersonFragment(this, news.getUser().getUser_id());
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_first_person_details:
                // Dismisses the first-visit guide overlay set up in caseType.
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.ll_follow:
                if (news != null) {
                    // Passes the author's current follow state: 0 sends a follow request, and any
                    // other value sends an unfollow request.
                    setfollow(news == null ? rss : news.getUser().getIsrss());
                }
                break;
            case R.id.iv_share://分享
                LikeUtils.share(this, news);
                break;
            case R.id.iv_collection://收藏
                LikeUtils.collection(2, news, this, collection);
                break;
            case R.id.iv_message://评论
                if (news != null) {
                    // Items with base_type 10 go through commentsO, and all others go through
                    // comments.
                    if (news.getBase_type() != 10) {
                        LikeUtils.comments(this, news);
                    } else {
                        LikeUtils.commentsO(this, news);
                    }
                }
                break;
            case R.id.ll_change:
                // The action is chosen by the type argument, not by news.getBase_type(), so it is
                // decided even before the details reply arrives.
                switch (type) {
                    case 1:
                        LikeUtils.like(2, news, this, iv_change, ll_change, tv_change);
                        break;
                    case 2:
                        if (news == null) {
                            break;
                        }
                        // isJoin 0 starts the sign-up flow. Otherwise a toast tells the user they
                        // are already signed up.
                        if (news.getIsJoin() == 0) {
                            LikeUtils.joinActive(this, news);
                        } else {
                            Toast.makeText(getActivity(), "您已经报名了", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        LikeUtils.showHave(this, news);
                        break;
                    case 4:
                        LikeUtils.showHave(this, news);
                        break;
                    case 5:
                        LikeUtils.like(2, news, this, iv_change, ll_change, tv_change);
                        break;
                    case 6:
                        // Hands news to BrokeActivety inside a bundle stored under the extra
                        // "sun", with its own "sun" set to 0 and the item under "link".
                        Bundle bundle = new Bundle();
                        bundle.putInt("sun", 0);
                        bundle.putSerializable("link", news);
                        Intent intent = new Intent(getActivity(), BrokeActivety.class);
                        intent.putExtra("sun", bundle);
                        startActivity(intent);
                        break;
                    case 10:
                        LikeUtils.commentsO(this, news);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_report:
                LikeUtils.showDialog(this, news);
                break;
        }

    }


    /**
     * Builds a map, serializes it with hash2Json into the "req" query parameter, and sends a GET
     * request. A follow request uses code 1 and an unfollow request uses code 10; doSomeThing
     * updates the button and the fan count when the reply arrives.
     */
    public void setfollow(int isrss) {

        if (isrss == 0) {
            HashMap<String, Object> map = new HashMap<>();
            RequestParams params = new RequestParams();
            map.put("requestTime", 0);
            // The follow request takes the follower id from muser, captured in initData. The
            // unfollow branch reads the current user again and sends 0 when no one is logged in.
            map.put("user_id", muser.getId());
            map.put("objective_id", news.getUser().getUser_id());
            params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
            requestNetWork(1, Host.GET, "http://api.appservice.example/user/addrss", params);
            Log.e("follow", DigitalUtils.hash2Json(map));
        } else {
            HashMap<String, Object> map = new HashMap<>();
            RequestParams params = new RequestParams();
            map.put("user_id", (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
            map.put("objective_id", news.getUser().getUser_id());
            map.put("requestTime", 0);
            map.put("curUser_id", (UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0));
            params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
            requestNetWork(10, Host.GET, "http://api.appservice.example/user/delrss", params);
        }
    }

    /**
     * Sets up the screen for each type: a first-visit guide overlay, the default icon and label of
     * the action button, the web page, and the details request. Types 1 and 5 share one path. Any
     * other value sets up nothing.
     */
    public void caseType() {
        Log.e("details_url_test", "" + type);
        switch (type) {
            case 1://文章
            case 5:
                // The flag defaults to true and is saved as false right away, so each type's
                // overlay appears only on the first visit to a screen of that type.
                if (AppSharedPre.getValueBoolean("first_details_sun", true)) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setBackgroundResource(R.drawable.viewstub_details_sun);
                    AppSharedPre.saveValueBoolean("first_details_sun", false);
                    iv_first.setOnClickListener(this);
                }
                iv_change.setImageResource(R.drawable.like_number);
                tv_change.setText("0");
                // The web page and the details request use the same id, so they describe the same
                // item.
                WebViewUtils.loadUrl("http://m.appservice.example/article/details?id=" + id, webView, this,0);
                message.setVisibility(View.VISIBLE);
                netWork("http://api.appservice.example/article/details");
                break;
            case 2://活动
                if (AppSharedPre.getValueBoolean("first_details_active", true)) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setBackgroundResource(R.drawable.viewstub_details_activity);
                    AppSharedPre.saveValueBoolean("first_details_active", false);
                    iv_first.setOnClickListener(this);
                }
                iv_change.setImageResource(R.drawable.sign_normal);
                tv_change.setText("我要报名");
                message.setVisibility(View.VISIBLE);
                netWork("http://api.appservice.example/active/details");
                WebViewUtils.loadUrl("http://m.appservice.example/active/details?id=" + id, webView, this,0);
                break;
            case 3://我要
                if (AppSharedPre.getValueBoolean("first_details_buy", true)) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setBackgroundResource(R.drawable.viewstub_details_buy);
                    AppSharedPre.saveValueBoolean("first_details_buy", false);
                    iv_first.setOnClickListener(this);
                }
                iv_change.setImageResource(R.drawable.sell_normal);
                tv_change.setText("我要");
                message.setVisibility(View.VISIBLE);
                netWork("http://api.appservice.example/sell/details");

                WebViewUtils.loadUrl("http://m.appservice.example/sell/details?id=" + id, webView, this,0);
                break;
            case 4://我有
                if (AppSharedPre.getValueBoolean("first_details_sell", true)) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setBackgroundResource(R.drawable.viewstub_details_sell);
                    AppSharedPre.saveValueBoolean("first_details_sell", false);
                    iv_first.setOnClickListener(this);
                }
                iv_change.setImageResource(R.drawable.have);
                tv_change.setText("我有");
                message.setVisibility(View.VISIBLE);
                netWork("http://api.appservice.example/buy/details");
                WebViewUtils.loadUrl("http://m.appservice.example/buy/details?id=" + id, webView, this,0);
                break;
            case 6://商品
                if (AppSharedPre.getValueBoolean("first_details_product", true)) {
                    iv_first.setVisibility(View.VISIBLE);
                    iv_first.setBackgroundResource(R.drawable.viewstub_details_product);
                    AppSharedPre.saveValueBoolean("first_details_product", false);
                    iv_first.setOnClickListener(this);
                }
                message.setVisibility(View.VISIBLE);
                iv_change.setImageResource(R.drawable.link_broke);
                WebViewUtils.loadUrl("http://m.appservice.example/goods/details?id=" + id, webView, this,0);
                tv_change.setText("关联发布");

                netWork("http://api.appservice.example/goods/details");
                break;
            // Interview pages take the id as interview_id. The top bar and comment icon are
            // hidden, and the report text is made invisible but still takes up its space.
            case 10://专访

                WebViewUtils.loadUrl("http://m.appservice.example/interview/index?interview_id=" + id, webView, this,0);
                in_root.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
                iv_change.setImageResource(R.drawable.interview_change);
                tv_change.setText("我要提问");
                tv_change.setClickable(true);
                tv_change.setTextColor(getResources().getColor(R.color.main_title_choose));
                tv_report.setVisibility(View.INVISIBLE);
                netWork("http://api.appservice.example/interview/details");
                break;


        }
    }

    /**
     * Details requests always use code 0, so doSomeThing parses the reply into news. The request
     * sends the item id and the current user's id, serialized into "req".
     */
    public void netWork(String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("curUserId", UserInfoManager.getInstance().getUser().getId());
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
        Log.e("details_agian", DigitalUtils.hash2Json(map));
        requestNetWork(0, Host.GET, url, params);
    }

    /**
     * The isAdded guard drops replies that arrive after the fragment is detached, because the
     * branches below need getActivity and getResources.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        if (!isAdded()) {
            return;
        }
        switch (baseInformation.getAsynum()) {
            case 0://详情请求
                if (baseInformation.getErrCode() == 0) {
                    // initinfo runs only on success. On failure, news stays as it was and only a
                    // toast is shown.
                    news = JSONObject.parseObject(baseInformation.getData(), News.class);
                    initinfo();
                }else{
                    Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (baseInformation.getErrCode() == 0) {
                    iv_follow.setImageResource(R.drawable.person_fans);
                    tv_follow.setText("已关注");
                    tv_follow.setTextColor(getActivity().getResources().getColor(R.color.red_bg_));
                    // Updates the local fan count instead of fetching it again, and sets isrss to
                    // 1 so the next tap on ll_follow sends an unfollow request.
                    news.getUser().setFans(news.getUser().getFans() + 1);
                    fans.setText("粉丝:" + news.getUser().getFans());
                    news.getUser().setIsrss(1);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
            case 10:
                if (baseInformation.getErrCode() == 0) {
                    iv_follow.setImageResource(R.drawable.follow_in);
                    tv_follow.setText("关注");
                    tv_follow.setTextColor(getActivity().getResources().getColor(R.color.grey_bg_66));
                    // Mirrors the follow case: the count drops by one and isrss returns to 0, so
                    // the next tap sends a follow request again.
                    news.getUser().setFans(news.getUser().getFans() - 1);
                    fans.setText("粉丝:" + news.getUser().getFans());
                    news.getUser().setIsrss(0);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Fills the author bar from news.getUser() when it is present. It then sets the action button
     * from base_type, copies the follow state into rss, and locks the collection icon once the
     * item has been collected.
     */
    public void initinfo() {
        BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
        if (news.getUser() != null) {
            // The user photo path is appended to the image host. On success the bitmap is drawn
            // cropped to a circle; on failure the view is left unchanged.
            bitmapUtils.display(icon, "http://img.appservice.example" + news.getUser().getUserPhoto(), new BitmapLoadCallBack<ImageView>() {
                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                }
            });
            name.setText(news.getUser().getUserName());
            public_count.setText("帖子:" + news.getUser().getPublish_count());
            fans.setText("粉丝:" + news.getUser().getFans());
            // Already followed shows the followed style. Otherwise, the follow control is made
            // clickable only when the author is not the current user.
            if (news.getUser().getIsrss() == 1) {
                iv_follow.setImageResource(R.drawable.person_fans);
                tv_follow.setText("已关注");
                tv_follow.setTextColor(getActivity().getResources().getColor(R.color.red_bg_));
            } else {
                if (news.getUser().getUser_id()!=muser.getId()){
                    iv_follow.setImageResource(R.drawable.follow_in);
                    tv_follow.setText("关注");
                    tv_follow.setTextColor(getActivity().getResources().getColor(R.color.grey_bg_66));
                    ll_follow.setClickable(true);
                }else{
                    ll_follow.setClickable(false);
                }
            }
        }

        // The action button is set from the server's base_type, which may differ from the type
        // argument. Types 1 and 5 show the like state, and a like already given makes ll_change
        // unclickable.
        switch (news.getBase_type()) {
            case 1:
                if (news.getLikeHis() == 0) {
                    iv_change.setImageResource(R.drawable.like_number);
                } else {
                    iv_change.setImageResource(R.drawable.like_press);
                    ll_change.setClickable(false);
                }
                tv_change.setText(news.getLike_count());
                break;
            case 2:
                // isJoin 1 shows the signed-up icon and label; any other value shows the sign-up
                // prompt.
                if (news.getIsJoin() == 1) {
                    iv_change.setImageResource(R.drawable.isjoin);
                    tv_change.setText("已报名");
                    tv_change.setTextColor(getResources().getColor(R.color.main_title_choose));
                } else {
                    iv_change.setImageResource(R.drawable.sign_normal);
                    tv_change.setText("我要报名");
                    tv_change.setTextColor(getResources().getColor(R.color.gray_bg));
                }
                break;
            case 3:
                iv_change.setImageResource(R.drawable.sell_normal);
                tv_change.setText("我要");
                break;
            case 4:

                iv_change.setImageResource(R.drawable.have);
                tv_change.setText("我有");
                break;
            case 5:
                if (news.getLikeHis() == 0) {
                    iv_change.setImageResource(R.drawable.like_number);
                } else {
                    iv_change.setImageResource(R.drawable.like_press);
                    ll_change.setClickable(false);
                }
                tv_change.setText(news.getLike_count());
                break;
            default:
                break;
        }
        if (news.getUser() != null) {
            // Keeps the follow state for the ll_follow click handler.
            rss = news.getUser().getIsrss();
        }
        // A collected item shows the pressed icon and can no longer be tapped.
        if (news.getCollectHis() == 1) {
            collection.setImageResource(R.drawable.collection_press);
            collection.setClickable(false);
        }
        if (news.getBase_type() == 10) {

        }
    }


}
