package com.dravator.client.ui.listener;

/**
 * 网页标题回调.
 */
public interface OnReceiveWebTitleListener {
    void onReceiveTitle(String title);
}
