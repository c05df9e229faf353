package app.base.common.push.channel

object PushLogTag {
    fun tag() = "Push-OPPO"
}
