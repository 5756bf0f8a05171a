/*
 * Shows the signed-in user's sign-in days for the current month on a KCalendar, together with
 * texts kept in AppSharedPre. initData fills the labels from those stored values and sends the
 * sign-in list request with tag 10. doSomeThing turns the returned day numbers into full dates of
 * the current month and highlights them on the calendar.
 */
package com.zalletro.zalletro.fragment.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.KCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 功能：我的签到
 */
public class MyTiketSignFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_title) private TextView title;
    @ViewInject(R.id.iv_back) private ImageView iv_back;
    @ViewInject(R.id.iv_ok) private ImageView iv_ok;
    @ViewInject(R.id.popupwindow_calendar) private KCalendar calendar;
    @ViewInject(R.id.tv_sign) private TextView tv_sign;
    @ViewInject(R.id.tv_add_tiket) private TextView add_tiket;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tiket_insign, null);
        ViewUtils.inject(this,view);
        initData();
        return view;
    }

    /**
     * 初始化界面
     */
    public void initData(){
        iv_ok.setVisibility(View.INVISIBLE);
        netWork();
        title.setText("今日已签到");
        // Joins two stored strings with a comma; if neither was stored, only the comma shows.
        tv_sign.setText(AppSharedPre.getValueString("day_intro0","")+","+AppSharedPre.getValueString("tiket_intro1",""));
        // A stored value of "0", or no stored value at all, hides the ticket label; any other
        // value is shown after the prefix.
        if (AppSharedPre.getValueString("sign_niupiao","0").equals("0")){
            add_tiket.setVisibility(View.INVISIBLE);
        }else {
            add_tiket.setText("牛票+"+AppSharedPre.getValueString("sign_niupiao","0"));
        }
        iv_back.setOnClickListener(this);
    }
    public void netWork(){
        HashMap<String,Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("curUser_id",UserInfoManager.getInstance().getUser().getId());
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // Tag 10 is the only case doSomeThing handles here.
        requestNetWork(10,Host.GET,"http://api3.appserver.example/job/signlist",requestParams);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().finish();
        }
    }
    /**
     * 获取年月
     */
    public String getYM(){
        // Uses the device clock and default time zone, so the highlighted month is always the
        // current local month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date());
    }

    @Override
    public void doSomeThing(BaseInformation info) {
        switch (info.getAsynum()){
            case 10:
                if (info.getErrCode()==0){
                    if (info.getData()!=null&&!info.getData().isEmpty()) {
                        JSONObject jsonObject = JSON.parseObject(info.getData());
                        String days = jsonObject.getString("days");
                        // days is a comma-separated list of day numbers; an empty string marks
                        // nothing on the calendar.
                        if (!days.isEmpty()) {
                            String[] split1 = days.split(",");
                            for (int i = 0; i < split1.length; i++) {
                                String s = split1[i];
                                // Day numbers are padded to two digits to fit the yyyy-MM-dd form,
                                // e.g. "3,15" becomes yyyy-MM-03 and yyyy-MM-15 for the current
                                // month.
                                if (s.length() == 1) {
                                    s = "0" + s;
                                }
                                split1[i] = getYM() + "-" + s;
                            }
                            // Every listed date gets the focused background on the calendar.
                            calendar.setCalendarDayBgColor(split1, R.drawable.calendar_date_focused);
                        }
                    }
                }else {
                    // A non-zero error code shows the server's message instead of marking any
                    // days.
                    Toast.makeText(getActivity(), info.getErrInfo(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
