/*
 * Wraps a title bar layout and configures its slots. The constructor injects the annotated views
 * from the given root, and the setters then fill single slots. Left slot 1 becomes a back button
 * that closes an activity, right slot 2 a collect button that posts through a fragment's loader,
 * right slot 1 a share button that opens a share dialog, and right text slot 1 gets plain text.
 * Each setter makes its slot visible, and slots that are never set keep the layout's own
 * visibility.
 */
package com.zalletro.zalletro.viewcontroller;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.utils.G;
import com.zalletro.zalletro.utils.UmengShareUtils;
import com.zalletro.zalletro.model.ShareInfo;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.cynelin.base.utils.AppUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

public class TitleBarViewController {

    /**
     * Root view in which the annotated fields are looked up.
     */
    public View view;
    @ViewInject(value = R.id.tv_title_bar_title)
    public TextView tvTitle;
    @ViewInject(value = R.id.iv_left_1)
    public ImageView ivLeft1;
    @ViewInject(value = R.id.iv_left_2)
    public ImageView ivLeft2;
    @ViewInject(value = R.id.iv_right_1)
    public ImageView ivRight1;
    @ViewInject(value = R.id.tv_right_1)
    public TextView tvRight1;
    @ViewInject(value = R.id.iv_right_2)
    public ImageView ivRight2;
    @ViewInject(value = R.id.tv_right_2)
    public TextView tvRight2;

    private Activity activity;

    /**
     * Tag handed to fragment.loadData for the collection request.
     */
    public static final int ASYNC_TAG_COLLECTION = 90001;

    /**
     * 来自友盟的分享部件
     */
    private final UMSocialService mController = UMServiceFactory
            .getUMSocialService("nclub_share");

    /**
     * Injection fills the annotated fields from v's hierarchy, and every setter below dereferences
     * them, so this must run first.
     */
    public TitleBarViewController(View v) {
        view = v;
        ViewUtils.inject(this, view);
    }

    /**
     * flag goes straight to setVisibility, so it takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public static void initButton(TextView tv, String name, int flag,
                                  OnClickListener listerner) {
        tv.setText(name);
        tv.setOnClickListener(listerner);
        tv.setVisibility(flag);
    }

    public static void initButton(ImageView imageview, int resource, int flag,
                                  OnClickListener listener) {
        imageview.setImageResource(resource);
        imageview.setOnClickListener(listener);
        imageview.setVisibility(flag);
    }

    public void goneAllViews() {
    }

    /**
     * Uses the fragment's host activity, so f must be attached when this is called, or
     * getActivity() returns null.
     */
    public void setLeft1Back(Fragment f) {
        setLeft1Back(f.getActivity());
    }

    public void setLeft1Back(final Activity activity) {
        ivLeft1.setImageResource(R.drawable.lef);
        ivLeft1.setOnClickListener(new OnClickListener() {

            public void onClick(View paramAnonymousView) {
                // Hides the soft keyboard first, while the activity is still showing, then closes
                // it.
                AppUtils.hideSoftKeyboard(activity);
                activity.finish();
            }
        });
        ivLeft1.setVisibility(View.VISIBLE);
    }

    public void setRight2BtnCollect(final ZalleTroBaseFragment fragment, final String base_role_type_id,
                                    final String object_id) {
        ivRight2.setImageResource(R.drawable.nav_souchang);
        ivRight2.setVisibility(View.VISIBLE);
        ivRight2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast uses the clicked view's context.
                if (!UserInfoManager.getInstance().isLogin()) {
                    Toast.makeText(
                            v.getContext(),
                            "\u767b\u5f55\u540e\u624d\u80fd\u6536\u85cf" /* 登录后才能收藏 */,
                            Toast.LENGTH_LONG).show();
                    // A user who is not logged in gets only the message, and no request is sent.
                    return;
                }

                // The params stay empty, and both ids travel in the URL that G.addSlashParams
                // builds from the map.
                RequestParams params = new RequestParams();
                Map<String, String> map = new HashMap<String, String>();
                map.put("base_role_type_id", base_role_type_id);
                map.put("object_id", object_id);
                String url = G.addSlashParams("http://api.sample.example/Collection/add/", map);
                // Every logged-in click issues a new POST through the fragment, tagged
                // ASYNC_TAG_COLLECTION.
                fragment.loadData(ASYNC_TAG_COLLECTION, HttpRequest.HttpMethod.POST, url, params, false, false);
            }
        });
    }


    public void setRight1BtnShare(final Activity activity, final ShareInfo info) {
        ivRight1.setImageResource(R.drawable.titlebar_share);
        // Kept as the controller's reference to the sharing activity.
        this.activity = activity;
        ivRight1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new share helper is built on each click, bound to the activity captured when
                // the button was set up.
                new UmengShareUtils(activity).openShareDialog(info);
            }
        });
        ivRight1.setVisibility(View.VISIBLE);
    }

    public void setRight1Tv(String text) {
        // Only the text and visibility change, and any click listener stays as it was.
        tvRight1.setText(text);
        tvRight1.setVisibility(View.VISIBLE);
    }
}
