/*
 * Shows the publish menu with five choices. Four of them open PublicActivity with a type code and
 * name (1 article, 2 activity, 3 sell, 4 buy) and then close this menu; the fifth only closes it.
 * It reads nothing from its own intent, so the publish screen receives only the type. Umeng
 * analytics and push follow the lifecycle.
 */
package com.zalletro.zalletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * desc:活动 发布 界面
 */
public class ReleaseActivity extends Activity implements View.OnClickListener{
    @ViewInject (R.id.ll_finish)private LinearLayout finish;

    @ViewInject (R.id.ll_release)private LinearLayout release;

    @ViewInject (R.id.ll_sell)private LinearLayout sell;
    
    @ViewInject (R.id.ll_buy)private LinearLayout buy;
    
    @ViewInject(R.id.ll_active)private LinearLayout active;
    //跳转用的Intent
    private  Intent intent;
    //发布类型的键
    public static final String TAG = "release_type";
    //发布类型名称的键
    public static final String TYPE_NAME = "release_name";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        ViewUtils.inject(this);
        // Records the app start with the Umeng push service.
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData(){     
        finish.setOnClickListener(this);
        release.setOnClickListener(this);
        active.setOnClickListener(this);
        sell.setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    /**
     * Umeng session statistics need onResume and onPause forwarded in pairs.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);

    }
    

    @Override
    public void onClick(View v) {
        //用来携带的数据的类
        Bundle bundle  = new Bundle();
        switch (v.getId()) {
            //退出
            case R.id.ll_finish:
                finish();
                break;
            //发文
            case R.id.ll_release:
               bundle.putInt(TAG, 1);
               bundle.putString(TYPE_NAME, "article");
               startFragment(bundle);
                break;
            //活动
            case R.id.ll_active:
                bundle.putInt(TAG, 2);
                bundle.putString(TYPE_NAME, "active  ");
                startFragment(bundle);
                break;
            //闲置
            case R.id.ll_sell:
               bundle.putInt(TAG, 3);
               bundle.putString(TYPE_NAME, "sell");
               startFragment(bundle);
                break;
            //买找 
            case R.id.ll_buy:
               bundle.putInt(TAG, 4);
               bundle.putString(TYPE_NAME, "buy");
               startFragment(bundle);
                break;
        }
    }
    
    //跳转发表帖子或者活动界面
    public void startFragment(Bundle bundle) {
       // The bundle is nested as an extra under TAG, the same key used for the type code inside
       // it. Finishing afterwards removes the menu from the back stack.
       intent = new Intent(this, PublicActivity.class);
       intent.putExtra(TAG, bundle);
       startActivity(intent);
       ReleaseActivity.this.finish();
     }
}
