/*
 * Exercises DoRequestUtil.doPostRequest against two RiverServer routes added in setUp. /test/echo
 * answers the posted fields as JSON, and /test/page answers HTML. post() sends a form and runs the
 * main looper for up to 20 s until one callback has filled answer or error. It then checks that
 * the callback ran on the main thread.
 */
package com.lanrato.riversdk.core.net;

import static com.lanrato.riversdk.core.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import riverserver.RiverServer;

/** Issue 3: the SDK's requests. A form post answered on the main thread, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class DoRequestUtilTest {

    /**
     * JUnit makes a new instance for each test, so these start null and false every time.
     */
    private JSONObject answer;
    private String error;
    private boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        RiverServer.start();
        // RiverServer.ok wraps the posted fields as "data" in an answer whose "result" is 1.
        RiverServer.route("/test/echo", params -> RiverServer.ok("echo", new JSONObject(params)));
        RiverServer.route("/test/page", params -> "<html><body>not json</body></html>");
    }

    private void post(String url, Bundle form) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DoRequestUtil.getInstance().doPostRequest(context, url, new RequestEntity(form), new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject data) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                answer = data;
            }

            @Override
            public void callbackError(String msg) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                error = msg;
            }
        });
        // waitFor idles the main looper on each pass, which is what lets an answer posted to the
        // main thread arrive.
        assertTrue(waitFor(() -> answer != null || error != null, 20000));
        assertTrue(onMainThread);
    }

    @Test
    public void post_sendsTheEntityAsAForm_answersItsJson() throws Exception {
        Bundle form = new Bundle();
        // Space, ampersand, equals and a non-ASCII letter only come back intact if the form
        // encodes them.
        form.putString("name", "a b&c=d é");
        form.putInt("level", 7);
        post(RiverServer.BASE + "/test/echo", form);

        assertNull(error);
        assertEquals(1, answer.getInt("result"));
        assertEquals("a b&c=d é", answer.getJSONObject("data").getString("name"));
        // The int 7 arrives as the text "7", since form fields are sent as text.
        assertEquals("7", answer.getJSONObject("data").getString("level"));
    }

    @Test
    public void post_serverDown_isAnError() throws Exception {
        // Nothing listens on port 1, so the connection fails and must reach callbackError.
        post("http://127.0.0.1:1/passport/check_version", new Bundle());
        assertNull(answer);
        assertNotNull(error);
    }

    @Test
    public void post_answerNotJson_isAnError() throws Exception {
        // The HTML reply cannot be parsed as JSON, which counts as an error, not a success.
        post(RiverServer.BASE + "/test/page", new Bundle());
        assertNull(answer);
        assertNotNull(error);
    }
}
