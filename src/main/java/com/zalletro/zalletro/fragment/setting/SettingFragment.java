/*
 * Settings menu: three rows open other screens inside FragmentContainerActivity, and the logout
 * button clears the stored user and returns to the login screen. initData wires all four views to
 * onClick after ViewUtils.inject has filled the fields. No network request is made here, so
 * doSomeThing has nothing to handle.
 */
package com.zalletro.zalletro.fragment.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.MyNewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.utils.UserInfoManager;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.btn_logout)
    private TextView logout;
    @ViewInject(R.id.rl_mynews)
    private RelativeLayout mynews;
    @ViewInject(R.id.rl_currency_setting)
    private RelativeLayout csetting;
    @ViewInject(R.id.rl_myinfomation)
    private RelativeLayout myinformation;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_setting, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData(){
        logout.setOnClickListener(this);
        mynews.setOnClickListener(this);
        csetting.setOnClickListener(this);
        myinformation.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_mynews:
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        MyNewFragment.class);
                startActivity(intent);
                break;
            // Opens the profile editor, which reads the current user from UserInfoManager when it
            // starts.
            case R.id.rl_myinfomation:
                Intent intent_s = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        SetInformationFragment.class);
                startActivity(intent_s);
                break;
            case R.id.rl_currency_setting:
                Intent intent_c = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        CurrencySettingFragment.class);
                startActivity(intent_c);
                break;
            case R.id.btn_logout:
                // The user is deleted first so the login screen starts without one. getActivity()
                // still works after finish(), since finish only schedules the activity's end.
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the
                // target in the task.
                UserInfoManager.getInstance().deleteUser();
                getActivity().finish();
                Intent intent1 = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(),
                        LoginFragment.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Left empty because this screen sends no requests.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {

    }
}
