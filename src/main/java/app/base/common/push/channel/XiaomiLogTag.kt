package app.base.common.push.channel

object XiaomiLogTag {
    fun tag() = "Push-Xiaomi"
}
