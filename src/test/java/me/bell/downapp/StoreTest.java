/*
 * Base of the Robolectric tests: each test gets a fresh StoreServer, started before the test and
 * stopped after it, and the server's start and stop set and clear the JVM HTTP proxy properties
 * the app's requests go through. The static helpers start the launcher activity, follow a started
 * intent to its activity, feed touch drags, and poll the paused main looper until a condition
 * holds. startOffline runs a start while the proxy port points at a socket that drops every
 * connection.
 */
package me.bell.downapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import store.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the stand-in store, started on its default catalogue. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTest {
    protected StoreServer store;

    @Before
    public void startStore() throws IOException {
        store = StoreServer.start();
    }

    @After
    public void stopStore() {
        store.stop();
    }

    /**
     * Starts a screen with the network down (a port that drops every connection), checks that
     * nothing is asked again during the retry's pause, then brings the network back and lets the
     * pause pass.
     */
    public static <T> T startOffline(Callable<T> start) throws Exception {
        // Port 0 takes any free loopback port.
        final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final AtomicInteger tries = new AtomicInteger();
        // The thread accepts each connection and closes it at once, counting it, so every request
        // fails as if the network were down; once the socket is closed, accept throws and the loop
        // ends.
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    socket.accept().close();
                    tries.incrementAndGet();
                }
            } catch (IOException e) {
                // Closed: the network is back.
            }
        });
        // As a daemon, a thread still blocked in accept never keeps the JVM alive.
        thread.setDaemon(true);
        thread.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        T screen = start.call();
        // These are real-time sleeps that do not idle the main looper; equal counts across the
        // second half-second show that nothing connected again during it.
        Thread.sleep(500);
        int tried = tries.get();
        Thread.sleep(500);
        assertEquals(tried, tries.get());
        // The port is restored before the looper runs, so whatever the screen does in these three
        // seconds of looper time reaches the store.
        System.setProperty("http.proxyPort", port);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Closing makes accept throw, which ends the counting thread.
        socket.close();
        return screen;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round runs 20 ms of main-looper time, checks the condition, then sleeps 20 ms of
        // real time so background threads can answer; the limit is wall-clock time, so there are
        // at most about 250 rounds.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Starts the activity that the manifest's launcher intent names. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("me.bell.downapp");
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity that the given activity last started, with that intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started intent can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger drag on the view from y0 to y1 and up, in short steps first, as a pull starts. */
    public static void drag(View view, float y0, float y1) {
        float x = view.getWidth() / 2f;
        // The first two moves are 20 pixels each in the drag's direction, then the drag jumps to
        // y1; e.g. y0 790 and y1 10 give 790, 770, 750, 10 and an up at 10.
        float step = Math.signum(y1 - y0) * 20;
        float[] ys = {y0, y0 + step, y0 + 2 * step, y1, y1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = System.currentTimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // All events share down time t and are 10 ms apart, at the view's horizontal middle.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, ys[i], 0));
        }
    }
}
