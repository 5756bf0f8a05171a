/*
 * A countdown that disables a TextView and shows only the remaining whole seconds as plain text.
 * On finish it blanks the text to spaces and re-enables the view; it runs once start() is called.
 */
package com.zalletro.zalletro.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class GetVerifyCodeButtonTimer2 extends CountDownTimer
{
   private TextView btn;

    /**
    *
    * @param millisInFuture 毫秒数
    * @param countDownInterval 间隔时间 毫秒数
    */
   public GetVerifyCodeButtonTimer2(TextView btn,long millisInFuture, long countDownInterval) {
       super(millisInFuture, countDownInterval);
        this.btn = btn;
    }

    @Override
    public void onFinish() {
        btn.setText("  ");
        btn.setEnabled(true);
    }
    
    @Override
    public void onTick(long millisUntilFinished) { 
        btn.setEnabled(false);
        // Prefixing an empty string turns the long into text; 4500 ms truncates to "4".
        btn.setText(""  + millisUntilFinished / 1000   );

    }

}
