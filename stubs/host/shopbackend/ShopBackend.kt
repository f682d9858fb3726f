/*
 * Stand-in for the app's backend (no such server can be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver, on a free loopback port, started in-process by the tests and by the start.
 * Its data comes from backend-data.json beside this file; it answers every call that the app makes
 * (../shared/JOBS.md) from that data, and keeps accounts, favourites, carts, purchases, downloads and
 * balances in memory. The forgot-password email goes to an outbox stand-in (kept here and printed).
 * A package, wallet money or credit points reach a user only by a test's own call of grantPackage,
 * grantWallet or grantCredits. BackendNetwork points the app's *.example hosts at this server.
 */
package shopbackend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.imageio.ImageIO
import kotlin.concurrent.read
import kotlin.concurrent.write

object ShopBackend {
    class User(val id: Int, var email: String, var pass: String, var fname: String, var lname: String,
               var mob: String, var city: String, var state: String, var country: String) {
        var packageName = ""
        var packageExpiry = ""
        var downLimit = 0
        var wallet = 0
        var credit = 0
        var resetCode: String? = null
        var resetVerified = false
        val favorites = LinkedHashSet<Int>()
        val cart = LinkedHashSet<Int>()
        val downloads = LinkedHashSet<Int>()
    }

    class DesignFile(val name: String, val stitch: String, val colors: String, val height: String, val width: String, val area: String)

    class Design(val id: Int, val name: String, val price: Int, val stitch: Int, val colors: Int, val area: Int,
                 val height: Int, val width: Int, val cat: Int, val pictures: List<String>, val files: List<DesignFile>)

    class Category(val cat: Int, val name: String, val subCat: String)

    class Order(val email: String, val paymentId: String, val paymentRequestId: String, val designs: List<Int>)

    var appStatus = ""
    var latestVersion = ""
    private var media = ""
    private var slider = listOf<String>()
    private val users = ArrayList<User>()
    private val categories = ArrayList<Category>()
    private val designs = ArrayList<Design>()
    val outbox = ArrayList<String>()
    /** For tests only: the calls (paths) that answer 503, as a backend that is down for them. */
    val down = HashSet<String>()
    val orders = ArrayList<Order>()
    private var server: HttpServer? = null
    private val replies = ReentrantReadWriteLock()

    /** For the host: no reply goes out while [block] runs, as a device launches an activity in one go. */
    fun <T> holdReplies(block: () -> T): T = replies.write { block() }

    /** Starts the server once, with fresh data, and points the app's hosts at it. */
    @Synchronized
    fun start() {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/") { exchange -> handle(exchange) }
            it.start()
            server = it
        }
        reset()
        BackendNetwork.install(running.address.port)
    }

    /** Reloads the data file: every account, cart, balance and download is as the file has it. */
    @Synchronized
    fun reset() {
        val data = JSONObject(ShopBackend::class.java.getResourceAsStream("backend-data.json")!!.reader().readText())
        appStatus = data.getString("app_status")
        latestVersion = data.getString("latest_version")
        media = data.getString("media")
        slider = strings(data.getJSONArray("slider"))
        users.clear(); categories.clear(); designs.clear(); outbox.clear(); orders.clear(); down.clear()
        objects(data.getJSONArray("users")).forEach {
            users.add(User(it.getInt("id"), it.getString("email"), it.getString("pass"), it.getString("fname"), it.getString("lname"),
                it.getString("mob"), it.getString("city"), it.getString("state"), it.getString("country")))
        }
        objects(data.getJSONArray("categories")).forEach { categories.add(Category(it.getInt("cat"), it.getString("name"), it.getString("sub_cat"))) }
        objects(data.getJSONArray("designs")).forEach { d ->
            val files = objects(d.getJSONArray("files")).map {
                DesignFile(it.getString("name"), it.getString("stitch"), it.getString("colors"), it.getString("height"), it.getString("width"), it.getString("area"))
            }
            designs.add(Design(d.getInt("id"), d.getString("name"), d.getInt("price"), d.getInt("stitch"), d.getInt("colors"), d.getInt("area"),
                d.getInt("height"), d.getInt("width"), d.getInt("cat"), strings(d.getJSONArray("pictures")), files))
        }
    }

    /** For tests only: gives the user a package with this many downloads. */
    @Synchronized
    fun grantPackage(email: String, name: String, expiry: String, downloads: Int) {
        val user = user(email)!!
        user.packageName = name; user.packageExpiry = expiry; user.downLimit = downloads
    }

    /** For tests only: adds wallet money. */
    @Synchronized
    fun grantWallet(email: String, amount: Int) { user(email)!!.wallet += amount }

    /** For tests only: adds free credit points. */
    @Synchronized
    fun grantCredits(email: String, points: Int) { user(email)!!.credit += points }

    @Synchronized
    fun user(email: String): User? = users.firstOrNull { it.email.equals(email, ignoreCase = true) }

    private fun strings(array: JSONArray) = (0 until array.length()).map { array.getString(it) }
    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun design(id: String?) = designs.firstOrNull { it.id.toString() == id }
    private fun designs(ids: Collection<Int>?) = ids.orEmpty().mapNotNull { design(it.toString()) }
    private fun category(cat: Int) = categories.first { it.cat == cat }
    private fun picture(name: String) = "$media/img/$name.png"
    private fun cards(list: List<Design>) = JSONArray(list.map { JSONObject().put("id", it.id).put("price", it.price).put("img", picture(it.pictures[0])) })
    private fun message(text: String) = JSONObject().put("message", text).toString()

    /** A filter value is "from-to" (both included) or one number. */
    private fun matches(value: Int, filter: String?): Boolean {
        if (filter.isNullOrEmpty()) return true
        val bounds = filter.split("-").map { it.trim().toInt() }
        return value >= bounds[0] && value <= bounds.last()
    }

    private fun filtered(list: List<Design>, p: Map<String, String>) = list.filter {
        matches(it.stitch, p["stitch"]) && matches(it.area, p["aria"]) && matches(it.colors, p["color"]) && matches(it.height, p["height"])
    }

    private fun params(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        val pair = it.split("=", limit = 2)
        URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
    }

    private class Reply(val status: Int, val body: ByteArray, val type: String = "text/plain; charset=utf-8")

    private fun text(body: String, status: Int = 200) = Reply(status, body.toByteArray())
    private fun list(array: JSONArray) = if (array.length() == 0) text("No Data Found", 404) else text(array.toString())

    private fun handle(exchange: HttpExchange) = replies.read {
        val reply = try {
            val p = params(exchange.requestURI.rawQuery) + params(exchange.requestBody.reader().readText())
            synchronized(this) { answer(exchange.requestURI.path, p) }
        } catch (e: Exception) {
            text("Bad Request: ${e.message}", 400)
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
        exchange.responseBody.use { it.write(reply.body) }
    }

    private fun answer(path: String, p: Map<String, String>): Reply {
        if (path in down) return text("Service Unavailable", 503)
        if (path.startsWith("/img/")) return Reply(200, placeholder(path), "image/png")
        if (path.startsWith("/files/")) return Reply(200, "Stand-in embroidery file ${path.substring(7)}\n".toByteArray(), "application/octet-stream")
        val byEmail = user(p["email"] ?: p["username"] ?: p["uname"] ?: "")
        val byId = users.firstOrNull { it.id.toString() == p["user_id"] }
        return when (path) {
            "/api/App_status/index_get" -> text(appStatus)
            "/api/App_update/index_get" -> text(latestVersion)
            "/api/Login" -> text(message(when {
                byEmail == null -> "User Not Found"
                byEmail.pass != p["pass"] -> "Invalid Password"
                else -> "User Login Success-Fully"
            }))
            "/api/GetUserDetail/index_get" -> list(JSONArray(listOfNotNull(byEmail).map {
                JSONObject().put("email", it.email).put("fname", it.fname).put("lname", it.lname).put("mob_no", it.mob)
                    .put("city", it.city).put("state", it.state).put("country", it.country).put("id", it.id.toString())
            }))
            "/api/CreatAccount/index_post" -> text(message(register(p)))
            "/ForgotPass" -> text(if (byEmail == null) "User Not Found" else {
                byEmail.resetCode = (100000..999999).random().toString()
                byEmail.resetVerified = false
                val mail = "To: ${byEmail.email}\nSubject: Verification Code\nYour verification code is ${byEmail.resetCode}"
                outbox.add(mail)
                println("[outbox stand-in]\n$mail")
                "Email Send successFully"
            })
            "/ForgotPass/veryfi" -> text(if (byEmail != null && byEmail.resetCode != null && byEmail.resetCode == p["vrifiCode"]) {
                byEmail.resetVerified = true
                "User Code Is successFully Valid"
            } else "Invalid Verification Code")
            "/ForgotPass/setNewPassword" -> text(if (byEmail != null && byEmail.resetVerified && !p["newpass"].isNullOrEmpty()) {
                byEmail.pass = p["newpass"]!!
                byEmail.resetVerified = false
                byEmail.resetCode = null
                "Password Change successFully"
            } else "Verification Required")
            "/Change_Pass" -> text(if (byEmail != null && byEmail.pass == p["oldPass"] && !p["newPass"].isNullOrEmpty()) {
                byEmail.pass = p["newPass"]!!
                "Password Change Successfully"
            } else "Old Password Is Wrong")
            "/Update_user" -> text(updateUser(p))
            "/api/Slyder/index_get" -> list(JSONArray(slider.map { JSONObject().put("path", picture(it)) }))
            "/api/FatchLetest/index_get" -> list(cards(designs.sortedByDescending { it.id }.take(6)))
            "/api/CheckUserBal/index_get" -> list(JSONArray(listOfNotNull(byEmail).filter { it.packageName != "" }.map {
                JSONObject().put("pcg_name", it.packageName).put("ap_exp_dt", it.packageExpiry).put("down_limit", it.downLimit.toString())
                    .put("wallet", it.wallet.toString()).put("credit_point", it.credit.toString())
            }))
            "/api/Fetch_CatBySubCat/index_get" -> list(JSONArray(categories.filter { it.subCat.equals(p["brand"], ignoreCase = true) }.map {
                JSONObject().put("cat", it.cat).put("name", it.name).put("sub_cat", it.subCat)
            }))
            "/api/FatchDesign/index_get" -> list(cards(filtered(designs.filter {
                it.cat.toString() == p["cat"] && category(it.cat).subCat.equals(p["sub_cat"], ignoreCase = true)
            }, p)))
            "/Fetc_DesignByCat/free_design" -> list(cards(designs.filter { it.price == 0 }))
            "/api/Search/index_get" -> {
                val keyword = p["keyword"].orEmpty().trim().lowercase()
                list(cards(filtered(designs.filter {
                    keyword != "" && listOf(it.name, category(it.cat).name, category(it.cat).subCat).any { text -> text.lowercase().contains(keyword) }
                }, p)))
            }
            "/api/DesignDetails/index_get" -> list(JSONArray(listOfNotNull(design(p["id"])).map {
                JSONObject().put("id", it.id).put("price", it.price).put("img", picture(it.pictures[0])).put("stitch", it.stitch.toString())
                    .put("color", it.colors).put("area", it.area.toString()).put("sub_cat", category(it.cat).subCat)
                    .put("cat", category(it.cat).name).put("name", it.name).put("height", it.height.toString()).put("width", it.width.toString())
            }))
            "/api/DesinImgCount/index_get" -> design(p["id"])?.let { text(it.pictures.size.toString()) } ?: text("0", 404)
            "/api/FetchMorDetail/index_get" -> list(JSONArray(design(p["prod_id"])?.files.orEmpty().map {
                JSONObject().put("file_name", it.name).put("stitch", it.stitch).put("color", it.colors).put("height", it.height)
                    .put("width", it.width).put("area", it.area)
            }))
            "/Des_images" -> list(JSONArray(design(p["prod_id"])?.pictures.orEmpty().map { JSONObject().put("file_path", picture(it)) }))
            "/api/Favrit_check/index_get" -> text(if (byId != null && byId.favorites.contains(design(p["prod_id"])?.id)) "1" else "0")
            "/api/Favorit" -> if (p.containsKey("prod_id")) text(message(toggleFavorite(byId, design(p["prod_id"]))))
                else list(cards(designs(byId?.favorites)))
            "/Insert_design_into_cart" -> text(addToCart(byEmail, design(p["did"])))
            "/CartView" -> list(JSONArray(cart(byEmail).map {
                JSONObject().put("prod_id", it.id).put("title", it.name).put("price", it.price).put("img", picture(it.pictures[0]))
            }))
            "/Cart_total" -> text(cart(byEmail).sumOf { it.price }.toString())
            "/CountCartItem" -> text(cart(byEmail).size.toString())
            "/Delete_cart" -> text(if (byEmail != null && byEmail.cart.remove(design(p["prod_id"])?.id)) "Design Removed From Cart" else "Design Not In Cart")
            "/Pay_with_wallet" -> text(payFromBalance(byEmail, "Wallet") { user, total ->
                if (user.wallet >= total) { user.wallet -= total; true } else false
            })
            "/Pay_free_credit" -> text(payFromBalance(byEmail, "Credit") { user, total ->
                if (user.credit >= total) { user.credit -= total; true } else false
            })
            "/Pay_WithPackage" -> text(payFromBalance(byEmail, "Package") { user, _ ->
                if (user.packageName != "" && user.downLimit >= user.cart.size) { user.downLimit -= user.cart.size; true } else false
            })
            "/api/PayWithPackage/index_get" -> text(message(downloadWithPackage(byEmail, design(p["did"]))))
            "/FreeDownload" -> text(freeDownload(byEmail))
            "/Orders" -> text(if (byEmail == null || byEmail.cart.isEmpty() || p["payment_id"].isNullOrEmpty()) "Order Not Found" else {
                orders.add(Order(byEmail.email, p["payment_id"]!!, p["payment_request_id"].orEmpty(), byEmail.cart.toList()))
                buyCart(byEmail)
                "Payment SuccessFully"
            })
            "/api/MyDownload/index_get" -> list(JSONArray(designs(byEmail?.downloads).map {
                JSONObject().put("prod_id", it.id).put("name", it.name).put("img", picture(it.pictures[0]))
            }))
            "/api/DownloadFiles/index_get" -> {
                val design = design(p["prod_id"])
                val owned = design != null && byEmail != null && byEmail.downloads.contains(design.id)
                list(JSONArray(if (!owned) listOf() else design!!.files.filter { it.name != "" }.map {
                    JSONObject().put("file_name", it.name).put("file_path", "$media/files/${it.name}")
                }))
            }
            else -> text("Not Found", 404)
        }
    }

    private fun register(p: Map<String, String>): String {
        val fields = listOf("fname", "lname", "email", "mob", "pass").map { p[it].orEmpty() }
        if (fields.any { it == "" }) return "All Fields Are Required"
        if (user(fields[2]) != null) return "Email Already Registered"
        users.add(User((users.maxOfOrNull { it.id } ?: 0) + 1, fields[2], fields[4], fields[0], fields[1], fields[3], "", "", ""))
        return "Congratulation! The user register successful"
    }

    private fun updateUser(p: Map<String, String>): String {
        val user = user(p["oldEmail"].orEmpty()) ?: return "User Not Found"
        val fields = listOf("fname", "lname", "email", "mob", "city", "state", "country").map { p[it].orEmpty() }
        if (fields.any { it == "" }) return "All Fields Are Required"
        if (user(fields[2]).let { it != null && it !== user }) return "Email Already Registered"
        user.fname = fields[0]; user.lname = fields[1]; user.email = fields[2]; user.mob = fields[3]
        user.city = fields[4]; user.state = fields[5]; user.country = fields[6]
        return "User Details Update SuccessFully!"
    }

    private fun toggleFavorite(user: User?, design: Design?): String = when {
        user == null || design == null -> "Design Not Found"
        user.favorites.remove(design.id) -> "Design Removed In MyFavorite"
        else -> { user.favorites.add(design.id); "Design Added In MyFavorite" }
    }

    private fun cart(user: User?) = designs(user?.cart)

    private fun addToCart(user: User?, design: Design?): String = when {
        user == null || design == null -> "Design Not Found"
        user.downloads.contains(design.id) -> "Design Already Purchased"
        !user.cart.add(design.id) -> "Design Already In Cart"
        else -> "Design add to cart Successfully"
    }

    private fun buyCart(user: User) {
        user.downloads.addAll(user.cart)
        user.cart.clear()
    }

    /** Takes the cart's total (or its items, for a package) from one balance; [take] says whether it covered it. */
    private fun payFromBalance(user: User?, kind: String, take: (User, Int) -> Boolean): String = when {
        user == null || user.cart.isEmpty() -> "Cart Is Empty"
        !take(user, cart(user).sumOf { it.price }) -> "Insufficient $kind Balance"
        else -> { buyCart(user); "$kind Payment SuccessFully" }
    }

    private fun downloadWithPackage(user: User?, design: Design?): String = when {
        user == null || design == null -> "Design Not Found"
        user.downloads.contains(design.id) -> "Design Already Downloaded."
        design.price == 0 -> { user.downloads.add(design.id); "Package Payment SuccessFully." }
        user.downLimit <= 0 -> "Package Download Limit Is Over."
        else -> { user.downLimit -= 1; user.downloads.add(design.id); user.cart.remove(design.id); "Package Payment SuccessFully." }
    }

    private fun freeDownload(user: User?): String {
        val free = cart(user).filter { it.price == 0 }
        if (user == null || free.isEmpty()) return "No Free Design In Cart"
        free.forEach { user.downloads.add(it.id); user.cart.remove(it.id) }
        return "Free Download Process SuccessFully"
    }

    /** A small plain placeholder picture: one solid colour, taken from the picture's name. */
    private fun placeholder(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val colour = 0x404040 or (path.hashCode() and 0xBFBFBF)
        for (x in 0 until 64) for (y in 0 until 64) image.setRGB(x, y, colour)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
