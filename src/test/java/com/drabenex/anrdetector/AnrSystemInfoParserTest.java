/*
 * Feeds AnrSystemInfoParser the kinds of short messages the system reports and checks the
 * key-value map extracted from each. Broadcast, input dispatching and service ANRs, exceptions and
 * native crashes are recognized; an unrecognized message yields null.
 */
package com.drabenex.anrdetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drabenex.anrdetector.domain.AnrSystemInfo;
import com.drabenex.anrdetector.domain.AnrSystemInfoParser;

import org.junit.Test;

import java.util.Map;

public class AnrSystemInfoParserTest {
    private final AnrSystemInfoParser parser = new AnrSystemInfoParser();

    private Map<String, String> parse(String shortMsg) {
        // parse returns null for an unrecognized message, so this helper is used only for
        // recognized ones.
        return parser.parse(new AnrSystemInfo("tag", "long", shortMsg, null)).toMap();
    }

    @Test
    public void eachParserReadsItsSystemText() {
        // act becomes action, dat becomes data, and cmp is split at the slash into appPackage and
        // component; the flags and "(has extras)" are dropped.
        assertEquals(Map.of("type", "broadcast_receiver", "action", "android.intent.action.PACKAGE_REPLACED",
                        "data", "package:com.drabenex.triviasingleplayer", "appPackage", "com.drabenex.triviasingleplayer",
                        "component", ".localnotifications.UpdateReceiver"),
                parse("ANR Broadcast of Intent { act=android.intent.action.PACKAGE_REPLACED dat=package:com.drabenex.triviasingleplayer"
                        + " flg=0x9000010 cmp=com.drabenex.triviasingleplayer/.localnotifications.UpdateReceiver (has extras) }"));
        // A full input channel maps to the action full_input_channel; the queue lengths are not
        // reported.
        assertEquals(Map.of("type", "input_dispatching", "action", "full_input_channel"),
                parse("ANR Input dispatching timed out (Waiting because the touched window's input channel is full."
                        + "  Outbound queue length: 1.  Wait queue length: 33.)"));
        assertEquals(Map.of("type", "service", "appPackage", "com.drabenex.triviasingleplayer",
                        "component", "com.drabenex.sharedaccount.AuthenticatorService"),
                parse("ANR executing service com.drabenex.triviasingleplayer/com.drabenex.sharedaccount.AuthenticatorService"));
        // An exception class name and a native crash both give only type exception.
        assertEquals(Map.of("type", "exception"), parse("java.lang.IllegalStateException"));
        assertEquals(Map.of("type", "exception"), parse("Native crash: Segmentation fault"));
        // An unrecognized short message with a null long message yields null, not an empty map.
        assertNull(parser.parse(new AnrSystemInfo("tag", null, "Process has stopped", null)));
    }
}
