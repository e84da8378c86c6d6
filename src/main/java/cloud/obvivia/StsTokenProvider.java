/*
 * Fetches temporary OSS credentials from a backend. getFederationToken posts a timestamp and its
 * salted MD5 sign through RequestFactory with encryption and signing on. It then checks the
 * status, decrypts the data field and reads stsInfo into an OSSFederationToken. On success it also
 * stores the returned CallbackUrl in callbackUrl. Any failure reaches the OSS SDK as a
 * ClientException.
 */
package cloud.obvivia;

import android.os.SystemClock;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import crypto.Md5Utils;
import app.network.CryptoUtils;
import app.network.RequestFactory;
import app.network.UserAgentHeaders;

import org.json.JSONObject;

public class StsTokenProvider extends OSSFederationCredentialProvider implements CredentialProvider {
    public String url;
    public String callbackUrl;

    public StsTokenProvider(String stsUrl) {
        this.url = stsUrl;
    }

    /**
     * 请求业务服务器获取STS token，status为200或200000时表示成功。
     */
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            // Milliseconds since boot; the sign hashes the salt joined with this same value, so
            // both fields come from one read.
            long tm = SystemClock.elapsedRealtime();
            JSONObject body = new JSONObject();
            body.put("tm", tm);
            body.put("sign", Md5Utils.md5("YOUR_SIGN_SALT_" + tm));

            new StringBuilder().append("url:").append(url);
            new StringBuilder().append("body:").append(body).append(", reqBody:").append(body.toString());

            String content = RequestFactory.buildRequest(UserAgentHeaders.newEncodedPostHeaders(url, body.toString()))
                    .encrypt(true)
                    .sign(true)
                    .build()
                    .execute().getBody();
            new StringBuilder().append("response:").append(content);
            //返回处理
            if (content == null) {
                throw new ClientException("ErrorCode: 500| ErrorMessage: body is empty!");
            }
            JSONObject jsonObject = new JSONObject(content);
            // optInt yields 0 when status is absent or not numeric, which fails the check below.
            int status = jsonObject.optInt("status");
            if (status != 200 && status != 200000) {
                throw new ClientException("ErrorCode: " + status + "| ErrorMessage: " + jsonObject.opt("msg"));
            }
            // data arrives as encrypted Base64 text and must be decrypted before it parses as
            // JSON.
            String data = CryptoUtils.decryptBase64Text(jsonObject.optString("data"), true);
            JSONObject result = new JSONObject(data).getJSONObject("stsInfo");

            // getString throws when a field is missing, and the catch below turns that into a
            // ClientException.
            String ak = result.getString("AccessKeyId");
            String sk = result.getString("AccessKeySecret");
            String token = result.getString("SecurityToken");
            String expiration = result.getString("Expiration");

            // Overwritten on every successful fetch; it keeps its previous value when a fetch
            // fails.
            callbackUrl = result.getString("CallbackUrl");
            return new OSSFederationToken(ak, sk, token, expiration);
        } catch (Exception e) {
            // The ClientExceptions thrown above are caught here as well, so they reach the caller
            // wrapped as the cause of a new one.
            throw new ClientException(e);
        }
    }
}
