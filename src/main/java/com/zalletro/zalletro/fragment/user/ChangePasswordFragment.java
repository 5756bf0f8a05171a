/*
 * Validates a password-change form and posts it to the server, finishing the hosting activity when
 * the server reports success. onCreateView injects the annotated views and then builds the title
 * bar. The bar's right-hand "提交" text and the commit button both route to onClick. onClick checks
 * the fields in order and, only if every check passes, sends one POST tagged
 * ASYNC_NUM_USER_REGISTER, whose reply userDoInUI handles.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class ChangePasswordFragment extends BaseUserFragment implements View.OnClickListener {

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;

    @ViewInject(R.id.btn_get_verify_code)
    private Button btnGetVerifyCode;

    @ViewInject(R.id.cb_agree_protocol)
    private CheckBox cbAgreeProtocol;

    @ViewInject(R.id.et_old_password)
    private EditText etOldPassword;

    @ViewInject(R.id.et_password)
    private EditText etPassword;

    @ViewInject(R.id.et_verify_code)
    private EditText etVerifyCode;


    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    private MyAppliction mApplication;

    private TitleBarViewController mTitleBarViewController;

    private static final int ASYNC_NUM_GET_REG_VERIFY_CODE = 10001;
    /**
     * Tags the password-change request; it is the only tag userDoInUI reacts to.
     */
    private static final int ASYNC_NUM_USER_REGISTER = 10002;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        // Must run before the title-bar controller is built, because viewTitleBar is only filled
        // in by this injection.
        ViewUtils.inject(this, view);

        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();
        return view;
    }

    @Override
    public void userDoInUI(int asyncNum, Object object, HttpTask task, CommonRespInfo respInfo) {
        if (asyncNum == ASYNC_NUM_USER_REGISTER){
            if (commonHandleHttpError(task, respInfo)){
                // Only respCode 0 counts as success; any other code that passes the error check
                // gets no message from this method.
                if (respInfo.respCode ==  0){
                    showToast("密码修改成功");
                    // Closes the whole hosting activity, not just this fragment, so the user
                    // returns to the previous screen.
                    getActivity().finish();

                }
            }
        }
    }


    @Override
    public void initTitleBar() {
        mTitleBarViewController.setLeft1Back(this);
        mTitleBarViewController.tvTitle.setText("修改密码");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
        mTitleBarViewController.tvRight2.setText("提交");
        mTitleBarViewController.tvRight2.setVisibility(View.VISIBLE);
        // Makes the title-bar text call onClick with id tv_right_2, which onClick treats the same
        // as the commit button.
        mTitleBarViewController.tvRight2.setOnClickListener(this);
    }

    @OnClick(R.id.commit)
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (R.id.commit == id || R.id.tv_right_2 == id){
            String regKey = etOldPassword.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            String code = etVerifyCode.getText().toString().trim();
            // Stays false unless every check passes; the first failing check shows its toast and
            // the rest are skipped. For example, an old password "abc" (length 3) shows the
            // 6-to-20 message and nothing is sent.
            boolean isValid = false;
            if (TextUtils.isEmpty(regKey)){
                showToast("请输入旧密码");
            } else if (regKey.length() < 6 || regKey.length() > 20) {
                showToast(getString(R.string.between_6_to_20));
            } else if (TextUtils.isEmpty(code)){
                showToast("请输入新密码");
            } else if (code.length() < 6 || code.length() > 20) {
                showToast(getString(R.string.between_6_to_20));
            } else if (!TextUtils.equals(password, code)){
                showToast("您输入的密码不一致");
            } else {
                isValid = true;
            }

            if (isValid){
                RequestParams params = new RequestParams();
                // Sends the old password as pwd, and the two new-password entries as newPwd and
                // rePwd.
                params.addBodyParameter("pwd", regKey);
                params.addBodyParameter("newPwd", password);
                params.addBodyParameter("rePwd", code);
                loadData(ASYNC_NUM_USER_REGISTER, HttpRequest.HttpMethod.POST, "https://api.service-backend.example/ResetPwd/resetPwd/", params, true, false);
            }
        }

    }
}
