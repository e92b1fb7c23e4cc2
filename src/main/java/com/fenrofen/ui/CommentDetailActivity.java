/*
 * Shows one first-level comment passed in through the launching Intent, together with its child
 * replies loaded from the server, and lets the user reply either to that comment or to a chosen
 * child. processLogic reads the serialized parent, starts requestChildComments with its id and
 * fills the header views. Each successful load rebuilds the RecyclerView adapter and wires item
 * clicks. The fields replyCID, replyPractitioner and replyPartyId hold the tapped child, and
 * editorCallback reads replyCID both for the hint and to pick the id that requestReplyTheComment
 * sends. After a successful reply the child list is fetched again, and failed requests fall back
 * to onFailureRequestHandle.
 */
package com.fenrofen.ui;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kevin.floatingeditor.EditorCallback;
import cn.kevin.floatingeditor.EditorHolder;
import cn.kevin.floatingeditor.FloatEditorActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenrofen.R;
import com.fenrofen.adapter.PracticeCommentsDetailAdapter;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.AddCommentForDetailParam;
import com.fenrofen.param.CommentChildListParam;
import com.fenrofen.response.CommentChildList;
import com.fenrofen.response.CommentListRoot;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.utils.SpUtils;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 一级评论详情及其对应的二级评论列表。
 */
public class CommentDetailActivity extends BaseActivity {

    /**
     * Log tag, used only when a reply request succeeds.
     */
    private final String TAG = CommentDetailActivity.class.getSimpleName();

    private AppCompatImageView iv_back;

    private AppCompatImageView iv_exit;

    private LinearLayout ll_top_title;

    private TextView tv_courser_title;

    private TextView tv_user_name;

    private TextView tv_comment_time;

    private TextView tv_comment_content;

    private SimpleDraweeView sdv_user_avatar;

    private RecyclerView rv_more_child_comment;

    private TextView tv_to_comment;

    /**
     * Parent comment taken from the Intent extra "resParentres"; its id is used to fetch the
     * children and is the reply target whenever replyCID is empty.
     */
    private CommentListRoot.ResultBean.ResComBean.ResParentresBean resParentres;

    /**
     * Party id of the parent comment's author, handed to every adapter built from a child list
     * response.
     */
    private String LandlordID;

    /**
     * Id of the tapped child comment; null (before any tap) or empty means a reply goes to the
     * parent, since TextUtils.isEmpty treats both alike.
     */
    private String replyCID;

    /**
     * Author name of the tapped child, used only in the editor hint.
     */
    private String replyPractitioner;

    /**
     * Party id of the tapped child's author, compared with the stored "partyId" to refuse replies
     * to oneself.
     */
    private String replyPartyId;

    @Override
    public int setLayoutId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initView() {
        super.initView();
        iv_back = (AppCompatImageView) findViewById(R.id.iv_back);
        iv_exit= (AppCompatImageView) findViewById(R.id.iv_exit);
        ll_top_title= (LinearLayout) findViewById(R.id.ll_top_title);
        tv_courser_title= (TextView) findViewById(R.id.tv_courser_title);
        tv_user_name= (TextView) findViewById(R.id.tv_user_name);
        tv_comment_time= (TextView) findViewById(R.id.tv_comment_time);
        tv_comment_content= (TextView) findViewById(R.id.tv_comment_content);
        sdv_user_avatar= (SimpleDraweeView) findViewById(R.id.sdv_user_avatar);
        rv_more_child_comment= (RecyclerView) findViewById(R.id.rv_more_child_comment);
        tv_to_comment= (TextView) findViewById(R.id.tv_to_comment);
    }

    @Override
    public void processLogic() {
        super.processLogic();
        // Reads the parent comment, starts the asynchronous child request by its id and keeps the
        // author's party id for the adapter.
        if(getIntent()!=null){
            resParentres = (CommentListRoot.ResultBean.ResComBean.ResParentresBean) getIntent().getExtras().getSerializable("resParentres");
            requestChildComments(resParentres.getCId());
            LandlordID = resParentres.getPartyId();
        }
        tv_user_name.setText(resParentres.getPractitionerName());
        // An unparsable time string comes back from DateString2formatString as "", so the view
        // shows empty text.
        tv_comment_time.setText(DateString2formatString(resParentres.getCTime()));
        tv_comment_content.setText(resParentres.getContext());

        // INVISIBLE rather than GONE keeps the exit icon's space, so the title bar layout does not
        // shift; the bar gets white icons and text on blue.
        iv_exit.setVisibility(View.INVISIBLE);
        iv_back.setImageResource(R.drawable.vector_icon_back_white);
        tv_courser_title.setText("评论详情");
        tv_courser_title.setTextColor(getResources().getColor(R.color.white));

        ll_top_title.setBackgroundColor(getResources().getColor(R.color.blue_text_two));
    }

    @Override
    public void setListener() {
        super.setListener();
        // Passing this means the activity itself is the View.OnClickListener; only these two views
        // reach onClick.
        iv_back.setOnClickListener(this);
        tv_to_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                // Back returns RESULT_OK whether or not any reply was posted.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_to_comment:
                // This button replies to the first-level comment, so a child tapped earlier is no
                // longer the target.
                replyCID = "";
                // The holder names the floating layout and its cancel, submit and input views; the
                // callback then runs against the just-cleared replyCID.
                FloatEditorActivity.openEditor(this, editorCallback, new EditorHolder(R.layout.layout_fast_reply_floating, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
                break;
        }
    }

    EditorCallback editorCallback = new EditorCallback() {
        @Override
        public void onSubmit(String content) {
            // replyCID is set by a child item click and cleared by tv_to_comment, so an editor
            // opened from a child replies to that child and one opened from tv_to_comment replies
            // to the first-level comment.
            if(!TextUtils.isEmpty(replyCID)){
                requestReplyTheComment(content,replyCID);
            }else{
                requestReplyTheComment(content,resParentres.getCId());
            }
        }

        // Cancel keeps the selection fields untouched; the next child tap or tv_to_comment
        // overwrites replyCID.
        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup rootView) {
            // rootView is the layout given in EditorHolder, so et_content is the editor's own
            // input field.
            EditText editText=rootView.findViewById(R.id.et_content);
            // Uses the same rule as onSubmit, so the hint names the child's author whenever
            // replyCID is set.
            if (!TextUtils.isEmpty(replyCID)) {
                editText.setHint("回复 " + replyPractitioner+" :");
            }else{
                // input_hint is formatted with "回复" as its argument.
                editText.setHint(getString(R.string.input_hint,"回复"));
            }
        }
    };

    /**
     请求：评论回复
    */
    public void requestReplyTheComment(String reply,String cId){
        // The sender's party id comes from SpUtils under "partyId", defaulting to empty, and is
        // packed with the target id and the reply text.
        AddCommentForDetailParam param = new AddCommentForDetailParam(SpUtils.getStringData(this, "partyId", ""),cId,reply);
        WebApi.startRawPostNetWork(this, param, CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {

            @Override
            public void onSuccess(CommonRoot bean) {
                // A non-null result counts as success; re-requesting the whole child list builds a
                // fresh adapter, which makes the new reply appear.
                if (bean.getResult() != null) {
                    requestChildComments(resParentres.getCId());
                    Log.d(TAG, "评论 成功");
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                // The ErrorResponse message wins; only when it is empty is the raw body parsed.
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * 请求参数：一级评论id
     */
    private void requestChildComments(String cId){
        CommentChildListParam commentChildListParam = new CommentChildListParam(cId);
        WebApi.startRawPostNetWork(this, commentChildListParam, CommentChildList.class, new CallbackListenerImpl<CommentChildList>() {

            @Override
            public void onSuccess(CommentChildList bean) {
                // A null result leaves the current list and its click listener as they were.
                if (bean.getResult() != null) {
                    final List<CommentChildList.ResultBean.ResChildBean> resChildBeans = bean.getResult().getResChild();
                    // Each response replaces the adapter and layout manager instead of updating
                    // data, and the click listener captures this response's list, so positions
                    // index into it.
                    final PracticeCommentsDetailAdapter adapter = new PracticeCommentsDetailAdapter(CommentDetailActivity.this, resChildBeans,LandlordID);
                    rv_more_child_comment.setLayoutManager(new LinearLayoutManager(CommentDetailActivity.this));
                    rv_more_child_comment.setAdapter(adapter);
                    //设置增加或删除条目的动画
                    rv_more_child_comment.setItemAnimator(new DefaultItemAnimator());
                    adapter.setOnItemClickListener(new PracticeCommentsDetailAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The selection is stored before the self-check below, so a refused
                            // tap still leaves replyCID set until tv_to_comment clears it or
                            // another child is tapped.
                            replyPractitioner =resChildBeans.get(position).getPractitionerName();
                            replyCID = resChildBeans.get(position).getCId();
                            replyPartyId = resChildBeans.get(position).getPartyId();
                            // Equal party ids mean the child was written by the current user, and
                            // a toast is shown instead of the editor.
                            if(!replyPartyId.equals(SpUtils.getStringData(CommentDetailActivity.this, "partyId", ""))){
                                FloatEditorActivity.openEditor(CommentDetailActivity.this, editorCallback, new EditorHolder(R.layout.layout_fast_reply_floating, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
                            }else{
                                toast("您不能回复自己");
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommentChildList> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    toast(errorResponse.getMessage());
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }


    /**
     * 失败请求统一处理
     *
     * @param errorResult 错误请求返回信息
     */
    private void onFailureRequestHandle(String errorResult) {
        try {
            // A null or empty body shows nothing.
            if (!StringUtil.isNullOrEmpty(errorResult)) {
                ErrorResponseString mErrorResponse;
                GsonBuilder builder = new GsonBuilder().serializeNulls().registerTypeAdapter(String.class, new StringAdapter());
                Gson gson = builder.create();
                String jsonString = "";
                // The text between the first "[" and the last "]" is parsed, e.g.
                // [{"error":{"message":"x"}}] yields {"error":{"message":"x"}}; a "[" with no "]"
                // makes lastIndexOf return -1, substring throws, and the catch below swallows it.
                if (errorResult.contains("[")) {
                    jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                }
                // An empty slice, as from "[]", falls back to parsing the whole body.
                if (TextUtils.isEmpty(jsonString)) {
                    mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                } else {
                    mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                }
                // The message is read from the error map under "message"; a null error map or a
                // parse failure ends in the catch, so no toast appears.
                toast((String) mErrorResponse.getError().get("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将时间格式"2017-07-24T09:16:50.000+08:00",转换为"yyyy-MM-dd HH:mm:ss"
     */
    private String DateString2formatString(String dateString){
        // Turning "+" into "." leaves the millisecond field intact, and parse(String) stops after
        // the pattern, so in "...T09:16:50.000+08:00" the trailing ".08:00" is ignored and the
        // output is "... 09:16:50" read in the device's default time zone.
        dateString=dateString.replace("+",".");
        String result="";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            result = sd.format(date);
        } catch (Exception e) {
            // On failure only the message is printed and "" is returned.
            System.out.println(e.getMessage());
        }
        return result;
    }

}
