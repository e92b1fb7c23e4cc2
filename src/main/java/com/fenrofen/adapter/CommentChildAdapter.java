/*
 * Lists the child replies under one comment, showing at most the first three, each with the
 * practitioner name, the content and a reformatted creation time. Rows reuse recycled views
 * through a ViewHolder kept in the view tag. The DateString2formatString helper turns the server
 * timestamp into a display string.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.response.CommentListRoot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentChildAdapter extends BaseAdapter {

    List<CommentListRoot.ResultBean.ResComBean.ResChildBean> resChildBeans;
    Context context;

    public CommentChildAdapter(Context context, List<CommentListRoot.ResultBean.ResComBean.ResChildBean> list) {
        this.context = context;
        this.resChildBeans = list;
    }

    @Override
    public int getCount() {
        // The row count is capped at 3: a list of 5 replies shows items 0 to 2, and items 3 and 4
        // are never requested.
        if (resChildBeans.size() > 3) {
            return 3;
        }
        return resChildBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return resChildBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The layout is inflated and its three TextViews looked up only when there is no recycled
        // view. A recycled view gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_child, parent, false);
            viewHolder.tv_comment_child_name = (TextView) convertView.findViewById(R.id.tv_comment_child_name);
            viewHolder.tv_comment_child_content = (TextView) convertView.findViewById(R.id.tv_comment_child_content);
            viewHolder.tv_comment_child_time = (TextView) convertView.findViewById(R.id.tv_comment_child_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_comment_child_name.setText(resChildBeans.get(position).getPractitionerName());
        viewHolder.tv_comment_child_content.setText(resChildBeans.get(position).getContext());
        viewHolder.tv_comment_child_time.setText(DateString2formatString(resChildBeans.get(position).getCTime()));
        return convertView;
    }

    public class ViewHolder {
        TextView tv_comment_child_name;
        TextView tv_comment_child_content;
        TextView tv_comment_child_time;
    }

    /**
     * Every "+" becomes ".", so a timestamp whose fraction follows a "+" fits the ".SSS" part of
     * the input pattern. The output then drops the T separator and the milliseconds. If parsing
     * fails, the message is printed and an empty string is returned, so the time view shows blank.
     */
    private String DateString2formatString(String dateString) {
        dateString = dateString.replace("+", ".");
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//用于格式化输出时间
            Date date = sdf.parse(dateString);
            result = sd.format(date);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return result;
    }
}
