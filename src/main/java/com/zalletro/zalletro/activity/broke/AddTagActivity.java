/*
 * Builds a tag picker from a server tag list and submits the chosen tag IDs for the item in
 * goods_id. netWorkF runs once from initData, and its response (getAsynum 0) goes to group(),
 * which splits the tags into keyed groups and rebuilds outlist, a grid of false flags with the
 * same shape. doSomeThing then adds a heading and a Flowlayout of toggle views per group to
 * line_spe, and each toggle flips its own flag in outlist. Pressing OK has getResult turn the true
 * flags into IDs in selectlist, and commitTag sends them. A getAsynum 1 reply either opens
 * LastBrokeActivity with the same bundle or shows the server error.
 */
package com.zalletro.zalletro.activity.broke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalletro.zalletro.R;
import com.zalletro.zalletro.base.BaseActivity;
import com.zalletro.zalletro.bean.BaseInformation;
import com.zalletro.zalletro.bean.DataTags;
import com.zalletro.zalletro.utils.BrokeBackUtils;
import com.zalletro.zalletro.utils.DigitalUtils;
import com.zalletro.zalletro.utils.Host;
import com.zalletro.zalletro.utils.UserInfoManager;
import com.zalletro.zalletro.view.Flowlayout;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddTagActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.iv_back)
    private ImageView back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_ok)
    private ImageView iv_ok;
    @ViewInject(R.id.line_spe)
    private LinearLayout line_spe;

     /**
      * Filled from the "token" bundle in initData; token and goods_id go into the submit request,
      * while base_type is only read.
      */
     private String token ;
     private String goods_id;
     private String base_type ;
     /**
      * Raw tag list parsed from the tag response; it becomes an empty list when parsing returns
      * null.
      */
     private List<DataTags> spelist;
    /*分组的数据*/
    private List<GroupContiner> grouplist;
    /*选中标签的ID*/
    private List<String> selectlist = new ArrayList<>();
    /*记录是否选中的状态*/
    private List<List<Boolean>> outlist = new ArrayList<>();
    /**
     * Kept whole so the same extras can be passed on to LastBrokeActivity after a successful
     * submit.
     */
    Bundle bundle;
    /**
     * Submit gate: onClick clears it when a submit starts, and the getAsynum 1 branch sets it
     * back, so OK does nothing while a request is pending.
     */
    private Boolean aBoolean = true;
    /**
     * Created only in commitTag through setProgressbar and dismissed in the submit-response
     * branch.
     */
    public ProgressDialog myPDialog;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        ViewUtils.inject(this);
        PushAgent.getInstance(this).onAppStart();
        initData();
    }

    public void initData()
    {
        // The caller must put a Bundle under the extra key "token"; every later read here
        // dereferences it with no null check.
        bundle =getIntent().getBundleExtra("token");
        token = getIntent().getBundleExtra("token").getString("token");
        goods_id =getIntent().getBundleExtra("token").getString("goods_id");
        base_type =getIntent().getBundleExtra("token").getString("base_type");
        // Fires before the title and listeners are set; the tag views are only built later, when
        // the response reaches doSomeThing with getAsynum 0.
        netWorkF();
        tv_title.setText("选择标签");
        iv_ok.setImageResource(R.drawable.next);
        /*提交数据*/
        iv_ok.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                BrokeBackUtils.showBack(this);
                break;
            case R.id.iv_ok:
                // getResult has to run before commitTag, because commitTag only reads selectlist
                // and never looks at outlist.
                if (aBoolean){
                    /*通过outlist获取标签*/
                        getResult();
                    /*提交标签值*/
                        commitTag();
                    /*防止一次提交多个*/
                        aBoolean =false;
                }
                break;
            default:
                break;
        }
    }

    /*提交标签值*/
    public void commitTag(){
          /*通过定义一个String Arraylist 转成String*/
        String result_tag = selectlist.toString().replace("[","").replace("]","");
        RequestParams requestParams = new RequestParams();
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("token",token);
        hashMap.put("tag",result_tag);
        hashMap.put("curUser_id", UserInfoManager.getInstance().getUser().getId());
        hashMap.put("goods_id",goods_id);
        // All fields travel as one JSON string in the single "req" query parameter.
        requestParams.addQueryStringParameter("req", DigitalUtils.hash2Json(hashMap));
        // Request code 1 is the value that doSomeThing's getAsynum()==1 branch handles.
        requestNetWork(1, Host.GET, "http://api3.backend.example/publish/pubtag",requestParams);
        setProgressbar(AddTagActivity.this);
        myPDialog.show();
    }

/*
* 返回选中值
* */
    public void getResult(){
        // Cleared first so that a second submit after a failed one does not send IDs twice.
        selectlist.clear();
        int resutindex =0;
        for (int i =0;i<outlist.size();i++){
            for (int j =0;j<outlist.get(i).size();j++){
                // outlist[i][j] lines up with grouplist[i].getList()[j], because group() builds
                // both in the same order; with flags [[true,false],[false]] only the ID of the
                // first tag in group 0 is added.
                if (outlist.get(i).get(j)){
                    /*标签的ID 放在list中*/
                    selectlist.add(""+grouplist.get(i).getList().get(j).getId());
                }
                resutindex++;
            }
        }
        Log.e("result_index",selectlist.toString() );

    }


    public void netWorkF() {
        RequestParams requestParams = new RequestParams();
        requestNetWork(0, HttpRequest.HttpMethod.GET, "http://api3.backend.example/tag/index",requestParams);
    }

    @Override
    public void doSomeThing(BaseInformation information) {
        /*表示获取标签标签。*/
        if (information.getAsynum()==0){
            // Tag response; asynum 0 is the code netWorkF passes to requestNetWork.
            spelist = JSON.parseArray(information.getData(), DataTags.class);
            if (spelist == null) {
                spelist = new ArrayList<>();
            }
            grouplist = new ArrayList<>();
            // group() also replaces outlist, so it must run before the loop below reads
            // outlist.get(i).
            grouplist =group(spelist);

            if (!grouplist.isEmpty()){
                for (int i =0;i<grouplist.size();i++)
                {/*分组的容器中包含了键 ， list<SelectLabel>*/
                    final GroupContiner groupCointainer= grouplist.get(i);

                    /*将数据分开*/
                    final List<DataTags> list = groupCointainer.getList();
                        /*生成 "A" "B"等 一列表格*/
                    TextView textView1 = new TextView(this);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The first heading gets 15dp top and bottom margins; later headings get 44dp
                    // on top to keep them apart from the tag flow above.
                    if (i==0){
                         /*首先声明一个LinearLayout 的布局参数，参数的面板是外部容器Linear*/
                        params.setMargins(0,DigitalUtils.dip2px(15),0,DigitalUtils.dip2px(15));
                    }else {
                        params.setMargins(0, DigitalUtils.dip2px(44), 0, DigitalUtils.dip2px(15));
                    }
                    /*选择列表*/
                    textView1.setText(""+groupCointainer.getKey());

                    textView1.setTextColor(getResources().getColor(R.color.main_title_choose));
                    textView1.setLayoutParams(params);
                    line_spe.addView(textView1);
                    /**
                     * 加大流的布局，包括一个Linear和Flow
                     */
                    LinearLayout linearLayout = new LinearLayout(this);
                    Flowlayout flowlayout = new Flowlayout(this);
                    linearLayout.addView(flowlayout);
                    line_spe.addView(linearLayout);

                    for (int j =0;j<list.size();j++){
                        // A final copy of j so the click listener keeps its own index.
                        final int k=j;
                        // The listener changes this row of outlist in place, so getResult sees
                        // every toggle without any other bookkeeping.
                        final List<Boolean> list1= outlist.get(i);
                        final TextView textView3 =new TextView(this);
                        textView3.setText(" "+list.get(j).getName()+" ");
                        textView3.setBackgroundResource(R.drawable.type_in_bg);
                        textView3.setTextColor(getResources().getColor(R.color.grey));
                        textView3.setClickable(true);
                        flowlayout.addView(textView3);
                        textView3.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The click toggles between the unselected look (type_in_bg, grey)
                                // and the selected look (text_background_choose,
                                // main_title_choose) and flips the stored flag to match.
                                if (list1.get(k)){
                                    list1.set(k,false);
                                /*点击时设置*/
                                textView3.setBackgroundResource(R.drawable.type_in_bg);
                                textView3.setTextColor(getResources().getColor(R.color.grey));
                                }else {
                                    list1.set(k,true);
                                    textView3.setBackgroundResource(R.drawable.text_background_choose);
                                    textView3.setTextColor(getResources().getColor(R.color.main_title_choose));
                                }
                            }
                        });
                    }
                }
            }
        }   /*提交返回值*/
        else if (information.getAsynum()==1){
            // On success this screen finishes and LastBrokeActivity gets the original bundle; on
            // failure the user stays here with the server message.
            if (information.getErrCode()==0){
                finish();
                Intent intent = new Intent(this,LastBrokeActivity.class);
                intent.putExtra("token",bundle);
                startActivity(intent);
            }else {
                Toast.makeText(this,information.getErrInfo(),Toast.LENGTH_SHORT).show();
            }
            // Runs on both outcomes, so OK works again after an error.
            aBoolean = true;
            myPDialog.dismiss();
        }
    }

/**
 * Example: tags with first words A, B, A give keys [A, B], lists [[t0, t2], [t1]] and outlist
 * [[false, false], [false]]. Groups follow the order in which each key first appears.
 */
public List<GroupContiner> group(List<DataTags> target){
    List<GroupContiner> result = new ArrayList<>();
   /*这个存在的意思是为了判断首字母是否存在*/
    List<String> strlist = new ArrayList<>();
    // Resets selection state, so any earlier toggles are lost whenever the tags are regrouped.
    outlist = new ArrayList<>();
    for (int i =0;i<target.size();i++){
        if (!strlist.contains(target.get(i).getFirst_word()))
        {strlist.add(target.get(i).getFirst_word());
            GroupContiner groupContiner = new GroupContiner();
            groupContiner.setKey(target.get(i).getFirst_word());
            result.add(groupContiner);
            /*数据生成时记录选中的状态*/
            List<Boolean> inlist = new ArrayList<>();
            outlist.add(inlist);
        }
    }

    for (int i=0;i<target.size(); i++){
        String name =target.get(i).getFirst_word();
        // Keys are unique after the first pass, so each tag lands in exactly one group.
        for (int j =0 ;j<result.size();j++){
            GroupContiner groupContiner = result.get(j);
            if (groupContiner.getKey().equals(name)){
                groupContiner.getList().add(target.get(i));
            }
        }
    }
    /*按照数据生成相应的保持状态的存储值*/
        for (int i =0;i<result.size();i++){
            List<Boolean> inlist =  outlist.get(i);
            for (int j =0;j<result.get(i).getList().size();j++){
                inlist.add(false);
            }
        }
    return result;
}

/*分组的内容类*/
class GroupContiner{
     private String key = new String();
     private List<DataTags> list = new ArrayList<DataTags>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<DataTags> getList() {
        return list;
    }

    public void setList(List<DataTags> list) {
        try {
            this.list = list;
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}

    /**
     * Builds a new cancelable spinner each time it is called and stores it in myPDialog; the
     * caller must call show().
     */
    public void setProgressbar(Activity activity)
    {
        myPDialog = new ProgressDialog(activity);
        myPDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myPDialog.setMessage(activity.getResources().getString(R.string.loading));
        myPDialog.setIndeterminate(false);
        myPDialog.setCancelable(true);
    }
    /**
     * Back goes through the same BrokeBackUtils.showBack path as the back icon.
     */
    @Override
    public void onBackPressed()
    {
        BrokeBackUtils.showBack(this);
    }
}
