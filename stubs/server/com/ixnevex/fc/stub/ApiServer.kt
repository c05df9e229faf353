package com.ixnevex.fc.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * STAND-IN of the app's servers (its API), run on this machine on a free port.
 * It keeps real state: SMS codes sent (printed, so a tester can type them), users and their
 * tokens, config texts, sites. A site's URL is this server under /s/<site>/.
 * Envelope: {"code":200,"msg":"...","data":...}; a revoked token gets code 403.
 */
open class ApiServer : Dispatcher() {
    private val gson = Gson()
    val server = MockWebServer()

    /** phone -> last code sent */
    val codes = ConcurrentHashMap<String, String>()
    /** token -> user (as sent to the app) */
    val users = ConcurrentHashMap<String, JsonObject>()
    val revoked: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** config key -> text */
    val config = ConcurrentHashMap<String, String>()
    /** sites the switch knows */
    val sites: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** path, token and access-key of every request, in order */
    val seen = mutableListOf<Map<String, String?>>()

    fun start(): String {
        server.dispatcher = this
        server.start()
        return url()
    }

    fun url(): String = server.url("/").toString()

    fun siteUrl(site: String): String = server.url("/s/$site/").toString()

    fun stop() = server.shutdown()

    fun ok(data: Any? = null) = reply(200, "ok", data)

    fun reply(code: Int, msg: String, data: Any? = null): MockResponse {
        val body = JsonObject()
        body.addProperty("code", code)
        body.addProperty("msg", msg)
        if (data != null) body.add("data", gson.toJsonTree(data))
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    fun json(request: RecordedRequest): JsonObject =
        gson.fromJson(request.body.clone().readUtf8().ifEmpty { "{}" }, JsonObject::class.java)

    override fun dispatch(request: RecordedRequest): MockResponse {
        val token = request.getHeader("token")
        synchronized(seen) {
            seen.add(mapOf("path" to request.path, "token" to token, "access-key" to request.getHeader("access-key")))
        }
        if (token != null && token in revoked) return reply(403, "登录已失效")
        // /s/<site>/path is the same API reached through a switched site
        val path = request.path!!.substringBefore('?').replace(Regex("^/s/[^/]+/"), "/")
        return route(request, path)
    }

    protected open fun route(request: RecordedRequest, path: String): MockResponse {
        val body = json(request)
        return when (path) {
            "/user/sms_code" -> {
                val phone = body.get("phone")?.asString.orEmpty()
                if (!phone.matches(Regex("\\d{11}"))) return reply(400, "手机号错误")
                val code = String.format("%06d", Random.nextInt(1_000_000))
                codes[phone] = code
                println("[api-stub] SMS code for $phone: $code")
                ok()
            }
            "/user/login" -> {
                val phone = body.get("phone")?.asString.orEmpty()
                val code = body.get("code")?.asString
                if (code == null || codes[phone] != code) return reply(401, "验证码错误")
                codes.remove(phone)
                val user = JsonObject().apply {
                    addProperty("token", UUID.randomUUID().toString())
                    addProperty("access_key", UUID.randomUUID().toString())
                    addProperty("phone", phone)
                    addProperty("user_name", "用户" + phone.takeLast(4))
                    addProperty("rent_name", "本机")
                    addProperty("user_id", users.size + 1L)
                }
                users[user.get("token").asString] = user
                ok(user)
            }
            "/site/switch" -> {
                val site = body.get("site")?.asString.orEmpty()
                if (site in sites) ok(siteUrl(site)) else reply(404, "站点不存在")
            }
            "/config" -> {
                val keys = body.getAsJsonArray("keys")?.map { it.asString } ?: config.keys.toList()
                ok(keys.filter { config.containsKey(it) }.associateWith { config[it] })
            }
            else -> MockResponse().setResponseCode(404)
        }
    }
}
