package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrinix.chang.newbase.service.ReqBaseServiceAwait;
import com.evnofen.aimusic.base.service.AppDataGsonResponseCallback;
import com.evnofen.aimusic.base.service.ReqBaseData;
import com.evnofen.aimusic.features.login.bean.LoginWithSmsCodeReq;
import com.evnofen.aimusic.features.login.bean.LoginWithSmsCodeRsp;
import com.evnofen.aimusic.features.login.bean.SmsCodeForLoginReq;
import com.evnofen.aimusic.features.login.bean.SmsCodeForLoginRsp;
import com.google.gson.Gson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

/**
 * The app's HTTP stack (RequestFactory → HttpCall with the sign, encrypt and X-R decode
 * interceptors → AppDataGsonResponseCallback) against the backend stand-in on localhost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpBackendStackTest {

    private static final ReqBaseServiceAwait SERVICE = new ReqBaseServiceAwait();

    /** What the callback ended with. */
    static class Outcome<T> {
        T data;
        int code;
        String msg;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    private static <T> Outcome<T> post(String url, ReqBaseData req, ReqBaseData signedReq, Class<T> type, boolean sign) throws Exception {
        HttpClientHolder.init(RuntimeEnvironment.getApplication(), false);
        final Outcome<T> outcome = new Outcome<>();
        final CountDownLatch done = new CountDownLatch(1);
        RequestFactory.buildRequest(UserAgentHeaders.newMapPostHeaders(url, req.toMap()))
                .sign(sign).encrypt(true).withCommonParams(true).build()
                .enqueue(new AppDataGsonResponseCallback<T>(req, url) {
                    @Override
                    protected boolean checkSign(T data, String responseSign) {
                        return SERVICE.checkSign(responseSign, signedReq);
                    }

                    @Override
                    protected void parseData(String json) {
                        setData(new Gson().fromJson(json, type));
                    }

                    @Override
                    protected void onError(T data, int code, String msg) {
                        outcome.data = data;
                        outcome.code = code;
                        outcome.msg = msg;
                        done.countDown();
                    }
                }, false);
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void smsCodeIsSentAndLoginWithItGivesATicket() throws Exception {
        SmsCodeForLoginReq smsReq = new SmsCodeForLoginReq();
        smsReq.setMobile("13800000001");
        Outcome<SmsCodeForLoginRsp> sent = post(ApiConfig.SEND_SMS_CODE_FOR_LOGIN_URL(), smsReq, smsReq, SmsCodeForLoginRsp.class, true);
        assertEquals(0, sent.code);
        assertEquals(Boolean.TRUE, sent.data.getResult());

        String smsCode = BackendServer.state().lastSmsCode("13800000001");
        assertTrue(smsCode.matches("\\d{6}"));
        LoginWithSmsCodeReq loginReq = new LoginWithSmsCodeReq();
        loginReq.setMobile("13800000001");
        loginReq.setSmsCode(smsCode);
        Outcome<LoginWithSmsCodeRsp> login = post(ApiConfig.LOGIN_WITH_SMS_CODE_URL(), loginReq, loginReq, LoginWithSmsCodeRsp.class, true);
        assertEquals(0, login.code);
        assertNotNull(login.data.getService_ticket());
        assertTrue(login.data.getFirstLogin());
    }

    @Test
    public void unsignedRequestWrongCodeAndForeignAnswerSignEndInTheErrorCallback() throws Exception {
        SmsCodeForLoginReq smsReq = new SmsCodeForLoginReq();
        smsReq.setMobile("13800000002");
        Outcome<SmsCodeForLoginRsp> unsigned = post(ApiConfig.SEND_SMS_CODE_FOR_LOGIN_URL(), smsReq, smsReq, SmsCodeForLoginRsp.class, false);
        assertEquals(BackendServer.BAD_SIGN, unsigned.code);
        assertNull(unsigned.data);
        assertNull(BackendServer.state().lastSmsCode("13800000002"));

        LoginWithSmsCodeReq wrongCode = new LoginWithSmsCodeReq();
        wrongCode.setMobile("13800000002");
        wrongCode.setSmsCode("000000x");
        Outcome<LoginWithSmsCodeRsp> refused = post(ApiConfig.LOGIN_WITH_SMS_CODE_URL(), wrongCode, wrongCode, LoginWithSmsCodeRsp.class, true);
        assertEquals(BackendServer.BAD_REQUEST, refused.code);
        assertNull(refused.data);

        // An answer signed for another request is dropped by the callback's sign check.
        Outcome<SmsCodeForLoginRsp> foreign = post(ApiConfig.SEND_SMS_CODE_FOR_LOGIN_URL(), smsReq, new ReqBaseData(), SmsCodeForLoginRsp.class, true);
        assertEquals(AppDataGsonResponseCallback.CODE_SIGN_ERROR, foreign.code);
        assertNull(foreign.data);
    }
}
