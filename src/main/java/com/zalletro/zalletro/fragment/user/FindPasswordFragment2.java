/*
 * Second step of password recovery: shows the phone number passed in as an extra with its middle
 * masked, asks the server to send a verification code to it, and hands the typed code and the
 * phone number on to FindPasswordFragment3. Server replies arrive in userDoInUI, keyed by the
 * async tag given to loadData. The get-code button's tag holds the running countdown timer so that
 * onDestroyView can cancel it. When step three returns RESULT_OK under request code 2000, this
 * screen sets RESULT_OK on its own activity and closes.
 */
package com.zalletro.zalletro.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.utils.GetVerifyCodeButtonTimer;
import com.zalletro.zalletro.viewcontroller.TitleBarViewController;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

public class FindPasswordFragment2 extends BaseUserFragment implements View.OnClickListener {

    /**
     * Extra key that the previous step must use for the phone number; its value equals
     * FindPasswordFragment3.ARG_TAG_PHONE_NUM, so both steps read the same key.
     */
    public static final String ARG_TAG_PHONE_NUM = "phone_num";

    /**
     * Tags passed to loadData and echoed back in userDoInUI to tell which request a response
     * belongs to.
     */
    private static final int ASYNC_NUM_GET_REG_VERIFY_CODE = 10001;
    private static final int ASYNC_NUM_FORGET_PASSWORD = 10002;

    @ViewInject(R.id.title_bar)
    private View viewTitleBar;

    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;

    @ViewInject(R.id.btn_get_verify_code)
    private Button btnGetVerifyCode;
    @ViewInject(R.id.et_verify_code)
    private EditText et_verify_code;

    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Read once in onCreateView, then used for the code request and forwarded to step three.
     */
    private String phoneNum;

    private TitleBarViewController mTitleBarViewController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_password_2, container, false);
        ViewUtils.inject(this, view);
        initTitleBar();

        // The extra must be a non-null String of at least four characters, because the masking
        // below calls substring on it and throws otherwise.
        phoneNum = (String) optExtra(ARG_TAG_PHONE_NUM);
        // Show the phone number with its middle digits masked
        String codedPhoneNum = phoneNum.substring(0, 3) + "****" + phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
        // Keeps the first three and last four characters around four asterisks, e.g. 12345678901
        // becomes 123****8901; a four-character value such as 1234 gives 123****1234 because the
        // two ends overlap.
        tv_phone_num.setText(codedPhoneNum);

        return view;

    }

    @Override
    public void userDoInUI(int async_tag, Object objDoInAsync, HttpTask httpTask, CommonRespInfo objRespInfo) {

        // A code request with respCode 0 starts a countdown on the button of 60 * 1000 ms that
        // ticks every 1000 ms, i.e. 60 ticks; any other code only shows a toast, and
        // commonHandleHttpError decides first whether respCode is looked at at all.
        if (async_tag == ASYNC_NUM_GET_REG_VERIFY_CODE) {
            if (commonHandleHttpError(httpTask, objRespInfo)) {
                if (objRespInfo.respCode == 0) {
                    showToast("验证码已经发送，请您查收");
                    GetVerifyCodeButtonTimer timer = new GetVerifyCodeButtonTimer(btnGetVerifyCode, 60 * 1000, 1000 );
                    timer.start();
                    // Keeping the timer in the button tag is what lets onDestroyView find it and
                    // cancel it.
                    btnGetVerifyCode.setTag(timer);
                } else {
                    showToast("获取验证码失败");
                }
            }
        } else if (async_tag == ASYNC_NUM_FORGET_PASSWORD) {
            if (commonHandleHttpError(httpTask, objRespInfo)) {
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
    public void onDestroyView() {
        // The null check covers a view that was never injected, and the instanceof test also
        // rejects an empty tag, so cancel runs only after a timer was started; this stops ticks
        // from touching the button once its view is gone.
        Object timer = btnGetVerifyCode != null ? btnGetVerifyCode.getTag() : null;
        if (timer instanceof CountDownTimer) {
            ((CountDownTimer) timer).cancel();
        }
        super.onDestroyView();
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
        // Submit only checks that a code was typed; the code is not sent from here but passed to
        // step three, which sends it together with the new password.
        if (id == R.id.btn_submit) {

            String verifyCode = et_verify_code.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                showToast("请输入验证码");
                return;
            }
            // Step three reads ARG_TAG_PHONE_NUM and ARG_TAG_VERIFY_CODE from this bundle, so
            // these keys must stay in step with its constants.
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), FindPasswordFragment3.class);
            Bundle bundle = new Bundle();
            bundle.putString(FindPasswordFragment3.ARG_TAG_PHONE_NUM, phoneNum);
            bundle.putString(FindPasswordFragment3.ARG_TAG_VERIFY_CODE, verifyCode);
            intent.putExtra("FRAGMENT_ARGUMENTS", bundle);
            // Request code 2000 must match the check in onActivityResult.
            startActivityForResult(intent, 2000);

        } else if (id == R.id.btn_get_verify_code) {
            // Guards against an empty phone extra before asking the server for a code.
            if(TextUtils.isEmpty(phoneNum)){
                showToast("手机号有误");
            } else {
                RequestParams params = new RequestParams();
                params.addBodyParameter("mobile", phoneNum);
                params.addBodyParameter("message_type", "2");
                loadData(ASYNC_NUM_GET_REG_VERIFY_CODE, HttpRequest.HttpMethod.POST, "http://api.app.example/User/getMobiel/",
                        params, true, false);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Step three sets RESULT_OK only after the server accepts the new password; passing it on
        // tells the screen that opened this one the reset is done, while any other result leaves
        // this step open.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
