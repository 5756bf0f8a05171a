/*
 * Search screen that lists stored search history and server-suggested keywords, and starts a
 * search when a history entry, a keyword or the keyboard's search action is used. History is one
 * stored string of entries joined by "|". It is read once in doHistory to build rows, added to on
 * each new search and cut in place when a row's delete icon is tapped. The keyword list is
 * requested during setup and built into a flow layout when the reply reaches doSomeThing. Every
 * search goes through start2Result, which opens DetermineFragment with the key and closes this
 * screen.
 */
package com.zalletro.zalletro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.News;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.fragment.DetermineFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.view.Flowlayout;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity  implements View.OnClickListener{

    public static final String TAG = "search";

    @ViewInject(R.id.ll_root)
    private LinearLayout root;

    @ViewInject(R.id.line_spe)
    private LinearLayout line_spe;

    @ViewInject(R.id.ll_history)
    private LinearLayout ll_history;

    @ViewInject(R.id.tv_delete_alll)
    private TextView delete_all;

    @ViewInject(R.id.time_edit)
    private EditText time_edit;

    private List<News> list;

    /**
     * Raw history string as read in doHistory; item holds its split entries, which the delete
     * handlers later index.
     */
    public String history;

    private String search_item;

    private String mhistory;

    /**
     * Entries as of the first load; row listeners keep using these even after the stored string
     * changes.
     */
    private String[] item;

    private String[] item1;

    public static final String HISTORY = "history";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ViewUtils.inject(this);
        // Focus is taken here, before the delayed keyboard request in initData.
        time_edit.requestFocus();
        PushAgent.getInstance(this).onAppStart();
        doHistory();
        initData();
    }

    public  void initData(){
        //延迟弹出软键盘
        final Timer timer = new Timer();
        // The task runs once after 100 ms on the Timer's own thread, shows the keyboard for the
        // search box and cancels the timer so its thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) time_edit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(time_edit, 0);
                timer.cancel();
            }

        }, 100);
        //获取数据
        RequestParams params=new RequestParams();
        // Keyword suggestions use request number 0; doSomeThing does not check the number because
        // this is the only request sent.
        requestNetWork(0, Host.GET,"http://newapi.zalletro.cc/keyword/index",params);

        delete_all.setOnClickListener(this);
        root.setOnClickListener(this);
        //设置搜索事件
        setTime_edit();
    }


//历史记录的处理

    public void doHistory(){
        //从本地获取历史记录数据
         history = AppSharedPre.getValueString(HISTORY,"");
        if(history!=null&&!history.isEmpty()) {
            Log.e("history", "拿到的历史记录............." +history);
            //将获取的历史记录数据分隔开
            item = history.split("[|]");

            if (item!=null&&item.length >= 1) {

                //将数据添加到历史记录的Layout
                for (int i = 0; i < item.length; i++) {
                    // Each row keeps its own index, so its delete listener removes its own entry.
                    int position = i;
                    View view_item = View.inflate(this, R.layout.history_item, null);
                    final TextView tv_item = (TextView) view_item.findViewById(R.id.tv_item);
                    final ImageView iv_delete = (ImageView) view_item.findViewById(R.id.iv_delete);
                    tv_item.setText("" + item[i]);
                    ll_history.addView(view_item);
                    tv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            start2Result(tv_item.getText().toString());
                        }
                    });

                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stored value is read again because earlier deletes may have
                            // changed it after the rows were built.
                            mhistory = AppSharedPre.getValueString(HISTORY, "");
                            Log.e("history", mhistory);
                            item1 = mhistory.split("[|]");
                            // The entry is found as a whole between separators, so deleting "ab"
                            // from "abc|ab" does not cut into "abc".
                            int start = ("|" + mhistory + "|").indexOf("|" + item[position] + "|");
                            // With one stored entry, the whole value is emptied instead of being
                            // cut.
                            if (item1.length == 1) {
                                AppSharedPre.saveValueString(HISTORY, "");
                            } else {
                                // Because the searched string is padded with "|", start is also
                                // the entry's index in mhistory. At 0 the entry and the bar after
                                // it are removed: deleting a from "a|bb|c" keeps "bb|c".
                                if (start == 0) {
                                    AppSharedPre.saveValueString(HISTORY, mhistory.substring(
                                            start + item[position].length() + 1, mhistory.length()));
                                } else {
                                    try {
                                        // Otherwise the bar before the entry is removed with it:
                                        // deleting bb from "a|bb|c" (start 2) joins "a" and "|c"
                                        // into "a|c".
                                        AppSharedPre.saveValueString(HISTORY, mhistory.substring(0, start - 1)
                                                + mhistory.substring(start + item[position].length(), mhistory.length()));
                                    }catch (StringIndexOutOfBoundsException e){
                                        // An entry at index 0 takes the branch above, so
                                        // substring(0, -1) does not throw here. This branch
                                        // removes only the entry text, not a separator.
                                        AppSharedPre.saveValueString(HISTORY, mhistory.substring(0, start)
                                                + mhistory.substring(start + item[position].length(), mhistory.length()));
                                    }
                                }

                            }
                            // Only this row leaves the layout; the other rows stay.
                            ll_history.removeView(view_item);
                        }
                    });
                }
            }
        }
    }
    //设置搜索事件
    public  void  setTime_edit(){
        time_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                  // event is null for plain IME actions, so the Enter key is checked only when an
                  // event is given.
                  if(actionId== EditorInfo.IME_ACTION_SEARCH||(event != null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)){
                   if(!time_edit.getText().toString().trim().isEmpty()){
                       search_item = AppSharedPre.getValueString(HISTORY,"");
                       // Duplicates are detected by whole-entry match, so "ab" is still stored while
                       // "abc" is already in history.
                       if(!("|" + search_item + "|").contains("|" + time_edit.getText().toString().trim() + "|")) {
                           if (!search_item.isEmpty()) {
                               // New entries go at the end: "a|b" plus c gives "a|b|c".
                               search_item = search_item + "|" + time_edit.getText().toString().trim();
                               Log.e("history", "存进去的.........." + search_item);
                           } else {
                               search_item = time_edit.getText().toString().trim();
                               Log.e("history", "存进去的.........." + search_item);
                           }
                           // The literal "history" is the same key as HISTORY.
                           AppSharedPre.saveValueString("history", search_item);
                       }
                           // The search runs whether or not the term was new to the history.
                           start2Result(time_edit.getText().toString().trim());
                   }else{
                       ToastUtils.Toast("请输入收索内容");
                   }
                   // Returning true consumes the action, blank input included; other actions
                   // return false so the default handling runs.
                   return true;
                  }
                  return false;
            }
        });
    }


    @Override
    public void doSomeThing(BaseInformation mInformation) {
      // A non-zero error code leaves the keyword area empty.
      if(mInformation.getErrCode()==0){
        // The data must be a JSON array of News, and only each item's name is shown.
        list= JSONArray.parseArray(mInformation.getData(),News.class);
          LinearLayout linearLayout=new LinearLayout(this);
          //new一个流式布局
          Flowlayout flowlayout=new Flowlayout(this);
          linearLayout.addView(flowlayout);
          //上面的这个layout
          line_spe.addView(linearLayout);
          for(int i=0;i<list.size();i++){
              final   TextView textView=new TextView(this);
              //添加数据
              textView.setText(" "+list.get(i).getName()+" ");
              textView.setTextColor(getResources().getColor(R.color.main_title_choose));
              textView.setBackgroundResource(R.drawable.text_background_choose);
              flowlayout.addView(textView);
              //TextView点击事件
              textView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      start2Result(textView.getText().toString());
                  }
              });
          }
      }
    }
    /**
     * Opens DetermineFragment inside FragmentContainerActivity with the key under "search", then
     * finishes so going back does not return here.
     */
    public void start2Result(String searchKey){
        Bundle bundle = new Bundle();
        bundle.putString("search", searchKey);
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(this,
                DetermineFragment.class, bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_root:
                finish();
                break;
            case R.id.tv_delete_alll:
                // Clearing empties the stored string and removes every history row at once.
                AppSharedPre.saveValueString(HISTORY,"");
                ll_history.removeAllViews();
                break;
        }
    }
}
