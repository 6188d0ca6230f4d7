package com.braviza.qualerix.revival.bean;

import com.google.gson.JsonElement;

/**
 * One voice card as the card history and live card messages carry it. type is set by the app
 * (Chat, Brief, Image, Simple or chat) to pick the card's layout.
 */
public class CardListBean {

    private String type;
    private String appid;
    /**
     * An object, or a string holding one: getTemplate gives its JSON text either way.
     */
    private JsonElement template;
    private Feedback feedback;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public String getTemplate() {
        if (template == null || template.isJsonNull()) {
            return null;
        }
        return template.isJsonPrimitive() ? template.getAsString() : template.toString();
    }

    public Feedback getFeedback() {
        return feedback;
    }

    /**
     * What the user said.
     */
    public static class Feedback {
        private String voice;

        public String getVoice() {
            return voice;
        }
    }
}
