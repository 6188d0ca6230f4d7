/*
 * Turns message JSON text into typed template beans. getMsgType and getSummaryType read the outer
 * message's type and its template's type, so a caller can choose a parser, and each get...Bean
 * method then takes the template object's JSON text and fills a fresh bean. Every method catches
 * parse errors, prints the stack trace and returns what it had so far: an empty string for the
 * type getters, or a partly filled bean. The item loops keep only the last array element's fields.
 */
package com.braviza.qualerix.revival;

import com.braviza.qualerix.revival.bean.TemplateBrief;
import com.braviza.qualerix.revival.bean.TemplateChat;
import com.braviza.qualerix.revival.bean.TemplateChatBig;
import com.braviza.qualerix.revival.bean.TemplateImage;
import com.braviza.qualerix.revival.bean.TemplateSimple;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgJsonParse {


    /**
     * MSG_TYPE and MSG_TEMPLATE_TYPE share the key "type"; one is read on the outer message, the
     * other inside its template.
     */
    private static final String MSG_TYPE = "type";
    private static final String MSG_APPID = "appid";

    private static final String MSG_TEMPLATE = "template";
    private static final String MSG_TEMPLATE_TYPE = "type";
    private static final String MSG_TEMPLATE_TITLE = "title";
    private static final String MSG_TEMPLATE_ICON = "icon";
    private static final String MSG_TEMPLATE_SUBTITLE = "subtitle";
    private static final String MSG_TEMPLATE_BUTTONS = "buttons";
    private static final String MSG_TEMPLATE_BUTTONS_TITLE = "title";
    private static final String MSG_TEMPLATE_BUTTONS_URL = "url";
    private static final String MSG_TEMPLATE_ITEMS = "items";
    private static final String MSG_TEMPLATE_ITEMS_TITLE = "title";
    private static final String MSG_TEMPLATE_ITEMS_IMAGETYPE = "imageUrl";
    private static final String MSG_TEMPLATE_ITEMS_IMAGEURL = "imageUrl";
    private static final String MSG_TEMPLATE_ITEMS_SUBTITLE = "subtitle";
    private static final String MSG_TEMPLATE_ITEMS_LINKURL = "linkUrl";
    private static final String MSG_TEMPLATE_ITEMS_CONTENTS = "contents";
    private static final String MSG_TEMPLATE_TTS = "tts";


    private static final String MSG_FEEDBACK = "feedback";
    private static final String MSG_FEEDBACK_VOICE = "voice";
    private static final String MSG_FEEDBACK_VOICEURL = "voiceUrl";


    /**
     * Expected values of the outer "type" field that getMsgType returns.
     */
    public static final String SUMMARY = "Summary";
    public static final String CHAT = "chat";


    // Summary Template中type类型
    public static final String BRIEF = "Brief";
    /**
     * The adapter switches on these exact strings to choose a card layout, so changing one changes
     * which layout an item gets.
     */
    public static final String IMAGE = "Image";
    public static final String SIMPLE = "Simple";


    /**
     * 获取type:Summary & Chat
     */
    public static String getMsgType(String s) {
        // Stays empty if s is not valid JSON or has no "type" key, since getString throws
        // JSONException on a missing key.
        String type = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            type = jsonObject.getString(MSG_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }


    /**
     * 获取Summary Template 中的type
     */
    public static String getSummaryType(String s) {
        String type = "";
        try {
            JSONObject jsonObject = new JSONObject(s);
            // On Android, getString turns a nested object into its JSON text, so the template may
            // come either as an object or as a string holding JSON; both are reparsed on the next
            // line.
            String templateText = jsonObject.getString(MSG_TEMPLATE);
            JSONObject templateJson = new JSONObject(templateText);
            type = templateJson.getString(MSG_TEMPLATE_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty when the message, its template or the template's type is missing or cannot be
        // parsed.
        return type;
    }


    /**
     * Expects the template object's JSON text, not the whole message. type, title and icon are
     * required: a missing one throws and leaves the rest, including every item field, unset.
     */
    public static TemplateBrief getBriefBean(String s) {
        TemplateBrief templateBrief = new TemplateBrief();
        try {
            JSONObject templateJson = new JSONObject(s);
           templateBrief.setType(templateJson.getString(MSG_TEMPLATE_TYPE));
           templateBrief.setTitle(templateJson.getString(MSG_TEMPLATE_TITLE));
           templateBrief.setIcon(templateJson.getString(MSG_TEMPLATE_ICON));
            JSONArray itemsArray = new JSONArray(templateJson.getString(MSG_TEMPLATE_ITEMS));
            // Each pass overwrites the same item setters, so with items [A, B] the bean ends with
            // B's title, subtitle and link; an empty array leaves them at the bean's defaults.
            for (int i = 0; i <= itemsArray.length() - 1; i++) {
                JSONObject itemsJson = itemsArray.getJSONObject(i);
                templateBrief.setItemsTitle(itemsJson.getString(MSG_TEMPLATE_ITEMS_TITLE));
                templateBrief.setItemsSubTitle(itemsJson.getString(MSG_TEMPLATE_ITEMS_SUBTITLE));
                // isNull is true both for an absent key and for a JSON null, so either becomes an
                // empty link.
                templateBrief.setItemsLinkUrl(itemsJson.isNull(MSG_TEMPLATE_ITEMS_LINKURL) ? "" : itemsJson.getString(MSG_TEMPLATE_ITEMS_LINKURL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateBrief;
    }


    /**
     * Same flow as getBriefBean, but it also reads each item's imageUrl and treats the icon as
     * optional.
     */
    public static TemplateImage getImageBean(String s) {
        TemplateImage templateImage = new TemplateImage();
        try {
            JSONObject templateJson = new JSONObject(s);
            templateImage.setType(templateJson.getString(MSG_TEMPLATE_TYPE));
            templateImage.setTitle(templateJson.getString(MSG_TEMPLATE_TITLE));
            // optString returns an empty string for a missing icon instead of throwing, so the
            // items are still read; the adapter shows a bundled icon for that empty value.
            templateImage.setIcon(templateJson.optString(MSG_TEMPLATE_ICON));
            JSONArray itemsArray = new JSONArray(templateJson.getString(MSG_TEMPLATE_ITEMS));
            for (int i = 0; i <= itemsArray.length() - 1; i++) {
                JSONObject itemsJson = itemsArray.getJSONObject(i);
                templateImage.setItemsTitle(itemsJson.getString(MSG_TEMPLATE_ITEMS_TITLE));
                templateImage.setItemsSubTitle(itemsJson.getString(MSG_TEMPLATE_ITEMS_SUBTITLE));


                // Required: a missing imageUrl throws before the link is set and ends parsing.
                templateImage.setItemsImageUrl(itemsJson.getString(MSG_TEMPLATE_ITEMS_IMAGEURL));
                // A missing or null linkUrl is stored as an empty link.
                if (itemsJson.isNull(MSG_TEMPLATE_ITEMS_LINKURL)) {
                    templateImage.setItemsLinkUrl("");
                } else {
                    templateImage.setItemsLinkUrl(itemsJson.getString(MSG_TEMPLATE_ITEMS_LINKURL));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateImage;
    }

    /**
     * Same flow as getBriefBean, with a required contents field in place of the subtitle.
     */
    public static TemplateSimple getSimpleBean(String s) {
        TemplateSimple templateSimple = new TemplateSimple();
        try {
            JSONObject templateJson = new JSONObject(s);
            templateSimple.setType(templateJson.getString(MSG_TEMPLATE_TYPE));
            templateSimple.setTitle(templateJson.getString(MSG_TEMPLATE_TITLE));
            templateSimple.setIcon(templateJson.getString(MSG_TEMPLATE_ICON));
            JSONArray itemsArray = new JSONArray(templateJson.getString(MSG_TEMPLATE_ITEMS));
            for (int i = 0; i <= itemsArray.length() - 1; i++) {
                JSONObject itemsJson = itemsArray.getJSONObject(i);
                templateSimple.setItemsTitle(itemsJson.getString(MSG_TEMPLATE_ITEMS_TITLE));
                templateSimple.setItemsLinkUrl(itemsJson.isNull(MSG_TEMPLATE_ITEMS_LINKURL) ? "" : itemsJson.getString(MSG_TEMPLATE_ITEMS_LINKURL));
                // Read after the link, so an item without contents still has its title and link
                // set before parsing stops.
                templateSimple.setItemsContent(itemsJson.getString(MSG_TEMPLATE_ITEMS_CONTENTS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return templateSimple;
    }


    /**
     * Takes the template JSON text and keeps only its "tts" field; if parsing fails, the bean's
     * tts stays unset.
     */
    public static TemplateChatBig getChatBigBean(String s) {
        TemplateChatBig templateChatBig = new TemplateChatBig();
        try {
            JSONObject templateJson = new JSONObject(s);
            templateChatBig.setTts(templateJson.getString(MSG_TEMPLATE_TTS));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return templateChatBig;
    }

    /**
     * Reads the same "tts" key as getChatBigBean but stores it as the SDK message.
     */
    public static TemplateChat getChatBean(String s) {
        TemplateChat templateChat = new TemplateChat();
        try {
            JSONObject templateJson = new JSONObject(s);
            templateChat.setSdkMsg(templateJson.getString(MSG_TEMPLATE_TTS));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return templateChat;
    }

}
