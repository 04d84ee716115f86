/*
 * Shared helpers: one Gson instance and a lazily built pretty-printing one for JSON conversion,
 * null-tolerant emptiness and length checks, a trimmer for trailing zeros in number strings, and
 * an in-place XOR over byte arrays.
 */
package com.gartano.zjz.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlin.experimental.xor

val gson = Gson()
val prettyGson : Gson by lazy {
    GsonBuilder().setPrettyPrinting().create()
}

/**
 * 去掉后面无用的零
 * 如 0.00 返回 0, 1.0010返回1.001
 */
fun String.trimNumber(): String {
    var dot = indexOf(".")
    if (dot < 0) {
        return this
    }
    var len = length
    // Stops at the dot, so "10.0" drops '0' then '.' and gives "10", while "10.50" gives "10.5".
    while (len>dot) {
        val char = this[len-1]
        if (char=='0'||char=='.') {
            len--
        } else {
            break
        }
    }

    return substring(0,len)
}

/**
 * List 判空扩展
 */
fun <T> Collection<T>?.isNotEmpty(): Boolean {
    return this != null && !this.isEmpty()
}

/**
 * 字符串判空扩展
 */
fun String?.isNotEmpty(): Boolean {
    return this != null && this.length > 0
}

/**
 * 返回字符串长度，为null时返回0
 */
fun String?.len(): Int {
    return this?.length ?: 0
}

/**
 * 集合元素数量
 */
fun Collection<*>?.len(): Int {
    return this?.size ?: 0
}

inline fun <reified T> String.toGsonObj(): T? {
    try {
        // The anonymous TypeToken subclass keeps the reified generic type, so targets like
        // List<Foo> parse with their element type. Any parse exception gives null.
        return gson.fromJson(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * 转化为格式化后的json字符串输出
 */
fun Any.toPrettyJsonString():String {
    return prettyGson.toJson(this)
}

/**
 * 转化为json字符串输出
 */
fun Any.toJsonString():String {
    return gson.toJson(this)
}

/**
 * shift byte array.
 *
 * @param shift
 * @param len
 */
fun ByteArray.shift(shift: Byte, len :Int? = null):ByteArray {
    // XORs the first len bytes in place and returns the same array. A len of 0 gives the empty
    // range 0..-1. XOR twice with the same byte restores the data.
    val max = len?.let {
        it - 1
    } ?: this.lastIndex

    for (i in 0..max) {
        this[i] = (this[i] xor shift)
    }
    return this
}
