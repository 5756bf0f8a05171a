/*
 * Shows a bottom popup with three payment-choice buttons from the alert_dialog layout, all wired
 * to one click listener that the caller supplies. The window fills the screen width, wraps its
 * height, takes focus and uses the AnimBottom animation over a translucent black background. A
 * touch listener on the root view dismisses the window when a touch is released above the
 * pop_layout panel.
 */
package com.zalletro.zalletro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zalletro.zalletro.R;

public class SelectBuyTypeWindow extends PopupWindow {
    private View mMenuView;

    /**
     * Public so that the caller's shared listener can tell the three buttons apart by comparing
     * views or ids.
     */
    public Button btn_pay_me, btn_pay_find, btn_pay_other;

    public SelectBuyTypeWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Inflated with a null parent, so the width and height come from the setWidth and
         // setHeight calls below, not from the layout root.
         mMenuView = inflater.inflate(R.layout.alert_dialog, null);
         btn_pay_me = (Button) mMenuView.findViewById(R.id.btn_pay_me);
         btn_pay_other = (Button) mMenuView.findViewById(R.id.btn_pay_other);
         btn_pay_find = (Button) mMenuView.findViewById(R.id.btn_pay_find);

            // 设置按钮监听
         btn_pay_other.setOnClickListener(itemsOnClick);
         btn_pay_me.setOnClickListener(itemsOnClick);
         btn_pay_find.setOnClickListener(itemsOnClick);

        // 设置弹出窗体的View
            this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is black with alpha 0xb0 (176 of 255), which dims whatever lies behind the
        // panel.
        this.setBackgroundDrawable(dw);
        // 点击弹出布局以上的区域时关闭窗体
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // getTop of pop_layout and getY of the event are both measured in mMenuView's
            // coordinates. So y < height means the touch landed in the dimmed strip above the
            // panel.
            int height = mMenuView.findViewById(R.id.pop_layout).getTop();
            int y = (int) event.getY();
            // Dismissal waits for ACTION_UP, so pressing and dragging above the panel closes the
            // window only when the finger lifts.
            if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
              dismiss();
                }
            }
                // Returns true for every event, so the root view consumes all touches it receives
                // whether or not the window closes.
                return true;
            }
        });

    }

}
