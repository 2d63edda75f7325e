/*
 * Shows a QR code for one activity and lets the user share that image. onCreate sets the layout
 * and binds the view, then initViews builds a link from the intent's id and the current time and
 * renders it into qrBitmap. onShare sends that same bitmap to the share board, and onDestroy
 * recycles it. onActivityResult passes results on to UMShareAPI so the share flow started from
 * onShare can finish.
 */
package com.bridazo.afterwork.module.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bridazo.afterwork.R;
import com.bridazo.afterwork.library.base.BaseActivity;
import com.bridazo.afterwork.utils.AppUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ActiveQrActivity extends BaseActivity {
    /**
     * Owned by this screen and recycled in onDestroy; it stays null when initViews rejects the id.
     */
    Bitmap qrBitmap;

    @Bind(R.id.image_qr) ImageView mImageQr;

    @OnClick(R.id.btn_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btn_more)
    void onShare() {
        // The share board offers only the three listed targets and opens centred on a white
        // background with no cancel button.
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .withMedia(new UMImage(this, qrBitmap))
                .open(new ShareBoardConfig().setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_CENTER)
                        .setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR)
                        .setCancelButtonVisibility(false).setShareboardBackgroundColor(Color.WHITE)
                        .setIndicatorColor(Color.WHITE, Color.WHITE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_qr);
        bindButterKnife(this);
        initViews();
    }

    private void initViews() {
        // The default 0 stands for a missing extra and is rejected below.
        long id = getIntent().getLongExtra("param_id", 0);
        if (id == 0) {
            AppUtils.showToast(this, getString(R.string.invalid_active_id));
            // The screen closes without creating a bitmap, so qrBitmap remains null through
            // onDestroy.
            finish();
        } else {
            // QR content: the activity link built from the id and the current time.
            String qrUrl = AppUtils.signParams("http://www.activity-portal.example/actives/s?",
                    String.valueOf(id), String.valueOf(System.currentTimeMillis()));
            qrBitmap = AppUtils.createQrCode(qrUrl, 300);
            mImageQr.setImageBitmap(qrBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled here, so the bitmap must not be drawn or shared after the activity is
        // destroyed.
        AppUtils.recycleBitmap(qrBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        // The share SDK gets the results of the apps it launched only through this forwarding.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
