// Stand-in for the app's own server (https://www.site.example/), which can't be had here: a small
// HTTP server on 127.0.0.1, started in-process by the tests and the start command, answering what
// the screens call, computed from each request:
//   GET  photos/day        the photo of the day, picked by the date from stubs/server/days.json,
//                          its urls pointing at placeholder images served below
//   GET  images/<id>.png   a solid placeholder in that photo's colour, ?w= pixels wide (3:2)
//   POST comic/pay/order   an order made from total_amount, type and pay_type; no amount, code 1
//   POST comic/user/login  code 0 for a request that carries the user's id, code 1 otherwise
package com.dornetec.resplash.stub

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.LocalDate
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class OwnServer {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val days: List<Map<String, String>> = Gson().fromJson(
        File("stubs/server/days.json").readText(),
        object : TypeToken<List<Map<String, String>>>() {}.type
    )
    private val orders = AtomicInteger()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                exchange.answer(500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = form(exchange.requestURI.rawQuery)
        val body = form(exchange.requestBody.readBytes().decodeToString())
        when {
            path == "/photos/day" -> {
                val day = days[LocalDate.now().dayOfYear % days.size]
                val image = "${baseUrl}images/${day["id"]}.png"
                json(exchange, mapOf(
                    "id" to day["id"], "description" to day["description"],
                    "urls" to mapOf("raw" to "$image?w=1080", "regular" to "$image?w=400")
                ))
            }
            path.startsWith("/images/") -> {
                val day = days.first { path == "/images/${it["id"]}.png" }
                val width = query["w"]?.toInt() ?: 400
                val image = BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB)
                image.createGraphics().run {
                    color = Color.decode(day["color"])
                    fillRect(0, 0, image.width, image.height)
                }
                val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
                exchange.answer(200, "image/png", png)
            }
            path == "/comic/pay/order" -> json(exchange, order(body))
            path == "/comic/user/login" -> json(
                exchange,
                if (body["id"].isNullOrBlank()) mapOf("code" to 1, "message" to "缺少用户 id")
                else mapOf("code" to 0, "message" to "欢迎，${body["username"].orEmpty()}")
            )
            else -> exchange.answer(404, "text/plain", "no $path".toByteArray())
        }
    }

    private fun order(body: Map<String, String>): Map<String, Any?> {
        val amount = body["total_amount"]
        if (amount.isNullOrBlank()) return mapOf("code" to 1, "message" to "缺少 total_amount")
        val tradeNo = "RS%06d".format(orders.incrementAndGet())
        val data = if (body["pay_type"] == "wechat") {
            val fields = sortedMapOf(
                "appid" to "wxresplash", "partnerid" to "1900000109", "prepayid" to "wx$tradeNo",
                "noncestr" to tradeNo.reversed(), "timestamp" to (System.currentTimeMillis() / 1000).toString()
            )
            fields + ("sign" to sha256(fields.entries.joinToString("&")))
        } else {
            val orderInfo = "out_trade_no=$tradeNo&total_amount=$amount&subject=${body["type"]}"
            mapOf("orderInfo" to "$orderInfo&sign=${sha256(orderInfo)}")
        }
        return mapOf("code" to 0, "message" to "ok", "data" to data)
    }

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun json(exchange: HttpExchange, value: Any) =
        exchange.answer(200, "application/json; charset=utf-8", Gson().toJson(value).toByteArray())

    private fun HttpExchange.answer(status: Int, type: String, bytes: ByteArray) {
        responseHeaders.add("Content-Type", type)
        sendResponseHeaders(status, bytes.size.toLong())
        responseBody.use { it.write(bytes) }
    }
}
