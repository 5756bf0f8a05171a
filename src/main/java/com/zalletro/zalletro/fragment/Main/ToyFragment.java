/*
 * Shows a paged list of recommended toys, two per row, under a header where the user picks a year
 * range on a vertical ruler and can also pick a manufacturer label and a role before opening a
 * filtered search. mnetWork sends the page number and current user id as a JSON query string, and
 * doSomeThing merges each parsed page into resultList, which MyActiveAdapter reads in pairs.
 * onTouch passes drags of the two ruler handles to MoveTouch, which moves them, keeps them from
 * crossing and leaves the chosen years in starttime and stoptime. onClick turns those years and
 * the picker results kept by onActivityResult into the search request, and can reset them all.
 */
package com.zalletro.zalletro.fragment.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.fragment.DetailsWebViewFragment;
import com.zalletro.zalletro.fragment.login.LoginFragment;
import com.zalletro.zalletro.fragment.search.SearchBaseFragment;
import com.zalletro.zalletro.fragment.toys.SearchRusltFragment;
import com.zalletro.zalletro.fragment.toys.SelecterLabelFragment;
import com.zalletro.zalletro.fragment.toys.SelecterRoleFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.PullUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ToyFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public static final int requestcode = 2;
    /**
     * Request codes given to startActivityForResult by the two picker launches in onClick and
     * matched in onActivityResult to tell which selection came back.
     */
    public static final int labelCode = 50;
    public static final int roleCode = 100;
    @ViewInject(R.id.fl_search)
    private FrameLayout fl_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    private View view;
    private Intent intent;
    @ViewInject(R.id.pulll_list)
    private PullToRefreshListView pull_list;
    private List<News> resultList;
    private List<News> parceList;
    private MyActiveAdapter myAdapter;
    /**
     * Page last asked for: set to 1 on pull-down and in onResume, raised on pull-up, and stepped
     * back by doSomeThing when a later page comes back empty.
     */
    private int page = 1;
    private int asynim = 0;//网络请求异步的标示
    /**
     * Working bounds of the handle being dragged; MoveTouch rewrites them on each event and hands
     * them to layout, so they hold only the latest drag.
     */
    private int start_top = 0;
    private int start_buttom = 0;
    private int down_start_top = 0;
    private int down_start_buttom = 0;
    private int start_left = 0;
    private int start_right = 0;
    /**
     * Raw screen Y of the previous touch event, so each ACTION_MOVE shifts the handle by the
     * distance since the last event rather than since the press.
     */
    private float start_event = 0;
    private float move_event = 0;
    private float first_down_event = 0;
    private float up_event = 0;
    /**
     * Years picked on the ruler, read from the label text on release; a value may be "ALL" when a
     * handle was dropped in the top step, and onClick sends the default range when stoptime holds
     * it.
     */
    private String starttime = "1980";
    private String stoptime = "2016";
    /**
     * These stay true until a handle is first pressed; that press records its bounds in the
     * first_* fields below, and the reset button only moves a handle back when its flag is false.
     */
    public boolean start_boolean = true;
    public boolean stop_boolean = true;
    /**
     * Horizontal bounds are shared by both handles and written by whichever handle's first press
     * comes last; the top and bottom values are kept per handle.
     */
    public int first_left = 0;
    public int first_right;
    public int first_top_start;
    public int first_buttom_start;
    public int first_top_stop;
    public int first_buttom_stop;
    /**
     * Height of one ruler step, the ruler's height split into 39 equal parts; onTouch refreshes
     * both values on every event.
     */
    private float eachheight;
    private float rulerheight;
    @ViewInject(R.id.btn_start)
    private Button btn_start;
    @ViewInject(R.id.btn_stop)
    private Button btn_stop;
    @ViewInject(R.id.iv_ruler)
    private ImageView iv_ruler;
    @ViewInject(R.id.rl_move)
    private RelativeLayout rl_move;
    @ViewInject(R.id.tv_toy_count)
    private TextView toy_count;
    @ViewInject(R.id.text_time)
    private TextView text_time;
    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;
    @ViewInject(R.id.fl_manufacturer)
    private FrameLayout fl_manufacturer;
    @ViewInject(R.id.tv_manufacturer)
    private TextView tv_manufacturer;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.iv_refresh)
    private ImageView iv_refresh;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.iv_ruler_top)
    private ImageView iv_ruler_top;
    @ViewInject(R.id.ll_root)
    private LinearLayout ll_root;
    /**
     * Manufacturer and role chosen in the pickers, or null when none; onClick sends their ids as
     * the firm and cartoon filters and passes them back to the pickers as the current choice.
     */
    public DataTags selecterLabel_label;
    public DataTags selecterLabel_role;

    /**
     * Inflates without a parent, binds the annotated fields, then loads and wires the list and its
     * header before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_toy, null);
        ViewUtils.inject(this, view);

        initData();
        setPRLridView();
        return view;
    }

    public void initData() {

        fl_search.setOnClickListener(this);


        //设置滑动条初始值
        starttime = "1980";
        stoptime = "2016";
        // The search bar shows the search label followed by the stored "bodysearch" value in
        // quotes, or an empty pair of quotes when nothing is stored.
        tv_search.setText(getString(R.string.search) + "\"" + AppSharedPre.getValueString( "bodysearch", "") + "\"");
        // The header gets a second inject so annotated fields whose ids sit in the header layout
        // receive their views, and it is added before the adapter is set, as older ListView
        // versions require.
        View view = View.inflate(getActivity(), R.layout.item_toy_heard, null);
        ViewUtils.inject(this, view);
        pull_list.getRefreshableView().addHeaderView(view);
        resultList = new ArrayList<>();
        // Starts the first page request before the adapter is created; onResume asks for page 1
        // again when the fragment comes to the front.
        mnetWork(page);
        myAdapter = new MyActiveAdapter();
        pull_list.setAdapter(myAdapter);
        PullUtils.setPull(pull_list);

        // The handles and the header root share onTouch, which keeps the list from taking over the
        // gesture while they are dragged.
        btn_start.setOnTouchListener(this);
        btn_stop.setOnTouchListener(this);
        ll_root.setOnTouchListener(this);
        fl_manufacturer.setOnClickListener(this);
        fl_content.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        iv_ok.setOnClickListener(this);
    }

    public void setPRLridView() {
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                //下拉刷新后更新数据
                page = 1;
                mnetWork(page);
                // The spinner closes after a fixed second whether or not the response has arrived;
                // the rows change only when doSomeThing runs.
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();

                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新后更新数据

                page++;
                // page is raised before the request so doSomeThing appends the rows; an empty
                // answer makes doSomeThing step it back, so the next pull asks for the same page.
                mnetWork(page);
                pull_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pull_list.onRefreshComplete();

                    }
                }, 1000);
            }
        });

        //Item点击事件
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the front asks for page 1, so rows appended by earlier pull-ups are
        // replaced when a non-empty first page arrives.
        page = 1;
        mnetWork(page);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Sizes are read on every event because a view's height is 0 until it has been laid out,
        // which may not yet be so when initData runs.
        rulerheight = iv_ruler.getHeight();
        eachheight = rulerheight / 39.0F;
        switch (v.getId()) {
            case R.id.ll_root:
                // Stops the enclosing list from intercepting the gesture, so touches on the header
                // root do not scroll the list.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                break;


            case R.id.btn_stop:
                MoveTouch(v, event);

                break;

            case R.id.btn_start:
                MoveTouch(v, event);
                break;

            default:
                break;
        }

        // Returning false leaves the event to the view's own touch handling as well.
        return false;
    }

    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.fl_search:
                // Only a logged-in user reaches the search page; a logged-out user gets a toast
                // and stays here.
                if (UserInfoManager.getInstance().isAlreadyLogin()) {

                    mBundle.putInt("search_type", 6);
                    mBundle.putInt("user_id", 0);
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchBaseFragment.class, mBundle);
                    startActivity(intent);

                } else {

                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.iv_ok:
                // A logged-out user is sent to the login page and the host activity is finished.
                if (!UserInfoManager.getInstance().isAlreadyLogin()) {

                    Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {


                    HashMap<String, Object> paramentMap = new HashMap<String, Object>();

                    // "ALL" in stoptime means the stop handle was dropped in the top step, so the
                    // default full range is sent instead; with starttime "1990" and stoptime
                    // "2005" the year filter is "1990,2005".
                    if (stoptime.equals("ALL")) {
                        paramentMap.put("year", "1980,2016");
                    } else {
                        paramentMap.put("year", starttime + "," + stoptime);
                    }


                    // The search starts from page 1; a missing label or role becomes an empty
                    // string, and the whole map goes to the result page as one JSON string under
                    // "values".
                    paramentMap.put("pages", 1);
                    if (selecterLabel_label != null) {
                        paramentMap.put("firm", selecterLabel_label.getId());
                    } else {
                        paramentMap.put("firm", "");
                    }
                    if (selecterLabel_role != null) {

                        paramentMap.put("cartoon", selecterLabel_role.getId());
                    } else {
                        paramentMap.put("cartoon", "");
                    }

                    mBundle.putString("values", DigitalUtils.hash2Json(paramentMap));
                    intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchRusltFragment.class, mBundle);
                    startActivity(intent);
                }
                break;

            case R.id.fl_manufacturer:

                // The current choice, possibly null, goes to the picker; its answer arrives in
                // onActivityResult under the matching request code.
                mBundle.putSerializable("label", selecterLabel_label);
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SelecterLabelFragment.class, mBundle);
                startActivityForResult(intent, labelCode);
                break;

            case R.id.fl_content:

                mBundle.putSerializable("role", selecterLabel_role);
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SelecterRoleFragment.class, mBundle);
                startActivityForResult(intent, roleCode);

                break;

            case R.id.iv_refresh://重置按钮

                // The reset restores only a handle that has been pressed, using the bounds saved
                // on its first press, and shows it again in case a drag onto the other handle hid
                // it; picker choices and stored years are cleared too.
                if (!start_boolean) {
                    btn_start.layout(first_left, first_top_start, first_right, first_buttom_start);
                    btn_start.setVisibility(View.VISIBLE);
                }
                if (!stop_boolean) {
                    btn_stop.layout(first_left, first_top_stop, first_right, first_buttom_stop);
                    btn_stop.setVisibility(View.VISIBLE);
                }
                fl_manufacturer.setBackgroundResource(0);
                tv_manufacturer.setBackgroundResource(R.drawable.choose_label);
                tv_manufacturer.setText(null);
                selecterLabel_label = null;

                fl_content.setBackgroundResource(0);
                tv_content.setBackgroundResource(R.drawable.choose_role);
                tv_content.setText(null);
                selecterLabel_role = null;

                starttime = "1980";
                stoptime = "2016";

                break;
            default:
                break;
        }

    }


    //设置网络请求
    public void mnetWork(int pages) {

        // Builds a map with requestTime 0, the page and the user id (0 when logged out), turns it
        // into JSON and sends it as the single "req" query parameter of a GET request.
        String TempUrl;
        HashMap<String, Object> paramentMap = new HashMap<>();
        paramentMap.put("requestTime", 0);
        paramentMap.put("pages", pages);
        paramentMap.put("pages", pages);
        int user_id = 0;
        if (UserInfoManager.getInstance().isAlreadyLogin()) {
            user_id = UserInfoManager.getInstance().getUser().getId();
        }
        paramentMap.put("curUser_id", user_id);

        RequestParams requestParams = new RequestParams("UTF-8");
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(paramentMap));

        TempUrl = "http://api.toyclub.example/goods/recommend";
        requestNetWork(asynim, Host.GET, TempUrl, requestParams);
    }

    /**
     * Runs only while the fragment is attached, since getString needs a live host. Parses data as
     * a list of News; on page 1 the total toy count is read from the first item's goods_count.
     */
    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        if (isAdded()) {
            parceList = JSON.parseArray(baseInformation.getData(), News.class);
            if (page == 1 && parceList != null && !parceList.isEmpty()) {
                toy_count.setText(getString(R.string.toys_count) + parceList.get(0).getGoods_count() + "件");
            }


            // A null or empty page 1 clears the rows. A null or empty later page keeps them and
            // steps page back.
            if ((parceList != null) && !parceList.isEmpty()) {
                // Page 1 replaces the rows; later pages are appended after the rows already shown.
                if (page == 1) {
                    resultList.clear();
                    resultList.addAll(parceList);
                } else {
                    resultList.addAll(parceList);
                }

                myAdapter.notifyDataSetChanged();
            } else if (page == 1) {
                resultList.clear();
                myAdapter.notifyDataSetChanged();
            } else {
                page--;
            }
        }
    }

    /**
     * Drags a ruler handle up and down inside rl_move. DOWN records where the drag starts, MOVE
     * follows the finger and shows the year under the handle, and UP snaps the handle to that year
     * and stores it.
     */
    public void MoveTouch(View v, MotionEvent event) {
        // Keeps the list from taking the drag once the handle is pressed.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Only the first press of each handle records its bounds for the reset button.
                if (v.getId() == R.id.btn_stop) {
                    if (stop_boolean) {
                        stop_boolean = false;
                        first_top_stop = v.getTop();
                        first_buttom_stop = v.getBottom();
                        first_left = v.getLeft();
                        first_right = v.getRight();
                    }
                } else if (v.getId() == R.id.btn_start) {
                    if (start_boolean) {
                        start_boolean = false;
                        first_top_start = v.getTop();
                        first_buttom_start = v.getBottom();
                        first_left = v.getLeft();//用于移动记录图片初始位置
                        first_right = v.getRight();
                    }

                }
                // The working bounds and the event Y are taken on every press, so a new drag
                // starts from where the handle now sits.
                start_top = v.getTop();
                down_start_top = v.getTop();
                start_buttom = v.getBottom();
                down_start_buttom = v.getBottom();
                start_left = v.getLeft();
                start_right = v.getRight();
                start_event = event.getRawY();
                first_down_event = event.getRawY();

                break;


            case MotionEvent.ACTION_UP:

                up_event = start_event - first_down_event;
                // This first clamp keeps the handle inside rl_move when the label is not a number
                // and no snap replaces the position.
                if ((start_top <= 0)) {
                    start_top = 0;
                    start_buttom = v.getHeight();

                }
                else if (start_buttom >= rl_move.getHeight()) {
                    start_top = rl_move.getHeight() - v.getHeight();
                    start_buttom = rl_move.getHeight();

                }
                if (v.getId() == R.id.btn_start) {
                    // trim drops the leading space that the MOVE branch puts before the label, so
                    // " 2008" parses as 2008.
                    starttime = text_time.getText().toString().trim();
                    if (DigitalUtils.isNumber(starttime)) {
                        int move_time = Integer.parseInt(text_time.getText().toString().trim());
                        // Snaps the handle to the step for the chosen year. With eachheight 10 and
                        // a cap 20 high, 2008 gives a top of (2017 - 2008 - 1) * 10 + 20 = 100. A
                        // non-numeric label such as "ALL" skips the snap but is still stored.
                        start_top = (int) ((2017 - move_time - 1) * eachheight + iv_ruler_top.getHeight());
                        start_buttom = start_top + v.getHeight();
                    }

                } else if (v.getId() == R.id.btn_stop) {
                    stoptime = text_time.getText().toString().trim();
                    if (DigitalUtils.isNumber(stoptime)) {
                        int move_time = Integer.parseInt(text_time.getText().toString().trim());
                        start_top = (int) ((2017 - move_time - 1) * eachheight + iv_ruler_top.getHeight());
                        start_buttom = start_top + v.getHeight();
                    }

                }


                // Clamped again after the snap, since a snapped position can fall outside rl_move.
                if ((start_top < 0)) {
                    start_top = 0;
                    start_buttom = v.getHeight();

                }
                if (start_buttom > rl_move.getHeight()) {
                    start_top = rl_move.getHeight() - v.getHeight();
                    start_buttom = rl_move.getHeight();

                }

                v.layout(start_left, start_top, start_right, start_buttom);
                // The label is hidden on release; the year is now kept in starttime or stoptime.
                text_time.setVisibility(View.INVISIBLE);
                break;


            case MotionEvent.ACTION_MOVE:
                // Distance since the previous event; start_event then moves to the current Y,
                // truncated to int.
                move_event = event.getRawY() - start_event;// 移动距离
                start_top = v.getTop() + (int) move_event;
                start_buttom = v.getBottom() + (int) move_event;
                start_event = (int) event.getRawY();

                // The start handle may not rise above the stop handle: on reaching it, it takes
                // the stop handle's bounds and the stop handle is hidden until the start handle
                // moves back down. The stop handle is held above the start handle in the same way.
                if (v.getId() == R.id.btn_start) {
                    if (start_top <= btn_stop.getTop()) {
                        start_top = btn_stop.getTop();
                        start_buttom = btn_stop.getBottom();
                        btn_stop.setVisibility(View.INVISIBLE);

                    } else if (!btn_stop.isShown()) {
                        btn_stop.setVisibility(View.VISIBLE);
                    }

                } else if (v.getId() == R.id.btn_stop) {
                    if (start_top >= btn_start.getTop()) {
                        start_top = btn_start.getTop();
                        start_buttom = btn_start.getBottom();
                        btn_start.setVisibility(View.INVISIBLE);

                    } else if (!btn_start.isShown()) {
                        btn_start.setVisibility(View.VISIBLE);
                    }

                }


                // Clamps to rl_move; with rl_move 400 high and a handle 40 high, a bottom of 420
                // becomes top 360 and bottom 400.
                if ((start_top <= 0)) {
                    start_top = 0;
                    start_buttom = v.getHeight();

                }
                if (start_buttom > rl_move.getHeight()) {
                    start_top = rl_move.getHeight() - v.getHeight();
                    start_buttom = rl_move.getHeight();

                }
                v.layout(start_left, start_top, start_right, start_buttom);
                text_time.setVisibility(View.VISIBLE);

                // The label reads ALL in the top step; otherwise it shows 2017 minus the rounded
                // step count. With eachheight 10, a cap 20 high and a top of 100, (100 - 20 + 10)
                // / 10 + 0.5 = 9.5 truncates to 9, giving 2008, which ACTION_UP snaps back to top
                // 100.
                if (start_top < eachheight) {
                    text_time.setText(" ALL");
                    text_time.setPadding((int) getActivity().getResources().getDimension(R.dimen.margin_top), 0, 0, 0);

                } else {
                    text_time.setPadding(0, 0, 0, 0);
                    text_time.setText(" " + (2017 - ((int) ((start_top - iv_ruler_top.getHeight() + eachheight) / eachheight + 0.5f))));
                }

                // The label gets the handle's bounds, so the year moves with the handle.
                text_time.layout(start_left, start_top, start_right, start_buttom);
                break;
            default:
                break;
        }


    }

    /**
     * 从其他页面返回结果
     *
     * @param requestCode
     * @param resultCode
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode and whether data is null decide the outcome; a null Intent, as when the
        // picker closes without setting a result, clears the choice and restores the empty picker
        // look.
        switch (requestCode) {
            case roleCode:
                if (data != null) {
                    // The extra is cast to DataTags and its name shown; the frame takes the
                    // selected background and the text drops its placeholder background.
                    selecterLabel_role = (DataTags) data.getSerializableExtra("role");

                    fl_content.setBackgroundResource(R.drawable.choose_item_bg);
                    tv_content.setBackgroundResource(0);
                    tv_content.setText(selecterLabel_role.getName());

                } else {
                    fl_content.setBackgroundResource(0);
                    tv_content.setBackgroundResource(R.drawable.choose_role);
                    tv_content.setText(null);
                    selecterLabel_role = null;
                }
                break;

            case labelCode:

                if (data != null) {
                    selecterLabel_label = (DataTags) data.getSerializableExtra("label");

                    fl_manufacturer.setBackgroundResource(R.drawable.choose_item_bg);
                    tv_manufacturer.setBackgroundResource(0);
                    tv_manufacturer.setText(selecterLabel_label.getName());

                } else {
                    fl_manufacturer.setBackgroundResource(0);
                    tv_manufacturer.setBackgroundResource(R.drawable.choose_label);
                    tv_manufacturer.setText(null);
                    selecterLabel_label = null;
                }
                break;

            default:
                break;
        }

    }

    //检查登录信息
    public void checkInfo() {

        // Sends a logged-out user to login and finishes the host activity; does nothing when
        // logged in.
        if (!UserInfoManager.getInstance().isAlreadyLogin()) {

            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
            startActivity(intent);
            getActivity().finish();
        }
    }


    /**
     * Each list row holds two toys from resultList: row i shows items 2i and 2i+1.
     */
    public class MyActiveAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // Returns the number of rows needed for the pairs, rounded up: 5 toys give 3 rows, 4
            // give 2, and 0 give 0.
            return resultList.size() != 1 ?
                    resultList.size() % 2 == 1 ? resultList.size() / 2 + 1 :
                            resultList.size() / 2 : 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View contentView, ViewGroup viewGroup) {
            Log.e("size", resultList.size() + "");
            Log.e("i", i + "");
            Holder holder = null;
            final int position = i;//点击回调中使用的行号
            // Row views are reused through Holder, so only a new row inflates item_toys and looks
            // up its nine views.
            if (contentView == null) {
                holder = new Holder();
                contentView = getActivity().getLayoutInflater().inflate(R.layout.item_toys, null);
                holder.bgImage = (ImageView) contentView.findViewById(R.id.iv_bg);
                holder.title = (TextView) contentView.findViewById(R.id.tv_title);
                holder.cartoon1 = (TextView) contentView.findViewById(R.id.tv_collection);
                holder.time = (TextView) contentView.findViewById(R.id.tv_have);
                holder.bgImage2 = (ImageView) contentView.findViewById(R.id.iv_bg2);
                holder.title2 = (TextView) contentView.findViewById(R.id.tv_title2);
                holder.cartoon2 = (TextView) contentView.findViewById(R.id.tv_collection2);
                holder.time2 = (TextView) contentView.findViewById(R.id.tv_have2);
                holder.fl_toy2 = (FrameLayout) contentView.findViewById(R.id.fl_toy2);
                contentView.setTag(holder);
            } else {
                holder = (Holder) contentView.getTag();
            }



            BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
            // Images load from the image host joined with the item's pic path.
            bitmapUtils.display(holder.bgImage, "http://img.toyclub.example" + resultList.get(i * 2).getPic());

            // The handler reads resultList when tapped, at the captured row number, so it opens
            // whatever item sits at that index then; logged-out users go to login without the host
            // being finished, and any exception is only printed.
            holder.bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        if (!UserInfoManager.getInstance().isLogin()) {

                            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                            startActivity(intent);
                        } else {
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("details_news", (Serializable) resultList.get(position * 2));
                            Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, mBundle);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            holder.title.setText(resultList.get(i * 2).getName());
            holder.cartoon1.setText(resultList.get(i * 2).getCartoon());
            holder.time.setText(resultList.get(i * 2).getYear());


            // An odd count leaves one toy in the last row: with 5 toys, row 2 shows item 4 and,
            // since 5 equals 2 * 2 + 1, the right cell is made INVISIBLE, so it still takes its
            // space in the row.
            if (resultList.size() % 2 == 1 && resultList.size() == i * 2 + 1) {
                holder.fl_toy2.setVisibility(View.INVISIBLE);
            } else {
                holder.bgImage2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            if (!UserInfoManager.getInstance().isLogin()) {

                                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), LoginFragment.class);
                                startActivity(intent);
                            } else {
                                Bundle mBundle = new Bundle();
                                mBundle.putSerializable("details_news", (Serializable) resultList.get(position * 2 + 1));
                                Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), DetailsWebViewFragment.class, mBundle);
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Set back to VISIBLE because a recycled row may come from the last row of an
                // odd-sized list.
                holder.fl_toy2.setVisibility(View.VISIBLE);
                bitmapUtils.display(holder.bgImage2, "http://img.toyclub.example" + resultList.get(i * 2 + 1).getPic());
                holder.title2.setText(resultList.get(i * 2 + 1).getName());
                holder.cartoon2.setText(resultList.get(i * 2 + 1).getCartoon());
                holder.time2.setText(resultList.get(i * 2 + 1).getYear());
            }

            return contentView;
        }
    }


    /**
     * Views of both cells of one row, kept as the row view's tag so recycled rows skip
     * findViewById.
     */
    class Holder {
        ImageView bgImage;
        TextView title;
        TextView cartoon1;
        TextView time;
        ImageView bgImage2;
        TextView title2;
        TextView cartoon2;
        TextView time2;
        FrameLayout fl_toy2;

    }
}
