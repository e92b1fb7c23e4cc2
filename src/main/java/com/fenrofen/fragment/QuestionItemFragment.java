/*
 * Shows one practice question, taken from AnswerActivity.qdListBeans at the index passed in the
 * fragment arguments, with its options, answer analysis and comment thread. An option click or the
 * multi-select submit button judges the answer and reports it to the activity as a local
 * broadcast: one action for a correct answer, another for a wrong one, with the question or record
 * id and the user's answer as extras. Depending on the answer mode and the result, the analysis
 * and comment sections are revealed and the comment list is fetched through WebApi. A single
 * floating editor callback posts either a comment on the question or a reply to a comment; the two
 * reply fields decide which.
 */
package com.fenrofen.fragment;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.kevin.floatingeditor.EditorCallback;
import cn.kevin.floatingeditor.EditorHolder;
import cn.kevin.floatingeditor.FloatEditorActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.fenrofen.R;
import com.fenrofen.adapter.OptionsAdapter;
import com.fenrofen.adapter.PracticeCommentsAdapter;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.AddCommentForDetailParam;
import com.fenrofen.param.AddCommentParam;
import com.fenrofen.param.CommentListParam;
import com.fenrofen.response.CommentListRoot;
import com.fenrofen.response.CommonRoot;
import com.fenrofen.response.QuestionBankRoot;
import com.fenrofen.ui.AnswerActivity;
import com.fenrofen.ui.CommentDetailActivity;
import com.fenrofen.utils.DisplayUtil;
import com.fenrofen.utils.SpUtils;
import com.fenrofen.view.MixtureTextView;
import com.fenrofen.view.NoScrollListview;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.StringAdapter;
import com.tortemex.network.util.StringUtil;
import com.tortemex.platform.WebApi;
import com.tortemex.response.ErrorResponseString;

import java.util.List;

/**
 *练习模块  试题解析
 */
public class QuestionItemFragment extends Fragment {
    private final String TAG = QuestionItemFragment.class.getSimpleName();
    /**
     * Index of this page's question in AnswerActivity.qdListBeans. It is read from the
     * "titlePosition" argument, stays 0 when there are no arguments, and is echoed back in some
     * broadcasts.
     */
    private int titlePosition;
    /**
     * The question entry shown on this page. When it is null, onCreateView returns the bare layout
     * without wiring any views.
     */
    QuestionBankRoot.ResultBean.ResListBean qdListBean;
    /**
     * Options of the question. List-view positions and checked ids are used directly as indices
     * into this list, so the adapter's rows must be in the same order.
     */
    List<QuestionBankRoot.ResultBean.ResListBean.OptionListBean> optionListBeans;
    private MixtureTextView mtv_question_title;
    private TextView tv_question_type;
    private View view_cut_off_line;
    private NoScrollListview lv_options;
    private TextView btn_submit;
    private LinearLayout ll_recite_or_wrong;
    private TextView tv_wrong_analysis;
    private SimpleDraweeView sdv_top_img;
    private RecyclerView rv_comments;
    private PracticeCommentsAdapter practiceCommentsAdapter;
    /**
     * Comments from the most recent successful fetch. The comment click handler indexes into it by
     * adapter position, so it is replaced together with the adapter that shows it.
     */
    private List<CommentListRoot.ResultBean.ResComBean> resComBeans;
    private LinearLayout ll_go_back_top;
    /**
     * Scratch buffer for building the multi-select answer. It is emptied right after each submit
     * so that selections do not pile up across submits.
     */
    private StringBuffer sb;
    private OptionsAdapter adapter;
    private LinearLayout ll_answer_bottom;
    private LinearLayout ll_bottom_comments;
    private TextView tv_comments_count;
    //大图下面的那一条线
    private View view_split;
    private LinearLayout ll_task_difficultly;
    /**
     * Question details (title, type, answer, ids, picture). It is set only when qdListBean is
     * non-null, and the network callbacks read its qdId when they reload comments.
     */
    private QuestionBankRoot.ResultBean.ResListBean.CqOneBean cqOneBean;
    private TextView tv_to_comment;
    /**
     * Sends the answer results to the activity as in-process broadcasts. It is obtained at the
     * start of onCreateView, before any click can use it.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Author name of the comment being replied to. A non-empty value sets the editor hint and
     * routes a submit to requestReplyTheComment. The reply button in the comment list sets it; the
     * question comment button and a successful reply clear it.
     */
    private String replyPractitioner;
    /**
     * Id of the comment being replied to. It is set together with replyPractitioner and sent by
     * requestReplyTheComment.
     */
    private String replayCId;
    private TextView tv_result;

    /**
     * Resolves this page's question before any view exists. titlePosition must be a valid index
     * into the activity's static list, otherwise get throws here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            titlePosition = getArguments().getInt("titlePosition");
        }
        qdListBean = AnswerActivity.qdListBeans.get(titlePosition);
        if (qdListBean!=null){
            optionListBeans = qdListBean.getOptionList();
        }
    }

    /**
     * Builds the page in a fixed order: it finds the views, creates the options adapter, sets the
     * visibility of the analysis and comment sections for the answer mode, wires the comment
     * button and the picture, and then sets up the title and the answer handling for the question
     * type.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) throws NullPointerException {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        View rootView = inflater.inflate(R.layout.pager_item, container, false);
        initView(rootView);
        if (qdListBean!=null) {
            cqOneBean = qdListBean.getCqOne();
        }else {
            return rootView;
        }
        sb = new StringBuffer();
        // The adapter receives the answer mode, the correct answer and the submit button along
        // with the options. It is created before the visibility branches because radioAndJudge and
        // the click handlers refresh it.
        adapter = new OptionsAdapter(getActivity(), qdListBean, titlePosition, optionListBeans, lv_options, AnswerActivity.answerModel, cqOneBean.getAnswer(), btn_submit);
        lv_options.setAdapter(adapter);
        // Mode 1 (sequential) starts with the analysis and comment sections hidden; a wrong answer
        // reveals them later, and a practice question already answered wrongly shows them when its
        // page is built again. Mode 2 (full analysis) shows them immediately.
        if (AnswerActivity.answerModel == 1 && (qdListBean.isCorrect() || TextUtils.isEmpty(cqOneBean.getTransportLearningId()))) {
            //顺序模式
            ll_answer_bottom.setVisibility(View.GONE);
            ll_bottom_comments.setVisibility(View.GONE);
            view_split.setVisibility(View.GONE);
        }else if (AnswerActivity.answerModel == 1 && qdListBean.isCorrect() == false){
            //点了错误答案之后就要显示评论了
            showAnalysisAndComments(cqOneBean);
        }else if (AnswerActivity.answerModel == 2){
            //全解析
            showAnalysisAndComments(cqOneBean);
        }

        // The question comment button gets a listener only when the question has no rtId;
        // otherwise this method leaves it without one.
        if (TextUtils.isEmpty(cqOneBean.getRtId())) {
            tv_to_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This button comments on the question, so a comment whose reply was left
                    // unsent is no longer the target.
                    replyPractitioner = "";
                    // The editor's layout and its cancel, submit and input ids are passed in. The
                    // typed text comes back through editorCallback.onSubmit.
                    FloatEditorActivity.openEditor(getActivity(), editorCallback, new EditorHolder(R.layout.layout_fast_reply_floating, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
                }
            });
        }

        // The picture is shown only for a non-empty qdPic. Its height is fixed at a third of the
        // screen width, so a 1080-pixel-wide screen gives 360, and its width follows from the
        // image's aspect ratio once the image is loaded.
        if (!TextUtils.isEmpty(cqOneBean.getQdPic())) {
            sdv_top_img.setVisibility(View.VISIBLE);
            setControllerListener(sdv_top_img, cqOneBean.getQdPic(), (DisplayUtil.getScreenWidth(getActivity()) / 3));
            // A GIF address only produces a log line; it loads the same way as other images.
            if (cqOneBean.getQdPic().endsWith("gif")) {

                Log.d(TAG, "GIF picture");
            }
        } else {
            sdv_top_img.setVisibility(View.GONE);
        }

        // Any exception thrown while setting the title or the question type is printed, and the
        // partly set-up view is still returned.
        try {
            if (!TextUtils.isEmpty(cqOneBean.getTitle())) {
                mtv_question_title.setText(cqOneBean.getTitle());
            } else {
                mtv_question_title.setText("标题真的是空的,我也没办法");
            }

            // qdType picks one of three set-ups. Any other value leaves the type label, the choice
            // mode and the click listeners unset.
            if (cqOneBean.getQdType().equals("qd_radio")) {
                btn_submit.setVisibility(View.GONE);
                tv_question_type.setText("单选");
                lv_options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // A single-choice question is judged as soon as an option is tapped, so the submit
                // button is hidden.
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        radioAndJudge(position, cqOneBean);
                    }
                });
            } else if (cqOneBean.getQdType().equals("multi_select")) {
                btn_submit.setVisibility(View.VISIBLE);
                tv_question_type.setText("多选");
                lv_options.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A multi-select tap only redraws the rows to show the new checked state;
                        // the answer is judged when the submit button is pressed.
                        adapter.notifyDataSetChanged();
                    }
                });
                btn_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each checked id is cast to int and used as an option index, which relies
                        // on the adapter's item ids matching option positions.
                        long[] checkedItemIds = lv_options.getCheckedItemIds();
                        if (checkedItemIds.length > 0) {
                            v.setTag("clicked");
                            for (long i : checkedItemIds) {
                                sb.append(optionListBeans.get((int) i).getOptionRes() + ",");
                            }
                            // The options are joined with a comma and the trailing comma is
                            // dropped. For example, checked options "A" and "C" give "A,C," and
                            // then "A,C". The comparison with getAnswer is an exact string match,
                            // so the order and the separator must match the stored answer.
                            String userAnswer = sb.substring(0, sb.length() - 1);
                            // Clears the buffer so the next submit starts from nothing.
                            sb.setLength(0);
                            if (userAnswer.equals(cqOneBean.getAnswer())) {
                                //选中的答案正确
                                Intent intent = new Intent("com.yunzainfo.jumptonext");
                                // With a transport learning id the broadcast carries qdId;
                                // otherwise it carries rtId. In both cases it carries the joined
                                // answer.
                                if (!TextUtils.isEmpty(cqOneBean.getTransportLearningId())) {
                                    intent.putExtra("qdId", cqOneBean.getQdId());
                                    intent.putExtra("userAnswer", userAnswer);
                                } else {
                                    intent.putExtra("rtId", cqOneBean.getRtId());
                                    intent.putExtra("userAnswer", userAnswer);
                                }
                                // Re-checks the submitted options so they stay marked after the
                                // adapter refresh below.
                                for (int i=0; i<checkedItemIds.length; i++) {
                                    lv_options.setItemChecked((int) checkedItemIds[i], true);
                                }
                                mLocalBroadcastManager.sendBroadcast(intent);
                            } else {
                                //选中的答案是错误的
                                Intent intent = new Intent("com.yunzainfo.toanswer");
                                if (!TextUtils.isEmpty(cqOneBean.getTransportLearningId())) {
                                    intent.putExtra("titlePosition", titlePosition);
                                    intent.putExtra("qdId", cqOneBean.getQdId());
                                    intent.putExtra("userAnswer", userAnswer);
                                    // The analysis and comments are revealed on this page only for
                                    // questions that have a transport learning id.
                                    showAnalysisAndComments(cqOneBean);
                                } else {
                                    intent.putExtra("rtId", cqOneBean.getRtId());
                                    intent.putExtra("userAnswer", userAnswer);
                                }
                                mLocalBroadcastManager.sendBroadcast(intent);
                                // After a wrong answer every option is checked and the list is
                                // disabled, so no further choice can be made on this page.
                                for (int i = 0; i < optionListBeans.size(); i++) {
                                    lv_options.setItemChecked(i, true);
                                }
                                // Recording the wrong answer on the shared entry lets a rebuilt
                                // page in mode 1 take the branch that shows the analysis, as long
                                // as the question has a transport learning id.
                                qdListBean.setCorrect(false);
                                lv_options.setEnabled(false);
                            }
                            // The question is marked as submitted for both outcomes, and the
                            // adapter then redraws with the final state.
                            qdListBean.setSubmit(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty selection only shows a toast: no broadcast is sent and
                            // nothing is recorded.
                            Toast.makeText(getContext(), "对不起,你还没有进行选择", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (cqOneBean.getQdType().equals("qd_judge")) {
                // A judge question is handled like a single-choice one: it is judged on tap.
                btn_submit.setVisibility(View.GONE);
                tv_question_type.setText("判断");
                lv_options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        radioAndJudge(position, cqOneBean);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return rootView;
    }

    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
            if (imageInfo==null){
                return;
            }
            int height = imageInfo.getHeight();
            int width = imageInfo.getWidth();
        }
    };

    /**
     * Loads an image into the view at a fixed height, and once the final image arrives it sets the
     * width from the aspect ratio and centres the view horizontally. The cast requires the view's
     * layout params to be LinearLayout.LayoutParams, so its parent must be a LinearLayout.
     */
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String imagePath, final int imageHeight) {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                // Without image info there is nothing to measure, so the view keeps its current
                // size.
                if (imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();

                // The float division keeps the fraction of the ratio before truncation. For
                // example, height 360 and an 800×600 image give 360*800/600 = 480.
                layoutParams.width = (int) (imageHeight * width / (float) height);
                layoutParams.height = imageHeight;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                simpleDraweeView.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(
                    String id, Throwable throwable) {
                // A failed load is only printed; the view keeps its layout.
                throwable.printStackTrace();
            }
        };
        // Each call builds a new controller, which replaces any controller the view already had.
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse(imagePath))
                        .build();
        simpleDraweeView.setController(draweeController);
    }

    /**
     * Reveals the answer, the analysis and the comment section, then fetches the comments. Each
     * call starts a new fetch, so calling it again reloads the list.
     */
    private void showAnalysisAndComments(QuestionBankRoot.ResultBean.ResListBean.CqOneBean cqOneBean) {
        showAnswerAnalysis(cqOneBean);
        ll_answer_bottom.setVisibility(View.VISIBLE);
        ll_bottom_comments.setVisibility(View.VISIBLE);
        view_split.setVisibility(View.VISIBLE);
        requestCommentList(cqOneBean.getQdId());
    }

    /**
     * Looks up every view used by the other methods; it must run before any of them. The analysis
     * rows start hidden, and showAnswerAnalysis makes them visible.
     */
    private void initView(View rootView) {
        mtv_question_title = (MixtureTextView) rootView.findViewById(R.id.mtv_question_title);
        tv_question_type = (TextView) rootView.findViewById(R.id.tv_question_type);
        view_cut_off_line = rootView.findViewById(R.id.view_cut_off_line);
        lv_options = (NoScrollListview) rootView.findViewById(R.id.lv_options);
        btn_submit = (TextView) rootView.findViewById(R.id.btn_submit);
        tv_result = (TextView) rootView.findViewById(R.id.tv_result);
        tv_wrong_analysis = (TextView) rootView.findViewById(R.id.tv_wrong_analysis);
        ll_recite_or_wrong = (LinearLayout) rootView.findViewById(R.id.ll_recite_or_wrong);
        ll_task_difficultly = (LinearLayout) rootView.findViewById(R.id.ll_task_difficultly);
        sdv_top_img = (SimpleDraweeView) rootView.findViewById(R.id.sdv_top_img);
        rv_comments = (RecyclerView) rootView.findViewById(R.id.rv_comments);
        tv_comments_count = (TextView) rootView.findViewById(R.id.tv_comments_count);
        view_split = rootView.findViewById(R.id.view_split);
        ll_bottom_comments = (LinearLayout) rootView.findViewById(R.id.ll_bottom_comments);
        ll_answer_bottom = (LinearLayout) rootView.findViewById(R.id.ll_answer_bottom);
        tv_to_comment = (TextView) rootView.findViewById(R.id.tv_to_comment);
        ll_recite_or_wrong.setVisibility(View.GONE);
        view_cut_off_line.setVisibility(View.GONE);
    }

    /**
     * Judges a single-choice or judge tap, but only in answer mode 1; in any other mode the tap
     * only refreshes the adapter. The tapped option's text is compared exactly with the stored
     * answer. Unlike the multi-select submit, this path does not set the correct or submitted
     * flags on the question.
     */
    private void radioAndJudge(int position, QuestionBankRoot.ResultBean.ResListBean.CqOneBean cqOneBean) {
        adapter.notifyDataSetChanged();
        if (AnswerActivity.answerModel == 1 && optionListBeans.get(position).getOptionRes().equals(cqOneBean.getAnswer())) {
            //顺序模式 选中答案正确
            Intent intent = new Intent("com.yunzainfo.jumptonext");
            // A correct answer sends the correct-answer broadcast without revealing anything. With
            // a transport learning id it carries the position and qdId; otherwise it carries rtId.
            if (!TextUtils.isEmpty(cqOneBean.getTransportLearningId())){
                intent.putExtra("titlePosition",titlePosition);
                intent.putExtra("qdId", cqOneBean.getQdId());
                intent.putExtra("userAnswer", optionListBeans.get(position).getOptionRes());
            }else {
                intent.putExtra("rtId", cqOneBean.getRtId());
                intent.putExtra("userAnswer", optionListBeans.get(position).getOptionRes());
            }
            mLocalBroadcastManager.sendBroadcast(intent);
        } else if (AnswerActivity.answerModel == 1 && !optionListBeans.get(position).getOptionRes().equals(cqOneBean.getAnswer())) {
            // A wrong answer sends the wrong-answer broadcast, and the analysis is revealed only
            // when a transport learning id is present.
            Intent intent = new Intent("com.yunzainfo.toanswer");
            //顺序模式 选中的答案是错误的
            if (!TextUtils.isEmpty(cqOneBean.getTransportLearningId())){
                intent.putExtra("titlePosition",titlePosition);
                intent.putExtra("qdId", cqOneBean.getQdId());
                intent.putExtra("userAnswer", optionListBeans.get(position).getOptionRes());
                showAnalysisAndComments(cqOneBean);
            }else {
                intent.putExtra("rtId", cqOneBean.getRtId());
                intent.putExtra("userAnswer", optionListBeans.get(position).getOptionRes());
            }
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Shared by both places that open the editor, so its behaviour depends on replyPractitioner at
     * the moment the editor is attached and at the moment it is submitted.
     */
    EditorCallback editorCallback = new EditorCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSubmit(String data) {
            // A non-empty replyPractitioner means the editor was opened from a comment's reply
            // button. Otherwise the text is posted as a comment on the question itself.
            if (!TextUtils.isEmpty(replyPractitioner)) {
                requestReplyTheComment(data);
            } else {
                requestReplyTheTitle(data);
            }
        }

        @Override
        public void onAttached(ViewGroup contentView) {
            // The hint shows who is being replied to, for example "回复 " + name + " :"; otherwise
            // it shows the input_hint string formatted with "评论".
            EditText et_content = (EditText) contentView.findViewById(R.id.et_content);
            if (!TextUtils.isEmpty(replyPractitioner)) {
                et_content.setHint("回复 " + replyPractitioner + " :");
            } else {
                et_content.setHint(getString(R.string.input_hint, "评论"));
            }
        }
    };

    /**
     * Posts the text as a comment on the current question, using the partyId stored in preferences
     * (empty if none) and the question's qdId. A success with a non-null result reloads the
     * comment list so the new comment appears.
     */
    public void requestReplyTheTitle(String reply) {
        WebApi.startRawPostNetWork(getActivity(), new AddCommentParam(SpUtils.getStringData(getActivity(), "partyId", ""),
                        cqOneBean.getQdId(), reply),
                CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
                    @Override
                    public void onSuccess(CommonRoot bean) {
                        if (bean.getResult() != null) {
                            boolean flag = (boolean) bean.getResult().get("flag");
                            String userName = (String) bean.getResult().get("userName");
                            requestCommentList(cqOneBean.getQdId());
                            Log.d(TAG, "评论 成功");
                        }
                    }

                    @Override
                    public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                        // A server message is shown directly; otherwise the raw error text is
                        // parsed by onFailureRequestHandle.
                        if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                            Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            onFailureRequestHandle(errorResult);
                        }
                    }
                });
    }

    /**
     * Posts the text as a reply to the comment whose id is in replayCId, with the stored partyId.
     * A success with a non-null result clears the reply target and reloads the list.
     */
    public void requestReplyTheComment(String reply) {
        WebApi.startRawPostNetWork(getActivity(), new AddCommentForDetailParam(SpUtils.getStringData(getActivity(), "partyId", ""),
                        replayCId, reply),
                CommonRoot.class, new CallbackListenerImpl<CommonRoot>() {
                    @Override
                    public void onSuccess(CommonRoot bean) {
                        if (bean.getResult() != null) {
                            // The reply target is cleared after a successful reply, so the next
                            // editor opens as a question comment. On failure it stays set until
                            // the question's comment button is used.
                            replyPractitioner = "";
                            replayCId = "";
                            requestCommentList(cqOneBean.getQdId());
                            Log.d(TAG, "回复 成功");
                        }
                    }

                    @Override
                    public void onFailure(ErrorResponse errorResponse, Request<CommonRoot> request, String errorResult) {
                        if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                            Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            onFailureRequestHandle(errorResult);
                        }
                    }
                });
    }

    /**
     * Shows the correct answer and the analysis. The label "官方解释:" is five characters, so the span
     * from 0 to 5 colours exactly the label. Because the span is exclusive at both ends, the
     * analysis appended after it keeps the default colour.
     */
    public void showAnswerAnalysis(QuestionBankRoot.ResultBean.ResListBean.CqOneBean cqOneBean) {
        //显示答案解析,recite_or_wrong显示记住了还是答错了
        view_cut_off_line.setVisibility(View.VISIBLE);
        ll_recite_or_wrong.setVisibility(View.VISIBLE);
        tv_result.setText(cqOneBean.getAnswer());
        SpannableStringBuilder ssb = new SpannableStringBuilder("官方解释:");
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(cqOneBean.getAnalysis());
        tv_wrong_analysis.setText(ssb);
    }

    /**
     * Fetches the comments for a question. A success with at least one comment replaces the stored
     * list, the count and the adapter. An empty or missing result leaves the previously shown
     * comments and count unchanged.
     */
    public void requestCommentList(String qdId) {
        WebApi.startRawPostNetWork(getActivity(), new CommentListParam(qdId), CommentListRoot.class, new CallbackListenerImpl<CommentListRoot>() {
            @Override
            public void onSuccess(CommentListRoot bean) {
                if (bean.getResult() != null && bean.getResult().getResCom() != null && bean.getResult().getResCom().size() > 0) {
                    resComBeans = bean.getResult().getResCom();
                    tv_comments_count.setText(String.valueOf(resComBeans.size()));
                    practiceCommentsAdapter = new PracticeCommentsAdapter(getContext(), resComBeans);
                    practiceCommentsAdapter.setOnItemClickListener(new PracticeCommentsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Two children of a row report clicks here and are told apart by view
                            // id: one opens the child comment detail, the other starts a reply.
                            if (view.getId() == R.id.ll_more_child_comment) {
                                Intent intent = new Intent(getContext(), CommentDetailActivity.class);
                                // The detail screen is started from the activity, so its result is
                                // delivered to AnswerActivity.
                                intent.putExtra("resParentres", resComBeans.get(position).getResParentres());
                                ((AnswerActivity) getActivity()).startActivityForResult(intent, AnswerActivity.REQUEST_LOOKUP_CHILD_COMMENT);
                            } else if (view.getId() == R.id.tv_replay_comment) {
                                // The reply target is stored before the editor opens, because
                                // onAttached reads it for the hint and onSubmit reads it to choose
                                // the request.
                                replyPractitioner = resComBeans.get(position).getResParentres().getPractitionerName();
                                replayCId = resComBeans.get(position).getResParentres().getCId();
                                FloatEditorActivity.openEditor(getActivity(), editorCallback, new EditorHolder(R.layout.layout_fast_reply_floating, R.id.tv_cancel, R.id.tv_submit, R.id.et_content));
                            }
                        }
                    });
                    // A new layout manager and adapter are attached on every successful fetch,
                    // replacing the previous ones.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    rv_comments.setLayoutManager(layoutManager);
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_comments.setAdapter(practiceCommentsAdapter);
                    rv_comments.setItemAnimator(new DefaultItemAnimator());
                }
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Request<CommentListRoot> request, String errorResult) {
                if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                    Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    onFailureRequestHandle(errorResult);
                }
            }
        });
    }

    /**
     * Pulls a message out of the raw error text and toasts it. If the text contains "[", only the
     * part between the first "[" and the last "]" is parsed, so a body like [ {...} ] is reduced
     * to the object inside. If nothing lies between the brackets, the whole text is parsed
     * instead. Empty input does nothing, and any exception is printed without a toast.
     */
    private void onFailureRequestHandle(String errorResult) {
        try {
            if (StringUtil.isNullOrEmpty(errorResult)) {
            } else {
                // String values are read through the network library's StringAdapter when the
                // error is deserialized.
                GsonBuilder builder = new GsonBuilder().serializeNulls()
                        .registerTypeAdapter(String.class, new StringAdapter());
                Gson gson = builder.create();
                String jsonString = "";
                ErrorResponseString mErrorResponse;
                if (errorResult.contains("[")) {
                    jsonString = errorResult.substring(errorResult.indexOf("[") + 1, errorResult.lastIndexOf("]"));
                }
                if (TextUtils.isEmpty(jsonString)) {
                    mErrorResponse = gson.fromJson(errorResult, ErrorResponseString.class);
                } else {
                    mErrorResponse = gson.fromJson(jsonString, ErrorResponseString.class);
                }
                // The toast text is taken from the "message" entry of the parsed error map.
                LinkedTreeMap<String, Object> errorHashMap = mErrorResponse.getError();
                Toast.makeText(getActivity(), (String) errorHashMap.get("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only delegates to the superclass; nothing here reacts to results, and the comment detail
     * screen is started through the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The start and stop callbacks only log the lifecycle; they hold no state.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
