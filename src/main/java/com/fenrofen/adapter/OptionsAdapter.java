/*
 * Draws each answer option row for one question and marks options with correct or wrong icons,
 * based on mode, the answer string and the ListView's checked state. A comma in answer selects
 * multiple-choice handling. Single letters map A to row 0, B to row 1, and so on. When mode is 1,
 * marks appear on checked rows. Any other mode reveals the correct rows at once and disables the
 * list. A wrong single-choice pick also checks the correct row, so it redraws with the correct
 * icon, and stores isCorrect false into the shared AnswerActivity.qdListBeans entry at
 * titlePosition.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.response.QuestionBankRoot;
import com.fenrofen.ui.AnswerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 题目选项列表的适配器，根据模式和正确答案设置选项背景
 */

public class OptionsAdapter extends BaseAdapter {
    private Context mContext;
    private QuestionBankRoot.ResultBean.ResListBean qdListBean;
    public List<QuestionBankRoot.ResultBean.ResListBean.OptionListBean> options;
    ListView lv_options;
    String answer;//正确的选项
    /**
     * Only the value 1 gets checked-row marking; every other value takes the reveal-answers
     * branch.
     */
    int mode;
    /**
     * In mode 1 with multiple choice, a non-null tag on this view makes checked rows show marks
     * without the submitted/incorrect test. In other modes, multiple-choice questions disable it.
     */
    private TextView btn_submit;
    Fragment fragment;
    int titlePosition;//当前题目的下标

    public OptionsAdapter(Context context,
                          QuestionBankRoot.ResultBean.ResListBean qdListBean,
                          int titlePosition, List<QuestionBankRoot.ResultBean.ResListBean.OptionListBean> list,
                          ListView lv_options,
                          int mode,
                          String answer,
                          TextView btn_submit
    ) {
        this.mContext = context;
        this.qdListBean = qdListBean;
        this.titlePosition = titlePosition;
        this.options = list;
        this.lv_options = lv_options;
        this.mode = mode;
        this.answer = answer;
        this.btn_submit = btn_submit;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Returns the position as an Integer, not the option bean.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every call, so every row's look is rebuilt from scratch from
        // the ListView's current checked state.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer_question, null);
        CheckedTextView ctv = (CheckedTextView) view.findViewById(R.id.ctv_name);
        TextView option = (TextView) view.findViewById(R.id.tv_option);

        ctv.setText(options.get(position).getOptionRes());
        option.setText(options.get(position).getNoteDeatil());

        // Because marks come from lv_options' checked state, a change in checked items shows only
        // after the rows are rebuilt through getView.
        setBackground(position, ctv, view);
        return view;
    }

    public void setBackground(int position, CheckedTextView view, View parentView) {
        Drawable background;

        int backgroundId;
        if (mode == 1) {
            // A comma in answer is what selects multiple-choice handling. A single letter is
            // treated as single choice.
            if (answer.contains(",")) {//多选
                // An answer of "A,C" splits into "A" and "C", and each is compared with a row's
                // getOptionRes text. Unchecked rows get no mark in this branch.
                String[] correctOptions = answer.split(",");
                if (lv_options.isItemChecked(position)) {//选择了选项

                    // With no tag, marks appear only when the bean says the question was submitted
                    // and is not correct. A checked row that has not been submitted yet, or was
                    // answered correctly, gets the gray row background instead.
                    if (btn_submit.getTag() == null) {
                        if ((!qdListBean.isCorrect() && qdListBean.isSubmit())) {//已提交且答错
                            boolean haveCorrect = false;
                            for (String correctOption :
                                    correctOptions) {
                                // With answer "A,C", a checked row whose option text is "B"
                                // matches neither letter and gets the wrong icon.
                                if (correctOption.equals(options.get(position).getOptionRes())) {
                                    haveCorrect = true;
                                }
                            }
                            //显示背景,并且禁止listview的点击事件
                            if (haveCorrect) {
                                backgroundId = R.drawable.vector_icon_answer_correctly;
                                background = mContext.getResources().getDrawable(backgroundId);
                                view.setText("");
                                view.setBackground(background);
                            } else {
                                backgroundId = R.drawable.vector_icon_answer_wrong;
                                background = mContext.getResources().getDrawable(backgroundId);
                                view.setText("");
                                view.setBackground(background);
                            }
                            // Disabling the list after a mark stops further taps from changing the
                            // checked rows.
                            lv_options.setEnabled(false);
                        } else {//未提交或已答对
                            parentView.setBackground(mContext.getResources().getDrawable(R.color.gray_bg_one));
                        }
                    } else if (btn_submit.getTag() != null) {
                        boolean haveCorrect = false;
                        for (String correctOption :
                                correctOptions) {
                            if (correctOption.equals(options.get(position).getOptionRes())) {
                                haveCorrect = true;
                            }
                        }
                        //显示背景,并且禁止listview的点击事件
                        if (haveCorrect) {
                            backgroundId = R.drawable.vector_icon_answer_correctly;
                            background = mContext.getResources().getDrawable(backgroundId);
                            view.setText("");
                            view.setBackground(background);
                        } else {
                            backgroundId = R.drawable.vector_icon_answer_wrong;
                            background = mContext.getResources().getDrawable(backgroundId);
                            view.setText("");
                            view.setBackground(background);
                        }
                        lv_options.setEnabled(false);
                    }

                }
            } else {//单选
                // Maps A to D onto rows 0 to 3. Any other value leaves correctPosition at -1, so no
                // row matches and every checked row draws as wrong.
                int correctPosition = -1;
                if (answer.equals("A")) {
                    correctPosition = 0;
                } else if (answer.equals("B")) {
                    correctPosition = 1;
                } else if (answer.equals("C")) {
                    correctPosition = 2;
                } else if (answer.equals("D")) {
                    correctPosition = 3;
                }
                // A checked row equal to correctPosition gets the correct icon and locks the list.
                // Any other checked row is a wrong pick.
                if (lv_options.isItemChecked(position)) {//选择了选项
                    if (position == correctPosition) {//选对了
                        backgroundId = R.drawable.vector_icon_answer_correctly;
                        view.setText("");
                        lv_options.setEnabled(false);
                    } else {//选错了,则答案为correctPosition的需要画正确對号的标记
                        backgroundId = R.drawable.vector_icon_answer_wrong;
                        view.setText("");
                        // Switching to multiple-choice mode lets row correctPosition stay checked
                        // next to the wrong pick. Row correctPosition then draws with the correct
                        // icon when its own getView runs.
                        lv_options.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        lv_options.setItemChecked(correctPosition, true);
                        lv_options.setEnabled(false);
                        // The entry is removed and inserted back at the same index, which keeps
                        // the list order while it stores isCorrect false. The local qdListBean
                        // hides the field of the same name.
                        QuestionBankRoot.ResultBean.ResListBean qdListBean = AnswerActivity.qdListBeans.remove(titlePosition);
                        qdListBean.setCorrect(false);
                        AnswerActivity.qdListBeans.add(titlePosition, qdListBean);
                    }
                } else {
                    // Unchecked rows get the plain question shape.
                    backgroundId = R.drawable.shape_question_item;
                }
                // Every path above sets backgroundId first, so each single-choice row gets exactly
                // one drawable here.
                background = mContext.getResources().getDrawable(backgroundId);
                view.setBackground(background);
            }
        } else {
            // In any mode other than 1, the correct rows are shown whatever the user checked.
            if (answer.contains(",")) {//多选
                String[] correctOptions = answer.split(",");
                List<Integer> shouldClickedItem = new ArrayList<Integer>();
                for (String correctOption :
                        correctOptions) {
                    // Letters A to E map to rows 0 to 4, and other strings are dropped: "B,E"
                    // gives rows 1 and 4.
                    switch (correctOption) {
                        case "A":
                            shouldClickedItem.add(0);
                            break;
                        case "B":
                            shouldClickedItem.add(1);
                            break;
                        case "C":
                            shouldClickedItem.add(2);
                            break;
                        case "D":
                            shouldClickedItem.add(3);
                            break;
                        case "E":
                            shouldClickedItem.add(4);
                            break;
                    }
                }
                // The set is only used to test whether this row is one of the correct rows.
                Set<Integer> set = new HashSet<Integer>(shouldClickedItem);
                if (set.contains(position)) {
                    //显示答案
                    Drawable correctlyBackground = mContext.getResources().getDrawable(R.drawable.vector_icon_answer_correctly);
                    view.setText("");
                    view.setBackground(correctlyBackground);
                }
                // Only the multiple-choice branch disables the submit view; the single-choice
                // branch leaves it as it is.
                btn_submit.setEnabled(false);
            } else {//单选
                // This mapping covers only A to D, so an answer of "E" marks no row.
                int correctPosition = -1;
                if (answer.equals("A")) {
                    correctPosition = 0;
                } else if (answer.equals("B")) {
                    correctPosition = 1;
                } else if (answer.equals("C")) {
                    correctPosition = 2;
                } else if (answer.equals("D")) {
                    correctPosition = 3;
                }
                if (position == correctPosition) {//如果，答案在当前item
                    // ，显示答案
                    Drawable correctlyBackground = mContext.getResources().getDrawable(R.drawable.vector_icon_answer_correctly);
                    view.setText("");
                    view.setBackground(correctlyBackground);
                }
            }
            // The list is disabled in both reveal branches, so no row can be checked afterwards.
            lv_options.setEnabled(false);
        }
    }


}
