/*
 * Collects text from one input box and sends it to one of three server endpoints. The endpoint is
 * chosen once in initData: a comment on a SpecificBean or UserMessage item carried in the host
 * activity's FRAGMENT_ARGUMENTS bundle, a question for an interview when the fragment's own
 * arguments hold an id, or general feedback when neither applies. initData must run before any
 * click, since onClick repeats the same bundle and id test and reads the fields initData fills.
 * Each request is tagged 0, 1 or 2, and doSomeThing turns the response for that tag into a toast,
 * closing the activity on success.
 */
package com.zalletro.zalletro.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseFragment;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.SpecificBean;
import com.zalletro.zalletro.bean.UserMessage;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.ToastUtils;
import com.zalletro.zalletro.utils.UserInfoManager;

import java.util.HashMap;

/**
 *评论的Fragment
 */
public class CommentsFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    //评论内容
    @ViewInject(R.id.comment_content)private EditText editText;
    @ViewInject(R.id.back)private ImageView back;
    @ViewInject(R.id.text_title)private TextView title;
    @ViewInject(R.id.comment)private ImageView comment;
    /**
     * Request tag for comment posts; doSomeThing's first case uses this same constant, so both
     * sides always agree.
     */
    private static final int asy=0;
    //判断，我该评论扔掉哪个集合里面
    private int idenx;
    private UserMessage userMessage;
    private SpecificBean specificBean;
    private String url;
    private String username;
    private int user_id;
    private String related_id;
    private String id;
    /**
     * Host activity's extras bundle, kept so onClick can repeat initData's mode test.
     */
    private Bundle bundle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_comments,null);
        ViewUtils.inject(this, view);
        initData();
        return view;
    }

    /**
     * Sets the title and hint for the chosen mode and fills the fields onClick reads. Fragment
     * arguments win over the activity bundle: a non-empty id selects question mode even when the
     * bundle is present.
     */
    public void initData() {
        if (getArguments()!=null){
            id=getArguments().getString("id");
        }

        // Both calls dereference getUser() directly, so a logged-in user must exist when this
        // runs.
        username= UserInfoManager.getInstance().getUser().getNickname();
        user_id=UserInfoManager.getInstance().getUser().getId();
         bundle=getActivity().getIntent().getBundleExtra("FRAGMENT_ARGUMENTS");
            // Comment mode: the bundle is present and no id was given.
            if (bundle!=null&&(id==null||id.isEmpty())) {
                  userMessage = (UserMessage) bundle.getSerializable("message");
                 specificBean = (SpecificBean) bundle.getSerializable("specificBean");
                url=bundle.getString("url");
                // Only a url containing the related_id marker changes the title and hint, and the
                // extracted value is later added to the comment payload as related_id. url is read
                // without a null check, so the bundle must carry it in this mode.
                if (url.contains("related_id/")){
                    related_id = DigitalUtils.subString2End(url,"related_id/");
                    Log.e("id",related_id);
                    title.setText(getString(R.string.related_id));
                    editText.setHint(getString(R.string.related_id));
                }

            }else if (id!=null&&!id.isEmpty()){
                title.setText(getString(R.string.interview_tiwen));
                editText.setHint("请输入提问问题");
            }else{
                editText.setHint("请输入意见或者建议");
                title.setText("意见反馈");

            }
        back.setOnClickListener(this);
        comment.setOnClickListener(this);

        if (userMessage!=null) {
            idenx = 3;

        }
        // This is checked after userMessage, so when both beans are present the SpecificBean
        // payload (1) is the one used.
        if (specificBean!=null){
            idenx=1;
        }

    }

    @Override
    public void doSomeThing(BaseInformation baseInformation) {
      // Each case matches the tag passed to requestNetWork in onClick: 0 for comments, 1 for
      // feedback, 2 for interview questions.
      switch (baseInformation.getAsynum()){
          case asy:
              Log.e("code",""+baseInformation.getErrCode());
              // Any non-zero code returns before finish(), so the screen stays open and the text
              // can be edited and sent again; code 501 is reported as a repeated comment.
              if (baseInformation.getErrCode()!=0){

                  if (baseInformation.getErrCode()==501){
                      ToastUtils.Toast("不能重复评论");
                  }else{
                      ToastUtils.Toast("评论失败");
                  }
                  return;
              }
              ToastUtils.Toast("评论成功");
              getActivity().finish();
              break;
          case 1:
              switch (baseInformation.getErrCode()){
                  case 0:
                      ToastUtils.Toast("发布成功");
                      getActivity().finish();
                      Log.e("data",baseInformation.getData());
                      break;
                  // For feedback, 404 is reported as feedback sent too often, and every other
                  // non-zero code shows a generic failure.
                  case 404:
                      ToastUtils.Toast("反馈太频繁了");
                      break;
                  default:
                      ToastUtils.Toast("发布失败");
              }
              break;
          case 2:
              // Codes not listed here show no toast and leave the screen open.
              switch (baseInformation.getErrCode()){
                  case 0:
                      ToastUtils.Toast("发布成功");
                      getActivity().finish();
                      break;
                  case 401:
                      ToastUtils.Toast("无内容");
                      break;
                  case 402:
                      ToastUtils.Toast("用户不存在");
                      break;
                  case 501:
                      ToastUtils.Toast("重复提问");
                      break;
                  case 503:
                      ToastUtils.Toast("用户不存在或者被删除");
                      break;
                  case 504:
                      ToastUtils.Toast("用户被管理员关闭");
                      break;
                  case 505:
                      ToastUtils.Toast("提问内容包含敏感词");
                      break;
              }
              break;
      }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                getActivity().finish();
                break;

            case R.id.comment:
                // This is the same three-way test as in initData, so the branch taken always
                // matches the title and hint on screen.
                if (bundle!=null&&(id==null||id.isEmpty())) {
                    String commentcontent = editText.getText().toString().trim();
                    if (commentcontent.isEmpty()||commentcontent==null){
                        ToastUtils.Toast("评论不能为空");
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    RequestParams params = new RequestParams();

                    // Both payloads share the user, the content and the optional related_id. The
                    // recipient, title, base_type and objective_id come from whichever bean set
                    // idenx.
                    switch (idenx) {
                        case 1:
                            map.put("user_id", user_id);
                            map.put("to_user_id", specificBean.getUser().getUser_id());
                            map.put("user_name", username);
                            map.put("title", specificBean.getName());
                            map.put("base_type", specificBean.getBase_type());
                            map.put("objective_id", specificBean.getId());
                            map.put("content", commentcontent);
                            if (related_id!=null)
                                map.put("related_id",related_id);
                            // The whole map goes to the server as one JSON string in the req query
                            // parameter of a GET request.
                            params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
                            Log.e("request",DigitalUtils.hash2Json(map));
                            requestNetWork(asy,Host.GET,"http://api.sample-site.example/comment/add",params);
                            break;
                        case 3:
                            map.put("user_id", user_id);
                            map.put("user_name", username);
                            map.put("content", commentcontent);
                            map.put("to_user_id", userMessage.getId());
                            map.put("title", userMessage.getName());
                            map.put("base_type", userMessage.getBase_type());
                            map.put("objective_id", userMessage.getObjective_id());
                            if (related_id!=null)
                                map.put("related_id",related_id);

                            params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
                            Log.e("request",DigitalUtils.hash2Json(map));
                            requestNetWork(asy,Host.GET,"http://api.sample-site.example/comment/add",params);
                    }
                }
                else if (id!=null&&!id.isEmpty()) {
                    String comment_content = editText.getText().toString().trim();
                    if (comment_content.isEmpty()||comment_content==null){
                        ToastUtils.Toast("内容不能为空");
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    RequestParams params = new RequestParams();
                    map.put("user_id", user_id);
                    map.put("content", comment_content);
                    // The question is tied to its interview by the id from the fragment arguments.
                    map.put("interview_id", id);
                    map.put("user_name", username);
                    params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
                    requestNetWork(2, Host.GET, "http://api.sample-site.example/interview/add", params);
                    Log.e("requestparams", DigitalUtils.hash2Json(map));
                }
                else{
                    String comment_content = editText.getText().toString().trim();
                    if (comment_content.isEmpty()||comment_content==null){
                        ToastUtils.Toast("内容不能为空");
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    RequestParams params = new RequestParams();
                    map.put("user_id", user_id);
                    // Feedback sends the text under intro rather than content, with only the user
                    // id beside it.
                    map.put("intro", comment_content);
                    params.addQueryStringParameter("req", DigitalUtils.hash2Json(map));
                    requestNetWork(1,Host.GET,"http://api.sample-site.example/suggest/add",params);
                }
                break;
        }
    }
}
