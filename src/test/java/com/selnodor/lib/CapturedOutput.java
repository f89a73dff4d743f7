/*
 * Redirects System.out into a memory buffer, so a test can read what the app printed and then put
 * the saved stream back.
 */
package com.selnodor.lib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What the app prints, such as the messages Utills.showSnackBar shows. */
public class CapturedOutput {

    /**
     * Kept when the object is built, which happens before start swaps System.out.
     */
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    public static CapturedOutput start() {
        CapturedOutput out = new CapturedOutput();
        System.setOut(new PrintStream(out.captured, true));
        return out;
    }

    public String text() {
        return captured.toString();
    }

    public void stop() {
        System.setOut(original);
    }
}
