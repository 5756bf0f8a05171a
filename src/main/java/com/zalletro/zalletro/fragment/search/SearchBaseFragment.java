/*
 * Runs the search entry screen. On creation it lists past searches from shared preferences as
 * tappable rows, newest first, sets the hint, opens the soft keyboard after a short delay and
 * requests hot keywords, which doSomeThing lays out as tappable chips. A typed or tapped search
 * goes through start2Result, which picks a results fragment from the search_type argument, starts
 * it with user_id and the term, and finishes this screen. History is one "|"-joined string under
 * the "history" key, appended only by new typed searches and cleared by the delete button.
 */
package com.zalletro.zalletro.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.base.FragmentContainerActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.SearchBean;
import com.zalletro.zalletro.fragment.toys.SearchRusltFragment;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.Flowlayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class  SearchBaseFragment extends BaseFragment {
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    @ViewInject(R.id.add_ll_history)
    private LinearLayout add_history;
    @ViewInject(R.id.tv_delete)
    private TextView delete;
    @ViewInject(R.id.tv_history)
    private TextView tv_history;
    @ViewInject(R.id.tv_host_search)
    private TextView tv_host_search;
    @ViewInject(R.id.line_spe)
    private LinearLayout line_spe;
    private int user_id;
    private View view;
    /**
     * Set by start2Result from the search type before it is started.
     */
    Intent intent;
    private List<SearchBean> resultlist;
    public String history;
    private String search_item;
    /**
     * History entries split from the stored string, oldest first.
     */
    private String[] item;
    /**
     * search_type argument; start2Result uses it to choose the results fragment.
     */
    private int type;
    private String[] item1;
    /**
     * Preference key for history; it has the same value as the "history" literal used in doHistory
     * and the delete handler.
     */
    public static final String HISTORY = "history";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search_base, null);
        ViewUtils.inject(this, view);
        initData();

        return view;
    }

    public void initData() {
        type = getArguments().getInt("search_type");
        user_id = getArguments().getInt("user_id");
        doHistory();

        // Hint comes from the stored "bodysearch" value, with "大家都在搜" (everyone is searching) as
        // the fallback.
        et_search.setHint(AppSharedPre.getValueString("bodysearch","大家都在搜"));
        netWork();
        setTime_edit();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving an empty string makes doHistory treat history as absent on the next
                // visit.
                AppSharedPre.saveValueString("history", "");
                add_history.removeAllViews();
                delete.setVisibility(View.INVISIBLE);
                tv_history.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void doHistory() {
        history = AppSharedPre.getValueString("history", "");
        if (history == null || history.isEmpty()) {
            delete.setVisibility(View.INVISIBLE);
            tv_history.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            Log.e("history","拿到的历史记录............."+history);
               // split takes a regular expression, so the pipe is escaped; a bare "|" would split
               // between every character.
               item =  history.split("\\|");
            if(item!=null && item.length>=1){
                // newest entries first
                for (int i = item.length-1; i>=0; i--){
                    View view_item = View.inflate(getActivity(), R.layout.history_item,null);
                    final TextView tv_item = (TextView)view_item.findViewById(R.id.tv_item);
                    tv_item.setText(item[i]);
                    add_history.addView(view_item);
                    tv_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a history row searches again without changing the stored
                            // history.
                            start2Result(tv_item.getText().toString());
                        }
                    });

                }
            }
        }
    }

    public void setTime_edit() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts the keyboard's search action or an Enter key event; keyEvent is null
                // when the callback comes from an IME action, hence the null check.
                if(i == EditorInfo.IME_ACTION_SEARCH || (keyEvent!=null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if(!et_search.getText().toString().trim().isEmpty()) {
                        search_item = AppSharedPre.getValueString(HISTORY, "");
                        // Duplicates are detected by whole-entry match, so "ab" is still stored
                        // while "abc" is already in history.
                        if (!("|" + search_item + "|").contains("|" + et_search.getText().toString().trim() + "|")) {
                            // The first entry is stored without a leading separator.
                            if (!search_item.isEmpty()) {
                                search_item = search_item + "|" + et_search.getText().toString().trim();
                                Log.e("history","存进去的.........."+search_item);
                            } else {
                                search_item = et_search.getText().toString().trim();
                                Log.e("history","存进去的.........."+search_item);


                            }
                            AppSharedPre.saveValueString(HISTORY, search_item);
                        }
                        // The search goes ahead even when the term was already in history.
                        start2Result(et_search.getText().toString().trim());
                    }else {
                        Toast.makeText(getActivity(),"请输入搜索内容",Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes the action, including the empty-input case.
                    return true;
                }
                return false;
            }
        });



    }

    public void netWork() {
        resultlist = new ArrayList<SearchBean>();
        // The keyboard is requested 100 ms later on the timer's thread, and the timer cancels
        // itself after that single run.
        final Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
                timer.cancel();
            }

        }, 100);
        RequestParams requestParams = new RequestParams();

        // Request id 0 with no parameters; the keyword list arrives in doSomeThing.
        requestNetWork(0, Host.GET, "http://api.app.example/keyword/index", requestParams);
    }

    public void start2Result(String result) {
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", user_id);
        bundle.putString("search", result);
        // Values 1 to 4 and 6 pick the results fragment, and each receives the same bundle.
        switch (type) {
            case 1:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchLSunFragment.class, bundle);
                break;
            case 2:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchActiveFragment.class, bundle);
                break;
            case 3:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchBuyFragment.class, bundle);
                break;
            case 4:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchSellFragment.class, bundle);
                break;
            case 6:
                intent = FragmentContainerActivity.getFragmentContainerActivityIntent(getActivity(), SearchRusltFragment.class, bundle);
                break;
        }
        startActivity(intent);
        // Finishing this activity takes the search screen off the back stack, so Back from the
        // results skips it.
        getActivity().finish();
    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        if (baseInformation.getErrCode() == 0) {

            resultlist = JSON.parseArray(baseInformation.getData(),SearchBean.class);
            // An empty keyword list hides both the header and the container.
            if(resultlist.size() == 0){
                tv_host_search.setVisibility(View.GONE);
                line_spe.setVisibility(View.GONE);

            }else {
                tv_host_search.setVisibility(View.VISIBLE);
                line_spe.setVisibility(View.VISIBLE);
            }
            // Each successful response adds a new LinearLayout holding a Flowlayout to line_spe,
            // and the chips wrap inside it.
            LinearLayout line_parent = new LinearLayout(getActivity());
            Flowlayout flowlayout = new Flowlayout(getActivity());
            line_parent.addView(flowlayout);
            line_spe.addView(line_parent);
            for (int i = 0; i < resultlist.size(); i++) {
                final TextView textView = new TextView(getActivity());
                String name = resultlist.get(i).getName();
                // The name is padded with a space on each side inside its background.
                textView.setText(" " +name+ " ");

                textView.setTextColor(getResources().getColor(R.color.main_title_choose));
                textView.setBackgroundResource(R.drawable.text_background_choose);

                flowlayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a chip starts a search without adding it to history.
                        start2Result(textView.getText().toString());
                    }
                });
            }
        }else {
            // A non-zero errCode hides the whole hot-keyword section.
            tv_host_search.setVisibility(View.GONE);
            line_spe.setVisibility(View.GONE);
        }
    }

}
