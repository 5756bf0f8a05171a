/*
 * Hosts the app's four main pages in a view pager with a bottom tab bar and a badge count. On
 * creation it injects views and, when a user is logged in, asks for a daily sign-in reward. It
 * then builds the pages, fetches a splash image address and wires page-change highlighting. The
 * sign-in reply comes back through doSomeThing under request number 13 and opens a dialog. Static
 * fields let other code update the badge and slide the tab bar out and back between height and
 * height minus the bar's own height. The person page and its tab send users who are not logged in
 * to the login screen and close this activity.
 */
package com.zalletro.zalletro.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.application.MyAppliction;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.Main.PersonFragment;
import com.zalletro.zalletro.fragment.Main.SquareFragment;
import com.zalletro.zalletro.fragment.Main.SunFragment;
import com.zalletro.zalletro.fragment.Main.ToyFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.person.MyTiketSignFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.MyViewPager;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public; page indices 0 to 3 follow the order set in initData.
     */
    @ViewInject(R.id.viewpager)
    public MyViewPager viewpager;
    @ViewInject(R.id.ll_square)
    private LinearLayout square;
    @ViewInject(R.id.ll_person)
    private LinearLayout person;
    @ViewInject(R.id.ll_toys)
    private LinearLayout toys;
    @ViewInject(R.id.ll_sun)
    private LinearLayout sun;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.iv_person)
    private ImageView iv_person;
    @ViewInject(R.id.tv_square)
    private TextView tv_square;
    @ViewInject(R.id.iv_square)
    private ImageView iv_square;
    @ViewInject(R.id.tv_sun)
    private TextView tv_sun;
    @ViewInject(R.id.iv_sun)
    private ImageView iv_sun;
    @ViewInject(R.id.tv_toys)
    private TextView tv_toys;
    @ViewInject(R.id.iv_toys)
    private ImageView iv_toys;

    /**
     * Static, so the static setNumOther can reach the badge.
     */
    @ViewInject(R.id.tv_num)
    public static TextView tv_num;

    /**
     * The tab bar that hide and show animate; it is static so those static methods can use it.
     */
    @ViewInject(R.id.ll_root)
    public static LinearLayout root;

    private List<Fragment> list;
    private List<String> tablist;
    private Boolean aBoolean = true;
    /**
     * Kept in a field so the confirm button's listener can dismiss it.
     */
    AlertDialog setting_dialog;
    /**
     * Built in netSplash's success callback and read by downLoadImage.
     */
    private String splash_url;
    public String str;
    /**
     * Assigned in netSplash; downLoadImage needs it, and that holds because it runs only from
     * netSplash's success callback.
     */
    private HttpUtils httpUtils;
    /**
     * Usable screen height in pixels below the status bar, which is the bottom edge that hide and
     * show slide the bar to.
     */
    public static int height;
    /**
     * True after hide and false after show; onPageSelected reads it to bring the bar back on pages
     * 1 and 2.
     */
    public static boolean isToolsHide;
    int SPLASH_TAG = 5;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recomputed on every focus change. Example: a 1920 px display whose visible frame starts
        // at 72 px gives height 1848.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("height", "" + outRect.top);
        height = height - outRect.top;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        PushAgent.getInstance(this);

        // Only a logged-in user has the id that the sign-in request sends.
        if (UserInfoManager.getInstance().isAlreadyLogin())
            netSign();
        // initData runs before pagerChange, so the adapter and tab listeners exist when
        // page-change handling is attached.
        initData();
        netSplash();
        pagerChange();
    }

    public void netSign() {
        HashMap<String, Object> hashMap = new HashMap<>();
        RequestParams requestParams = new RequestParams();
        hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
        // The parameters are sent as one JSON string in the "req" query field.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // 13 is the request number that doSomeThing matches to send the reply to showSign.
        requestNetWork(13, Host.GET, "http://api.app.example/job/sign", requestParams);

    }

    public void showSign(String data) {
        // Expects an integer niupiao, which is unboxed into an int, and an intro object holding
        // intro0 and intro1 strings.
        JSONObject jsonObject = JSON.parseObject(data);
        int tiket_num = jsonObject.getInteger("niupiao");
        JSONObject jsonObject1 = jsonObject.getJSONObject("intro");
        String day_num = jsonObject1.getString("intro0");
        String tiket_miaoshu = jsonObject1.getString("intro1");
        // Values are saved as text; concatenating with "" turns a missing string into the text
        // "null".
        AppSharedPre.saveValueString("sign_niupiao", "" + tiket_num);
        AppSharedPre.saveValueString("day_intro0", "" + day_num);
        AppSharedPre.saveValueString("tiket_intro1", "" + tiket_miaoshu);
        AlertDialog.Builder setting_builder = new AlertDialog.Builder(this);
        View view2 = View.inflate(this, R.layout.item_tiket_dialog, null);
        setting_builder.setView(view2);
        ViewUtils.inject(this, view2);
        setting_dialog = setting_builder.create();

        WindowManager.LayoutParams params = setting_dialog.getWindow()
                .getAttributes();
        // The window attributes are set before show: a fixed width of 240 dp converted to pixels,
        // and a height that wraps the content.
        params.width = DigitalUtils.dip2px(240);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setting_dialog.getWindow().setAttributes(params);
        LinearLayout msign = ((LinearLayout) view2.findViewById(R.id.ll_sign));
        TextView tv_sure = (TextView) view2.findViewById(R.id.tv_sure);
        TextView tv_day = (TextView) view2.findViewById(R.id.tv_day);
        TextView tv_add_tiket = (TextView) view2.findViewById(R.id.tv_add_tiket);
        TextView tv_tiket = (TextView) view2.findViewById(R.id.tv_tiket);
        tv_day.setText(day_num);
        tv_add_tiket.setText(tiket_miaoshu);
        // A reward of 0 leaves the count label blank instead of showing a zero amount.
        if (tiket_num == 0)
            tv_tiket.setText("");
        else
            tv_tiket.setText("牛票+" + tiket_num);

        // Opens the sign-in record page on top of this activity and leaves the dialog open.
        msign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getApplicationContext(), MyTiketSignFragment.class);
                startActivity(intent);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting_dialog.dismiss();
            }
        });
        setting_dialog.show();
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Only request number 13 is handled; replies with any other number are ignored here.
        switch (baseInformation.getAsynum()) {
            case 13:
                Log.e("main_tiket", baseInformation.getData());
                // Error code 0 marks success; any other code shows the server's message in a
                // toast, and no dialog opens.
                if (baseInformation.getErrCode() == 0)
                    showSign(baseInformation.getData());
                else
                    Toast.makeText(this, baseInformation.getErrInfo(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_square:
                // Tab clicks only select pages; the highlighting happens in onPageSelected.
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_sun:
                viewpager.setCurrentItem(1);
                break;
            case R.id.ll_toys:
                viewpager.setCurrentItem(2);
                break;
            case R.id.ll_person:
                // A guest goes to login through checkInfo, which also finishes this activity, and
                // the page does not change.
                if (!UserInfoManager.getInstance().isAlreadyLogin()) {
                    checkInfo();
                    break;
                }
                viewpager.setCurrentItem(3);
                break;
        }
    }

    /**
     * Works like setNum but is static, for callers without a MainActivity reference; both need
     * tv_num to be injected first.
     */
    public static void setNumOther(int num) {
        // The badge shows at most 99, so a total of 150 displays as 99; zero hides it with
        // INVISIBLE, which keeps its layout space.
        if (num > 99)
            num = 99;
        if (num == 0)
            tv_num.setVisibility(View.INVISIBLE);
        else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + num);
        }
    }

    public void setNum(int num) {
        if (num > 99)
            num = 99;
        if (num == 0)
            tv_num.setVisibility(View.INVISIBLE);
        else {
            tv_num.setVisibility(View.VISIBLE);
            tv_num.setText("" + num);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sums five unread counters from shared preferences, each defaulting to 0, so the badge is
        // refreshed every time the activity resumes; for example, 40 likes and 70 comments give
        // 110, which shows as 99.
        int my_like = AppSharedPre.getValueInt("my_like", 0);
        int my_comment = AppSharedPre.getValueInt("my_comment", 0);
        int my_active = AppSharedPre.getValueInt("my_active", 0);
        int my_tiket = AppSharedPre.getValueInt("my_tiket", 0);
        int my_official = AppSharedPre.getValueInt("my_official", 0);
        setNum(my_like + my_comment + my_active + my_tiket + my_official);
    }

    public void netSplash() {
        RequestParams requestParam = new RequestParams();
        HashMap<String, Object> hashMap = new HashMap<>();
        // requestTime is always sent as 0.
        hashMap.put("requestTime", 0);
        requestParam.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        httpUtils = MyAppliction.getHttpUtils();
        httpUtils.send(Host.GET, "http://api.app.example/channel/coopen", requestParam, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                JSONObject jsonObject = JSON.parseObject(responseInfo.result.toString());
                // The "data" field holds a path, which is joined onto the image host to form the
                // full address.
                splash_url = "http://images.app.example" + jsonObject.getString("data");
                // The download starts only after a successful reply; on failure nothing runs, so
                // any earlier file is left untouched.
                downLoadImage();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    public void initData() {
        // The list order sets the page indices (0 square, 1 sun, 2 toys, 3 person), which onClick
        // and onPageSelected both rely on.
        SquareFragment squareFragment = new SquareFragment();
        SunFragment sunFragment = new SunFragment();
        ToyFragment toyFragment = new ToyFragment();
        PersonFragment personFragment = new PersonFragment();

        list = new ArrayList<>();
        list.add(squareFragment);
        list.add(sunFragment);
        list.add(toyFragment);
        list.add(personFragment);
        viewpager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        square.setOnClickListener(this);
        sun.setOnClickListener(this);
        toys.setOnClickListener(this);
        person.setOnClickListener(this);

    }

    /**
     * 将图片保存到本地
     */
    public void saveImageToGallery(Context context, Bitmap bmp, String picName) {
        // mkdir creates only this one directory level, not any missing parents.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = picName + ".jpg";
        File file = new File(appDir, fileName);
        Log.e("file", file.getPath());
        FileOutputStream fos = null;
        try {
            Log.e("file", "开始保存");
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; exceptions are printed rather than thrown,
            // so callers get no sign of failure.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream whether or not writing failed; fos is still null
            // when opening the file failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Serves fragments straight from list, so it must be created after list is filled, as initData
     * does.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


    public void pagerChange() {
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each case highlights its own tab and greys the other three.
                switch (position) {
                    case 0:
                        iv_square.setImageResource(R.drawable.square_press);
                        tv_square.setTextColor(getResources().getColor(R.color.green_bg));
                        iv_sun.setImageResource(R.drawable.sun_normal);
                        tv_sun.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_toys.setImageResource(R.drawable.toys_normal);
                        tv_toys.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_person.setImageResource(R.drawable.person_normal);
                        tv_person.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        // Page 0 calls show every time, while pages 1 and 2 call it only when the
                        // bar is hidden.
                        show();
                        break;
                    case 1:
                        iv_square.setImageResource(R.drawable.square_normal);
                        tv_square.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_sun.setImageResource(R.drawable.sun_press);
                        tv_sun.setTextColor(getResources().getColor(R.color.green_bg));
                        iv_toys.setImageResource(R.drawable.toys_normal);
                        tv_toys.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_person.setImageResource(R.drawable.person_normal);
                        tv_person.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        if (isToolsHide)
                            show();
                        break;
                    case 2:
                        iv_square.setImageResource(R.drawable.square_normal);
                        tv_square.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_sun.setImageResource(R.drawable.sun_normal);
                        tv_sun.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_toys.setImageResource(R.drawable.toys_press);
                        tv_toys.setTextColor(getResources().getColor(R.color.green_bg));
                        iv_person.setImageResource(R.drawable.person_normal);
                        tv_person.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        if (isToolsHide)
                            show();
                        break;
                    case 3:
                        // Runs before the highlighting; for a guest it opens login and finishes
                        // this activity. Page 3 never calls show.
                        checkInfo();
                        iv_square.setImageResource(R.drawable.square_normal);
                        tv_square.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_sun.setImageResource(R.drawable.sun_normal);
                        tv_sun.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_toys.setImageResource(R.drawable.toys_normal);
                        tv_toys.setTextColor(getResources().getColor(R.color.grey_bg_6c));
                        iv_person.setImageResource(R.drawable.person_press);
                        // The person tab uses a different highlight colour from the other three
                        // tabs.
                        tv_person.setTextColor(getResources().getColor(R.color.red_bg_));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void checkInfo() {
        if (!UserInfoManager.getInstance().isAlreadyLogin()) {
            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(this, LoginFragment.class);
            startActivity(intent);
            finish();
        }
    }

    public static void hide() {
        // A height of zero means the bar has not been laid out yet; in that case nothing animates
        // and isToolsHide keeps its value.
        if (root.getHeight() != 0) {
            // Slides the bar over 300 ms from resting on the bottom edge to just below it; with
            // height 1848 and a 150 px bar, y goes from 1698 to 1848.
            ObjectAnimator anim = ObjectAnimator.ofFloat(root, "y", height - root.getHeight(), height);
            anim.setDuration(300);
            anim.start();
            isToolsHide = true;
        }
    }


    public static void show() {
        if (root.getHeight() != 0) {
            // The reverse of hide: y moves from height to height minus the bar height, for example
            // from 1848 to 1698.
            ObjectAnimator anim = ObjectAnimator.ofFloat(root, "y", height, height - root.getHeight());
            anim.setDuration(300);
            anim.start();
            isToolsHide = false;
        }
    }

    public void downLoadImage() {
        // The image goes under a fixed name in the app's private files directory, so every
        // download targets the same path.
        File file = new File(getApplicationContext().getFilesDir(), "splashimage.gif");
        String result_url = file.getAbsolutePath();
        httpUtils.download(splash_url, result_url, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Success only logs the saved path; failure is ignored.
                Log.e("file", responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

}
