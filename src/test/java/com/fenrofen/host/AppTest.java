package com.fenrofen.host;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.fenrofen.MainActivity;

import org.junit.After;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server for the JVM, started before the application is
 * created so that Url reads its address from the driver.portal.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("driver.portal.url", server.baseUrl());
        }
    }

    /**
     * The app opens a database on every resume of its web screens and never closes it. Robolectric
     * deletes the data folder after each test, and a connection still open on a deleted file can
     * take the test JVM down from SQLite's native code. So each test ends by closing them all:
     * those the app already dropped are closed by their finalizers, the rest here.
     */
    @After
    public void closeDatabases() {
        System.gc();
        System.runFinalization();
        List<SQLiteDatabase> open = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        for (SQLiteDatabase db : open) {
            db.close();
        }
    }

    /** Runs the main looper until the condition holds (the HTTP replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a new toast and returns its text. */
    public static String waitForToast() {
        int before = ShadowToast.shownToastCount();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page the web shell loaded last. */
    public static String webUrl() {
        return Shadows.shadowOf((android.webkit.WebView) MainActivity.myWebView.getView()).getLastLoadedUrl();
    }

    /** A page of the server, as the web view would load it. */
    public static String fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
