/*
 * A list fragment whose adapter is created and set in onCreate, ahead of onCreateView. The adapter
 * reports a fixed 10 rows, each a freshly inflated item_evaluating layout with no data bound. The
 * view is inflated without a parent, and the fragment sets no title bar and handles no request
 * results.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lidroid.xutils.ViewUtils;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.ZalleTroBaseListFragment;
import com.zalletro.zalletro.model.Evaluating;
import com.cynelin.base.model.CommonRespInfo;
import com.cynelin.base.utils.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class EvaluatingFragment extends ZalleTroBaseListFragment {

	private EvaluatingAdapter mAdapter;
	private List<Evaluating> mEvaluatings = new ArrayList<Evaluating>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evaluating, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void userDoInUI(int async_tag, Object result, HttpTask httpTask,
			CommonRespInfo commonRespInfo) {
	}

	@Override
	public void initTitleBar() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is attached in onCreate, before onCreateView has inflated the list layout.
		mAdapter = new EvaluatingAdapter();
		setListAdapter(mAdapter);
	}

	class EvaluatingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always 10 rows.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the convertView passed in is not reused.
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_evaluating, null);

			return convertView;
		}
	}

}
