/*
 * Fills a grid of answer-sheet cells, one per question, numbered from 1 and colored by the
 * question's result. A getWhetheRight value of "Y" shows the correct shape, "N" the wrong shape,
 * and an empty value the unanswered shape. setData swaps in a new list and redraws.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.response.AnswerSheetRoot;
import com.fenrofen.utils.DisplayUtil;

import java.util.List;

public class AnswerSheetAdapter extends BaseAdapter {

    private Context mContext;
    private List<AnswerSheetRoot.ResultBean.ListBean> answerSheetList;

    public AnswerSheetAdapter(Context context, List<AnswerSheetRoot.ResultBean.ListBean> list) {
        answerSheetList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return answerSheetList.size();
    }

    @Override
    public Object getItem(int position) {
        return answerSheetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new 35dp square TextView is built on every call and convertView is not reused, so each
        // cell's background comes only from the current bean.
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) DisplayUtil.dip2px(mContext, 35.0F), (int) DisplayUtil.dip2px(mContext, 35.0F));
        tv.setLayoutParams(params);
        // The label is 1-based: position 0 shows "1".
        tv.setText(String.valueOf(position + 1));
        AnswerSheetRoot.ResultBean.ListBean listBean = answerSheetList.get(position);
        //设置item背景色
        if (!TextUtils.isEmpty(listBean.getWhetheRight())) {
            // A non-empty value other than "Y" or "N" sets no background resource, so that cell
            // keeps the TextView default.
            if (listBean.getWhetheRight().equals("Y")) {
                tv.setBackgroundResource(R.drawable.shape_answer_item_correct);//做对了
            } else if (listBean.getWhetheRight().equals("N")) {
                tv.setBackgroundResource(R.drawable.shape_answer_item_wrong);//做错了
            }
        } else {
            tv.setBackgroundResource(R.drawable.shape_question_item);//没作
        }
        return tv;
    }

    /**
     * The adapter keeps the caller's list reference; notifyDataSetChanged makes the grid call
     * getView again for the new data.
     */
    public void setData(List<AnswerSheetRoot.ResultBean.ListBean> list) {
        this.answerSheetList = list;
        notifyDataSetChanged();
    }
}
