package com.ixnevex.fc.livepush.pojo

/**
 * 首页直播间返回
 */
class HomeRoomData {
    /**
     * 正在直播的直播间列表
     */
    var ingList: List<Room>? = null

    /**
     * 首页获得的全部列表（包含正在直播的，和未开始和已结束的）
     */
    var firstList: List<Room>? = null
}
