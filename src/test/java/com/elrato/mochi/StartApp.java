package com.elrato.mochi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app (README: "Start"): the host starts the API stand-in with the data file given as
 * -Dapi.data, starts the launcher activity and lets the clock run. Each screen it reaches leaves a
 * screenshot and its visible text under target/screens/. -Dtaps="text,text" taps the shown views
 * with those texts, one after the other, as a person would ("back" presses the back key).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host(new String(Files.readAllBytes(new File(System.getProperty("api.data")).toPath()), StandardCharsets.UTF_8));
        host.start();
        String[] taps = System.getProperty("taps", "").isEmpty() ? new String[0] : System.getProperty("taps").split(",");
        for (int step = 0; step <= taps.length; step++) {
            host.run(Long.getLong("seconds", 3) * 1000);
            String name = String.format("target/screens/%02d-%s", step + 1, host.current().getClass().getSimpleName());
            host.screenshot(new File(name + ".png"));
            Files.write(new File(name + ".txt").toPath(), host.screenText().getBytes(StandardCharsets.UTF_8));
            System.out.println("== " + name + "\n" + host.screenText());
            if (step < taps.length && taps[step].equals("back")) {
                host.back();
            } else if (step < taps.length) {
                host.tap(taps[step]);
            }
        }
        for (okhttp3.mockwebserver.RecordedRequest request : host.api.getRequests()) {
            System.out.println("app sent: " + request.getRequestLine());
        }
        host.shutdown();
    }
}
