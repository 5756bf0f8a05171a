/*
 * Collects contact details for signing up to an event and submits them to the server. onCreateView
 * injects the views, then intData loads the News item passed in the arguments. Tapping the confirm
 * icon runs check, which trims the five fields into the shared result_* strings; if at least one
 * contact is usable, netWork sends them with the news id. send_status blocks further submissions
 * until doSomeThing gets the reply, shows the outcome and closes the host activity.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveJoinFragment extends BaseFragment implements View.OnClickListener {


    @ViewInject(R.id.iv_ok)
    private ImageView send;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.et_phone)
    private EditText phone;
    @ViewInject(R.id.et_QQ)
    private EditText qq;
    @ViewInject(R.id.et_weixin)
    private EditText weixin;
    @ViewInject(R.id.et_sina)
    private EditText sina;
    @ViewInject(R.id.et_other)
    private EditText other;

    /**
     * The event being joined, set in intData; its id is sent as active_id, so intData must run
     * before any submit.
     */
    private News news;
    String result_phone = "";
    String result_qq = "";
    String result_weixin = "";
    String result_sina = "";
    String result_other = "";
    // false while a sign-up request is in flight
    private boolean send_status=true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_join, null);
        // Injection must come before intData, which uses the injected title, back and send views.
        ViewUtils.inject(this, view);
        intData();
        return view;
    }

    public void intData() {
        news = (News) getArguments().getSerializable("details_news");
        title.setText(R.string.leave_information);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_ok:
                // Taps while a request is pending are ignored; check may also end without sending,
                // which leaves the flag true.
                if(send_status){
                    check();
                    Log.e("要请求了","要请求了");
                }

                break;
        }
    }

    public void check() {
        result_phone = phone.getText().toString().trim();
        // mobile phone number pattern
        String new_one = "^(13[0-9]|15[0-9]|17[678]|18[0-9]|14[57])[0-9]{8}$";
        Pattern p =Pattern.compile(new_one);
        Matcher m = p.matcher(result_phone);
        boolean b=m.matches();
        result_qq = qq.getText().toString().trim();
        result_weixin = weixin.getText().toString().trim();
        result_sina = sina.getText().toString().trim();
        result_other = other.getText().toString().trim();
        // One usable contact is enough: an empty phone with qq 10001 is sent, and the phone text
        // is sent as typed even when it failed the pattern.
        if(b||!result_qq.isEmpty()||!result_weixin.isEmpty()||!result_sina.isEmpty()||!result_other.isEmpty()){
            netWork();
        }else {
            Toast.makeText(getActivity(), "请输入联系方式", Toast.LENGTH_SHORT).show();
        }
    }

    public void netWork() {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("requestTime", 0);
        hashMap.put("status", 1);
        hashMap.put("curUserId", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("active_id",news.getId());
        hashMap.put("mobile",result_phone);
        hashMap.put("qq",result_qq);;
        hashMap.put("wechat",result_weixin);
        hashMap.put("weibo",result_sina);
        hashMap.put("other",result_other);
        // All fields travel as one JSON string in the single query parameter req.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        requestNetWork(0, Host.GET, "https://api.app.example/active/action", requestParams);
        // Set only after the request is handed off; doSomeThing sets it back.
        send_status=false;
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        Log.e("报名结果",baseInformation.toString());
        send_status=true;
        // errCode 0 counts as success and sets result code 1 on the host activity; any other code
        // shows errInfo instead, and the activity finishes either way.
        if(baseInformation.getErrCode()==0){
            Toast.makeText(getActivity(),"报名成功",Toast.LENGTH_SHORT).show();
            getActivity().setResult(1);
        }else{
            Toast.makeText(getActivity(),baseInformation.getErrInfo(),Toast.LENGTH_SHORT).show();
        }
        getActivity().finish();
    }
}
