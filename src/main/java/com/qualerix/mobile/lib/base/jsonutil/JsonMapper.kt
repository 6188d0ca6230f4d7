/*
 * Turns org.json values into typed objects by serializing each one to a string and passing it to
 * JSONHelper.fromJson with the reified class; toList drops elements that convert to null.
 */
@file:JvmName("JsonMapper")

package com.qualerix.mobile.lib.base.jsonutil

import com.qualerix.mobile.lib.base.json.JSONHelper
import org.json.JSONArray
import org.json.JSONObject

private inline fun <reified T> JSONObject.fromJsonObject(): T? {
    return JSONHelper.fromJson(this.toString(), T::class.java)
}

private inline fun <reified T> JSONArray.toList(): List<T> {
    val list = ArrayList<T>()
    for (i in 0..this.length() - 1) {
        val any = this.getJSONObject(i).fromJsonObject<T>() ?: continue
        list.add(any)
    }
    return list
}
