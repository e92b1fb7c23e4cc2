/*
 * Static review-success screen: it shows its layout and switches to full screen after the base
 * setup runs.
 */
package com.fenrofen.ui;

import com.fenrofen.R;
import com.fenrofen.utils.StatusBarUtil;

public class ReviewResultISuccess extends BaseActivity {
    @Override
    public int setLayoutId() {
        return R.layout.activity_review_result_success;
    }

    @Override
    public void processLogic() {
        super.processLogic();

        StatusBarUtil.fullScreen(this);
    }
}
