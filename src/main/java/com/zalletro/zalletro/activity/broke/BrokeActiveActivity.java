/*
 * Collects activity details for the item in goods_id: start and end times, a member count and an
 * address, then submits them. Each time field is filled by a date picker, then a time picker that
 * opens when the date dialog closes, giving text such as "yyyy-MM-d HH:mm". netWork sends the
 * fields only when both times are present. doSomeThing handles every response the same way: on
 * errCode 0 it finishes and opens LastBrokeActivity with the incoming bundle, and otherwise it
 * shows the server error.
 */
package com.zalletro.zalletro.activity.broke;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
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

public class BrokeActiveActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_back)
    private ImageView back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;

    private String token;

    private String goods_id;

    private int type;

    @ViewInject(R.id.tv_start_time)
    private TextView start_time;

    @ViewInject(R.id.tv_stop_time)

    private TextView stop_time;

    @ViewInject(R.id.et_number)
    private EditText number;


    @ViewInject(R.id.et_location)
    private EditText location;

    /**
     * The incoming "token" bundle, passed on unchanged to LastBrokeActivity on success.
     */
    private Bundle bundle;

    private Boolean aBoolean = true;
    public ProgressDialog myPDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broke_activite);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData() {
        // A Bundle under the extra key "token" is required; token and goods_id are read from it
        // with no null check.
        bundle = getIntent().getBundleExtra("token");
        token = getIntent().getBundleExtra("token").getString("token");
        goods_id = getIntent().getBundleExtra("token").getString("goods_id");
        tv_title.setText("活动信息");
        iv_ok.setImageResource(R.drawable.next);
        iv_ok.setOnClickListener(this);
        back.setOnClickListener(this);
        start_time.setOnClickListener(this);
        stop_time.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stop_time:
                // Both time fields share setTime, and the chosen value is written straight into
                // the clicked TextView.
                setTime(stop_time);
                break;
            case R.id.tv_start_time:
                setTime(start_time);
                break;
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

    /**
     * The chosen date is written first; the time is then added by a TimePickerDialog that opens
     * when the date dialog is dismissed.
     */
    public void setTime(final TextView textView) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(BrokeActiveActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                // The month is zero-based, so 1 is added and values under 10 get a leading zero;
                // the day is not padded, so month 2 and day 5 give "-03-5".
                textView.setText(year + "-" + (monthOfYear + 1 > 9 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + dayOfMonth);
                // Logs the raw zero-based month, which is one lower than the displayed month.
                Log.e("time", year + "年" + (monthOfYear) + "月" + dayOfMonth + "日");
            }
        }, 2016, 1, 1);
        datePickerDialog.show();

        // after the date is chosen, ask for the time and append it once
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The date dialog also dismisses on cancel; an empty field means no date was ever
                // set, so no time picker opens. A field filled earlier still gets one.
                if (textView.getText().length() == 0) {
                    return;
                }
                TimePickerDialog timePickerDialog = new TimePickerDialog(BrokeActiveActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A date string is at most 10 characters and stays under 13, so a time is
                        // added once; after " HH:mm" the text is 15 or more characters, so later
                        // time picks are ignored until a new date replaces the text.
                        if (textView.getText().length() < 13) {
                            textView.append(" ");
                            // hourOfDay comes in 24-hour form, so 9:05 PM is written as "21:05".
                            textView.append("" + (hourOfDay > 9 ? hourOfDay : ("0" + hourOfDay)) + ":" + (minute > 9 ? minute : ("0" + minute)));
                        }
                    }
                }, 10, 10, false);
                timePickerDialog.show();
            }
        });

    }

    public void netWork() {
        String matime = start_time.getText().toString().trim();
        String motime = stop_time.getText().toString().trim();
        // Only the two times are required; member_total and address may be sent as empty strings.
        if (!(matime.isEmpty()|| motime.isEmpty())) {
            HashMap<String, Object> hashMap = new HashMap<>();
            RequestParams requestParams = new RequestParams();
            hashMap.put("token", token);
            hashMap.put("goods_id", goods_id);
            hashMap.put("start_time", matime);
            hashMap.put("end_time", motime);
            hashMap.put("member_total", number.getText().toString().trim());
            hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
            hashMap.put("address", location.getText().toString().trim());
            requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
            // doSomeThing does not check getAsynum, so request code 0 has no effect on how the
            // reply is handled.
            requestNetWork(0, Host.GET, "http://api3.backend.example/publish/pubactiveinfo", requestParams);
            setProgressbar(this);
            myPDialog.show();
        } else {
            Toast.makeText(this, "请输入时间", Toast.LENGTH_SHORT).show();
        }
        aBoolean = true;
    }

    @Override
    public void doSomeThing(BaseInformation information) {
        // The dialog exists only after netWork has sent a request, hence the null check.
        if (myPDialog != null) {
            myPDialog.dismiss();
        }
        if (information.getErrCode() == 0) {
            finish();
            Intent intent = new Intent(this, LastBrokeActivity.class);
            intent.putExtra("token", bundle);
            startActivity(intent);
        } else {
            Toast.makeText(this, information.getErrInfo(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Creates a new cancelable spinner on each call and stores it in myPDialog for netWork to
     * show.
     */
    public void setProgressbar(Activity activity)
    {
        myPDialog = new ProgressDialog(activity);
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(activity.getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
    }
    /**
     * Back uses BrokeBackUtils.showBack, like the back icon.
     */
    @Override
    public void onBackPressed() {
        BrokeBackUtils.showBack(this);
    }

}
