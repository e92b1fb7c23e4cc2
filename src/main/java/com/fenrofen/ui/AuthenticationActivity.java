/*
 * Lets the user pick three card photos (front, back, and holding the card) and shows each one in
 * its own image view. Tapping an image view calls selectImage, which maps the view id to a request
 * code and opens the Matisse gallery through pickImage. The picked result comes back through
 * onActivityResult, which uses the same code to choose the view to fill. The upload text opens
 * AnswerActivity. Setup runs in processLogic, which BaseActivity calls after the views are bound.
 */
package com.fenrofen.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fenrofen.R;
import com.fenrofen.utils.StatusBarUtil;
import com.fenrofen.utils.StyleUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.EnumSet;
import java.util.List;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Request codes tie each picker launch to the view that should show its result; they must stay
     * distinct or onActivityResult would route a photo to the wrong view.
     */
    private final int REQUEST_CARD_FRONT = 1;
    private final int REQUEST_CARD_BACK = 2;
    private final int REQUEST_HOLDER_CARD = 3;

    @BindView(R.id.et_id_card_number)
    EditText et_id_card_number;
    @BindView(R.id.et_input_gender)
    EditText et_input_gender;
    @BindView(R.id.et_input_name)
    EditText et_input_name;
    @BindView(R.id.sd_holder_id_card)
    SimpleDraweeView sd_holder_id_card;
    @BindView(R.id.sd_id_card_back)
    SimpleDraweeView sd_id_card_back;
    @BindView(R.id.sd_id_card_front)
    SimpleDraweeView sd_id_card_front;
    @BindView(R.id.tv_upload_img)
    TextView tv_upload_img;

    /**
     * Holds only the most recent picker result; each branch of onActivityResult overwrites it.
     */
    List<Uri> mSelected;

    @Override
    public int setLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void processLogic() {
        super.processLogic();
        StatusBarUtil.fullScreen(this);
        StyleUtil.setStatusBarMode(this,false);
    }

    @OnClick(R.id.tv_upload_img)
    public void toUpload(View v){
        startActivity(new Intent(this,AnswerActivity.class));
    }

    @OnClick({R.id.sd_id_card_front,R.id.sd_id_card_back,R.id.sd_holder_id_card})
    public void selectImage(View v){
        switch (v.getId()){
            case R.id.sd_id_card_front:
                pickImage(REQUEST_CARD_FRONT);
                break;
            case R.id.sd_id_card_back:
                pickImage(REQUEST_CARD_BACK);
                break;
            case R.id.sd_holder_id_card:
                pickImage(REQUEST_HOLDER_CARD);
                break;
        }
    }

    private void pickImage(int requestCode) {
        // Allows one JPEG, PNG, BMP or WEBP image, so the result list read in onActivityResult
        // holds a single Uri; requestCode is handed back unchanged with the result.
        Matisse.from(this).choose(EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP))
                .countable(true)
                .maxSelectable(1)
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.px300dp))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine()).forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks (resultCode not RESULT_OK) and unknown request codes match no branch and
        // leave every view unchanged.
        if (requestCode == REQUEST_CARD_FRONT && resultCode == RESULT_OK){
            mSelected = Matisse.obtainResult(data);
            sd_id_card_front.setImageURI(mSelected.get(0));
        }else if (requestCode == REQUEST_CARD_BACK && resultCode == RESULT_OK){
            mSelected = Matisse.obtainResult(data);
            sd_id_card_back.setImageURI(mSelected.get(0));
        }else if (requestCode == REQUEST_HOLDER_CARD && resultCode == RESULT_OK){
            mSelected = Matisse.obtainResult(data);
            sd_holder_id_card.setImageURI(mSelected.get(0));
        }
    }
}
