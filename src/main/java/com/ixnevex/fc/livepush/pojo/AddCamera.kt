package com.ixnevex.fc.livepush.pojo

/**
 * 添加镜头
 * @constructor Create empty Add camera
 */
class AddCamera {
}
