package com.dravator.client;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 客户端自带页面的地址判断: 路径以各自的段开头 (/o2o/, /community/, /venues/, /recruitment/).
 * 这些页面自带标题栏.
 */
public class ClientUtils {

    private static boolean isClientPage(String url, String segment) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.startsWith("/" + segment + "/");
    }

    public static boolean isClientO2OUrl(String url) {
        return isClientPage(url, "o2o");
    }

    public static boolean isClientCommunityUrl(String url) {
        return isClientPage(url, "community");
    }

    public static boolean isClientVenuesUrl(String url) {
        return isClientPage(url, "venues");
    }

    public static boolean isClientRecruitmentUrl(String url) {
        return isClientPage(url, "recruitment");
    }
}
