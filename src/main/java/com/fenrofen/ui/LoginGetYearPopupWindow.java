/*
 * A bottom popup for picking a year: it asks the server for the year list, marks the entry whose
 * tyId matches the year passed in, and reports the pick to a registered listener when the user
 * confirms. The constructor inflates the layout, binds the views, starts the request and then sets
 * up the window. The list only appears when the request succeeds: the callback stores the list and
 * builds the adapter. Adapter clicks go to yearItemClick, which moves the selected flag and
 * updates selectedYearData, and OK hands that value to the YearConfirmInterface.
 */
package com.fenrofen.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrofen.R;
import com.fenrofen.adapter.YearAdapter;
import com.fenrofen.listener.CallbackListenerImpl;
import com.fenrofen.param.GetYearParam;
import com.fenrofen.response.GetYearRoot;
import com.tortemex.network.ErrorResponse;
import com.tortemex.network.Request;
import com.tortemex.network.util.LogUtil;
import com.tortemex.platform.WebApi;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackageName com.fenrofen.ui
 * @Description 登陆首页选年
 */

public class LoginGetYearPopupWindow extends PopupWindow implements YearAdapter.YearClickInterface ,View.OnClickListener{
    private Context context;
    private RecyclerView rvYearMenu;
    private View mView;
    private YearAdapter yearAdapter;
    /**
     * Starts empty and is replaced as a whole by the server list on success, never appended to.
     */
    private List<GetYearRoot.ResultBean.YearListBean> yearList = new ArrayList<>();
    /**
     * Starts as the year passed to the constructor and is replaced on each item click. It may be
     * null, in which case OK delivers null.
     */
    private GetYearRoot.ResultBean.YearListBean selectedYearData;
    private YearConfirmInterface yearConfirmInterface;
    private TextView tvYearCancel, tvYearOk;

    public LoginGetYearPopupWindow(Context context,GetYearRoot.ResultBean.YearListBean yearData) {
        this.context = context;
        this.selectedYearData = yearData;
        mView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_login_getyear, null);
        initView();
        // The request is asynchronous. If it fails or returns no years, no adapter is ever
        // attached and the list stays blank.
        requestYearData();
        this.setOutsideTouchable(true);
        /* 设置弹出窗口特征 */
        // 设置视图
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that lifts above the top of pop_layout, on the translucent area, closes
                // the popup. For example, with top 400, y 120 dismisses and y 500 does not.
                // Returning true consumes every touch on the root view.
                int top = mView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(mView);
        // 设置弹出窗体的宽和高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体显示时的动画，从底部向上弹出
        this.setAnimationStyle(R.style.AnimationPop);
    }

    /**
     * 选择年份点击确定调用接口
     */
    public void setYearConfirmInterface(YearConfirmInterface yearConfirmInterface) {
        this.yearConfirmInterface = yearConfirmInterface;
    }

    private void initView() {
        rvYearMenu = (RecyclerView) mView.findViewById(R.id.rvYearMenu);
        rvYearMenu.setHasFixedSize(true);
        RecyclerView.LayoutManager yearLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) yearLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        rvYearMenu.setLayoutManager(yearLayoutManager);
        tvYearCancel = (TextView) mView.findViewById(R.id.tv_year_cancel);
        tvYearOk = (TextView) mView.findViewById(R.id.tv_year_ok);
        tvYearCancel.setOnClickListener(this);
        tvYearOk.setOnClickListener(this);
    }

    private void requestYearData() {
            WebApi.startRawPostNetWork(context, new GetYearParam(), GetYearRoot.class, new CallbackListenerImpl<GetYearRoot>() {
                @Override
                public void onSuccess(GetYearRoot bean) {
                    LogUtil.e(context.getClass().getSimpleName(),bean);
                    // Only a non-null, non-empty list replaces yearList. Otherwise the old list
                    // stays and showYearList is not called.
                    if (bean.getResult().getTyYearList() != null && bean.getResult().getTyYearList().size() > 0){
                        yearList = bean.getResult().getTyYearList();
                        showYearList();
                    }
                }

                @Override
                public void onFailure(ErrorResponse errorResponse, Request<GetYearRoot> request, String errorResult) {
                    LogUtil.e(context.getClass().getSimpleName(),errorResponse.getMessage()+errorResult);

                }
            });
    }

    private void showYearList() {
        // Each list item needs a non-null tyId for equals. Every item with a matching id gets the
        // selected flag.
        if (selectedYearData != null){
            for (int i = 0;i<yearList.size();i++){
                if (yearList.get(i).getTyId().equals(selectedYearData.getTyId())){
                    yearList.get(i).setSelected(true);
                }
            }
        }
        yearAdapter = new YearAdapter(context, yearList);
        yearAdapter.setYearClickInterface(this);
        rvYearMenu.setAdapter(yearAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_year_cancel:
                dismiss();
                break;
            case R.id.tv_year_ok:
                // With no listener registered, OK neither reports nor closes the popup.
                if (yearConfirmInterface != null){
                    yearConfirmInterface.onYearConfirm(selectedYearData);
                    dismiss();
                }
                break;
        }

    }

    /**
     * 点击选择年份
     * @param pos
     */
    @Override
    public void yearItemClick(int pos) {
        // All flags are cleared before one is set, so only the clicked row is marked. pos must be
        // a valid index into yearList.
        for (int i = 0; i < yearList.size(); i++) {
            yearList.get(i).setSelected(false);
        }
        selectedYearData = yearList.get(pos);
        yearList.get(pos).setSelected(true);
        // A full refresh redraws every row, so the old highlight disappears along with the new one
        // being drawn.
        yearAdapter.notifyDataSetChanged();
    }

    public interface YearConfirmInterface{
        void onYearConfirm(GetYearRoot.ResultBean.YearListBean yearData);
    }
}
