/*
 * Wraps org.json parsing and lookups so that malformed JSON, missing keys or wrong types print a
 * stack trace and yield a fallback. The fallbacks are empty objects or arrays, empty strings, -1
 * for numbers (0 for getIntDefZero) and false for booleans. The list helpers build on getArray and
 * getObject. As a result, a key holding a single object reads as a one-element list, and
 * non-object array elements become empty objects rather than being dropped. Callers that must tell
 * a stored -1 from a missing value need to check the key first, for example with hasKey.
 */
package com.evvara.armed.helpers

import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonParser {
    /**
     * A null string yields an empty object without logging; malformed text logs and also yields an
     * empty object, so the result alone cannot tell the two apart.
     */
    @JvmStatic
    fun createObject(json: String?): JSONObject {
        if (json == null) {
            return JSONObject()
        }
        var jObj = JSONObject()
        try {
            jObj = JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jObj
    }

    /**
     * Copies by serializing and reparsing, so nested objects and arrays in the copy are
     * independent of the source.
     */
    fun cloneJsonObject(jObj: JSONObject): JSONObject {
        var newJObj = JSONObject()
        try {
            newJObj = JSONObject(jObj.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return newJObj
    }

    fun createJsonArray(json: String?): JSONArray {
        if (json == null) {
            return JSONArray()
        }
        var jArr = JSONArray()
        try {
            jArr = JSONArray(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jArr
    }

    /**
     * Every array element is kept: getObject turns non-object elements into empty objects, so the
     * list length equals the array length. Malformed text gives an empty list.
     */
    fun getJsonObjectsList(jsonArray: String?): ArrayList<JSONObject> {
        if (jsonArray == null) {
            return ArrayList()
        }
        var jArrResult: JSONArray?
        var jArrObjectsList: MutableList<JSONObject?>?
        try {
            jArrResult = JSONArray(jsonArray)
            jArrObjectsList = ArrayList(jArrResult.length())
            for (i in 0 until jArrResult.length()) {
                jArrObjectsList.add(getObject(jArrResult, i))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            jArrObjectsList = ArrayList()
        }
        return jArrObjectsList?.filterNotNull() as ArrayList<JSONObject>
    }

    fun getJsonObjectsList(jsonArray: JSONArray): ArrayList<JSONObject> {
        var jArrObjectsList: MutableList<JSONObject?>?
        jArrObjectsList = ArrayList(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            jArrObjectsList.add(getObject(jsonArray, i))
        }
        return jArrObjectsList?.filterNotNull() as ArrayList<JSONObject>
    }

    @JvmStatic
    fun getJsonObjectsList(jObj: JSONObject, key: String?): ArrayList<JSONObject> {
        val jArr = getArray(jObj, key)
        val jArrObjectsList: MutableList<JSONObject> = ArrayList(jArr.length())
        for (i in 0 until jArr.length()) {
            jArrObjectsList.add(getObject(jArr, i))
        }
        return jArrObjectsList?.filterNotNull() as ArrayList<JSONObject>
    }

    /**
     * Elements that fail to read are skipped, so the list can be shorter than the array.
     */
    fun getStringList(jObj: JSONObject, key: String?): ArrayList<String> {
        val jArr = getArray(jObj, key)
        val jStrList: MutableList<String?> = ArrayList(jArr.length())
        for (i in 0 until jArr.length()) {
            try {
                jStrList.add(jArr.getString(i))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return jStrList?.filterNotNull() as ArrayList<String>
    }

    fun cloneJsonArray(arr: JSONArray): JSONArray {
        var clonedJArr = JSONArray()
        try {
            clonedJArr = JSONArray(arr.toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return clonedJArr
    }

    @JvmStatic
    fun hasKey(obj: JSONObject, key: String?): Boolean {
        if (obj.has(key)) {
            val value = getString(obj, key)
            return if (value.isNullOrEmpty()) {
                false
            } else {
                true
            }
        }

        return false
    }

    fun getObject(jObj: JSONObject, key: String?): JSONObject {
        var retObj = JSONObject()
        try {
            retObj = jObj.getJSONObject(key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return retObj
    }

    fun getObject(jArr: JSONArray, index: Int): JSONObject {
        var retObj = JSONObject()
        try {
            retObj = jArr.getJSONObject(index)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return retObj
    }

    /**
     * When the key holds a single object instead of an array, that object is wrapped in a new
     * one-element array; a missing key or any other type gives an empty array.
     */
    fun getArray(jObj: JSONObject, key: String?): JSONArray {
        var jArr = JSONArray()
        try {
            jArr = jObj.getJSONArray(key)
        } catch (e: JSONException) {
            e.printStackTrace()
            try {
                jArr.put(jObj.getJSONObject(key))
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
        }
        return jArr
    }

    /**
     * Same fallback as the keyed version: an object at the index comes back wrapped in a
     * one-element array.
     */
    fun getArray(jArr: JSONArray, index: Int): JSONArray {
        var retArr = JSONArray()
        try {
            retArr = jArr.getJSONArray(index)
        } catch (e: JSONException) {
            e.printStackTrace()
            try {
                retArr.put(jArr.getJSONObject(index))
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }
        }
        return retArr
    }

    /**
     * Returns an empty string for a missing key and for any value whose text is null in any letter
     * case, such as Null; other values, including numbers, come back as their text form.
     */
    fun getString(jObj: JSONObject, key: String?): String {
        var s = ""
        var ret: String
        try {
            ret = jObj.getString(key)
        } catch (e: Exception) {
            ret = s
            e.printStackTrace()
            return ret
        }
        try {
            s = ret.lowercase()
            if (s.contentEquals("null")) {
                ret = ""
            }
        } catch (ignored: Exception) {
        }

        return ret.toString()
    }

    /**
     * Unlike the keyed version, no null normalization is done here; only a failed read gives an
     * empty string.
     */
    fun getString(arr: JSONArray, index: Int): String {
        var strValue = ""
        try {
            strValue = arr.getString(index)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return strValue
    }

    @JvmStatic
    fun getInt(jObj: JSONObject, key: String?): Int {
        // -1 is the fallback for a missing or non-numeric value, so a stored -1 looks the same as
        // a missing key.
        var iValue = -1
        try {
            iValue = jObj.getInt(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return iValue
    }

    /**
     * Changes the passed object in place and returns it; if put fails, the returned object is a
     * new empty one and the passed object is unchanged.
     */
    fun setInt(jObj: JSONObject, key: String?, value: Int): JSONObject {
        var tmp_obj = JSONObject()
        try {
            tmp_obj = jObj.put(key, value)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tmp_obj
    }

    fun getIntDefZero(jObj: JSONObject, key: String?): Int {
        var iValue = 0
        try {
            iValue = jObj.getInt(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return iValue
    }

    @JvmStatic
    fun getBoolean(jObj: JSONObject, key: String?): Boolean {
        /*
		 * falls back to the int value: true only if it equals 1, false otherwise;
		 */
        var bValue: Boolean
        try {
            bValue = jObj.getBoolean(key)
        } catch (e: Exception) {
            e.printStackTrace()
            // A missing key falls through to getInt's -1 and so reads as false; a value of 1, as a
            // number or numeric string, reads as true.
            val iRetVal = getInt(jObj, key)
            bValue = iRetVal == 1
        }
        return bValue
    }

    fun getLong(jObj: JSONObject, key: String?): Long {
        var iValue = -1L
        try {
            iValue = jObj.getLong(key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return iValue
    }

    fun getDouble(jObj: JSONObject, key: String?): Double {
        var fValue = -1.0
        try {
            fValue = jObj.getDouble(key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return fValue
    }

    /**
     * Read as a double and narrowed, so values beyond float precision are rounded.
     */
    fun getFloat(jObj: JSONObject, key: String?): Float {
        var fValue = -1f
        try {
            fValue = jObj.getDouble(key).toFloat()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return fValue
    }

    fun createJsonArray(arrInfo: ArrayList<JSONObject>): JSONArray {
        val jArr = JSONArray()
        for (jObj in arrInfo) {
            jArr.put(jObj)
        }
        return jArr
    }
}
