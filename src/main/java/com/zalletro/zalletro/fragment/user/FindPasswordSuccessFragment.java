/*
 * Password-reset form on one screen, with fields for user name, verification code and new
 * password. The title bar controller is created in onCreateView before initTitleBar uses it. Click
 * listeners are set by hand on the submit and get-code buttons, and onClick validates the inputs
 * in order, showing a toast for the first empty field. Server replies reach userDoInUI by async
 * tag.
 */
package com.zalletro.zalletro.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.utils.GetVerifyCodeButtonTimer;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class FindPasswordSuccessFragment extends BaseUserFragment implements View.OnClickListener {


    /**
     * Tags that userDoInUI compares against the async_tag of each response.
     */
    private static final int ASYNC_NUM_GET_REG_VERIFY_CODE = 10001;
    private static final int ASYNC_NUM_FORGET_PASSWORD = 10002;

    @ViewInject(R.id.view_title_bar)
    private View viewTitleBar;
    @ViewInject(R.id.et_username)
    private EditText etUsername;
    @ViewInject(R.id.btn_get_verify_code)
    private Button btnGetVerifyCode;
    @ViewInject(R.id.et_verify_code)
    private EditText etVerifyCode;
    @ViewInject(R.id.et_password)
    private EditText etPassword;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    private TitleBarViewController mTitleBarViewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_password_success, container, false);
        ViewUtils.inject(this, view);
        // This must run before initTitleBar, which dereferences mTitleBarViewController.
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        initTitleBar();

        // Clicks are wired directly here rather than through an annotation, so both buttons route
        // to onClick.
        btnSubmit.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);

        return view;
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController.tvTitle.setText("忘记密码");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
        mTitleBarViewController.setLeft1Back(this);
    }

    @Override
    public void userDoInUI(int async_tag, Object objDoInAsync, HttpTask httpTask, CommonRespInfo objRespInfo) {

        // For the code request the countdown starts as soon as commonHandleHttpError accepts the
        // response, without looking at respCode; the timer is kept in the button tag as in step
        // two.
        if (async_tag == ASYNC_NUM_GET_REG_VERIFY_CODE) {
            if (commonHandleHttpError(httpTask, objRespInfo)) {
                GetVerifyCodeButtonTimer timer = new GetVerifyCodeButtonTimer(btnGetVerifyCode, 60 * 1000, 1000 );
                timer.start();
                showToast("验证码已经发送，请您查收");
                btnGetVerifyCode.setTag(timer);
            }
        } else if (async_tag == ASYNC_NUM_FORGET_PASSWORD) {
            if (commonHandleHttpError(httpTask, objRespInfo)) {
                // respCode 0 closes the screen; any other code keeps it open and shows a failure
                // toast.
                if (objRespInfo.respCode == 0) {
                    showToast("密码修改成功，请重新登陆");
                    getActivity().finish();
                } else {
                    showToast("密码修改失败");
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_submit){

            // All three values are trimmed, so a field holding only spaces counts as empty.
            String phone = etUsername.getText().toString().trim();
            String code = etVerifyCode.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            // The checks run in the order phone, code, password, and the first empty field shows
            // its toast and returns; e.g. with the phone empty and the code filled, only the phone
            // toast appears.
            if(TextUtils.isEmpty(phone)){
                showToast("用户名不能为空");
                return;
            } else if(TextUtils.isEmpty(code)){
                showToast("请输入您收到的验证码");
                return;
            } else if(TextUtils.isEmpty(password)){
                showToast("密码不能为空");
                return;
            }
        } else if(id == R.id.btn_get_verify_code){
            // A phone that is empty after trimming stops here with a toast.
            String phone = etUsername.getText().toString().trim();

            if(TextUtils.isEmpty(phone) ){
                showToast("手机号不能为空");
                return;
            }

            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", phone);
        }
    }
}
