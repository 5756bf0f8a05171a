/*
 * Settings screen: three toggles persist their state to AppSharedPre under fixed keys, the
 * installed version name is shown, and a set of rows dispatch through onClick to other screens or
 * web pages. Logout revokes stored social login for three platforms, clears the current user and
 * returns to MainActivity. mContext is captured in onAttach and is needed by onCreateView for the
 * package lookup, so attach must come first, as it does in the normal fragment lifecycle.
 */
package com.zalletro.zalletro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.MainActivity;
import com.zalletro.zalletro.base.ZalleTroBaseFragment;
import com.zalletro.zalletro.fragment.user.ChangePasswordFragment;
import com.zalletro.zalletro.fragment.user.MyInfoFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.utils.OauthHelper;

/**
 * 设置的界面
 */
public class SettingFragment extends ZalleTroBaseFragment implements View.OnClickListener {
    /**
     * Toggle fields bound by ViewUtils.inject from the layout ids; each is paired with one
     * preference key below.
     */
    @ViewInject(R.id.ll_item_location)
    private ToggleButton mLocation;
    @ViewInject(R.id.ll_item_new_msg)
    private ToggleButton mNewMessage;
    @ViewInject(R.id.ll_item_xiangce)
    private ToggleButton mXiangCe;
    @ViewInject(R.id.version_name)
    private TextView mVersionName;
    /**
     * Host activity stored in onAttach; onCreateView reads it for the package manager.
     */
    private Context mContext;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }
    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;
    private TitleBarViewController mTitleBarViewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        ViewUtils.inject(this, view);

        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();

        /**
         * 获取应用的版本
         */
        try {
            // Looks up this package by its literal name; if that fails, the stack trace is printed
            // and the version text is left as the layout sets it.
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.zalletro.zalletro", 0);
            mVersionName.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Listeners are attached before the stored values are applied at the end, so a setChecked
        // that changes the state fires them, and they simply write back the value just read.
        mNewMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSharedPre.saveValueBoolean("new_message",isChecked);
            }
        });
        mLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSharedPre.saveValueBoolean("location_map",isChecked);
            }
        });
        mXiangCe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSharedPre.saveValueBoolean("hoto_album",isChecked);
            }
        });

        // Each toggle gets the same background and empty on/off text, so the drawable alone shows
        // its state.
        mXiangCe.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_toggle_bg));
        mLocation.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_toggle_bg));
        mNewMessage.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_toggle_bg));
        mXiangCe.setTextOn("");
        mXiangCe.setTextOff("");
        mLocation.setTextOn("");
        mLocation.setTextOff("");
        mNewMessage.setTextOn("");
        mNewMessage.setTextOff("");
        // When nothing is saved yet, new-message starts on and the other two start off.
        mNewMessage.setChecked(AppSharedPre.getValueBoolean("new_message", true));
        mLocation.setChecked(AppSharedPre.getValueBoolean("location_map",false));
        mXiangCe.setChecked(AppSharedPre.getValueBoolean("hoto_album",false));
        return view;
    }

    /**
     * No request is issued from this screen, so there are no results to handle.
     */
    @Override
    public void userDoInUI(int async_tag, Object result, HttpTask task, CommonRespInfo respInfo) {

    }

    /**
     * ViewUtils routes clicks on all nine listed rows here, and the method branches on the clicked
     * view's id.
     */
    @OnClick({R.id.ll_item_address, R.id.ll_item_feedback,
            R.id.ll_item_info,R.id.ll_item_change_password,
            R.id.ll_logout,R.id.ll_item_user,R.id.ll_item_private,
            R.id.ll_item_clear_cache,R.id.ll_item_community})
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.ll_item_address == viewId) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ReceiveAddressFragment.class);
            startActivity(intent);
        } else if (R.id.ll_item_feedback == viewId) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), FeedbackFragment.class);
            startActivity(intent);
        } else if (R.id.ll_item_change_password == viewId) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), ChangePasswordFragment.class);
            startActivity(intent);
        } else if (R.id.ll_item_info == viewId) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), MyInfoFragment.class);
            startActivity(intent);
        }else if(R.id.ll_logout==viewId){
            //注销
            logOut(SHARE_MEDIA.SINA);
            logOut(SHARE_MEDIA.QQ);
            logOut(SHARE_MEDIA.QZONE);
            // The local user is cleared whatever the revocations return, so a failed revoke still
            // signs the user out of the app.
            UserInfoManager.getInstance().setUser(null);
            Intent intent = new Intent(getActivity(),MainActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing MainActivity, so back
            // does not return into settings.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if (R.id.ll_item_user == viewId){
            // These rows open web content through BaseWebViewFragment.showInfo, each with its own
            // fixed code string.
            BaseWebViewFragment.showInfo(getActivity(),"5");
        }else if (R.id.ll_item_private == viewId){
            BaseWebViewFragment.showInfo(getActivity(),"6");
        }else if (R.id.ll_item_clear_cache ==viewId){
            Toast.makeText(getActivity(),"清除成功",Toast.LENGTH_SHORT).show();
        }else if (R.id.ll_item_community == viewId){
            BaseWebViewFragment.showInfo(getActivity(),"3");
        }
    }

    /**
     * Created when the fragment is constructed, from a fixed descriptor; logOut uses it to delete
     * stored authorisation.
     */
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("nclub_login");
    /**
     * Does nothing unless the platform has a token that is authenticated and not expired. The
     * stored expiry is removed only when the delete callback reports status 200; any other status
     * leaves it in place.
     */
    private void  logOut(final SHARE_MEDIA media){
         boolean isLogIn = OauthHelper.isAuthenticatedAndTokenNotExpired(getActivity(),media);
        if(isLogIn){
            mController.deleteOauth(getActivity(),media,new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int i, SocializeEntity socializeEntity) {
                    if(i==200) {
                        OauthHelper.removeTokenExpiresIn(getActivity(), media);
                    }
                }
            });
        }
    }
    /**
     * Back is bound to the host activity, and only the title text is set.
     */
    @Override
    public void initTitleBar() {
        mTitleBarViewController.setLeft1Back(getActivity());
        mTitleBarViewController.tvTitle.setText("设置");
    }
}
