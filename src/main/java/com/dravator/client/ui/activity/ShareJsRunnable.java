/*
 * Turns the share JSON returned by the page's JavaScript into ShareData and hands it to the
 * activity's AbsClientFragment for sharing; AbsClientActivity.shareByJS posts it to the UI thread.
 */
package com.dravator.client.ui.activity;

import android.text.TextUtils;

import com.dravator.client.bridge.data.ShareData;
import com.dravator.client.ui.fragment.AbsClientFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc  : 分享runnable
 * </pre>
 */
public final class ShareJsRunnable implements Runnable {
    public final AbsClientActivity activity;
    public final String shareJson;

    public ShareJsRunnable(AbsClientActivity activity, String shareJson) {
        this.activity = activity;
        this.shareJson = shareJson;
    }

    @Override
    public void run() {
        // A null or empty result means there is nothing to share.
        if (TextUtils.isEmpty(shareJson)) {
            return;
        }
        try {
            String url;
            String title;
            String description;
            String imageUrl;
            // optString yields an empty string for missing keys, so absent fields do not fail;
            // text that is not a JSON object throws JSONException, which is only printed.
            JSONObject jsonObject = new JSONObject(shareJson);
            url = jsonObject.optString("shareLink");
            title = jsonObject.optString("shareTitle");
            description = jsonObject.optString("description");
            imageUrl = jsonObject.optString("shareImage");
            ShareData shareData = new ShareData();
            shareData.setUrl(url);
            shareData.setTitle(title);
            shareData.setDescription(description);
            shareData.setImageUrl(imageUrl);
            ((AbsClientFragment) activity.fragment).share(shareData, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
