package com.landerex.fm.restful

/**
 * The headers RestfulInterface sends with every API request: the body and the answer are JSON.
 */
object ApiHeader {
    fun main(): Map<String, String> = mapOf(
        "Content-Type" to "application/json; charset=UTF-8",
        "Accept" to "application/json"
    )
}
