package com.qualerix.mobile.lib.base.util;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final String TTS = "tts";

    /**
     * Whether the text starts with "tts" in any case.
     */
    public static boolean isStartsWithTts(String text) {
        return text != null && text.regionMatches(true, 0, TTS, 0, TTS.length());
    }

    /**
     * Writes a leading "tts" in lower case ("TTSHello" gives "ttsHello"); other text is returned
     * as it is.
     */
    public static String lowerTts(String text) {
        return isStartsWithTts(text) ? TTS + text.substring(TTS.length()) : text;
    }
}
