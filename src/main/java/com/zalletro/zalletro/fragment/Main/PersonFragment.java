/*
 * Shows the signed-in user's profile tab: avatar, nickname, signature, star sign, sex icon, post,
 * fan and follow counts, unread-notification badges, and a settings dialog. onCreateView injects
 * the annotated views and, when logged in, initData fills them through initInfo and wires every
 * tappable row to the single onClick switch. Each onResume calls getcount, which sends the stored
 * person_requesttime to the server through netWork. A successful reply saves the new timestamp and
 * hands the returned User to saveSp, which adds its counts into five stored counters, replaces the
 * UserInfoManager user and re-renders. State is shared through AppSharedPre keys and the
 * UserInfoManager singleton, and every row opens its screen through a FragmentContainerActivity
 * intent.
 */
package com.zalletro.zalletro.fragment.Main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.person.ChangeInfoFragment;
import com.zalletro.zalletro.fragment.person.MyCollectionFragment;
import com.zalletro.zalletro.fragment.person.MyFansListFragment;
import com.zalletro.zalletro.fragment.person.MyFollowListFragment;
import com.zalletro.zalletro.fragment.person.MyOfficialFragment;
import com.zalletro.zalletro.fragment.person.MyReleaseFragment;
import com.zalletro.zalletro.fragment.person.MySubscribeFragment;
import com.zalletro.zalletro.fragment.person.active.ActiveViewPagerFragment;
import com.zalletro.zalletro.fragment.person.comments.CommentViewPagerFragment;
import com.zalletro.zalletro.fragment.person.like.LikeViewPagerFragment;
import com.zalletro.zalletro.fragment.person.setting.OpinnionFragment;
import com.zalletro.zalletro.fragment.person.setting.ResetPassWFragment;
import com.zalletro.zalletro.fragment.person.setting.TiketFragment;
import com.zalletro.zalletro.fragment.person.setting.WebSettingDialogFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.LoginUtils;
import com.zalletro.zalletro.utils.QQHelp;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyScrollView;

import java.util.HashMap;

/**
 * Implements its own click listener, so every row wired in initData is routed through the one
 * onClick switch below.
 */
@SuppressWarnings("ResourceType")
public class PersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; the injected fields below are found inside it.
     */
    private View view;

    @ViewInject(R.id.iv_icon)
    public ImageView icon;
    @ViewInject(R.id.iv_icon1)
    public ImageView icon1;
    @ViewInject(R.id.tv_name)
    public TextView name;
    @ViewInject(R.id.tv_auto)
    public TextView tv_auto;
    @ViewInject(R.id.iv_sex)
    public ImageView sex;
    @ViewInject(R.id.tv_constell)
    public TextView tv_constell;
    @ViewInject(R.id.tv_release_number)
    public TextView tv_release_number;
    @ViewInject(R.id.tv_fans_number)
    public TextView tv_fans_number;
    @ViewInject(R.id.tv_follow_number)
    public TextView tv_follow_number;

    /**
     * Both niuren icons are shown only when the user's niuren flag equals 1.
     */
    @ViewInject(R.id.iv_niuren)
    public ImageView niuren;
    @ViewInject(R.id.iv_niuren1)
    public ImageView niuren1;
    @ViewInject(R.id.fl_icon)
    public FrameLayout fl_icon;
    @ViewInject(R.id.fl_icon1)
    public FrameLayout fl_icon1;

    /**
     * Cached user from UserInfoManager, set by initData and initInfo; setting() reads the nickname
     * and photo from it, so it must be set before the dialog opens.
     */
    public User user;

    /**
     * 通知数
     */
    @ViewInject(R.id.tv_like_num)
    public TextView tv_like_num;
    @ViewInject(R.id.tv_comment_num)
    public TextView tv_comment_num;
    @ViewInject(R.id.tv_active_num)
    public TextView tv_active_num;
    @ViewInject(R.id.tv_collection_num)
    public TextView tv_collection_num;
    @ViewInject(R.id.tv_official_num)
    public TextView tv_official_num;
    @ViewInject(R.id.tv_tiket_num)
    public TextView tv_tiket_num;
    @ViewInject(R.id.tv_subscribe_num)
    public TextView tv_subscribe_num;


    /**
     * Custom scroll view; initData attaches a listener that hides fl_icon once the page has
     * scrolled far enough.
     */
    @ViewInject(R.id.sv_scroll)
    public MyScrollView sv_scroll;


    /**
     * Rebuilt on every setting() call rather than reused.
     */
    private AlertDialog setting_dialog;


    //跳转变量
    public final static int RINFO = 0;//跳转到个人信息
    public final static int RMESSAGE = 1;//跳转到提示信息

    @ViewInject(R.id.iv_setting)
    public ImageView setting;
    @ViewInject(R.id.iv_changeinfo)
    public ImageView iv_changeinfo;

    @ViewInject(R.id.ll_release)
    public LinearLayout ll_release;
    @ViewInject(R.id.ll_fans)
    public LinearLayout ll_fans;
    @ViewInject(R.id.ll_follow)
    public LinearLayout ll_follow;
    @ViewInject(R.id.ll_person_release)
    public FrameLayout ll_person_release;
    @ViewInject(R.id.ll_person_subscribe)
    public FrameLayout ll_person_subscribe;
    @ViewInject(R.id.ll_person_collection)
    public FrameLayout ll_person_collection;
    @ViewInject(R.id.ll_person_active)
    public FrameLayout ll_person_active;
    @ViewInject(R.id.ll_person_comment)
    public FrameLayout ll_person_comment;
    @ViewInject(R.id.ll_person_tiket)
    public FrameLayout ll_person_tiket;
    @ViewInject(R.id.ll_person_official)
    public FrameLayout ll_person_official;
    @ViewInject(R.id.ll_person_like)
    public FrameLayout ll_person_like;
    @ViewInject(R.id.iv_first)
    public ImageView iv_first;

    /**
     * Created in initInfo and reused by setting() for the dialog's small avatar, so initInfo must
     * have run first.
     */
    private BitmapUtils bitmapUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_person, null);


        // Fills every @ViewInject field from the inflated view; initData and initInfo would hit
        // null fields if this ran after them.
        ViewUtils.inject(this, view);

        // Both login checks must pass; otherwise the views keep their layout defaults and no
        // listeners are attached.
        if (UserInfoManager.getInstance().isAlreadyLogin() && UserInfoManager.getInstance().isLogin()) {
            initData();
        }

        return view;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }

    /**
     * Loads the user, shows the one-time hint, renders the profile and attaches all click and
     * scroll listeners.
     */
    public void initData() {
        if (UserInfoManager.getInstance().isAlreadyLogin() && UserInfoManager.getInstance().isLogin()) {
            user = UserInfoManager.getInstance().getUser();
        }
        // The flag defaults to true and is cleared at once, so the hint overlay appears only on
        // the first run; tapping it hides it in onClick.
        if (AppSharedPre.getValueBoolean("first_my_information", true)) {
            iv_first.setVisibility(View.VISIBLE);
            AppSharedPre.saveValueBoolean("first_my_information", false);
            iv_first.setOnClickListener(this);
        }
        initInfo();

        ll_release.setOnClickListener(this);//个人发表
        ll_fans.setOnClickListener(this);//个人粉丝
        ll_follow.setOnClickListener(this);//个人关注
        ll_person_release.setOnClickListener(this);//发表
        ll_person_subscribe.setOnClickListener(this);//订阅
        ll_person_collection.setOnClickListener(this);//收藏
        ll_person_active.setOnClickListener(this);//活动
        ll_person_comment.setOnClickListener(this);//评论
        ll_person_tiket.setOnClickListener(this);//牛票
        ll_person_official.setOnClickListener(this);//官方
        ll_person_like.setOnClickListener(this);//赞

        setting.setOnClickListener(this);

        iv_changeinfo.setOnClickListener(this);

        // Reads getScrollY from the view rather than the y argument; at 30 dp or more (converted
        // to pixels) fl_icon becomes invisible, and scrolling back above that shows it again.
        sv_scroll.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (scrollView.getScrollY() >= DigitalUtils.dip2px(30)) {
                    fl_icon.setVisibility(View.INVISIBLE);

                } else {
                    fl_icon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Renders user fields into the views; it checks only isAlreadyLogin, unlike its callers, which
     * also require isLogin.
     */
    public void initInfo() {
        if (UserInfoManager.getInstance().isAlreadyLogin()) {
            user = UserInfoManager.getInstance().getUser();

            // A new loader is created on each render and kept in the field for setting().
            bitmapUtils = new BitmapUtils(getActivity());
            // Both avatar views load the same URL, a fixed image host plus the photo path; a
            // loaded bitmap is replaced by its rounded form, and a failed load leaves the view's
            // current image.
            if (user.getPhoto() != null) {
                bitmapUtils.display(icon, "http://img.appserver.example" + user.getPhoto(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }

                });
                bitmapUtils.display(icon1, "http://img.appserver.example" + user.getPhoto(), new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
                    }

                    @Override
                    public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

                    }

                });
            }
            // The nickname is used directly, with no null check.
            name.setText(user.getNickname().toString());
            // An empty signature shows the prompt as a hint instead of setting text, so the old
            // text is not cleared here.
            if (user.getSign().isEmpty()) {
                tv_auto.setHint("签名:");
                tv_auto.setHighlightColor(getResources().getColor(R.color.grey_bg_6c));
            } else {
                tv_auto.setText(user.getSign()); //签名
            }
            // Badges are refreshed on every render, so saveSp's re-render also updates them.
            setcount();
            // The birthday is read as year-month-day split on dashes; a year of 0 marks it unset.
            // For "1995-08-23", month 8 and day 23 go to checkCon; for "0000-00-00" the star sign
            // is skipped and tv_constell keeps its previous text.
            if (!user.getBirthday().isEmpty()) {
                String[] ymd = user.getBirthday().split("-");
                if (Integer.parseInt(ymd[0]) != 0) {
                    int year = Integer.parseInt(ymd[0]);//获取年
                    int month = Integer.parseInt(ymd[1]);//月
                    int day = Integer.parseInt(ymd[2]);//日
                    tv_constell.setText(DigitalUtils.checkCon(month, day)); //星座
                }
            }
            // INVISIBLE rather than GONE keeps the icons' layout space, so nearby views do not
            // shift.
            if (user.getNiuren() == 1) {
                niuren.setVisibility(View.VISIBLE);
                niuren1.setVisibility(View.VISIBLE);
            } else {
                niuren.setVisibility(View.INVISIBLE);
                niuren1.setVisibility(View.INVISIBLE);
            }
            //性别
            if (user.getSex() == 1) {
                sex.setImageResource(R.drawable.sex_girl);
            } else if (user.getSex() == 2) {
                sex.setImageResource(R.drawable.sex_boy);
            } else {
                sex.setImageResource(R.drawable.sex_normal);
            }

            //个人信息
            tv_release_number.setText(user.getPublish_count() + "");
            tv_fans_number.setText(String.valueOf(user.getFans()));
            tv_follow_number.setText(String.valueOf((user.getRss())));
        }
    }

    /**
     * Requests fresh profile data; requesttime is the server timestamp from the last reply, or 0
     * before any reply and after logout.
     */
    public void netWork(int requesttime) {

        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("requestTime", requesttime);
        // userid reads the stored user with no login check; curUser_id falls back to 0 when no
        // user is logged in.
        hashMap.put("userid", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("curUser_id", UserInfoManager.getInstance().isAlreadyLogin() ? UserInfoManager.getInstance().getUser().getId() : 0);

        RequestParams requestParams = new RequestParams("UTF-8");
        // The whole map goes to the server as a single JSON string in the req query parameter.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        Log.e("hhhhtime", requesttime + "");
        Log.e("hhhhdata", DigitalUtils.hash2Json(hashMap));

        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 makes each call reach the server instead of returning a cached reply to a
        // repeated GET.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(Host.GET, "http://api.appserver.example/user/getinfo", requestParams, new RequestCallBack<Object>() {

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                Log.e("hhhh", objectResponseInfo.result.toString());
                JSONObject jsonObject = JSON.parseObject(objectResponseInfo.result.toString());

                //刷新基本信息的时间戳
                if (objectResponseInfo.result.toString().contains("requestTime")) {
                    AppSharedPre.saveValueInt("person_requesttime", jsonObject.getInteger("requestTime"));
                }
                // Needs both a data substring and errCode 0; this local user shadows the field and
                // is stored by saveSp.
                if (objectResponseInfo.result.toString().contains("data") && jsonObject.getInteger("errCode")==0) {
                    User user = JSON.parseObject(jsonObject.getString("data"), User.class);
                    saveSp(user);
                    // saveSp re-renders only while the fragment is added; this call refreshes the
                    // badges and the main-screen total either way.
                    setcount();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Reads the saved timestamp, 0 when none has been stored, and passes it to netWork.
     */
    public void getcount() {
        //刷新基本信息
        int time = AppSharedPre.getValueInt("person_requesttime", 0);
        netWork(time);


    }

    /**
     * Refreshes from the server each time the tab comes back to the foreground while logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserInfoManager.getInstance().isAlreadyLogin() && UserInfoManager.getInstance().isLogin()) {
            getcount();
        }
    }

    /**
     * Reads the five stored counters into badges and pushes their sum to MainActivity. With like
     * 3, comment 120 and the rest 0, the like badge shows 3, the comment badge shows 99, and 123
     * goes to setNumOther.
     */
    public void setcount() {
        int i = 0;//获取未读通知数量
        int likec = AppSharedPre.getValueInt("my_like", i);
        int commentc = AppSharedPre.getValueInt("my_comment", i);
        int activec = AppSharedPre.getValueInt("my_active", i);
        int officialc = AppSharedPre.getValueInt("my_official", i);
        int tiketc = AppSharedPre.getValueInt("my_tiket", i);

        show(tv_like_num, likec);
        show(tv_comment_num, commentc);
        show(tv_active_num, activec);
        show(tv_tiket_num, tiketc);
        show(tv_official_num, officialc);
        MainActivity.setNumOther(likec + commentc + activec + tiketc + officialc);

    }


    /**
     * Adds the server's counts to the stored ones, so counters grow with each reply until logout
     * zeros them; a stored my_like of 2 plus a like_count of 3 saves 5.
     */
    public void saveSp(User usein) {

        int i = 0;//获取未读通知数量
        int likec = usein.getLike_count() + AppSharedPre.getValueInt("my_like", i);
        int commentc = usein.getComment_count() + AppSharedPre.getValueInt("my_comment", 0);
        int activec = usein.getActive_count() + AppSharedPre.getValueInt("my_active", 0);
        int tiketc = usein.getNiupiao_log_lount() + AppSharedPre.getValueInt("my_tiket", 0);
        int officialc = usein.getOfficial_count() + AppSharedPre.getValueInt("my_official", 0);

        AppSharedPre.saveValueInt("my_like", likec);
        AppSharedPre.saveValueInt("my_comment", commentc);
        AppSharedPre.saveValueInt("my_active", activec);
        AppSharedPre.saveValueInt("my_tiket", tiketc);
        AppSharedPre.saveValueInt("my_official", officialc);

        // The received user replaces the singleton copy before re-rendering, so initInfo reads the
        // new data.
        UserInfoManager.getInstance().setUser(usein);
        // initInfo needs getActivity and getResources, so it runs only while the fragment is
        // attached.
        if (isAdded()) {
            initInfo();
        }

    }

    /**
     * Zero hides the badge but keeps its space; 1 to 98 show the number, and 99 or more show 99. A
     * negative value is nonzero, so it is shown as is.
     */
    public void show(TextView textView, int i) {
        if (i != 0) {
            if (i >= 99) {
                textView.setText("99");
            } else {
                textView.setText(i + "");
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles every view wired to this listener in initData; each row opens its screen in a
     * FragmentContainerActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                setting();
                break;
            case R.id.iv_first:
                iv_first.setVisibility(View.GONE);
                break;
            case R.id.iv_changeinfo: {
                Intent info = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ChangeInfoFragment.class);
                startActivity(info);
                break;
            }
            // The profile row and the header post count fall through to the same release screen.
            case R.id.ll_person_release:
            case R.id.ll_release: {
                Intent release = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyReleaseFragment.class);
                startActivity(release);
                break;
            }
            case R.id.ll_follow: {
                Intent follow = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyFollowListFragment.class);
                startActivity(follow);
                break;
            }
            case R.id.ll_fans: {
                Intent fans = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyFansListFragment.class);
                startActivity(fans);
                break;
            }
            case R.id.ll_person_subscribe: {
                Intent subscribe = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MySubscribeFragment.class);
                startActivity(subscribe);
                break;
            }
            case R.id.ll_person_collection: {
                Intent collection = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyCollectionFragment.class);
                startActivity(collection);
                break;
            }
            case R.id.ll_person_comment: {
                Intent comment = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), CommentViewPagerFragment.class);
                startActivity(comment);
                break;
            }
            case R.id.ll_person_active: {
                Intent active = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ActiveViewPagerFragment.class);
                startActivity(active);
                break;
            }
            case R.id.ll_person_like: {
                Intent like = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LikeViewPagerFragment.class);
                startActivity(like);
                break;
            }
            case R.id.ll_person_tiket: {
                Bundle args = new Bundle();
                Intent tiket = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), TiketFragment.class);
                startActivity(tiket);
                break;
            }
            case R.id.ll_person_official: {
                Intent official = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyOfficialFragment.class);
                startActivity(official);
                break;
            }
        }
    }


    /**
     * Builds the settings dialog: a 240 dp wide window with wrapped height, the user's name and
     * rounded avatar, and one row per setting. It uses user and bitmapUtils, which initInfo sets.
     */
    public void setting() {
        AlertDialog.Builder setting_builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_person_setting, null);
        setting_builder.setView(view);
        ViewUtils.inject(getActivity(), view);
        setting_dialog = setting_builder.create();
        // Window attributes are changed after create() and before show(), so the dialog opens at
        // the given width.
        WindowManager.LayoutParams params = setting_dialog.getWindow().getAttributes();
        params.width = DigitalUtils.dip2px(240);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setting_dialog.getWindow().setAttributes(params);

        ImageView small_icon = (ImageView) view.findViewById(R.id.iv_small_icon);
        TextView tv_small_name = (TextView) view.findViewById(R.id.tv_small_name);
        TextView tv_security = (TextView) view.findViewById(R.id.tv_security);
        TextView tv_about_niushe = (TextView) view.findViewById(R.id.tv_about_niushe);
        TextView tv_pocity = (TextView) view.findViewById(R.id.tv_pocity);
        TextView tv_opinnion = (TextView) view.findViewById(R.id.tv_opinnion);
        TextView tv_checkversion = (TextView) view.findViewById(R.id.tv_checkversion);
        TextView tv_help = (TextView) view.findViewById(R.id.tv_help);
        TextView tv_layout = (TextView) view.findViewById(R.id.tv_layout);
        tv_small_name.setText(user.getNickname().toString());

        // One bundle is shared by the three web rows; each tap sets dialog_setting_web to 1, 2 or
        // 3 before starting, overwriting the value from any earlier tap.
        final Bundle bundle = new Bundle();
        bitmapUtils.display(small_icon, "http://img.appserver.example" + user.getPhoto(), new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                imageView.setImageBitmap(LoginUtils.toRoundBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {

            }
        });

        // Logout ends the QQ session and zeros the five counters and the request timestamp, so the
        // next login starts from 0. It then deletes the stored user, opens the login screen and
        // finishes the host activity, so Back does not return here.
        tv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QQHelp.getInstance(getActivity()).logout();
                AppSharedPre.saveValueInt("my_like", 0);
                AppSharedPre.saveValueInt("my_comment", 0);
                AppSharedPre.saveValueInt("my_active", 0);
                AppSharedPre.saveValueInt("my_tiket", 0);
                AppSharedPre.saveValueInt("my_official", 0);
                AppSharedPre.saveValueInt("person_requesttime", 0);
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                preferences.edit().clear();
                UserInfoManager.getInstance().deleteUser(); //删除用户信息
                Intent login = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                startActivity(login);
                getActivity().finish();
            }
        });

        tv_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent security_reset = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ResetPassWFragment.class);
                startActivity(security_reset);

            }
        });
        tv_about_niushe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("dialog_setting_web", 1);
                Intent about_me = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), WebSettingDialogFragment.class, bundle);
                startActivity(about_me);

            }
        });
        tv_pocity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("dialog_setting_web", 2);
                Intent security_reset = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), WebSettingDialogFragment.class, bundle);
                startActivity(security_reset);
            }
        });
        tv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bundle.putInt("dialog_setting_web", 3);
                Intent security_reset = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), WebSettingDialogFragment.class, bundle);
                startActivity(security_reset);
            }
        });
        tv_opinnion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent opinnion = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), OpinnionFragment.class);
                startActivity(opinnion);
            }
        });
        // Opens the download page through ACTION_VIEW, so whatever app handles web links shows it.
        tv_checkversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("http://www.appserver.example/downloads/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        setting_dialog.show();

    }
}
