/*
 * Binds a flat list of reply comments into a RecyclerView. Each row shows the author, a
 * reformatted time and the text. When the reply targets someone other than the landlord id given
 * to the constructor, the row also shows a "reply to" label with that person's name. Clicking
 * anywhere on a row calls the listener set through setOnItemClickListener with the row view and
 * its layout position.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.R;
import com.fenrofen.response.CommentChildList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 题目评论adapter
 */
public class PracticeCommentsDetailAdapter extends RecyclerView.Adapter<PracticeCommentsDetailAdapter.CommentsDetailViewHolder> {
    public Context context;
    private OnItemClickListener onItemClickListener;  //条目的点击事件
    public List<CommentChildList.ResultBean.ResChildBean> list;
    /**
     * Compared with each reply's getAnsPartyId to decide whether the reply-to label is hidden.
     */
    private String LandlordID; // 文章创建人id 回复楼主的时候 不显示回复XX

    public PracticeCommentsDetailAdapter(Context context, List<CommentChildList.ResultBean.ResChildBean> list, String LandlordID) {
        this.context = context;
        this.list = list;
        this.LandlordID = LandlordID;
    }

    @NonNull
    @Override
    public CommentsDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //找到重用条目的布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.item_practice_comments_detail, parent, false);
        //实例化重用条目
        return new CommentsDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentsDetailViewHolder holder, int position) {
        //获取数据
        CommentChildList.ResultBean.ResChildBean resChildBean = list.get(position);
        //给控件设置数据
        holder.tv_user_name.setText(resChildBean.getPractitionerName());
        holder.tv_comment_time.setText(DateString2formatString(resChildBean.getCTime()));
        holder.tv_comment_content.setText(resChildBean.getContext());
        // The reply-to label is hidden when the reply has no target id (null or empty, per
        // TextUtils.isEmpty) or when its target equals LandlordID. Otherwise it shows
        // getAnsPractitionerName. Both branches set visibility because holders are reused between
        // rows.
        if (TextUtils.isEmpty(resChildBean.getAnsPartyId()) || resChildBean.getAnsPartyId().equals(LandlordID))// 回复楼主的情况下 回复的id和文章创建人id相同时说明是回复楼主
        {
            holder.tv_replay_constant.setVisibility(View.GONE);
            holder.tv_to_replay_name.setVisibility(View.GONE);
        } else {
            holder.tv_replay_constant.setVisibility(View.VISIBLE);
            holder.tv_to_replay_name.setVisibility(View.VISIBLE);
            holder.tv_to_replay_name.setText(resChildBean.getAnsPractitionerName());
        }
        // The listener is reattached on each bind, and the position is read at click time through
        // getLayoutPosition.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the size of the list reference taken in the constructor; the adapter has no
        // method for replacing that list.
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

    class CommentsDetailViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name, tv_comment_time, tv_comment_content, tv_replay_constant, tv_to_replay_name;
        SimpleDraweeView sdv_user_avatar;

        //初始化view
        CommentsDetailViewHolder(View itemView) {
            super(itemView);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_comment_time = itemView.findViewById(R.id.tv_comment_time);
            tv_comment_content = itemView.findViewById(R.id.tv_comment_content);
            sdv_user_avatar = itemView.findViewById(R.id.sdv_user_avatar);
            tv_replay_constant = itemView.findViewById(R.id.tv_replay_constant);
            tv_to_replay_name = itemView.findViewById(R.id.tv_to_replay_name);
        }
    }


    /**
     * Performs the same conversion as the top-level comment adapter. A '+' becomes '.' so the text
     * fits the yyyy-MM-dd'T'HH:mm:ss.SSS pattern, and the output is yyyy-MM-dd HH:mm:ss. A parse
     * failure prints its message and yields an empty string.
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
