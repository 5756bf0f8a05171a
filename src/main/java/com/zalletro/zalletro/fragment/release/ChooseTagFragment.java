/*
 * Lets the user pick tags from a list requested over the network, pre-marking the tags saved on an
 * earlier visit, and hands the picks back to the hosting activity. initData reads the saved tags
 * and sends the request. doSomeThing parses info's data into tags, builds the parallel choose
 * flags through initChooseList and adds one tappable label per tag. Taps flip flags in choose.
 * Confirm gathers flagged tags through selectResult, saves them and finishes with result code 1;
 * cancel deletes the saved entry and finishes with code 2.
 */
package com.zalletro.zalletro.fragment.release;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.ChooseTag;
import com.zalletro.zalletro.utils.AppSharedPre;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.view.Flowlayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseTagFragment extends BaseFragment implements OnClickListener {
	private View view;
	private static final int REQUEST_CODE=0;
	@ViewInject(R.id.line_spe)
	private LinearLayout line_spe;
	private List<ChooseTag> tags;
	/**
	 * Selection flags kept index-aligned with tags: choose.get(i) tells whether tags.get(i) is
	 * picked, so the two lists must always have the same size.
	 */
	private List<Boolean> choose;
	@ViewInject(R.id.iv_choose_result)
	private ImageView choose_result;
	@ViewInject(R.id.iv_choose_cancle)
	private ImageView cancle;
	/**
	 * Tags saved by the last confirm, read once in initData; only their ids are used, to pre-mark
	 * matching tags in the fetched list.
	 */
	private List<ChooseTag> initList;
	private ArrayList<ChooseTag> results;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_choosetag, null);
		ViewUtils.inject(this,view);
		initData();
		return view;
	}
	public void initData(){
		// The same key is written on confirm and removed on cancel, so after a cancel the next
		// visit opens with nothing pre-marked.
		initList=(List<ChooseTag>) AppSharedPre.getValueList("choose_tags", null);
		if(initList!=null){
			Log.e("list", initList.toString());
		}
		tags=new ArrayList<ChooseTag>();
		choose=new ArrayList<Boolean>();
		cancle.setOnClickListener(this);
		choose_result.setOnClickListener(this);
		HashMap<String, Object> map=new HashMap<String, Object>();
		RequestParams parmas=new RequestParams();
		map.put("requestTime", 0);
		parmas.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
		requestNetWork(REQUEST_CODE,Host.GET,"http://api.service.example/tag/index",parmas);
	}
	@Override
	public void doSomeThing(BaseInformation info) {
		Log.e("data",""+info.getData());
		tags=JSON.parseArray(info.getData(),ChooseTag.class);
		// A null parse result becomes an empty list, so initChooseList, the label loop and
		// selectResult all run zero times instead of failing.
		if(tags==null){
			tags=new ArrayList<ChooseTag>();
		}
		initChooseList();
		final Flowlayout flowlayout=new Flowlayout(getActivity());
		line_spe.addView(flowlayout);
		for (int i = 0; i < tags.size(); i++) {
			// k copies the loop index so the listener, which runs later, toggles this tag's flag
			// rather than reading the changing i.
			final int k=i;
			final TextView tv=new TextView(getActivity());
			tv.setText(" "+tags.get(i).getName()+" ");
			if(choose.get(i)){
				tv.setBackgroundResource(R.drawable.text_background_choose);
				tv.setTextColor(getActivity().getResources().getColor(R.color.main_title_choose));
			}else{
				tv.setBackgroundResource(R.drawable.text_background);
				tv.setTextColor(getActivity().getResources().getColor(R.color.grey));
			}
			
			flowlayout.addView(tv);
			
			// toggle the selection state of this tag
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!choose.get(k)){
						tv.setBackgroundResource(R.drawable.text_background_choose);
						tv.setTextColor(getActivity().getResources().getColor(R.color.main_title_choose));
						selectIndex(k);
					}else{
						tv.setBackgroundResource(R.drawable.text_background);
						tv.setTextColor(getActivity().getResources().getColor(R.color.grey));
						choose.set(k, false);
					}
					
				}
			});
			
		
		}
		
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		switch (v.getId()) {
		case R.id.iv_choose_cancle:
			bundle.putParcelableArrayList("choose_tags", null);
			intent.putExtra("choose_tags", bundle);
			// Clearing the stored key here means a cancelled visit also discards the earlier saved
			// selection, not only this visit's taps.
			AppSharedPre.removeKey("choose_tags");
			getActivity().setResult(2, intent);
			getActivity().finish();
			break;
		case R.id.iv_choose_result:
			selectResult();
			bundle.putSerializable("choose_tags", results);
			intent.putExtra("choose_tags", bundle);
			AppSharedPre.saveValueList("choose_tags", results);
			getActivity().setResult(1, intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	public void initChooseList(){
		List<String> tagids=new ArrayList<String>();
		if(initList!=null){
			for (int j = 0; j < initList.size(); j++) {
				tagids.add(initList.get(j).getId());
			}
		}
		
		// Rebuilt from scratch so its size equals tags.size(); for example, fetched ids [a, b, c]
		// with saved ids [c] give [false, false, true].
		choose=new ArrayList<Boolean>();
		for (int i = 0; i < tags.size(); i++) {
			if(tagids.contains(tags.get(i).getId())){
				choose.add(i, true);
				Log.e("TAG", tags.get(i).toString());
			}else{
				choose.add(i,false);
			}
		}
	}
	public void selectIndex(int index){
		choose.set(index,true);
	}
	public void selectResult(){
		results=new ArrayList<ChooseTag>();
		Log.e("choose",""+choose.size());
		// Walks the flags in order, so results keep the fetched tag order; continuing the example,
		// tapping a and then confirming gives [a, c]. If confirm comes before the data arrives,
		// choose is still the empty list from initData and results is empty.
		for (int i = 0; i < choose.size(); i++) {
			if(choose.get(i)){
				results.add(tags.get(i));
			}
			
		}
	}
}
