/*
 * Binds a list of top-level comments into a RecyclerView. Each row shows the author name, a
 * reformatted time, the comment text, and a nested ListView of replies driven by a new
 * CommentChildAdapter. Rows with more than three replies also show a "view all" strip. Clicks on
 * that strip and on the reply label both go to the one OnItemClickListener set through
 * setOnItemClickListener. Each click passes the clicked view, so the caller can tell the two
 * actions apart, and the row's layout position.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.R;
import com.fenrofen.response.CommentListRoot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 题目评论adapter
 */
public class PracticeCommentsAdapter extends RecyclerView.Adapter<PracticeCommentsAdapter.CommentsViewHolder> {
    public Context context;
    private OnItemClickListener onItemClickListener;  //条目的点击事件
    /**
     * Each entry gives the parent comment through getResParentres and its replies through
     * getResChild; the size of this list is the item count.
     */
    public List<CommentListRoot.ResultBean.ResComBean> list;

    public PracticeCommentsAdapter(Context context, List<CommentListRoot.ResultBean.ResComBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CommentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //找到重用条目的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_practice_comments, parent, false);
        //实例化重用条目
        return new CommentsViewHolder(view);
    }

    /**
     * Every branch below sets the visibility of the reply line, reply list, divider and "view all"
     * strip, because a recycled holder keeps whatever state its previous row left.
     */
    @Override
    public void onBindViewHolder(@NonNull final CommentsViewHolder holder, int position) {
        //获取数据
        CommentListRoot.ResultBean.ResComBean.ResParentresBean resParentresBean = list.get(position).getResParentres();
        final List<CommentListRoot.ResultBean.ResComBean.ResChildBean> resChildBeans = list.get(position).getResChild();
        //给控件设置数据
        holder.tv_user_name.setText(resParentresBean.getPractitionerName());
        holder.tv_comment_time.setText(DateString2formatString(resParentresBean.getCTime()));
        holder.tv_comment_content.setText(resParentresBean.getContext());
        // A null reply list and an empty one are handled the same way: all reply-related views are
        // hidden.
        if (resChildBeans != null && resChildBeans.size() > 0) {
            holder.view_reply_line.setVisibility(View.VISIBLE);
            //设置二级评论list
            holder.lv_comment_child.setVisibility(View.VISIBLE);

            // The "view all" strip appears only above three replies. For example, five replies
            // give the label 查看全部5条评价, while exactly three leave the strip hidden.
            if (resChildBeans.size() > 3) {
                holder.view_spilt.setVisibility(View.VISIBLE);//分割线
                final LinearLayout ll = holder.ll_more_child_comment;
                ll.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind. It reads the position at click time
                // through getLayoutPosition instead of capturing position, so it stays correct if
                // rows shift after binding.
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            int pos = holder.getLayoutPosition();
                            onItemClickListener.onItemClick(ll, pos);
                        }
                    }
                });
                holder.tv_more_child_comment.setText("查看全部" + resChildBeans.size() + "条评价");
            } else {
                holder.view_spilt.setVisibility(View.GONE);//分割线
                holder.ll_more_child_comment.setVisibility(View.GONE);
            }

            // A fresh child adapter is built on every bind from this row's full reply list.
            CommentChildAdapter commentChildAdapter = new CommentChildAdapter(context, resChildBeans);
            holder.lv_comment_child.setAdapter(commentChildAdapter);

        } else {
            holder.lv_comment_child.setVisibility(View.GONE);
            holder.view_reply_line.setVisibility(View.GONE);
            holder.view_spilt.setVisibility(View.GONE);
            holder.ll_more_child_comment.setVisibility(View.GONE);
        }
        //回复
        holder.tv_replay_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.tv_replay_comment, pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    //创建接口，定义条目点击事件
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    //制定设置条目点击事件的方法，并实现

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class CommentsViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name, tv_comment_time, tv_comment_content, tv_more_child_comment, tv_replay_comment;
        ListView lv_comment_child;
        View view_reply_line, view_spilt;
        LinearLayout ll_more_child_comment;
        SimpleDraweeView sdv_user_avatar;

        //初始化view
        CommentsViewHolder(View itemView) {
            super(itemView);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_comment_time = itemView.findViewById(R.id.tv_comment_time);
            tv_comment_content = itemView.findViewById(R.id.tv_comment_content);
            tv_replay_comment = itemView.findViewById(R.id.tv_replay_comment);
            sdv_user_avatar = itemView.findViewById(R.id.sdv_user_avatar);
            lv_comment_child = itemView.findViewById(R.id.lv_comment_child);
            view_spilt = itemView.findViewById(R.id.view_spilt);
            view_reply_line = itemView.findViewById(R.id.view_reply_line);
            ll_more_child_comment = itemView.findViewById(R.id.ll_more_child_comment);
            tv_more_child_comment = itemView.findViewById(R.id.tv_more_child_comment);
        }
    }


    /**
     * Turns a server time string into yyyy-MM-dd HH:mm:ss. A '+' is first replaced by '.' so the
     * text matches the '.SSS' milliseconds part of the parse pattern. Input shaped like
     * yyyy-MM-ddTHH:mm:ss.SSS comes out with the T replaced by a space and the milliseconds
     * dropped. If parsing fails, the message is printed to standard output and an empty string is
     * returned, so the time view shows nothing.
     */
    private String DateString2formatString(String dateString) {
        dateString = dateString.replace("+", ".");
        String reStrDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateString);
            reStrDate = sd.format(date);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return reStrDate;
    }
}
