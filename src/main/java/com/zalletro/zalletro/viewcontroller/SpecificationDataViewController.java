/*
 * Builds and tracks the choice for one product specification. The constructor fills a
 * FlowRadioGroup with one radio button per value, tags each button with its value and checks the
 * first. On each later check change, the group calls onCheckedChanged. That method stores the
 * newly checked value in currentValue and then calls the abstract hook that subclasses implement.
 * The static getValues collects the current value of each controller in list order.
 */
package com.zalletro.zalletro.viewcontroller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.model.ProductBuy;
import com.cynelin.base.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply onSpecificationValueChangeListener, which runs after currentValue has been
 * updated.
 */
public abstract  class SpecificationDataViewController implements RadioGroup.OnCheckedChangeListener{

    @ViewInject(R.id.tv_title_name)
    public TextView tv_name;

    @ViewInject(R.id.frg_specificationsValue)
    public FlowRadioGroup frg_specificationsValue;

    public View view;
    public ProductBuy.Specification model;
    public ProductBuy.SpecificationValue currentValue;


    public SpecificationDataViewController(View view, ProductBuy.Specification model){
        this.view = view;
        this.model = model;
        ViewUtils.inject(this,view);
         // These lookups use the same ids as the injection above, so they assign the same views
         // again.
         tv_name = (TextView)view.findViewById(R.id.tv_title_name);
         frg_specificationsValue = (FlowRadioGroup)view.findViewById(R.id.frg_specificationsValue);



        tv_name.setText(model.name);
        // With no values, no buttons are added and currentValue stays null.
        if (model.hasValues()) {
            // 每个规格值添加一个单选按钮，默认选中第一个
            for (int i = 0; i < model.specificationsValue.size(); i++) {
                ProductBuy.SpecificationValue specificationValue = model.specificationsValue.get(i);

                LayoutInflater inflater = LayoutInflater.from(view.getContext());

                RadioButton radioButton = (RadioButton)inflater.inflate(R.layout.specification_radio_button,frg_specificationsValue,false);
                radioButton.setTag(specificationValue);
                radioButton.setText(specificationValue.name);

                // The button is added before it is checked. Because the change listener is only
                // attached after the loop, this initial check fires no callback.
                frg_specificationsValue.addView(radioButton);
                if (i==0){
                    radioButton.setChecked(true);
                }
            }
            // Set directly, because the initial check above does not reach onCheckedChanged.
            currentValue = model.specificationsValue.get(0);
        }
        frg_specificationsValue.setOnCheckedChangeListener(this);
    }


    public ProductBuy.SpecificationValue getCheckedSpecificationValue() {
        // The buttons are inflated without ids, and RadioGroup gives its radio children generated
        // ids when they are added. Those ids are what getCheckedRadioButtonId returns.
        int checkedRadioButtomId = frg_specificationsValue.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton)  frg_specificationsValue.findViewById(checkedRadioButtomId);
        // With nothing checked, the lookup finds no button and null is returned.
        if (radioButton != null)
            return (ProductBuy.SpecificationValue) radioButton.getTag();
        return null;
    }

    /*****
     * 当点击某个 规格值的监听器里面
     * **/
    public abstract void onSpecificationValueChangeListener() ;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // currentValue is updated before the hook, so the subclass reads the new choice.
        currentValue = getCheckedSpecificationValue();
        onSpecificationValueChangeListener();
    }


    /**
     * 获取所有的规格值
     **/
    public static  List<ProductBuy.SpecificationValue> getValues(List<SpecificationDataViewController> list) {
        // A null list yields a new empty list. Otherwise each controller adds one entry in order,
        // which is null for a specification with no values.
        if (list == null)
            return new ArrayList<ProductBuy.SpecificationValue>();
        List<ProductBuy.SpecificationValue> result = new ArrayList<ProductBuy.SpecificationValue>();
        for (SpecificationDataViewController item : list) {
            result.add(item.currentValue);
        }
        return result;
    }
}
