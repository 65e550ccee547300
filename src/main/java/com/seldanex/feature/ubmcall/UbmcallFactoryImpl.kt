/*
 * Turns a URL in the module's scheme into a Ubmcall. The text after :// up to ? names the command,
 * and the URL-decoded rest is its JSON data. Reflection then builds the Ubmcall_<command> class
 * with both.
 */
package com.seldanex.feature.ubmcall

import com.seldanex.core.exception.UbmException
import org.json.JSONException
import org.json.JSONObject
import java.net.URLDecoder

/**
 * Reads the command name and its JSON data from the URL and builds the Ubmcall_<command> class.
 */
class UbmcallFactoryImpl : UbmcallFactory {
    override fun isUbmcall(url: String): Boolean = url.startsWith(UBM_SCHEME)

    override fun create(url: String): Ubmcall {
        // For example, scheme followed by ://pay?%7B%22a%22%3A1%7D gives the command pay and the
        // data {"a":1}. With no query, the data is empty and is read as {}.
        val call = url.removePrefix(UBM_SCHEME).substringAfter("://")
        val command = call.substringBefore("?")
        val data = URLDecoder.decode(call.substringAfter("?", ""), "UTF-8")
        val clazz = try {
            Class.forName(Ubmcall::class.java.name + "_" + command).asSubclass(Ubmcall::class.java)
        } catch (e: Exception) {
            throw UbmException.UndefinedUbmcall(url)
        }
        val rawData = try {
            JSONObject(data.ifEmpty { "{}" })
        } catch (e: JSONException) {
            throw UbmException.WrongFormatParameterUbmcall(url)
        }
        return clazz.getConstructor(String::class.java, JSONObject::class.java).newInstance(command, rawData)
    }
}
