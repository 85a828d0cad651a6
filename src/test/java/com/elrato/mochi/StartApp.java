package com.elrato.mochi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
 * with those texts, one after the other, as a person would ("back" presses the back key, "HINT=TEXT"
 * types TEXT into the shown text field whose hint is HINT).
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
            if (host.current() == null) {
                System.out.println("== the app has no screen left");
                break;
            }
            String name = String.format("target/screens/%02d-%s", step + 1, host.current().getClass().getSimpleName());
            host.screenshot(new File(name + ".png"));
            Files.write(new File(name + ".txt").toPath(), host.screenText().getBytes(StandardCharsets.UTF_8));
            System.out.println("== " + name + "\n" + host.screenText());
            if (step < taps.length && taps[step].equals("back")) {
                host.pressBackKey();
            } else if (step < taps.length && taps[step].contains("=")) {
                String[] typed = taps[step].split("=", 2);
                host.type(field(host.current().getWindow().getDecorView(), typed[0]).getId(), typed[1]);
            } else if (step < taps.length) {
                host.tap(taps[step]);
            }
        }
        for (okhttp3.mockwebserver.RecordedRequest request : host.api.getRequests()) {
            System.out.println("app sent: " + request.getRequestLine());
        }
        host.shutdown();
    }

    /** The shown text field whose hint is the given one. */
    private static TextView field(View view, String hint) {
        if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
