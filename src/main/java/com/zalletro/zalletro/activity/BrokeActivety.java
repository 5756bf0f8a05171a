/*
 * Shows a menu of posting choices and passes the pick on to FirstBrokeActivity. The "sun" bundle
 * on the launching intent sets a mode. In mode 0 the active item is disabled and a News object
 * arrives under "link", which the buy, sell and sun items pass on; any other mode makes the active
 * item clickable. Every choice starts FirstBrokeActivity with a bundle under the "type" extra and
 * then finishes this screen, while tapping the backdrop only closes it. A hint image is shown the
 * first time the screen opens.
 */
package com.zalletro.zalletro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.activity.broke.FirstBrokeActivity;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.umeng.message.PushAgent;

public class BrokeActivety extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ll_broke_active)
    private LinearLayout ll_broke_active;

    @ViewInject(R.id.ll_broke_buy)
    private LinearLayout buy;
    @ViewInject(R.id.ll_broke_sun)
    private LinearLayout sun;
    @ViewInject(R.id.ll_broke_sell)
    private LinearLayout sell;

    @ViewInject(R.id.tv_broke_avtive)
    private TextView tv_broke_active;
    @ViewInject(R.id.iv_broke_active)
    private ImageView iv_broke_active;
    @ViewInject(R.id.iv_first)
    private ImageView iv_first;

    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;

    /**
     * Mode read from the launching intent; 0 means a News item came with it.
     */
    private int type;
    /**
     * Set only when type is 0; in every other mode it stays null and is never put into an outgoing
     * bundle.
     */
    private News news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_broke);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData() {
        // The intent must carry a bundle extra named "sun"; if the int key inside it is absent,
        // Bundle returns 0, which selects the News mode.
        type = getIntent().getBundleExtra("sun").getInt("sun");
        Log.e("type", type + "");
        if (type == 0) {
            // In mode 0 the active item gets no click listener and is greyed with an alternate
            // icon, so it cannot be picked.
            ll_broke_active.setClickable(false);
            iv_broke_active.setImageResource(R.drawable.active_in);
            tv_broke_active.setTextColor(getResources().getColor(R.color.grey_bg_66));
            news = (News) getIntent().getBundleExtra("sun").getSerializable("link");
        } else {
            ll_broke_active.setOnClickListener(this);
        }
        sun.setOnClickListener(this);
        sell.setOnClickListener(this);
        buy.setOnClickListener(this);
        rl_root.setOnClickListener(this);

        // The flag is cleared as soon as the hint is shown, so it appears only once while the
        // stored preference lasts, even if the user never taps it.
        if (AppSharedPre.getValueBoolean("first_public_details", true)) {
            iv_first.setVisibility(View.VISIBLE);
            AppSharedPre.saveValueBoolean("first_public_details", false);
            iv_first.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Every navigation branch reuses this intent and adds a fresh bundle under the "type"
        // extra.
        Intent intent = new Intent(BrokeActivety.this, FirstBrokeActivity.class);
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_broke_active:
                bundle = new Bundle();
                // Only mode 1 sends type 2; in any other mode the bundle goes out empty.
                if (type == 1) {
                    bundle.putInt("type", 2);
                }
                intent.putExtra("type", bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_broke_buy:
                bundle = new Bundle();
                bundle.putInt("type", 3);
                // The News is forwarded only in mode 0, where it was read; the sell and sun
                // branches below follow the same pattern with types 4 and 1.
                if (type == 0) {
                    bundle.putSerializable("link", news);
                }
                intent.putExtra("type", bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_broke_sell:
                bundle = new Bundle();
                bundle.putInt("type", 4);
                if (type == 0) {
                    bundle.putSerializable("link", news);
                }
                intent.putExtra("type", bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_broke_sun:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                if (type == 0) {
                    bundle.putSerializable("link", news);
                }
                intent.putExtra("type", bundle);
                startActivity(intent);
                finish();
                break;
            // Tapping the dimmed backdrop closes the menu without making a choice.
            case R.id.rl_root:
                finish();
                break;
            case R.id.iv_first:
                // The hint has a listener only when it was shown on first use.
                iv_first.setVisibility(View.GONE);
                break;
        }
    }

}
