/*
 * Shows year entries in a RecyclerView as "<year>年度", with a check image on entries whose
 * isSelected is true. Each holder registers itself as its row's click listener. On a click it
 * forwards the position it was last bound to through YearClickInterface, if one is set.
 */
package com.fenrofen.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.response.GetYearRoot;

import java.util.List;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.MyViewHolder> {
    private Context context;
    private List<GetYearRoot.ResultBean.YearListBean> yearListBeans;
    private YearClickInterface yearClickInterface;

    public void setYearClickInterface(YearClickInterface yearClickInterface) {
        this.yearClickInterface = yearClickInterface;
    }

    public YearAdapter(Context context, List<GetYearRoot.ResultBean.YearListBean> yearListBeans) {
        this.context = context;
        this.yearListBeans = yearListBeans;
    }

    @NonNull
    @Override
    public YearAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The row is inflated with no parent, so the layout_ attributes on the root of
        // item_login_year are not applied against the RecyclerView.
        View itemView = View.inflate(context, R.layout.item_login_year, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        // The holder keeps the bound position so onClick can report it; a rebind overwrites it
        // when the holder is reused.
        viewHolder.position = position;
        viewHolder.tv_item_year.setText(yearListBeans.get(position).getTyYear()+"年度");

        // The adapter keeps no selection of its own; the check mark follows each bean's isSelected
        // flag on every bind.
        if (yearListBeans.get(position).isSelected())
            viewHolder.iv_year_selected.setVisibility(View.VISIBLE);
        else
            viewHolder.iv_year_selected.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return yearListBeans.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iv_year_selected;
        TextView tv_item_year;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_year_selected = itemView.findViewById(R.id.iv_year_selected);
            tv_item_year = itemView.findViewById(R.id.tv_item_year);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (yearClickInterface != null)
                yearClickInterface.yearItemClick(position);
        }
    }

    public interface YearClickInterface {
        void yearItemClick(int position);
    }
}
