/*
 * Checks that the task executor reports a task that throws to its session instead of losing the
 * exception. The session's callback completes a future, which the test waits on, so a task run on
 * another thread is still observed.
 */
package com.cmic.geo.sdk.util;

import static org.junit.Assert.assertEquals;

import com.cmic.geo.sdk.SdkSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The auth task executor: a task that throws is reported to its session with code 200025. */
@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @Test
    public void aFailingTaskIsReported() throws Exception {
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        // The session's result callback completes the future, turning the asynchronous report into
        // a value the test can wait for.
        SdkSession session = new SdkSession(result::complete);
        IllegalStateException failure = new IllegalStateException("no token");

        TaskExecutor.execute(new TaskExecutor.SafeTask(RuntimeEnvironment.getApplication(), session) {
            @Override
            protected void runTask() {
                throw failure;
            }
        });

        // The timeout makes the test fail after five seconds instead of hanging if no result is
        // ever reported.
        JSONObject reported = result.get(5, TimeUnit.SECONDS);
        assertEquals("200025", reported.getString("resultCode"));
        assertEquals("发生未知错误", reported.getString("resultDesc"));
        // The session keeps the very exception thrown, by identity, as the first entry of its
        // error trace.
        assertEquals(failure, session.getErrorTrace().throwables.get(0));
    }
}
