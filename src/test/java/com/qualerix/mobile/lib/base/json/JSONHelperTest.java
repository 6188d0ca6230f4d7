/*
 * Checks JSONHelper.fromJson with a version number. Gson's @Since and @Until drop fields outside
 * that version, which lets two fields share the JSON name "words". A generic class is parsed using
 * its type argument.
 */
package com.qualerix.mobile.lib.base.json;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class JSONHelperTest {

    static class Item {
        @SerializedName("words")
        @Until(1.9)
        String wordsText;
        @SerializedName("words")
        @Since(2.0)
        List<String> wordList;
    }

    static class Page<T> {
        List<T> items;
    }

    @Test
    public void theJsonVersionPicksBetweenFieldsOfOneName() {
        // At 1.0 only wordsText is live, because @Until(1.9) keeps it below 1.9 and @Since(2.0)
        // drops wordList.
        assertEquals("a,b", JSONHelper.fromJson(1.0, "{\"words\":\"a,b\"}", Item.class).wordsText);
        Item v2 = JSONHelper.fromJson(2.0, "{\"words\":[\"a\",\"b\"]}", Item.class);
        assertEquals(Arrays.asList("a", "b"), v2.wordList);
        assertNull(v2.wordsText);
    }

    @Test
    public void aGenericTypeIsParsedWithItsArgument() {
        // Passing Item.class builds Page<Item>, so items holds Item objects and the field read
        // works; without it Gson would give maps.
        Page<Item> page = JSONHelper.fromJson(2.0, "{\"items\":[{\"words\":[\"x\"]}]}", Page.class, Item.class);
        assertEquals(Arrays.asList("x"), page.items.get(0).wordList);
    }
}
