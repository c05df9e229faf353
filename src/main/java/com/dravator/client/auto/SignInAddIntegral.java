/*
 * Reports a user's praise, read, share or comment on a news item to a sign-in points service and
 * keeps the reply in CacheManager. addIntegralCloud first reads the cached reply for that user and
 * event; unless it is from today with status 590, it builds a signed, AES-encrypted request and
 * sends it through SignService. The shared Retrofit instance is built inside the first request and
 * reused after that. Each successful reply overwrites the cache entry that the next call checks.
 */
package com.dravator.client.auto;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dravator.client.AesUtils;
import com.dravator.client.CacheManager;
import com.dravator.client.DateUtils;
import com.dravator.client.bridge.data.SignLogData;
import com.dravator.client.log.Logger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * 签到插件api接口调用
 */
public class SignInAddIntegral {
    /**
     * Built lazily inside the first request and shared by all later calls.
     */
    private static Retrofit retrofit;

    /**
     * 增加积分
     *
     * @param userId    用户id
     * @param newsId    资讯id
     * @param eventType 事件类型
     * @param aesKey    加密密钥
     * @param appKey    应用key
     * @param appSecret 应用secret
     * @param isTest    是否是测试服
     */
    public static void addIntegralCloud(String userId, String newsId, String eventType, String aesKey, String appKey, String appSecret, boolean isTest) {
        Log.e("SignIn", "addIntegralCloud start");
        // A null event type must stop here, since a switch on a null String throws
        // NullPointerException.
        if (eventType == null)
            return;
        SignLogParam logParam = null;
        // Only these four events create a request; any other type leaves logParam null and the
        // method does nothing further.
        switch (eventType) {
            case "praise":
            case "read":
            case "share":
            case "comment":
                // praise is sent as like, and the renamed value also forms the cache key below.
                if (TextUtils.equals("praise", eventType)) {
                    eventType = "like";
                }
                logParam = new SignLogParam(appKey, userId, newsId, eventType);
                break;
        }
        // Example: user 42 with praise gives the key 42:EVENT_like.
        String spKey = userId + ":EVENT_" + eventType;
        if (logParam != null) {
            SignLogData aCache = new Gson().fromJson(CacheManager.getInstance().get(spKey), SignLogData.class);
            // The request is skipped only when the cached reply exists, has a non-zero time stamp
            // that formats to today's date, and carries status 590; a missing, older or
            // differently-statused entry sends again.
            if (aCache == null || aCache.getTimeStamp() == 0L || !TextUtils.equals(DateUtils.formatDate(aCache.getTimeStamp()), DateUtils.formatDate(System.currentTimeMillis())) || 590 != aCache.status) {
                Observable.l(logParam)
                        .g(new Function<SignLogParam, ObservableSource<SignLogData>>() {
                            @Override
                            public ObservableSource<SignLogData> apply(SignLogParam signLogParam) {
                                HashMap<String, String> map = signLogParam.getMap();
                                List<String> values = new ArrayList<>();
                                // Values are collected in HashMap order, which does not matter
                                // because encryptParamsValues sorts them.
                                for (String key : map.keySet()) {
                                    values.add(map.get(key));
                                }
                                // appSecret only feeds the signature; it is never put into the map
                                // or the sent params.
                                values.add(appSecret);
                                String signature = encryptParamsValues(values);
                                // Added after hashing, so the signature is not part of its own
                                // input but does travel inside the encrypted JSON.
                                map.put("signature", signature);
                                String json = new Gson().toJson(map);
                                HashMap<String, String> params = new HashMap<>();
                                // Only the encrypted data and the plain appKey are sent.
                                params.put("data", AesUtils.encrypt(json, aesKey));
                                params.put("appKey", appKey);
                                Log.e("SignIn", "params: " + params);
                                if (retrofit == null) {
                                    Retrofit.Builder builder = new Retrofit.Builder();
                                    builder.addConverterFactory(retrofit2.y.a.a.a());
                                    builder.addCallAdapterFactory(RxJava3CallAdapterFactory.d());
                                    OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
                                    builder1.c(10, TimeUnit.SECONDS);
                                    builder1.d(10, TimeUnit.SECONDS);
                                    // HTTP traffic is written through Logger.info, which prints
                                    // only after Logger.setDebug(true).
                                    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(Logger::info);
                                    loggingInterceptor.d(HttpLoggingInterceptor.Level.BODY);
                                    builder1.a(loggingInterceptor);
                                    builder.g(builder1.build());
                                    builder.baseUrl(getBaseUrl(isTest));
                                    retrofit = builder.build();
                                }
                                return retrofit.create(SignService.class)
                                        .acceptLog(params);
                            }
                        })
                        .s(Schedulers.a())
                        .n(AndroidSchedulers.mainThread())
                        .a(new Observer<SignLogData>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SignLogData signLogData) {
                                Log.e("SignIn", "response: " + signLogData);
                                // Overwrites the entry read by the check above, so the next call
                                // on the same day compares against this reply.
                                CacheManager.getInstance().put(spKey, new Gson().toJson(signLogData));
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Failures are only logged; nothing is cached, so the next call
                                // sends again.
                                Log.e("SignIn", "onError: " + t.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                Log.e("SignIn", "complete: " + aCache);
            }
        }
    }

    /**
     * Sorts the given list in place, joins the strings with no separator and returns the MD5 of
     * the result, so map order never changes the signature. Example: values b and a with secret s
     * sort to a, b, s and hash the string abs.
     */
    public static String encryptParamsValues(List<String> list) {
        if (!list.isEmpty()) {
            Collections.sort(list);
        }
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
        }
        return MD5Utils.getMD5(builder.toString());
    }

    /**
     * true selects the test host and false the production host; the request path comes from
     * SignService.
     */
    private static String getBaseUrl(boolean isTest) {
        return "https://signapi." + (isTest ? "test.example" : "prod.example");
    }

    /**
     * 接口
     */
    public interface SignService {
        /**
         * Takes the two-entry map built in addIntegralCloud: data and appKey.
         */
        @retrofit2.z.f_2("/signapi/third/log/acceptLog")
        Observable<SignLogData> acceptLog(@retrofit2.z.t Map<String, String> params);
    }
}
