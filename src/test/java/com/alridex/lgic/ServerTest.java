package com.alridex.lgic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alridex.lgic.server.SchoolServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Starts the school server for a test class and points the app's requests at it. */
public abstract class ServerTest {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = SchoolServer.start();
        System.setProperty("lgic.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley answers, until done holds (10 s at most). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A route that counts down asked, then holds its answer until left is counted down (10 s at most). */
    protected static SchoolServer.Handler heldUntil(CountDownLatch asked, CountDownLatch left, Object answer) {
        return request -> {
            asked.countDown();
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return answer;
        };
    }
}
