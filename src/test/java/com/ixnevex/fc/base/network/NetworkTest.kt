/*
 * Tests of the network layer. A local MockWebServer records the headers that the default OkHttp
 * client adds from the saved user. The Gson response converter and NetDataUtil are fed raw JSON
 * and exceptions to pin down which envelopes fail and which message and code each error maps to.
 */
package com.ixnevex.fc.base.network

import com.google.gson.JsonSyntaxException
import com.ixnevex.fc.base.user.FcUser
import com.ixnevex.fc.base.user.FcUserManger
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Test
    fun tokenHeadersOnlyWithBothValues() {
        val server = MockWebServer()
        server.start()
        // Saves a user with the given pair, sends one request through the shared client and
        // returns what the server got; enqueuing one response per call keeps takeRequest from
        // blocking.
        fun call(token: String?, ak: String?): okhttp3.mockwebserver.RecordedRequest {
            FcUserManger.getInstance().save(FcUser().apply { this.token = token; accessKey = ak })
            server.enqueue(MockResponse())
            OKWrapper.getDefaultClient().newCall(Request.Builder().url(server.url("/")).build()).execute().close()
            return server.takeRequest()
        }
        // A token alone sends neither header; both values are needed for either one to appear.
        call("t", null).let { assertNull(it.getHeader("token")); assertNull(it.getHeader("access-key")) }
        call("t", "k").let { assertEquals("t", it.getHeader("token")); assertEquals("k", it.getHeader("access-key")) }
        server.shutdown()
    }

    private fun convert(json: String): Any? = SGsonConverterFactory.create()
        .responseBodyConverter(TResp::class.java, arrayOf(), null)!!
        .convert(ResponseBody.create(MediaType.get("application/json"), json))

    private fun failure(json: String): DataException = try {
        // fail always throws, so the trailing throw is never reached; it only lets the try branch
        // type-check as DataException.
        convert(json); fail("no error for $json"); throw AssertionError()
    } catch (e: DataException) { e }

    @Test
    fun envelopeCodeAndMessageRules() {
        // Worked cases: msg wins over message, and the text gains a leading space; a non-string
        // msg gives the fallback text while keeping code 401; an empty body gives code 999; a body
        // with no code, or with code 200, converts without error.
        assertEquals(" m2", failure("""{"code":500,"message":"m1","msg":"m2"}""").errorMsg)
        assertEquals(" m1", failure("""{"code":500,"message":"m1"}""").errorMsg)
        failure("""{"code":401,"msg":5}""").let { assertEquals(401, it.errorCode); assertEquals(" 未知错误", it.errorMsg) }
        assertEquals(999, failure("").errorCode)
        assertEquals("d", (convert("""{"data":"d"}""") as TResp<*>).data)
        assertEquals(200, (convert("""{"code":200}""") as TResp<*>).code)
    }

    @Test
    fun errorsMapToMessages() {
        val http = HttpException(Response.error<Any>(404, ResponseBody.create(null, "")))
        assertEquals("网络异常:404", NetDataUtil.getMessage(http))
        assertEquals(404, NetDataUtil.getErrorCode(http))
        assertEquals(" 错", NetDataUtil.getMessage(DataException(300, " 错", null)))
        assertEquals(300, NetDataUtil.getErrorCode(TResult.Error(DataException(300, " 错", null))))
        assertEquals("连接超时", NetDataUtil.getMessage(SocketTimeoutException()))
        assertEquals("连接失败", NetDataUtil.getMessage(ConnectException()))
        assertEquals("数据异常", NetDataUtil.getMessage(JsonSyntaxException("x")))
        // Null inputs give a generic message and code -1 rather than throwing.
        assertEquals("网络开小差了", NetDataUtil.getMessage(null as Throwable?))
        assertEquals(-1, NetDataUtil.getErrorCode(null as TResult.Error?))
    }
}
