/*
 * Supplies temporary OSS credentials by calling an auth server over HTTP each time the SDK asks
 * for a federation token. getFederationToken sends the current user's token and access key from
 * FcUserManger as request headers, reads the body as UTF-8, optionally passes it through the
 * AuthDecoder set by setDecoder, and parses the result as JSON. A StatusCode of 200 yields a token
 * built from AccessKeyId, AccessKeySecret, SecurityToken and Expiration; any other code, and any
 * network or parsing failure, ends in a ClientException. The server URL and decoder can be
 * replaced after construction and take effect on the next token request.
 */
package com.ixnevex.fc.base.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.ixnevex.fc.base.user.FcUserManger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 联合授权的凭证提供者。
 * 终端向鉴权服务器请求一个包含了AccessKeyId、AccessKeySecret、SecurityToken以及失效时间的结构体，
 * 然后使用其中的信息进行签名的生成以及文件的上传。
 */
public class FcOSSAuthCredentialsProvider extends OSSFederationCredentialProvider {

    /**
     * 用以获取授权服务地址
     */
    private String mAuthServerUrl;
    /**
     * 鉴权结果的解密接口
     */
    private AuthDecoder mDecoder;

    /**
     * 构造函数
     * @param mAuthServerUrl 鉴权服务地址
     */
    public FcOSSAuthCredentialsProvider(String mAuthServerUrl) {
        this.mAuthServerUrl = mAuthServerUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            URL stsUrl = new URL(mAuthServerUrl);
            HttpURLConnection conn = (HttpURLConnection)stsUrl.openConnection();

            // Both values are read fresh on every call, so credentials follow whichever user is
            // signed in when the SDK next needs a token.
            String token = FcUserManger.getInstance().getToken();
            String accessKey = FcUserManger.getInstance().getAK();
            conn.setRequestProperty("token",token);
            conn.setRequestProperty("access-key", accessKey);

            // Only connecting is bounded to 10 seconds here; reading the body uses the
            // connection's default read timeout.
            conn.setConnectTimeout(10000);
            InputStream input = conn.getInputStream();
            String jsonText = IOUtils.readStreamAsString(input, "utf-8");
            String jsonObjs = null;
            // With no decoder set, the raw response body itself must already be the JSON text.
            if (mDecoder != null) {
                jsonObjs = mDecoder.decode(jsonText);
            } else {
                jsonObjs = jsonText;
            }
            JSONObject jsonObj = new JSONObject(jsonObjs);
            int statusCode = jsonObj.getInt("StatusCode");
            if (statusCode == 200) {
                String ak = jsonObj.getString("AccessKeyId");
                String sk = jsonObj.getString("AccessKeySecret");
                String token1 = jsonObj.getString("SecurityToken");
                String expiration = jsonObj.getString("Expiration");
                return new OSSFederationToken(ak, sk, token1, expiration);
            } else {
                // Error details come from the body's ErrorCode and ErrorMessage keys; if either
                // key is missing, the JSON exception is what the catch below wraps instead.
                throw new ClientException("ErrorCode: "+jsonObj.getString("ErrorCode")+"| ErrorMessage: "+jsonObj.getString("ErrorMessage"));
            }
        } catch (Exception e) {
            // Every failure, including the non-200 ClientException thrown just above, is wrapped
            // once more, so callers always receive a ClientException whose cause holds the
            // original error.
            throw new ClientException(e);
        }
    }

    /**
     * 设置服务器地址
     * @param authServerUrl 服务器地址
     */
    public void setAuthServerUrl(String authServerUrl) {
        mAuthServerUrl = authServerUrl;
    }

    /**
     * 设置Token解密的接口
     * @param decoder  token的解密接口
     */
    public void setDecoder(AuthDecoder decoder) {
        mDecoder = decoder;
    }

    /**
     * 针对Token的解密回调
     */
    public interface AuthDecoder {

        /**
         * token的解密
         * @param encodeContent  原始token
         * @return  解密后的结果
         */
        String decode(String encodeContent);

    }
}
