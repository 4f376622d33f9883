package com.galveto.carbuddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.Store;

/** The server stand-in, started in-process where carbuddy.server points, and waiting for it. */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in once per run on the port of carbuddy.server and gives its state. */
    public static Store store() {
        try {
            return StandInServer.start(URI.create(System.getProperty("carbuddy.server")).getPort()).store();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the main looper until the condition holds, while requests go to the stand-in. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
