package com.qualerix.mobile.binder.lib.bluetooth;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a JSON message into the packets written to the speaker and joins the packets of a reply
 * back. A packet is at most PACKAGE_SIZE bytes: msgId, packet count, packet index, then up to
 * PAYLOAD_SIZE bytes of the message's UTF-8 text. The old (version 1) binder payload is the raw
 * text in PACKAGE_SIZE chunks, with no head.
 */
public class BTPackageCenter {

    /**
     * The default ATT MTU (23) less the 3-byte write header.
     */
    public static final int PACKAGE_SIZE = 20;

    private static final int HEAD_SIZE = 3;

    private static final int PAYLOAD_SIZE = PACKAGE_SIZE - HEAD_SIZE;

    private static final int MAX_PACKAGE_COUNT = 255;

    /**
     * Packets received so far, by msgId, until their message is whole.
     */
    private static final Map<Integer, byte[][]> sPkgLists = new HashMap<>();

    /**
     * An empty list when the message is empty, the msgId doesn't fit a byte or the message needs
     * more than 255 packets.
     */
    public static List<byte[]> subPackage(int msgId, String json) {
        List<byte[]> pkgList = new ArrayList<>();
        if (msgId < 0 || msgId > 0xff || json == null || json.isEmpty()) {
            return pkgList;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        int count = (bytes.length + PAYLOAD_SIZE - 1) / PAYLOAD_SIZE;
        if (count > MAX_PACKAGE_COUNT) {
            return pkgList;
        }
        for (int i = 0; i < count; i++) {
            int from = i * PAYLOAD_SIZE;
            int length = Math.min(PAYLOAD_SIZE, bytes.length - from);
            byte[] pkg = new byte[HEAD_SIZE + length];
            pkg[0] = (byte) msgId;
            pkg[1] = (byte) count;
            pkg[2] = (byte) i;
            System.arraycopy(bytes, from, pkg, HEAD_SIZE, length);
            pkgList.add(pkg);
        }
        return pkgList;
    }

    public static int getMsgId(byte[] pkg) {
        return pkg[0] & 0xff;
    }

    /**
     * Whether pkg is the last packet of its message.
     */
    public static boolean isLastPackage(byte[] pkg) {
        return (pkg[2] & 0xff) == (pkg[1] & 0xff) - 1;
    }

    /**
     * Keeps a received packet. Returns the whole message once its last missing packet is in, else
     * null.
     */
    public static synchronized String putPackage(byte[] pkg) {
        if (pkg == null || pkg.length < HEAD_SIZE) {
            return null;
        }
        int msgId = getMsgId(pkg);
        int count = pkg[1] & 0xff;
        int index = pkg[2] & 0xff;
        if (index >= count) {
            return null;
        }
        byte[][] pkgs = sPkgLists.get(msgId);
        if (pkgs == null || pkgs.length != count) {
            pkgs = new byte[count][];
            sPkgLists.put(msgId, pkgs);
        }
        pkgs[index] = pkg;
        for (byte[] received : pkgs) {
            if (received == null) {
                return null;
            }
        }
        sPkgLists.remove(msgId);
        return joinPackage(Arrays.asList(pkgs));
    }

    /**
     * The text of a message's packets, in the order given.
     */
    public static String joinPackage(List<byte[]> pkgList) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] pkg : pkgList) {
            out.write(pkg, HEAD_SIZE, pkg.length - HEAD_SIZE);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static List<byte[]> getOldBinderData(String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        List<byte[]> pkgList = new ArrayList<>();
        for (int from = 0; from < bytes.length; from += PACKAGE_SIZE) {
            pkgList.add(Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + PACKAGE_SIZE)));
        }
        return pkgList;
    }

    public static synchronized void removePkgList(int msgId) {
        sPkgLists.remove(msgId);
    }

    public static synchronized void release() {
        sPkgLists.clear();
    }
}
