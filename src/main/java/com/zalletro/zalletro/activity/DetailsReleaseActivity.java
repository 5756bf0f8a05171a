/*
 * Shows a posting menu reached from a details page. It reads the page's URL and tag from the
 * incoming "product" bundle. Each of three buttons (article, sell, buy) copies those two values
 * into a new bundle with a type code and name, opens DetailsPublicActivity and then closes this
 * menu; a fourth button only closes it. Umeng analytics and push are tied to the activity's
 * lifecycle.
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
import com.zalletro.zalletro.bean.TimeMachine;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * desc:二手/闲置 发布 界面
 */
public class DetailsReleaseActivity extends Activity implements View.OnClickListener{
    @ViewInject (R.id.ll_finish)private LinearLayout finish;

    @ViewInject (R.id.ll_release)private LinearLayout release;

    @ViewInject (R.id.ll_sell)private LinearLayout sell;
    
    @ViewInject (R.id.ll_buy)private LinearLayout buy;
    //携带信息的类
    private Bundle bundle1;

    private int details_tag;

    private String detailsUrl;
    //跳转用的Intent
    private  Intent intent;
    private TimeMachine timeMachine;
    //发布类型的键
    public static final String TAG = "release_type";
    //发布类型名称的键
    public static final String TYPE_NAME = "release_name";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_release);
        ViewUtils.inject(this);
        // Records the app start with the Umeng push service.
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData(){     
        // The launching intent must carry a bundle under "product"; without it bundle1 is null and
        // the next line throws.
        bundle1=getIntent().getBundleExtra("product");
        detailsUrl=bundle1.getString("detailsUrl");
        // The tag is not used here and is only forwarded unchanged under "details_key_tag".
        details_tag=bundle1.getInt("details_key_tag");
        finish.setOnClickListener(this);
        release.setOnClickListener(this);
        sell.setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    /**
     * Umeng session statistics need onResume and onPause forwarded in pairs, so both lifecycle
     * calls pass the activity on.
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
                // Type codes sent from this screen are 1 for article, 3 for sell and 4 for buy;
                // code 2 is offered only by ReleaseActivity.
                bundle.putInt("details_key_tag",details_tag);
               bundle.putString("detailsUrl",detailsUrl);
               bundle.putInt(TAG, 1);
               bundle.putString(TYPE_NAME, "article");
               startFragment(bundle);
                break;
            //闲置
            case R.id.ll_sell:
               bundle.putInt("details_key_tag",details_tag);
               bundle.putString("detailsUrl",detailsUrl);
               bundle.putInt(TAG, 3);
               bundle.putString(TYPE_NAME, "sell");
               startFragment(bundle);
                break;
            //买找 
            case R.id.ll_buy:
                bundle.putInt("details_key_tag",details_tag);
               bundle.putString("detailsUrl",detailsUrl);
               bundle.putInt(TAG, 4);
               bundle.putString(TYPE_NAME, "buy");
               startFragment(bundle);
                break;
        }
    }
    
     //跳转发表二手或者闲置界面
    public void startFragment(Bundle bundle) {
       // TAG is used twice: as the key of the type code inside the bundle and as the extra key the
       // whole bundle travels under. The menu closes after launching, so going back from the
       // publish screen skips it.
       intent = new Intent(this, DetailsPublicActivity.class);
       intent.putExtra(TAG, bundle);
       startActivity(intent);
       DetailsReleaseActivity.this.finish();
     }
}
