/*
 * Sets up a tag-selection layout, but initData immediately starts MainActivity and finishes
 * itself, so creating this screen passes straight through to the main screen. setUserTag marks the
 * stored user as registered by setting register to 1 and saving the user back. The confirm button
 * is routed to netWork. The back key is consumed here.
 */
package com.zalletro.zalletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.User;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.umeng.message.PushAgent;

public class SelecterNiuRenActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecter_tags);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }


    /**
     * Runs at the end of onCreate, so this screen closes right after it is built and MainActivity
     * takes over.
     */
    public void initData() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void netWork() {

    }

    public void setUserTag() {
        // Reads the current user, sets register to 1 and saves the same object back through
        // UserInfoManager.
        User user = UserInfoManager.getInstance().getUser();
        user.setRegister(1);
        UserInfoManager.getInstance().saveUserObject(user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok:
                netWork();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so pressing it does not leave this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
