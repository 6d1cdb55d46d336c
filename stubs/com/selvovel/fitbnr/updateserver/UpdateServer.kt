// Stand-in for the FitBNR update server (https://updates.example), which can't be had here: a
// small plain-HTTP server on 127.0.0.1 that serves one release from a folder. The folder holds
// version.properties (versionCode, versionName, releaseNotes, minSupportedVersion, mandatory) and
// the release's .apk file:
//   GET /api/version                   the version JSON that AppUpdateManager reads
//   GET /downloads/<apk name>          the APK (also as /downloads/FitBNR-latest.apk)
// A folder it cannot read answers 500. Point the app at it with the update_server_url setting
// (AppUpdateManager.KEY_UPDATE_SERVER_URL). Run alone: UpdateServerKt <release folder> [port].
package com.selvovel.fitbnr.updateserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Properties
import org.json.JSONObject

class UpdateServer(private val releaseDir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") {
            try {
                val path = it.requestURI.path
                val apk = releaseDir.listFiles { f -> f.extension == "apk" }?.singleOrNull()
                    ?: error("No single .apk in $releaseDir")
                when {
                    path == "/api/version" -> reply(it, "application/json", versionJson(apk).toByteArray())
                    path == "/downloads/${apk.name}" || path == "/downloads/FitBNR-latest.apk" ->
                        reply(it, "application/vnd.android.package-archive", apk.readBytes())
                    else -> it.sendResponseHeaders(404, -1)
                }
            } catch (e: Exception) {
                it.sendResponseHeaders(500, -1)
            } finally {
                it.close()
            }
        }
    }

    fun start(): UpdateServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun versionJson(apk: File): String {
        val props = Properties().apply { File(releaseDir, "version.properties").reader().use { load(it) } }
        val versionCode = props.getProperty("versionCode").trim().toInt()
        return JSONObject()
            .put("versionCode", versionCode)
            .put("versionName", props.getProperty("versionName", "v$versionCode"))
            .put("apkUrl", "$baseUrl/downloads/${apk.name}")
            .put("releaseNotes", props.getProperty("releaseNotes", ""))
            .put("minSupportedVersion", props.getProperty("minSupportedVersion", "1").trim().toInt())
            .put("mandatory", props.getProperty("mandatory", "false").trim().toBoolean())
            .put("fileSizeBytes", apk.length())
            .toString()
    }

    private fun reply(exchange: HttpExchange, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.write(body)
    }
}

fun main(args: Array<String>) {
    val server = UpdateServer(File(args[0]), args.getOrNull(1)?.toInt() ?: 0).start()
    println("Update server for ${args[0]} at ${server.baseUrl}")
}
