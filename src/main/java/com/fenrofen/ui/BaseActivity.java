/*
 * Base activity: onCreate keeps one instance per class by finishing any earlier one listed in
 * AppConstants.activityList. It then runs the setup hooks in a fixed order: beforeSetContentView,
 * layout, view binding, initView, setListener, processLogic. Subclasses override setLayoutId and
 * the hooks. onStart and onStop report visibility to AppForegroundStateManager, and getResources
 * pins the font scale to 1.
 */
package com.fenrofen.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenrofen.callback.ExecutionAbstract;
import com.fenrofen.global.AppConstants;
import com.fenrofen.utils.AppForegroundStateManager;

public class BaseActivity extends AppCompatActivity implements ExecutionAbstract,View.OnClickListener {
    public static BaseActivity baseActivity;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static field points to the newest created activity.
        baseActivity = this;

        // 保证页面唯一性，退出重新进入页面时，销毁之前此页面
        int index = -1;
        // Only the first entry of the same class is removed and finished.
        for (int i = 0;i < AppConstants.activityList.size();i++){
            BaseActivity act = AppConstants.activityList.get(i);
            if (act.getClass().getName().equals(getClass().getName())){
                index = i;
                break;
            }

        }
        if (index != -1){
            BaseActivity previous = AppConstants.activityList.remove(index);
            previous.finish();
        }
        beforeSetContentView();
        // A layout id of 0 means no layout, so an empty View is set instead.
        if (setLayoutId() != 0){
            setContentView(setLayoutId());
        }else {
            setContentView(new View(this));
        }
        // Binding must follow setContentView so the views exist, and the hooks after it may use
        // the bound fields.
        ButterKnife.bind(this);
        initView();
        setListener();
        processLogic();
    }

    @Override
    public void beforeSetContentView() {

    }

    @Override
    public int setLayoutId() {
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // APP 前后台状态监听管理
        AppForegroundStateManager.getInstance().onActivityVisible(this);
    }

    @Override
    protected void onStop() {
        // APP 前后台状态监听管理
        AppForegroundStateManager.getInstance().onActivityNotVisible(this);
        super.onStop();
    }

    protected void toast(String text){
        // Null or empty text shows nothing; the application context keeps the toast from holding
        // this activity.
        if (!TextUtils.isEmpty(text)){
            Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show(); 
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Resets any non-default font scale; for example, with the system font size at 1.3, 14sp
        // text would render like 18.2dp, while after the reset it renders at 14dp.
        if (resources != null && resources.getConfiguration().fontScale != 1){
            // 非默认值
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }
}
