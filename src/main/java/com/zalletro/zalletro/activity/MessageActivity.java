/*
 * Shows one received message and lets the user report it. The message arrives as a serialized
 * UserMessage under "message", tapping the background closes the screen, and the report button
 * opens a list of reasons. Picking a reason builds a JSON request from the message and the
 * logged-in user and sends it through BaseActivity's requestNetWork. The reply comes back to
 * doSomeThing tagged with REQUEST_CODE and is only logged.
 */
package com.zalletro.zalletro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.umeng.message.PushAgent;

import java.util.HashMap;

/**
 * desc:消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener{

    //界面控件
    @ViewInject(R.id.rl_maroot)
    private RelativeLayout maroot;
    @ViewInject(R.id.iv_person)
    private ImageButton person;
    @ViewInject(R.id.iv_reply)
    private ImageButton reply;
    @ViewInject(R.id.iv_report)
    private ImageButton report;

    private UserMessage userMessage;

    //数组
    private String[] item;
    
    /**
     * Request number that matches the report reply to its case in doSomeThing.
     */
    private static final int REQUEST_CODE=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    /**
     * 初始化数据
     */
    public  void initData(){
        // The intent must carry a UserMessage under "message"; the toString call below fails on
        // null.
        userMessage= (UserMessage) getIntent().getSerializableExtra("message");
        Log.e("user",userMessage.toString());
        reply.setOnClickListener(this);
        person.setOnClickListener(this);
        report.setOnClickListener(this);
        maroot.setOnClickListener(this);
        Log.e("message", userMessage.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_maroot:
                finish();
                break;
            case R.id.iv_report:
               showDialog();
                break;
                
        }
    }


    //举报对话框
    public void showDialog(){
        // Items come from the report_itm string array, and the tapped index goes straight to
        // netWork, so the order of that array fixes the reason numbers sent.
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this,R.style.dialog);
        item=getResources().getStringArray(R.array.report_itm);
         
        dialogBuilder.setItems(item,new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                netWork(which);
                
            }
        });
        dialogBuilder.show();
    }
    
    public  void  netWork(int code){
        HashMap<String,Object> hashMap=new HashMap<>();
        RequestParams  params=new RequestParams();
        // The report names the message's objective id and base type, the tapped reason as its
        // zero-based index (the first item gives 0), the message sender as the reported user and
        // the current logged-in user as the reporter.
        hashMap.put("objective_id",userMessage.getObjective_id());
        hashMap.put("base_type",userMessage.getBase_type());
        int type=code+1;
        hashMap.put("type",code);
        hashMap.put("to_user_id",userMessage.getFromUser().getUser_id());
        hashMap.put("from_user_id", UserInfoManager.getInstance().getUser().getId());
        // All fields travel as one JSON string in the req query parameter of a GET request.
        params.addQueryStringParameter("req",DigitalUtils.hash2Json(hashMap));
        requestNetWork(REQUEST_CODE, Host.GET,"http://newapi.zalletro.cc/report/add",params);
    }
    
    @Override
    public void doSomeThing(BaseInformation mInformation) {
        // Only the report reply is handled; its error code and data are logged, and nothing is
        // shown to the user.
        switch (mInformation.getAsynum()){
            case REQUEST_CODE:
                Log.e("code",""+mInformation.getErrCode());
                Log.e("report", mInformation.getData().toString());
                break;
        }
    }
}
