/*
 * Click listener bound to one product that opens the profile of the user who posted it as a guest
 * view. It gets the activity from the adapter's fragment and passes TYPE_OTHER with the product's
 * user_id.
 */
package com.zalletro.zalletro.fragment.main;

import android.view.View;

import com.zalletro.zalletro.fragment.PersonFragment;
import com.zalletro.zalletro.model.Product;

class ProductUserClickListener implements View.OnClickListener {

	final ProductFragment.ProductAdapter adapter;
	final Product product;
	
	ProductUserClickListener(ProductFragment.ProductAdapter adapter,
			Product product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		PersonFragment.startGuest(adapter.fragment.getActivity(),
				"TYPE_OTHER", product.user_id);
	}

}
