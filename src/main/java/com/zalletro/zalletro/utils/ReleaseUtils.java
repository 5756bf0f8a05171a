/*
 * Turns a picked image into text that displays as the picture. getBitmapMime wraps the URI path in
 * a SpannableString covered by an ImageSpan of the bitmap, and insertIntoEditText places such a
 * string at the cursor.
 */
package com.zalletro.zalletro.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

public class ReleaseUtils {
    public static SpannableString getBitmapMime(Activity  activity,Bitmap pic,Uri uri) {
        String uripath = uri.getPath();//获取路径
        SpannableString ss = new SpannableString(uripath);//加载路径
        ImageSpan span = new ImageSpan(activity, pic, ImageSpan.ALIGN_BOTTOM);

        // The span covers the whole path, for example 0 to 20 for a 20-character path, so the
        // image is drawn in place of the path text.
        ss.setSpan(span, 0, uripath.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;

    }
    private void insertIntoEditText(SpannableString ss, EditText et) {
        Editable et_content = et.getText();
        int start = et.getSelectionEnd();//返回可选文字的结束位置
        et_content.insert(start, ss);
        et.setText(et_content);
        // Places the cursor after the inserted text: an insert at 5 of a 20-character string
        // leaves it at 25.
        et.setSelection(start + ss.length());//将光标移至插入内容之后
    }
}
