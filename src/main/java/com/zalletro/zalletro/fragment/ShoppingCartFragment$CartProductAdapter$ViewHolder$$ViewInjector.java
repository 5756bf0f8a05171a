/*
 * Binds the nine views of one cart row to the fields of a
 * ShoppingCartFragment.CartProductAdapter.ViewHolder, and clears them again. inject looks up each
 * id in source through the ButterKnife Finder, which fails when a required view is missing, and
 * casts it to the field's type. reset nulls the same fields. inject has to run before any holder
 * field is read, which the ViewHolder constructor ensures by calling ButterKnife.inject.
 */
package com.zalletro.zalletro.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalletro.zalletro.R;

public class ShoppingCartFragment$CartProductAdapter$ViewHolder$$ViewInjector<T extends ShoppingCartFragment.CartProductAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted label names the target field and shows up in the error raised when this id is
        // absent from the inflated row layout.
        view = finder.findRequiredView(source, R.id.iv_pic, "field 'pic'");
        target.pic = finder.castView(view, R.id.iv_pic, "field 'pic'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'name'");
        target.name = finder.castView(view, R.id.tv_name, "field 'name'");
        view = finder.findRequiredView(source, R.id.tv_specification_data, "field 'tvSpecificationData'");
        target.tvSpecificationData = finder.castView(view, R.id.tv_specification_data, "field 'tvSpecificationData'");
        // The field tvSellingPrice is filled from the view with id tv_postage_price. The id and
        // the field name differ, so a layout change must keep this id for the price to appear.
        view = finder.findRequiredView(source, R.id.tv_postage_price, "field 'tvSellingPrice'");
        target.tvSellingPrice = finder.castView(view, R.id.tv_postage_price, "field 'tvSellingPrice'");
        view = finder.findRequiredView(source, R.id.btn_reduce, "field 'btnReduce'");
        target.btnReduce = finder.castView(view, R.id.btn_reduce, "field 'btnReduce'");
        view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
        target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
        view = finder.findRequiredView(source, R.id.btn_increase, "field 'btnIncrease'");
        target.btnIncrease = finder.castView(view, R.id.btn_increase, "field 'btnIncrease'");
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'");
        target.btnDelete = finder.castView(view, R.id.btn_delete, "field 'btnDelete'");
        view = finder.findRequiredView(source, R.id.cb_selected, "field 'cbSelected'");
        target.cbSelected = finder.castView(view, R.id.cb_selected, "field 'cbSelected'");
    }

    /**
     * Nulls every field that inject set, so the holder keeps no references to the row's views
     * after reset.
     */
    @Override public void reset(T target) {
        target.pic = null;
        target.name = null;
        target.tvSpecificationData = null;
        target.tvSellingPrice = null;
        target.btnReduce = null;
        target.tvCount = null;
        target.btnIncrease = null;
        target.btnDelete = null;
        target.cbSelected = null;
    }
}
