/*
 * Shows the payment outcome named by the "payResult" extra ("ok" or "failure") and counts down
 * five seconds before returning to MainActivity. The go-back button returns at once. A Timer ticks
 * every second on its own thread and posts each update to the UI thread. At zero, or on a tap,
 * payResultGoBack cancels the timer, finishes this page and opens MainActivity, adding the
 * personal-center URL only for "ok". onDestroy also stops the timer.
 */
package com.fenrofen.ui;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenrofen.MainActivity;
import com.fenrofen.R;
import com.tortemex.platform.WebApi;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @PackageName com.fenrofen.ui
 * @Description 支付成功 支付失败
 */

public class PayResultActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    AppCompatImageView iv_back;
    @BindView(R.id.iv_pay_result)
    ImageView iv_pay_result;
    @BindView(R.id.tv_pay_result_info)
    TextView tv_pay_result_info;
    @BindView(R.id.tv_pay_result_external)
    TextView tv_pay_result_external;
    @BindView(R.id.tv_intent_to_main)
    TextView tv_intent_to_main;
    @BindView(R.id.tv_count_down)
    TextView tv_count_down;
    @BindView(R.id.tv_pay_result_goback)
    TextView tv_pay_result_goback;
    private String payResult;
    /**
     * Seconds left to show. It is decremented right after each display.
     */
    private int time = 5;
    private Timer timer;
    private TimerTask timerTask;

    @Override
    public int setLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void processLogic() {
        super.processLogic();
        Log.d("resp:", "PayResultActivity Open");
        if (getIntent().getExtras()!=null) {
            payResult = getIntent().getExtras().getString("payResult");
        }
        // A missing or empty result starts no countdown. Any other non-empty value, not only "ok"
        // or "failure", starts it with the layout's default texts.
        if (!TextUtils.isEmpty(payResult)){
            if (payResult.equals("ok")){    //支付成功
                iv_pay_result.setImageResource(R.drawable.pay_success_icon);
                tv_pay_result_external.setVisibility(View.GONE);
                tv_pay_result_info.setText("恭喜您,购买成功!");
                tv_pay_result_goback.setBackground(getResources().getDrawable(R.drawable.drawable_pay_result_ok));
                tv_intent_to_main.setText("秒后自动跳转学习页面...");
            }else if(payResult.equals("failure")){  //支付失败
                iv_pay_result.setImageResource(R.drawable.pay_failure_icon);
                tv_pay_result_external.setVisibility(View.VISIBLE);
                tv_pay_result_info.setText("很遗憾,购买失败!");
                tv_pay_result_goback.setBackground(getResources().getDrawable(R.drawable.drawable_pay_result_failure));
                tv_intent_to_main.setText("秒后自动返回...");

            }
            countDown();
        }
    }

    private void countDown() {

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the display shows 5 and time becomes 4, then 4, 3 and 2, and
                        // after showing 1 time reaches 0 and the page returns, about four seconds
                        // after opening.
                        tv_count_down.setText(String.valueOf(time--));
                        if (time<=0){
                            payResultGoBack();
                        }
                    }
                });
            }
        };
        // A zero delay makes the first number appear immediately, then once per second.
        timer.schedule(timerTask, 0, 1000);
    }

    @OnClick(R.id.tv_pay_result_goback)
    public void payResultGoBack(){
        if (timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        // Finishing first takes this page off the back stack, so Back from MainActivity does not
        // return to it.
        finish();
        Intent intent = new Intent(this,MainActivity.class);
        // Comparing against the literal keeps the check working when payResult is null.
        if ("ok".equals(payResult)){
            intent.putExtra("tokenURL", WebApi.urlAddress.PERSONAL_CENTER);
        }
        startActivity(intent);

    }

    @Override
    protected void onDestroy() {
        // The page may be left without the button (system back): the count-down stops with it, or
        // it would still open MainActivity later.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
