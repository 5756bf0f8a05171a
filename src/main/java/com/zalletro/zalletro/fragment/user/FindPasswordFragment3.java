/*
 * Final step of password recovery: takes the phone number and verification code handed over by
 * FindPasswordFragment2, checks the new password typed twice, and posts all three to the server.
 * The reply comes back through userDoInUI under ASYNC_NUM_FORGET_PASSWORD. On respCode 0 the
 * activity finishes with RESULT_OK, which the onActivityResult of step two passes further up.
 */
package com.zalletro.zalletro.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class FindPasswordFragment3 extends BaseUserFragment implements View.OnClickListener {

    /**
     * These keys must match the ones step two writes into the bundle it starts this screen with.
     */
    public static final String ARG_TAG_PHONE_NUM = "phone_num";
    public static final String ARG_TAG_VERIFY_CODE = "verify_code";

    /**
     * Tag given to loadData and matched again in userDoInUI.
     */
    private static final int ASYNC_NUM_FORGET_PASSWORD = 10002;

    @ViewInject(R.id.title_bar)
    private View viewTitleBar;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_confirm_password)
    private EditText et_confirm_password;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;


    /**
     * Both come from the previous step and are sent unchanged along with the new password.
     */
    private String phoneNum;
    private String mobileCode;

    private TitleBarViewController mTitleBarViewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_password_3, container, false);
        ViewUtils.inject(this, view);
        initTitleBar();

        phoneNum = (String) optExtra(ARG_TAG_PHONE_NUM);
        mobileCode = (String) optExtra(ARG_TAG_VERIFY_CODE);

        return view;
    }

    @Override
    public void userDoInUI(int async_tag, Object objDoInAsync, HttpTask httpTask, CommonRespInfo objRespInfo) {

        if (async_tag == ASYNC_NUM_FORGET_PASSWORD) {
            if (commonHandleHttpError(httpTask, objRespInfo)) {
                // Only respCode 0 counts as success; setting RESULT_OK before finish is what step
                // two checks for under request code 2000.
                if (objRespInfo.respCode == 0) {
                    showToast("密码修改成功，请重新登陆");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else {
                    showToast("密码修改失败");
                }

            }
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBarViewController = new TitleBarViewController(viewTitleBar);
        mTitleBarViewController.setLeft1Back(getActivity());
        mTitleBarViewController.tvTitle.setText("忘记密码");
        mTitleBarViewController.tvTitle.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_submit, R.id.btn_get_verify_code})
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {

            // Both fields are trimmed, so leading or trailing spaces neither count toward the
            // length nor break the match.
            String password = et_password.getText().toString().trim();
            String confirmPassword = et_confirm_password.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                showToast("请输入密码");
                return;
            } else {
                // Allowed length is 6 to 20 characters inclusive: 5 is rejected, 6 and 20 pass,
                // and 21 is rejected.
                int pwsLen = password.length();
                if(pwsLen < 6 || pwsLen > 20) {
                    showToast(getString(R.string.between_6_to_20));
                    return;
                }
            }
            // This check comes after the length rule, so a short password gets the length toast
            // even when the confirmation also differs.
            if(!TextUtils.equals(password,confirmPassword)){
                showToast("确认密码和密码必须一致");
                return;
            }

            // Reached only when every check passes; the server receives the phone, the new
            // password and the code under mobile, password and mobilecode.
            RequestParams params = new RequestParams();
            params.addBodyParameter("mobile", phoneNum);
            params.addBodyParameter("password", password);
            params.addBodyParameter("mobilecode",mobileCode);
            loadData(ASYNC_NUM_FORGET_PASSWORD, HttpRequest.HttpMethod.POST, "http://api.app.example/User/fgtThird/",
                    params, true, false);

        }
    }
}
