/*
 * Binds the four views of one product row to an OrderConfirmFragment.OrderConfirmProductViewHolder
 * for ButterKnife. inject looks up each required view by id in the source and casts it into the
 * matching holder field. reset nulls those fields again. The tvSellingPrice field is filled from
 * the tv_postage_price id, the same id the holder's annotation names.
 */
package com.zalletro.zalletro.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalletro.zalletro.R;

public class OrderConfirmFragment$OrderConfirmProductViewHolder$$ViewInjector<T extends OrderConfirmFragment.OrderConfirmProductViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted field description is the label ButterKnife uses in the error it raises when a
    // required id is not found in the source.
    view = finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.ivPic = finder.castView(view, R.id.iv_pic, "field 'ivPic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_specification_data, "field 'tvSpecificationData'");
    target.tvSpecificationData = finder.castView(view, R.id.tv_specification_data, "field 'tvSpecificationData'");
    view = finder.findRequiredView(source, R.id.tv_postage_price, "field 'tvSellingPrice'");
    target.tvSellingPrice = finder.castView(view, R.id.tv_postage_price, "field 'tvSellingPrice'");
  }

  /**
   * Clears every field that inject set, so the holder keeps no view references until inject runs
   * again.
   */
  @Override public void reset(T target) {
    target.ivPic = null;
    target.tvName = null;
    target.tvSpecificationData = null;
    target.tvSellingPrice = null;
  }
}
