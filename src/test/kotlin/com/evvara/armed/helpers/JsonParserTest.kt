/*
 * Checks JsonParser's fallbacks against one shared fixture: each test reads its keys and asserts
 * what comes back for present keys, missing keys and values of another type.
 */
package com.evvara.armed.helpers

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The fallbacks every screen relies on when the server leaves a key out or sends another type. */
class JsonParserTest {
    /**
     * Each key holds one case: a string, the text NULL, an int, a numeric string, 1, the text
     * true, an object, an array and an empty string.
     */
    private val json = JSONObject("""{"s":"text","n":"NULL","i":5,"is":"7","b":1,"bs":"true","o":{"k":"v"},"a":[1,2],"e":""}""")

    @Test
    fun stringFallbacks() {
        assertEquals("text", JsonParser.getString(json, "s"))
        assertEquals("", JsonParser.getString(json, "missing"))
        // The text NULL reads as empty, as a missing key does.
        assertEquals("", JsonParser.getString(json, "n"))
        assertEquals("5", JsonParser.getString(json, "i"))
    }

    @Test
    fun numberFallbacks() {
        assertEquals(7, JsonParser.getInt(json, "is"))
        assertEquals(-1, JsonParser.getInt(json, "missing"))
        // Text that isn't a number gives -1, as a missing key does; getIntDefZero gives 0 instead.
        assertEquals(-1, JsonParser.getInt(json, "s"))
        assertEquals(0, JsonParser.getIntDefZero(json, "missing"))
    }

    @Test
    fun booleanAndKeyRules() {
        assertTrue(JsonParser.getBoolean(json, "b"))
        assertTrue(JsonParser.getBoolean(json, "bs"))
        assertFalse(JsonParser.getBoolean(json, "missing"))
        assertTrue(JsonParser.hasKey(json, "s"))
        // hasKey is false for an empty value and for the text NULL, though both keys exist.
        assertFalse(JsonParser.hasKey(json, "e"))
        assertFalse(JsonParser.hasKey(json, "n"))
    }

    @Test
    fun containersFallBackToEmptyOrWrap() {
        assertEquals(0, JsonParser.getObject(json, "s").length())
        assertEquals(2, JsonParser.getArray(json, "a").length())
        // An object asked for as an array comes back wrapped as its only element.
        assertEquals("v", JsonParser.getArray(json, "o").getJSONObject(0).getString("k"))
        assertEquals(0, JsonParser.getArray(json, "missing").length())
        assertEquals(0, JsonParser.createObject("not json").length())
        assertEquals(0, JsonParser.getJsonObjectsList("[broken").size)
    }
}
