package com.braviza.qualerix.revival.bean;

/**
 * The speaker's answer on a Chat card.
 */
public class TemplateChatBig {

    private String tts;

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }
}
