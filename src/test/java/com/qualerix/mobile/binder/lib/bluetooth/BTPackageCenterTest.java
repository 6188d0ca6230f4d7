/*
 * Checks that BTPackageCenter.subPackage splits a message into byte packets no longer than
 * PACKAGE_SIZE, each tagged with the message id and the last one flagged. putPackage must join
 * them back in any order, returning null until the last missing packet arrives. A message past the
 * length limit yields no packets at all.
 */
package com.qualerix.mobile.binder.lib.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class BTPackageCenterTest {

    @Test
    public void splitsALongMessageIntoTaggedPacketsAndJoinsThemInAnyOrder() {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 30; i++) {
            // Thirty entries with non-ASCII SSIDs make the text long enough to need several
            // packets.
            json.append("{\"ssid\":\"家里的网络-").append(i).append("\",\"level\":-").append(40 + i).append("},");
        }
        String message = json.append("{}]").toString();

        List<byte[]> pkgs = BTPackageCenter.subPackage(7, message);
        assertTrue(pkgs.size() > 1);
        for (byte[] pkg : pkgs) {
            assertTrue(pkg.length <= BTPackageCenter.PACKAGE_SIZE);
            assertEquals(7, BTPackageCenter.getMsgId(pkg));
        }
        assertTrue(BTPackageCenter.isLastPackage(pkgs.get(pkgs.size() - 1)));

        List<byte[]> shuffled = new ArrayList<>(pkgs);
        // Seed 1 makes the shuffled order the same on every run.
        Collections.shuffle(shuffled, new Random(1));
        String joined = null;
        for (int i = 0; i < shuffled.size(); i++) {
            joined = BTPackageCenter.putPackage(shuffled.get(i));
            if (i < shuffled.size() - 1) {
                assertNull(joined);
            }
        }
        assertEquals(message, joined);
    }

    @Test
    public void aMessageTooLongForOneMsgIdGivesNoPackets() {
        StringBuilder json = new StringBuilder();
        // Grows by ten characters until the length passes 255 * 17 = 4335, ending at 4340.
        while (json.length() <= 255 * 17) {
            json.append("0123456789");
        }
        assertTrue(BTPackageCenter.subPackage(1, json.toString()).isEmpty());
    }
}
