package com.app.itap.API

/**
 * Server addresses. The base comes from the system property "itap.server" and defaults to the feed
 * server on this machine.
 */
object Url {
    val baseUrl: String
        get() = System.getProperty("itap.server", "http://127.0.0.1:8089/")

    val homeFeedUrl: String
        get() = baseUrl + "home_feed?category="
}
