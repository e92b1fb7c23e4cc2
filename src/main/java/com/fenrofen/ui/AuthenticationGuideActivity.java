/*
 * Intro screen for authentication: the back icon closes it, and the go-to button replaces it with
 * AuthenticationActivity.
 */
package com.fenrofen.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrofen.R;
import com.fenrofen.utils.StatusBarUtil;
import com.fenrofen.utils.StyleUtil;

public class AuthenticationGuideActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_goto_authenticate)
    TextView tv_goto_authenticate;

    @Override
    public int setLayoutId() {
        return R.layout.activity_authentication_guide;
    }

    @Override
    public void processLogic() {
        super.processLogic();
        StatusBarUtil.fullScreen(this);
        // Passes true here, unlike AuthenticationActivity, which passes false.
        StyleUtil.setStatusBarMode(this,true);
    }

    @OnClick(R.id.iv_back)
    public void backClick(View v){
        finish();
    }

    @OnClick(R.id.tv_goto_authenticate)
    public void gotoAuthenticate(View view){
        // finish() only schedules closing, so startActivity still runs; because this screen is
        // gone, Back from the next screen does not return here.
        finish();
        startActivity(new Intent(this,AuthenticationActivity.class));
    }
}
