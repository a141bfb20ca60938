/*
 * Sends requests through the request manager to a local server and checks how answers reach the
 * success and failure callbacks, and how the HTTP-DNS manager rewrites URLs. A helper subclasses
 * the base request so that one anonymous type can aim at the base URL, at a given URL or at an
 * empty one. It turns either callback into a parsed response, which the test waits for. Each test
 * launches the app with only YSDK's onCreate run.
 */
package com.tencent.ysdk.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvono.Start;
import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.libware.util.JsonWrapper;
import com.tencent.ysdk.module.ad.AdInfoRequest;
import com.tencent.ysdk.module.ad.AdInfoResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Before
    public void setUp() throws Exception {
        Start.launch();
        Start.run("ysdk onCreate");
    }

    @After
    public void tearDown() {
        Start.stop();
    }

    /** Sends a GET of path (with the common parameters when withParams) and returns its parsed answer. */
    private static BaseResponse send(final String url, final boolean withParams) throws Exception {
        // Callbacks run off the test thread, so the answer is handed over through an atomic
        // reference that waitUntil polls.
        final AtomicReference<BaseResponse> answer = new AtomicReference<>();
        BaseRequest request = new BaseRequest("/ad/getadinfo") {
            @Override
            protected String buildUrl() {
                try {
                    // With a null url, the base URL gets either the common parameters for QQ with
                    // the given ID or a bare appid of 9, which the server refuses. Any error while
                    // building it yields an empty URL.
                    return url == null ? getBaseUrl() + "?x=1" + (withParams ? getCommonParams(ePlatform.QQ, "o1") : "&appid=9") : url;
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            protected void onResponse(int statusCode, JsonWrapper body) {
                BaseResponse response = new BaseResponse();
                response.parse(statusCode, body);
                answer.set(response);
            }

            @Override
            protected void onFailure(int code, String message) {
                BaseResponse response = new BaseResponse();
                response.parse(code, message);
                answer.set(response);
            }
        };
        // Every request from this helper is signed, including the ones aimed at failing URLs.
        request.needSign = true;
        RequestManager.getInstance().sendRequest(request);
        Start.waitUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aSignedRequestSucceedsAndTheResponseReadsItsData() throws Exception {
        final AtomicReference<AdInfoResponse> answer = new AtomicReference<>();
        RequestManager.getInstance().sendRequest(new AdInfoRequest(new ResponseCallback<AdInfoResponse>() {
            @Override
            public void onResponse(AdInfoResponse response) {
                answer.set(response);
            }
        }));
        Start.waitUntil(() -> answer.get() != null);
        assertEquals(0, answer.get().ret);
        // A hand-built request with the common parameters also gets ret 0, like the ad request.
        assertEquals(0, send(null, true).ret);
    }

    @Test
    public void serverRefusalsAndExchangeFailuresReachTheFailurePath() throws Exception {
        BaseResponse refused = send(null, false);
        assertEquals(1001, refused.ret);
        assertEquals("unknown appid", refused.msg);
        // A missing path gives its HTTP status as ret. A port with nothing listening gives -1 with
        // no status.
        assertEquals(404, send("http://127.0.0.1:18080/nothing", false).ret);
        assertEquals(-1, send("http://127.0.0.1:1/", false).ret);
        BaseResponse empty = send("", false);
        assertEquals(-1, empty.ret);
        // An empty URL fails before any exchange, with its own message.
        assertTrue(empty.msg.contains("url is empty"));
    }

    @Test
    public void anAddressFromHttpDnsKeepsThePortPathAndQueryOfTheUrl() throws Exception {
        HttpDnsManager manager = HttpDnsManager.getInstance();
        // The resolver is private, so it is swapped by reflection. It is restored in finally
        // because the manager is a singleton shared by later tests.
        Field field = HttpDnsManager.class.getDeclaredField("resolver");
        field.setAccessible(true);
        Object resolver = field.get(manager);
        // HTTP-DNS answers an address for the host, as the real service does
        field.set(manager, new MSDKDnsResolver() {
            @Override
            public String getAddrByName(String host) {
                return "127.0.0.1;0";
            }
        });
        try {
            // Only the host is replaced by the resolved address. Port, path and query carry over,
            // and a URL with none of them stays bare.
            assertEquals("https://127.0.0.1:8443/ad/getadinfo?x=1", manager.resolveUrl("https://localhost:8443/ad/getadinfo?x=1"));
            assertEquals("https://127.0.0.1", manager.resolveUrl("https://localhost"));
        } finally {
            field.set(manager, resolver);
        }
    }
}
