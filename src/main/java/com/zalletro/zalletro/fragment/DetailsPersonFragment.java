/*
 * Shows another user's profile page in a WebView, with a bottom toolbar for sharing, following or
 * unfollowing, and reporting that user. onCreateView injects the annotated views and then calls
 * initData, which reads the "id" argument, resets the follow button and sends the info request.
 * Every server reply comes back through doSomeThing, keyed by the request code given to
 * requestNetWork. Code 0 parses the user into user1 and loads their home page, while followin and
 * cancle update the follow state. Vertical drags on the WebView slide the toolbar off or on
 * screen, and that state is kept in static fields shared by all instances.
 */
package com.zalletro.zalletro.fragment;

import android.animation.ObjectAnimator;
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

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LikeUtils;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.utils.WebViewUtils;

import java.util.HashMap;

public class DetailsPersonFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.iv_back)
    private ImageView back;

    @ViewInject(R.id.iv_share)
    private ImageView share;

    @ViewInject(R.id.iv_collection)
    private ImageView collection;

    @ViewInject(R.id.iv_message)
    private ImageView message;

    @ViewInject(R.id.rl_root_person)
    private RelativeLayout root_person;

    public boolean aBoolean = true;
    /**
     * Raw Y of the previous touch event. It is overwritten on every move, so each delta covers one
     * event rather than the whole gesture.
     */
    public static float down = 0;
    public static float up = 0;

    //关注布局
    @ViewInject(R.id.iv_change)
    private ImageView iv_change;
    @ViewInject(R.id.tv_change)
    private TextView tv_change;
    @ViewInject(R.id.ll_change)
    private LinearLayout ll_change;
    @ViewInject(R.id.tv_report)
    private TextView tv_report;

    /**
     * User id taken from the fragment arguments and sent as "userid" in the info request.
     */
    public  int firstid;

    /**
     * Request codes that requestNetWork hands back through getAsynum. They must stay distinct from
     * each other and from 0, which doSomeThing uses for the info load.
     */
    public static final int followin = 2;
    public static final int cancle = 3;

    /**
     * Stays null until the info request succeeds. The toolbar click handlers check for null before
     * using it.
     */
    public User user1;
    //引导页
    @ViewInject(R.id.iv_first_person_details)
    private ImageView iv_first;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_webview, null);
        // Must run before initData, because initData reads the injected view fields.
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        // The flag defaults to true, so the guide image appears only on the first visit. Saving
        // false suppresses it on later visits.
        if(AppSharedPre.getValueBoolean("first_person_details",true)){
            iv_first.setVisibility(View.VISIBLE);
            AppSharedPre.saveValueBoolean("first_person_details",false);
        }
        // Reset because the flag is static and a previous instance may have left it true.
        isToolsHide = false;
        // Requires arguments containing "id". Bundle.getInt returns 0 when the key is absent.
        firstid= getArguments().getInt("id");
        Log.e("开始拿到的id",""+ firstid);
        // 用传入的id访问接口 拿到最新的用户信息
        collection.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        // The button starts in the not-followed state. initInfo switches it to followed only if
        // the server reports isrss == 1.
        iv_change.setImageResource(R.drawable.follow_normal);
        tv_change.setText("关注");

        netWork();
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        ll_change.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        iv_first.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: down = 500 and the new Y = 480 gives -20, an upward drag, which
                        // hides the toolbar. A downward drag gives a positive value and shows it.
                        move_event = event.getRawY() - down;
                        down = event.getRawY();
                        if (move_event > 0) {
                            Log.e("移动", "下拉");
                            if (isToolsHide) {
                                show();
                            }
                        } else if (move_event < 0) {
                            Log.e("移动", "上拉");
                            if (!isToolsHide) {
                                hide();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls.
                return false;
            }
        });

    }

    private static float start_event = 0;
    private static float move_event = 0;

    /**
     * True while the toolbar is off screen. It stops hide or show from re-running on every move
     * event.
     */
    public static boolean isToolsHide = false;

    public void hide() {
        // A height of 0 means the toolbar has not been laid out yet. The flag then stays
        // unchanged, so a later move event tries again.
        if (root_person.getHeight() != 0) {
            // Slides the toolbar's top from H - h to H, where H is
            // FragmentContainerActivity.height and h is the toolbar height. For example, H = 1920
            // and h = 120 animate y from 1800 to 1920.
            ObjectAnimator animator = ObjectAnimator.ofFloat(root_person, "y", FragmentContainerActivity.height - root_person.getHeight(), FragmentContainerActivity.height);
            animator.setDuration(300);
            animator.start();
            isToolsHide = true;
        }
    }

    public void show() {
        if (root_person.getHeight() != 0) {
            // Reverse of hide. For example, with H = 1920 and h = 120, y animates from 1920 back
            // to 1800.
            ObjectAnimator animator = ObjectAnimator.ofFloat(root_person, "y", FragmentContainerActivity.height, FragmentContainerActivity.height - root_person.getHeight());
            animator.setDuration(300);
            animator.start();
            isToolsHide = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reloads the page each time the fragment pauses.
        webView.reload();
    }

    /**
     * Sends the profile request with code 0. It reads the current user's id without the
     * isAlreadyLogin check used in setfollow's unfollow branch.
     */
    public void netWork() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("requestTime", 0);
        map.put("userid", firstid);
        map.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
        // The map is serialized into a single "req" query parameter.
        String s = DigitalUtils.hash2Json(map);
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("req", s);
        requestNetWork(0, Host.GET, "http://api3.sample-app.example/user/getinfo", params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_first_person_details:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_share://分享
                // A null user1 means the info request has not succeeded, so the user sees a
                // connection-failure toast instead.
                if (user1 != null) {
                    LikeUtils.sharePerson(this,user1);
                }else {
                    Toast.makeText(getActivity(), "当前网络连接失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_change://关注
                if (user1 != null) {
                    Log.e("isrss",""+user1.getIsrss());
                    // The current isrss value chooses the action: 0 sends a follow request and any
                    // other value sends an unfollow request.
                    setfollow(user1.getIsrss());
                }else {
                    Toast.makeText(getActivity(), "当前网络连接失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_report://举报
                if (user1 != null) {
                    LikeUtils.showDialogPerson(this, user1);
                }else {
                    Toast.makeText(getActivity(), "当前网络连接失败", Toast.LENGTH_SHORT).show();
                }
                
                break;
        }
    }

    /**
     * Runs only after doSomeThing has parsed user1. Both the page URL and the initial follow state
     * come from that object.
     */
    public void initInfo() {
        WebViewUtils.loadUrl(user1.getHome(), webView, DetailsPersonFragment.this, 1);
        if (user1.getIsrss()==1) {
                iv_change.setImageResource(R.drawable.person_fans);
                tv_change.setText("已关注");

            tv_change.setTextColor(getActivity().getResources().getColor(R.color.red_bg_));
        }

    }
    /**
     * position is the user's isrss value, not a list position.
     */
    public void setfollow(int position){
        HashMap<String, Object> map = new HashMap<String, Object>();
        RequestParams params = new RequestParams();
        if (position == 0) {
            map.put("requestTime", 0);
            map.put("user_id", UserInfoManager.getInstance().getUser().getId());
            map.put("objective_id", user1.getId());
            String hash2Json = DigitalUtils.hash2Json(map);
            params.addQueryStringParameter("req", hash2Json);
            requestNetWork(followin, Host.GET, "http://api3.sample-app.example/user/addrss", params);
        } else {
            // Falls back to id 0 when nobody is logged in.
            map.put("user_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0);
            map.put("objective_id", user1.getId());
            map.put("requestTime", 0);
            map.put("curUser_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0);
            String hash2Json = DigitalUtils.hash2Json(map);
            params.addQueryStringParameter("req", hash2Json);
            requestNetWork(cancle, Host.GET, "http://api3.sample-app.example/user/delrss", params);
        }
    }
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Dispatches on the request code that was passed to requestNetWork.
        switch (baseInformation.getAsynum()) {
            case 0:
                // A nonzero error code on the info load is ignored without a message, so user1
                // stays null.
                if (baseInformation.getErrCode() == 0) {
                    user1 = JSON.parseObject(baseInformation.getData(), User.class);
                    Log.e("开始拿到的id",user1.toString());
                    initInfo();
                }
                break;
            case followin:
                if (baseInformation.getErrCode() == 0) {
                    Log.e("isrss","点击关注");
                    iv_change.setImageResource(R.drawable.person_fans);
                    tv_change.setText("已关注");
                    tv_change.setTextColor(getActivity().getResources().getColor(R.color.red_bg_));
                    // Updating the local fan count and isrss means the next tap sends the opposite
                    // request without reloading the profile.
                    user1.setFans(user1.getFans()+1);
                    user1.setIsrss(1);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }

                break;
            case cancle:
                if (baseInformation.getErrCode() == 0) {
                    Log.e("isrss","点击取消关注");
                    iv_change.setImageResource(R.drawable.follow_normal);
                    tv_change.setText("关注");
                    tv_change.setTextColor(getActivity().getResources().getColor(R.color.grey_bg_6c));
                    // Mirrors the follow branch. The local count drops by one and isrss returns to
                    // 0, so the next tap follows again.
                    user1.setFans(user1.getFans()-1);
                    user1.setIsrss(0);
                } else {
                    Toast.makeText(getActivity(), baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }
}
