package com.bridazo.afterwork.utils;

import android.app.Activity;

import com.bridazo.afterwork.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Shares a link to WeChat, WeChat Moments or QQ through Umeng's share board.
 */
public final class ShareUtils {

    /** An image "URL" with this prefix is QR code data: the shared image is that QR code. */
    private static final String QR_PREFIX = "thisisabitmap;";

    /**
     * One controller for the whole app, created when the class loads. getInstance always hands out
     * this same one.
     */
    private static final UMSocialService SERVICE = new UMSocialService();

    /**
     * The share controller whose config the screens clear when they close.
     */
    public static UMSocialService getInstance() {
        return SERVICE;
    }

    /**
     * Opens the share board for a link to targetHost with the id, signed. imageUrl is a URL,
     * "logo" for the app's logo, or QR code data after QR_PREFIX.
     */
    public static void share(Activity activity, UMSocialService controller, String title, String content,
                             String imageUrl, String targetHost, String id) {
        UMImage image;
        // The prefix is checked before "logo", so QR data is never loaded as a URL. imageUrl must
        // not be null.
        if (imageUrl.startsWith(QR_PREFIX)) {
            // Only the text after the prefix is encoded.
            image = new UMImage(activity, AppUtils.createQrCode(imageUrl.substring(QR_PREFIX.length()), 300));
        } else if ("logo".equals(imageUrl)) {
            image = new UMImage(activity, R.drawable.logo_76);
        } else {
            image = new UMImage(activity, imageUrl);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.mTitle = title;
        shareContent.mText = content;
        // The current time in milliseconds goes to signParams with the host and id, so the link
        // differs on every share.
        shareContent.mTargetUrl = AppUtils.signParams(targetHost, id, String.valueOf(System.currentTimeMillis()));
        shareContent.mMedia = image;
        // One content per platform on the display list, in the same order: WeChat, Moments, QQ.
        new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setContentList(shareContent, shareContent, shareContent)
                .open(new ShareBoardConfig());
    }
}
