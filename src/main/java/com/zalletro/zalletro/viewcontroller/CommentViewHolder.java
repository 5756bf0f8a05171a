/*
 * Holds the views of one comment row together with the Comment it shows. The constructor injects
 * the annotated fields from the given view through xUtils ViewUtils. fillData then copies the
 * model's user name, time, content and topic into the text views. It shows the reply block only
 * when the comment has a reply.
 */
package com.zalletro.zalletro.viewcontroller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.model.Comment;

public class CommentViewHolder {

    public View view;

    @ViewInject(R.id.iv_userpic)
    public ImageView iv_userpic;

    /***「买家」角标**/
    @ViewInject(R.id.imageview_mai_jia_icon)
    public ImageView imageview_mai_jia_icon;

    @ViewInject(R.id.ll_dianzan)
    public LinearLayout ll_dianzan;

    /***点赞图标**/
    @ViewInject(R.id.icon_dian_zan)
    public ImageView icon_dian_zan;

    /***用户名**/
    @ViewInject(R.id.tv_username)
    public TextView tv_username;

    /***评论时间**/
    @ViewInject(R.id.tv_reg_time)
    public TextView tv_reg_time;

    /**评论主体**/
    @ViewInject(R.id.tv_content)
    public TextView tv_content;

    /**评论哪条帖子**/
    @ViewInject(R.id.tv_topic)
    public TextView tv_topic;

    /**回复的评论**/
    @ViewInject(R.id.ll_comment_reply_container)
    public LinearLayout ll_comment_reply_container;
    @ViewInject(R.id.ll_comment_reply)
    public LinearLayout ll_comment_reply;
    @ViewInject(R.id.tv_reply_username)
    public TextView tv_reply_username;
    @ViewInject(R.id.tv_reply_content)
    public TextView tv_reply_content;

    /**
     * Must be non-null before fillData, which dereferences it on every line.
     */
    public Comment model;

    public CommentViewHolder(View view, Comment model){
        this.view = view;
        this.model = model;
        // Fills each @ViewInject field by finding its id inside view. Until this call returns,
        // those fields are null.
        ViewUtils.inject(this, view);
    }

    public void fillData(){
        tv_username.setText(model.username);
        tv_reg_time.setText(model.reg_time);
        tv_content.setText(model.content);
        // Appending "" turns the value into text whatever its type, so setText receives a string.
        tv_topic.setText(model.topic+"");
        // Visibility is set in both branches, so the result does not depend on the container's
        // earlier state. A null reply hides the whole reply container.
        if (model.getReplay()==null)
            ll_comment_reply_container.setVisibility(View.GONE);
        else {
            ll_comment_reply_container.setVisibility(View.VISIBLE);
            tv_reply_username.setText(model.getReplay().prower_user_name);
            tv_reply_content.setText(model.getReplay().content);
        }
    }
}
