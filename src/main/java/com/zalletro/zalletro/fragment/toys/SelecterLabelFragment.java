/*
 * Lets the user pick one tag from a server-supplied list grouped under first-letter headers and
 * hands it back to the calling activity. initData reads a previously chosen DataTags from the
 * "label" argument and requests the list. doSomeThing parses the reply, encapSulation inserts a
 * header entry before each run of items sharing a first letter, and initListView attaches
 * MyAdapter. The adapter's position-to-Boolean map, shared through adapterhash, holds the single
 * selection, with the passed-in tag marked by id. Touching a letter in the side index scrolls to
 * that letter's header, and the confirm button returns the selected entry as the "label" extra
 * with result code 1.
 */
package com.zalletro.zalletro.fragment.toys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.utils.CheckNetWorkUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelecterLabelFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.tv_title)
    private TextView title;
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.iv_ok)
    private ImageView selecter_ok;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.myletterlist)
    private MyLetterListView myLetterList;
    @ViewInject(R.id.tv_noconnection)
    private TextView tv_noconnection;


    private List<DataTags> resurltlist; //显示的数据
    private List<DataTags> datalist; //从网络上获得的数据;
    public int TYPE_FIRSTWORLD = 0; // 如果是第一个首字母为0
    public int TYPE_SECONDE = 1; // 其他条目为1

    private HashMap<Integer, Boolean> adapterhash;//内部类适配器的已选择的hashmap

    /**
     * Tag passed in as "label"; MyAdapter marks the entry with the same id as selected, so when
     * this is not null its id must be non-null, being the receiver of equals.
     */
    public DataTags selecterLabel_label = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are injected before initData, which writes to the injected fields at once.
        View view = inflater.inflate(R.layout.fragment_seleterlabel, null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    public void initData() {
        // getArguments() is dereferenced directly, so the fragment needs a Bundle, though "label"
        // itself may be absent and leave this null.
        selecterLabel_label = (DataTags) getArguments().getSerializable("label");
        title.setText(getString(R.string.selecter_label));
        back.setOnClickListener(this);
        selecter_ok.setOnClickListener(this);
        // The letter index is hidden while offline, but the request below is still sent.
        if (CheckNetWorkUtils.isNetworkConnected(getActivity())) {
            tv_noconnection.setVisibility(View.INVISIBLE);
            myLetterList.setVisibility(View.VISIBLE);
        } else {
            tv_noconnection.setVisibility(View.VISIBLE);
            myLetterList.setVisibility(View.INVISIBLE);
        }
        netWork();
        initLetterView();
    }

    public void netWork() {
        HashMap<String, Object> map = new HashMap<>();
        // The map is converted by DigitalUtils.hash2Json and sent as the "req" query parameter of
        // a GET.
        map.put("requestTime", 0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
        requestNetWork(0, Host.GET, "http://api3.appserver.example/firm/index", params);
    }

    public void initLetterView() {
        myLetterList.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s, float y, float x) {
                // Header rows are recognised by a null pic; the loop keeps the last header whose
                // letter matches the touch, and if none matches, index stays 0 and the list
                // scrolls to the top (headers A at 0 and B at 3: touching "B" scrolls to 3).
                int index = 0;
                // Before the first response resurltlist is null, and the NullPointerException that
                // follows is caught, so touches do nothing until data arrives.
                try {
                    for (int i = 0; i < resurltlist.size(); i++) {
                        DataTags tags = resurltlist.get(i);
                        if (tags.getPic() == null) {
                            if (tags.getFirst_word().equals(s)) {
                                index = i;
                            }
                        }
                    }
                    list.smoothScrollToPosition(index);
                } catch (NullPointerException e) {
                }
            }

            @Override
            public void onTouchingLetterEnd() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.iv_ok:
                // adapterhash is null until the list is built, so confirming before data arrives
                // just closes the screen.
                if (adapterhash != null) {
                    if (isSelect(adapterhash)) {
                        int index = getChooseIndex(adapterhash);
                        intent.putExtra("label", resurltlist.get(index));
                        // The extra is the DataTags object from the displayed list, so its pic
                        // already carries the image host prefix added by encapSulation.
                        getActivity().setResult(1, intent);
                    }
                }
                // Finishes in every case; when nothing is selected, no result is set from here.
                getActivity().finish();
                break;
        }
    }


    @Override
    public void doSomeThing(BaseInformation baseInformation) {
        // Each response rebuilds the display list from scratch, so headers from an earlier
        // response never pile up.
        resurltlist = new ArrayList<>();
        datalist = JSON.parseArray(baseInformation.getData(), DataTags.class);
        encapSulation(datalist);
        initListView();
    }

    /**
     * Each entry is added when the loop reaches its successor, followed by a header for the
     * successor's letter whenever the letter changes: first words A, A, B give [header A, A1, A2,
     * header B, B1]. Only adjacent equal letters are grouped, so a letter appearing in two
     * separate runs gets two headers.
     */
    public void encapSulation(List<DataTags> datalist) { //装换成我要集的数据
        if (datalist != null && !datalist.isEmpty()) {
            DataTags first_tags = new DataTags();
            first_tags.setFirst_word(datalist.get(0).getFirst_word());
            // Headers keep only the letter; the null pic is what getItemViewType and the letter
            // index use to tell headers from items.
            first_tags.setPic(null);
            first_tags.setName(null);
            first_tags.setId(null);
            Log.e("tag", first_tags.toString());
            resurltlist.add(first_tags);
            // With a single entry the loop does not run, leaving just the header and that entry.
            for (int i = 1; i < datalist.size(); i++) {
                DataTags dataTags = datalist.get(i - 1);
                String first_word = dataTags.getFirst_word();
                String second_word = datalist.get(i).getFirst_word();
                // The host prefix is written into the parsed item itself; string concatenation
                // turns even a null pic into a non-null string, so real entries never read as
                // headers.
                String pic = "http://images.appserver.example" + dataTags.getPic();
                dataTags.setPic(pic);
                resurltlist.add(datalist.get(i - 1));

                // Every first_word except the last must be non-null, since it is the receiver of
                // equals.
                if (!first_word.equals(second_word)) {
                    DataTags tags = new DataTags();
                    tags.setFirst_word(second_word);
                    tags.setId(null);
                    tags.setName(null);
                    tags.setPic(null);
                    resurltlist.add(tags);
                }
            }
            // 循环只添加到倒数第二个，最后一个单独添加
            DataTags lastTags = datalist.get(datalist.size() - 1);
            lastTags.setPic("http://images.appserver.example" + lastTags.getPic());
            resurltlist.add(lastTags);
        }
    }

    public void initListView() {
        // The list's adapter and the map put in adapterhash come from two separate MyAdapter
        // instances built over the same list, so they start with identical values but are distinct
        // maps until the first item click replaces adapterhash with the list adapter's map.
        list.setAdapter(new MyAdapter(resurltlist));

        adapterhash = new MyAdapter(resurltlist).getIsSelected();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 在每次获取点击的item时将对于的checkbox状态改变，同时修改map的值。
                if (view.getTag() instanceof ViewHolder) {
                    // Header rows carry a ViewHolderFirst tag and fail the check above, so only
                    // item rows change the selection.
                    MyAdapter myadapter = (MyAdapter) parent.getAdapter();
                    adapterhash = myadapter.getIsSelected();
                    // Selection stays single: clicking the selected row clears it, clicking
                    // another row clears all and marks the new one, and with nothing selected the
                    // clicked row is marked (row 2 selected, click row 5 → only 5 is true).
                    if (isSelect(adapterhash)) {
                        int index = getChooseIndex(adapterhash);
                        parent.getAdapter().getView(index, view, null);
                        if (index == position) {
                            initSelect(adapterhash);
                        } else {
                            ((ViewHolder) view.getTag()).iv_choose.setVisibility(View.INVISIBLE);
                            initSelect(adapterhash);
                            adapterhash.put(position, true);
                        }
                    } else {
                        adapterhash.put(position, true);
                        ((MyAdapter) parent.getAdapter()).notifyDataSetChanged();
                    }
                    // adapterhash was taken from this adapter, so this assigns back the same map
                    // object.
                    myadapter.setIsSelected(adapterhash);
                }
            }
        });

    }

    /**
     * Walks keys 0 to size-1 and returns the last index whose value is true, or 0 when none is, so
     * callers check isSelect first to avoid taking 0 as a choice; every key in the range must be
     * present, since a missing one unboxes null and throws.
     */
    public int getChooseIndex(HashMap<Integer, Boolean> adapterhash) {
        int index = 0;
        for (int i = 0; i < adapterhash.size(); i++) {
            if (adapterhash.get(i) == true) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Stops at the first true entry and follows the same key-range rule as getChooseIndex.
     */
    public Boolean isSelect(HashMap<Integer, Boolean> adapterhash) {
        Boolean istrue = false;
        for (int i = 0; i < adapterhash.size(); i++) {
            if (adapterhash.get(i) == true) {
                istrue = true;
                return istrue;
            }
        }
        return istrue;
    }

    /**
     * Clears every selection in place and returns the same map it was given.
     */
    public HashMap<Integer, Boolean> initSelect(HashMap<Integer, Boolean> adapterhash) {
        for (int i = 0; i < adapterhash.size(); i++) {
            if (adapterhash.get(i) == true) {
                adapterhash.put(i, false);
            }
        }
        return adapterhash;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Keyed by list position, with one entry for every row including headers, all filled by
         * the constructor.
         */
        private HashMap<Integer, Boolean> choosehm = new HashMap<>();

        public MyAdapter(List<DataTags> resurltlist) {
            for (int i = 0; i < resurltlist.size(); i++) {
                if (selecterLabel_label != null) {
                    // Header rows have a null id, so they never match a tag that has an id.
                    if (selecterLabel_label.getId().equals(resurltlist.get(i).getId())) {
                        choosehm.put(i, true);
                        Log.e("id", i + "");
                    } else {
                        choosehm.put(i, false);
                    }
                } else {
                    choosehm.put(i, false);
                }
            }
        }

        @Override
        public Object getItem(int position) {
            return resurltlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Two view types let ListView recycle header and item rows separately, so a convertView
         * always carries the holder type that matches its row and the casts below hold.
         */
        public int getViewTypeCount() {
            return 2;
        }

        public int getItemViewType(int position) {//判断是哪一种类型.
            int viewtype = 0;
            DataTags tags = resurltlist.get(position);
            if (tags.getPic() == null) {
                viewtype = TYPE_FIRSTWORLD;
            } else {
                viewtype = TYPE_SECONDE;
            }
            return viewtype;
        }

        @Override
        public int getCount() {
            return resurltlist.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            ViewHolderFirst viewholderfirst = null;
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == TYPE_FIRSTWORLD) {
                    viewholderfirst = new ViewHolderFirst();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_phonelist_first, null);
                    viewholderfirst.textView = (TextView) convertView.findViewById(R.id.tv_firstword);
                    convertView.setTag(viewholderfirst);
                } else {
                    viewHolder = new ViewHolder();
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_phonelist, null);
                    viewHolder.iv_phone = (TextView) convertView.findViewById(R.id.iv_phone);
                    viewHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                    convertView.setTag(viewHolder);
                }

            } else {
                if (type == TYPE_FIRSTWORLD) {
                    viewholderfirst = (ViewHolderFirst) convertView.getTag();
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
            }
            if (type == TYPE_FIRSTWORLD) {
                viewholderfirst.textView.setText(resurltlist.get(position).getFirst_word());
            } else {
                // Item rows must have a non-null name, since it is dereferenced before trimming.
                viewHolder.iv_phone.setText(resurltlist.get(position).getName().toString().trim());
                try {
                    // A position missing from the map unboxes null; the resulting
                    // NullPointerException is caught and printed, leaving the check mark
                    // unchanged.
                    if (getIsSelected().get(position)) {
                        viewHolder.iv_choose.setVisibility(View.VISIBLE);

                    } else {
                        viewHolder.iv_choose.setVisibility(View.INVISIBLE);
                    }
                    //更新适配器
                    this.notifyDataSetChanged();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }


            return convertView;
        }

        /**
         * Returns the live map, not a copy, so a caller's changes show up at the next bind.
         */
        public HashMap<Integer, Boolean> getIsSelected() {
            return choosehm;
        }

        public void setIsSelected(HashMap<Integer, Boolean> choosehm) {
            this.choosehm = choosehm;
        }
    }

    /**
     * Holder for header rows, which show only the letter.
     */
    class ViewHolderFirst {
        TextView textView;
    }

    /**
     * Holder for item rows: the tag name and its check mark.
     */
    class ViewHolder {
        private TextView iv_phone;
        private ImageView iv_choose;
    }
}
