/*
 * A contact form for the item in goods_id with six inputs: link, phone, QQ, WeChat, Weibo and
 * other. netWork submits them as one JSON request when at least one is filled. doSomeThing handles
 * only replies with getAsynum 1. On errCode 0 it finishes and opens LastBrokeActivity with the
 * incoming bundle, and otherwise it shows the server error.
 */
package com.zalletro.zalletro.activity.broke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.BrokeBackUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.umeng.message.PushAgent;

import java.util.HashMap;

public class BrokeBSActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;

    @ViewInject(R.id.et_QQ)
    private EditText QQ;

    @ViewInject(R.id.et_sina)
    private EditText sina;

    @ViewInject(R.id.et_link)
    private EditText link;

    @ViewInject(R.id.et_other)
    private EditText other;

    @ViewInject(R.id.et_weixin)
    private EditText weixin;

    @ViewInject(R.id.et_phone)
    private EditText phone;

    private String token ;

    private String goods_id;

    private int type ;

    /**
     * The incoming "token" bundle, forwarded unchanged to LastBrokeActivity after a successful
     * submit.
     */
    private Bundle bundle;

    private Boolean aBoolean = true;
    public ProgressDialog myPDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broke_bs);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData() {
        // Requires a Bundle under the extra key "token"; token, goods_id and type are read from it
        // with no null check.
        bundle = getIntent().getBundleExtra("token");
        token = getIntent().getBundleExtra("token").getString("token");
        goods_id = getIntent().getBundleExtra("token").getString("goods_id");
        type = getIntent().getBundleExtra("token").getInt("type");
        tv_title.setText("填写链接");
        iv_ok.setImageResource(R.drawable.next);
        iv_ok.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                BrokeBackUtils.showBack(this);
                break;
            case R.id.iv_ok:
                netWork();
                break;
            default:
                break;
        }
    }

    public void netWork() {
        String mlink = link.getText().toString().trim();
        String mphone = phone.getText().toString().trim();
        String mQQ = QQ.getText().toString().trim();
        String mweixin= weixin.getText().toString().trim();
        String msina = sina.getText().toString().trim();
        String mother = other.getText().toString().trim();
        RequestParams requestParams = new RequestParams();
        HashMap<String,Object> hashMap = new HashMap<>();
        // The request goes out unless all six fields are empty; any blank fields are still sent,
        // as empty strings.
        if (!(mphone.isEmpty() && mQQ.isEmpty() && mweixin.isEmpty() && mother.isEmpty() && mlink.isEmpty()&& msina.isEmpty())){
            hashMap.put("token",token);
            hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
            hashMap.put("goods_id",goods_id);
            hashMap.put("url",mlink);
            hashMap.put("mobile",mphone);
            hashMap.put("qq",mQQ);
            hashMap.put("weixin",mweixin);
            // The sina input is sent under the key "weibo", and the link input under "url".
            hashMap.put("weibo",msina);
            hashMap.put("other",mother);
            requestParams.addQueryStringParameter("req",DigitalUtils.hash2Json(hashMap));
            // Request code 1 matches the getAsynum()==1 check in doSomeThing; replies with any
            // other code are ignored there.
            requestNetWork(1,Host.GET, "http://api3.backend.example/publish/pubcontact",requestParams);
            setProgressbar(BrokeBSActivity.this);
            myPDialog.show();
        }else {
            Toast.makeText(this,"请留下联系方式",Toast.LENGTH_SHORT).show();
        }
        aBoolean = true;
    }
    /**
     * Builds a new cancelable spinner each call; netWork shows it right after sending the request.
     */
    public void setProgressbar(Activity activity)
    {
        myPDialog = new ProgressDialog(activity);
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(activity.getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
    }

    @Override
    public void doSomeThing(BaseInformation information) {
        /*填写连接部分*/
        if (information.getAsynum()==1){
            // Dismissed before the error code is checked, so the spinner closes on success and on
            // failure alike.
            myPDialog.dismiss();
            // On success this screen finishes first, then LastBrokeActivity starts with the same
            // bundle.
            if (information.getErrCode()==0){
                finish();
                Intent intent = new Intent(this,LastBrokeActivity.class);
                intent.putExtra("token",bundle);
                startActivity(intent);
            }else {
                Toast.makeText(this,information.getErrInfo(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Back uses BrokeBackUtils.showBack, the same as the back icon.
     */
    @Override
    public void onBackPressed()
    {
        BrokeBackUtils.showBack(this);
    }
}
