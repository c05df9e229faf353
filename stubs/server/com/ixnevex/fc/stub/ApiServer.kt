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
 * STAND-IN of the app's servers (its API, the STS credential endpoint and OSS), run on this
 * machine on a free port. It keeps real state: SMS codes sent (printed, so a tester can type
 * them), users and their tokens, config texts, sites, STS keys issued, stored objects.
 * A site's URL is this server under /s/<site>/.
 * API envelope: {"code":200,"msg":"...","data":...}; a revoked token gets code 403.
 * STS: GET /sts with a logged-in user's token and access-key headers.
 * OSS (path style, endpoint [ossEndpoint]): HEAD / PUT / GET /<bucket>/<key>, signed with an
 * issued STS key; answers carry ETag, x-oss-request-id and x-oss-hash-crc64ecma.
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
    /** live id -> status (1 live, 0 not live) */
    val liveStatus = ConcurrentHashMap<Long, Int>()
    /** live id -> its comments, oldest first */
    val comments = ConcurrentHashMap<Long, MutableList<JsonObject>>()

    fun addComment(liveId: Long, user: String, content: String, admin: Boolean = false) {
        val list = comments.getOrPut(liveId) { java.util.Collections.synchronizedList(mutableListOf()) }
        list.add(JsonObject().apply {
            addProperty("id", list.size + 1L)
            addProperty("live_id", liveId)
            addProperty("user_name", user)
            addProperty("content", content)
            addProperty("is_admin", if (admin) 1 else 0)
        })
    }

    /** buckets the OSS part serves */
    val buckets: MutableSet<String> = ConcurrentHashMap.newKeySet<String>().apply { add("fc-media") }
    /** "bucket/key" -> bytes */
    val objects = ConcurrentHashMap<String, ByteArray>()
    /** STS access key id -> security token */
    val stsKeys = ConcurrentHashMap<String, String>()
    /** when set, every OSS request fails with a server error */
    @Volatile
    var ossDown = false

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

    /** OSS endpoint: an IP address, so the SDK addresses buckets path-style */
    fun ossEndpoint(): String = "http://127.0.0.1:${server.port}"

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
        if (path.substringAfter('/').substringBefore('/') in buckets) return oss(request, path.substring(1))
        if (path == "/sts") return sts(request)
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
            "/live/status" -> {
                val id = body.get("id")?.asLong ?: return reply(400, "缺少直播id")
                val status = body.get("status")?.asInt ?: return reply(400, "缺少状态")
                liveStatus[id] = status
                ok()
            }
            "/live/comments" -> {
                val id = request.requestUrl?.queryParameter("live_id")?.toLongOrNull() ?: return reply(400, "缺少直播id")
                val size = request.requestUrl?.queryParameter("size")?.toIntOrNull() ?: 20
                val all = comments[id].orEmpty().reversed()
                ok(JsonObject().apply {
                    addProperty("total", all.size)
                    add("data", gson.toJsonTree(all.take(size)))
                })
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun sts(request: RecordedRequest): MockResponse {
        val token = request.getHeader("token")
        val user = users[token]
        val body = JsonObject()
        if (user == null || user.get("access_key").asString != request.getHeader("access-key")) {
            body.addProperty("StatusCode", 403)
            body.addProperty("ErrorCode", "InvalidToken")
            body.addProperty("ErrorMessage", "未登录或登录已失效")
        } else {
            val ak = "STS." + UUID.randomUUID().toString().replace("-", "")
            stsKeys[ak] = UUID.randomUUID().toString()
            val expiration = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
                timeZone = java.util.TimeZone.getTimeZone("UTC")
            }.format(java.util.Date(System.currentTimeMillis() + 3_600_000))
            body.addProperty("StatusCode", 200)
            body.addProperty("AccessKeyId", ak)
            body.addProperty("AccessKeySecret", UUID.randomUUID().toString())
            body.addProperty("SecurityToken", stsKeys[ak])
            body.addProperty("Expiration", expiration)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body))
    }

    private fun ossError(status: Int, code: String, message: String, requestId: String) = MockResponse()
        .setResponseCode(status).setHeader("Content-Type", "application/xml").setHeader("x-oss-request-id", requestId)
        .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>$code</Code><Message>$message</Message>" +
            "<RequestId>$requestId</RequestId><HostId>127.0.0.1</HostId></Error>")

    private fun oss(request: RecordedRequest, name: String): MockResponse {
        val requestId = UUID.randomUUID().toString()
        if (ossDown) return ossError(503, "ServiceUnavailable", "服务暂不可用", requestId)
        val ak = request.getHeader("Authorization")?.removePrefix("OSS ")?.substringBefore(':')
        // Only the key id and its security token are checked, and the signature is never verified
        // because the AccessKeySecret handed out is not kept, whereas OSS rejects a bad signature.
        // Issued keys also never lapse here, though STS credentials stop working at their
        // Expiration.
        if (ak == null || stsKeys[ak] == null || stsKeys[ak] != request.getHeader("x-oss-security-token")) {
            return ossError(403, "InvalidAccessKeyId", "签名无效", requestId)
        }
        fun found(bytes: ByteArray) = MockResponse().setHeader("x-oss-request-id", requestId)
            .setHeader("ETag", "\"" + okio.ByteString.of(*bytes).md5().hex().uppercase() + "\"")
            .setHeader("x-oss-hash-crc64ecma", java.lang.Long.toUnsignedString(
                com.alibaba.sdk.android.oss.common.utils.CRC64().apply { update(bytes, bytes.size) }.value))
        val stored = objects[name]
        // Only PUT, HEAD and GET are served. A Range header is ignored and no Content-Type is
        // kept, whereas OSS also deletes objects, serves byte ranges and returns the type given at
        // upload.
        return when (request.method) {
            "PUT" -> request.body.readByteArray().let { objects[name] = it; found(it) }
            "HEAD" -> if (stored == null) ossError(404, "NoSuchKey", "对象不存在", requestId).setBody("")
                else found(stored).setHeader("Content-Length", stored.size)
            "GET" -> if (stored == null) ossError(404, "NoSuchKey", "对象不存在", requestId)
                else found(stored).setBody(okio.Buffer().write(stored))
            else -> ossError(405, "MethodNotAllowed", request.method ?: "", requestId)
        }
    }
}
