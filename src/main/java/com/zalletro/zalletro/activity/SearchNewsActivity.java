/*
 * A screen for choosing a news search keyword. Past searches are kept in shared preferences as one
 * string of entries joined by "|". Each entry is shown as a row that can be tapped to search again
 * or deleted, and the delete-all text clears every entry. A keyword list is also loaded from the
 * network and shown as tappable tags in a flow layout. Typed input, history rows and tags all end
 * in start2Result, which opens NFlashFragment with the keyword and closes this screen.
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
import com.zalletro.zalletro.fragment.NFlashFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.view.Flowlayout;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索界面.跳转到收索结果界面
 */

public class SearchNewsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Preference key for the search history, stored as one string of entries joined by "|", such
	 * as "cat|dog".
	 */
	public static final String HISTORY = "newshistory";
	/**
	 * Bundle key under which start2Result passes the chosen keyword on.
	 */
	public static final String TAG = "newssearch";
	@ViewInject(R.id.ll_root)
    private LinearLayout root;
	@ViewInject(R.id.ll_history)
    private LinearLayout ll_history;
	@ViewInject(R.id.line_spe)
    private LinearLayout line_spe;
	@ViewInject(R.id.tv_delete_alll)
    private TextView delete_all;
	@ViewInject(R.id.time_edit)
    private EditText time_edit;

	private String search_item;
	/**
	 * Whole history string as read when the rows are built; it is empty when nothing is stored.
	 */
	public String history;
    private String mhistory;
	/**
	 * Entries split from history when the screen is created; each delete listener looks up its own
	 * entry here by index.
	 */
	private String[] item;
	/**
	 * A fresh split taken at delete time, used only to tell whether the stored history holds a
	 * single entry.
	 */
	private String[] item1;
	private List<News> list;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Injection fills the @ViewInject fields from the layout set just above, so it must run
		// before any of them is used.
		ViewUtils.inject(this);
		time_edit.requestFocus();
		time_edit.setHint(getResources().getString(R.string.input_newssearch));
		PushAgent.getInstance(this).onAppStart();
		// History rows are built before initData wires the listeners and starts the keyword
		// request.
		doHistory();
		initData();
	}

	public void initData() {
		final Timer timer = new Timer();
        // Opens the soft keyboard for time_edit once, 100 ms after scheduling, on the timer's own
        // thread; cancelling the timer inside the task lets that thread end.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            	InputMethodManager inputManager = (InputMethodManager) time_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(time_edit, 0);
                timer.cancel();
            }
        }, 100);
		RequestParams params = new RequestParams();
		// Requests the keyword list with empty parameters; doSomeThing below turns a response's
		// data into tappable tags.
		requestNetWork(0, Host.GET, "http://newapi.app.example/keyword/index", params);
		
		delete_all.setOnClickListener(this);	
        root.setOnClickListener(this);
        setTime_edit();
		
	}

	public void doHistory() {
       //读取历史记录,判断读取到的字段,将其按照|分开,存在集合里面
		history = AppSharedPre.getValueString(HISTORY, "");
		// When nothing is stored, the empty default leaves the history area without rows.
		if (history != null && !history.isEmpty()) {
			Log.e("history", "拿到的历史记录............." + history);
			// split takes a regular expression, so the pipe is escaped: "cat|dog" gives {"cat",
			// "dog"}.
			item = (history).split("\\|");//按条用|分隔
			if (item != null && item.length >= 1) {
				for (int i = 0; i < item.length; i++) {
                	// Index captured so the delete listener knows which entry of item belongs to
                	// it.
                	final int  position = i;
					final View view_item = View.inflate(this, R.layout.history_item, null);
					final TextView tv_item = (TextView) view_item.findViewById(R.id.tv_item);
					ImageView iv_delete = (ImageView) view_item.findViewById(R.id.iv_delete);
					tv_item.setText(item[i]);
					ll_history.addView(view_item);

					tv_item.setOnClickListener(new View.OnClickListener() {

						@Override//跳转代码部分封装成方法
						public void onClick(View v) {
							start2Result(tv_item.getText().toString());
						}
					});
					iv_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 从保存的历史记录中删掉这一条及其分隔符
							mhistory = AppSharedPre.getValueString(HISTORY, "");
							Log.e("history", mhistory);
							item1 = mhistory.split("\\|");
							// The entry is found as a whole between separators, so deleting "ab"
							// from "abc|ab" does not cut into "abc".
							int start = ("|" + mhistory + "|").indexOf("|" + item[position] + "|");
							// A stored history of only one entry is cleared outright.
							if (item1.length == 1) {
								AppSharedPre.saveValueString(HISTORY, "");
							} else {
								// start is the entry's index in mhistory itself, because the added
								// leading "|" shifts the match by one; 0 means the entry comes
								// first, so it is cut along with the "|" after it: removing "cat"
								// from "cat|dog" leaves "dog".
								if (start == 0) {
									AppSharedPre.saveValueString(HISTORY,
										mhistory.substring(start + item[position].length()+ 1, mhistory.length()));
								} else {
									// Otherwise the "|" before the entry is cut with it: in
									// "abc|ab", "ab" is at 4, so substring(0, 3) + substring(6)
									// leaves "abc".
									try {
										AppSharedPre.saveValueString(HISTORY,
										mhistory.substring(0, start - 1)
												+ mhistory.substring(
														start + item[position].length(),
														mhistory.length()));
									} catch (StringIndexOutOfBoundsException e) {
										AppSharedPre.saveValueString(HISTORY,
												mhistory.substring(0, start)
														+ mhistory.substring(
																start + item[position].length(),
																mhistory.length()));
									}
								}
							}
							// Only this row's view is removed; the other rows keep their own item
							// indices.
							ll_history.removeView(view_item);
						}
					});
				}
			}
		}

	}

	/**
	 * The keyboard's search action or Enter runs a search: the trimmed text is added to the
	 * history if not already there, then passed to start2Result.
	 */
	public void setTime_edit() {
        time_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                	// Blank or whitespace-only input is not searched; a toast asks for text
                	// instead.
                	if (!time_edit.getText().toString().trim().isEmpty()) {
                        search_item=AppSharedPre.getValueString(HISTORY, "");
                        // Duplicates are detected by whole-entry match, so a keyword found only
                        // inside a longer stored entry is still saved.
                        if (!("|" + search_item + "|").contains("|" + time_edit.getText().toString().trim() + "|")){
                            // A new entry is appended after a "|" unless the history is empty:
                            // adding "dog" to "cat" gives "cat|dog".
                            if (!search_item.isEmpty()){
                                search_item = search_item + "|" + time_edit.getText().toString().trim();
                                Log.e("history", "存进去的.........." + search_item);
                            }else {
                                search_item = time_edit.getText().toString().trim();
                                Log.e("history", "存进去的.........." + search_item);
                            }
                            AppSharedPre.saveValueString(HISTORY, search_item);
                        }
						start2Result(time_edit.getText().toString().trim());

					} else {
						ToastUtils.Toast("请输入收索内容");
					}
                    // Returning true consumes the event even when the input was blank; other
                    // actions return false and get the default handling.
                    return true;
                }
                return false;
            }
        });
	}

	@Override
	public void doSomeThing(BaseInformation baseInformation) {
		if (baseInformation.getErrCode() == 0) {
			String data = baseInformation.getData();
			list = JSONArray.parseArray(data, News.class);
			LinearLayout linearLayout = new LinearLayout(this);
			Flowlayout flowlayout = new Flowlayout(this);
			linearLayout.addView(flowlayout);
			line_spe.addView(linearLayout);
			for (int i = 0; i < list.size(); i++) {
				final TextView textView = new TextView(this);
				// Names are padded with one space on each side, and a click passes this padded
				// text to start2Result.
				textView.setText(" " + list.get(i).getName() + " ");
				textView.setTextColor(getResources().getColor(R.color.main_title_choose));
				textView.setBackgroundResource(R.drawable.text_background_choose);
				flowlayout.addView(textView);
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
	 * Puts the keyword under TAG and opens a container activity hosting NFlashFragment, then
	 * finishes this screen so it leaves the back stack.
	 */
	public void start2Result(String key){
        Bundle bundle = new Bundle();
        bundle.putString(TAG,key);//将内容获取保存
        Intent intent = FragmentContainerActivity.getFragmentContainerActivityIntent(this, NFlashFragment.class, bundle);
        startActivity(intent);
        finish();
	}

	
	@Override
	public void onClick(View v) {
		// A tap on the root layout closes the screen; the delete-all text empties the stored
		// history and removes every history row.
		switch (v.getId()) {
		case R.id.ll_root:
			finish();
			break;
		case R.id.tv_delete_alll:
			AppSharedPre.saveValueString(HISTORY, "");
			ll_history.removeAllViews();
			break;
		default:
			break;
		}
		
	}
	

}
