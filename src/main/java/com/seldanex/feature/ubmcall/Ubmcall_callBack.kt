/*
 * Sends an HTTP request on a new thread to a URL taken from the command JSON, writing a parameter
 * string as the body. The reply is read line by line into jsonHtml, parsed as JSON, and its code
 * field is compared with a fixed value to pick the success or failure status. Every outcome,
 * including non-200 replies, non-HTTP connections and exceptions, is posted to the main looper, so
 * the callback runs on the UI thread and never on the worker thread.
 */
package com.seldanex.feature.ubmcall

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.seldanex.feature.base.sys.apps.UbApp
import com.seldanex.feature.ui.web.gateway.UbWebViewCommand
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

class Ubmcall_callBack(command: String, rawData: JSONObject) : Ubmcall(command, rawData) {
    /**
     * All three fields use getString, so any missing key throws while the command object is
     * constructed.
     */
    val url = rawData.getString(UbWebViewCommand.k(""))
    val method = rawData.getString(UbApp.k(""))
    /**
     * param is a var because requestCallback rewrites it with a replace before sending it.
     */
    var param = rawData.getString(UbWebViewCommand.k(""))
    /**
     * Holds the reply body; each line read is appended to it before parsing at end of stream.
     */
    val jsonHtml = StringBuilder()

    override fun execute(callback: (UbmcallCallback) -> Unit) {
        requestCallback(success, error, callback)
    }

    private fun callbackInMainThread(action: () -> Unit) {
        // The action is only queued here and runs later on the UI thread, after this method
        // returns.
        Handler(Looper.getMainLooper()).post { action.invoke() }
    }

    // Sends param to url on a worker thread and reports the JSON reply on the main thread.
    private fun requestCallback(success: String, failure: String, callback: (UbmcallCallback) -> Unit) {
        Thread {
            try {
                val connection = URL(url).openConnection()
                if (connection is HttpURLConnection) {
                    // Connect timeout of 20000 ms, which is 20 seconds.
                    connection.connectTimeout = 20000
                    connection.requestMethod = UbWebViewCommand.k("")
                    param = param.replace(UbWebViewCommand.k(""), UbApp.k(""))
                    val outputStream = connection.getOutputStream()
                    outputStream.write(param.toByteArray(Charset.forName(UbWebViewCommand.k(""))))
                    outputStream.flush()
                    outputStream.close()
                    // Any status other than exactly 200, including other 2xx codes, goes to the
                    // failure callback with no payload.
                    if (connection.getResponseCode() == 200) {
                        val inputStream = InputStreamReader(
                                connection.getInputStream(),
                                UbApp.k(""))
                        val reader = BufferedReader(inputStream)
                        var line: String?
                        do {
                            // readLine returns null at end of stream, and only then is the
                            // collected text parsed.
                            line = reader.readLine()
                            if (line == null) {
                                reader.close()
                                val jsonStr = jsonHtml.toString()
                                try {
                                    val jObject = JSONObject(jsonStr)
                                    val code = jObject.getString(UbWebViewCommand.k(""))
                                    // If the code key is missing, getString has already thrown,
                                    // which lands in the JSONException branch as a failure.
                                    if (TextUtils.equals(UbApp.k(""), code)) {
                                        callbackInMainThread {
                                            callback(UbmcallCallback(success, jObject.toString()))
                                        }
                                    } else {
                                        callbackInMainThread {
                                            callback(UbmcallCallback(failure, jObject.toString()))
                                        }
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    callbackInMainThread {
                                        callback(UbmcallCallback(failure))
                                    }
                                }
                                // This break is the only exit from the do-while(true) loop apart
                                // from an exception.
                                break
                            } else {
                                // Each line is wrapped between two fixed strings and the whole
                                // piece is trimmed, so whitespace at its two ends is dropped.
                                jsonHtml.append((UbApp.k(""))
                                        .plus(line)
                                        .plus(UbWebViewCommand.k(""))
                                        .trim())
                            }
                        } while (true)
                    } else {
                        callbackInMainThread {
                            callback(UbmcallCallback(failure))
                        }
                    }
                    // disconnect sits inside the try, so it is skipped when an exception is thrown
                    // earlier.
                    connection.disconnect()
                } else {
                    callbackInMainThread {
                        callback(UbmcallCallback(failure))
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a malformed URL or an I/O error, ends in the failure
                // callback with no payload.
                e.printStackTrace()
                callbackInMainThread {
                    callback(UbmcallCallback(failure))
                }
            }
        }.start()



    }

}
