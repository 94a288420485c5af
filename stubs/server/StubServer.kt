// 替身：应用后台服务器（RetrofitHelper 背后的接口服务）的本地替代实现。
// JDK HttpServer + Gson，数据存在内存里，初始数据来自 classpath 资源 server/seed.json。
// 接口：POST /api/<path>，请求体 {"data":"<AES密文>"}，应答 {code,msg,data,cursor}；
// /api/ 以外的 PUT/GET 充当对象存储（图片上传与读取）。
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/** 用户（测试可通过 StubServer.user(phone) 直接读写） */
class User(
    var id: Long = 0, var phone: String = "", var password: String = "",
    var nickname: String = "", var avatar: String = "", var sex: Int = 0,
    var business: String = "", var title: String = "",
    var personalCertState: Int = 0, var businessCertState: Int = 0,
    var realName: String = "", var businessName: String = "",
    var vipState: Int = 0, var vipTimeoutAt: String = "", var svipTimeoutAt: String = "",
    var contactCount: Int = 3, var refreshCardPcs: Int = 0, var topCardPcs: Int = 0, var colorfulCardPcs: Int = 0,
    var money: String = "0.00", var historyList: MutableList<History> = mutableListOf()
)

class History(var title: String = "", var date: String = "", var type: Int = 0)

/** 订单：type 1 需求，2 服务 */
class Order(
    var id: Long = 0, var type: Int = 1, var userId: Long = 0, var title: String = "", var content: String = "",
    var contentImageList: List<String> = emptyList(), var brandName: String = "", var brandLogo: String = "",
    var escrowState: Boolean = false, var subCategoryList: List<Int> = emptyList(), var profession: Int = 0,
    var billingPlanList: List<String> = emptyList(), var paymentMethodList: List<String> = emptyList(),
    var city: String = "", var startDate: String = "", var endDate: String = "",
    var hoursAgo: Int = 0, var createAt: Long = 0, var refreshAt: Long = 0, var topUntil: Long = 0,
    var colorfulUntil: Long = 0, var refreshState: Boolean = false, var shownState: Boolean = true,
    var previewCount: Int = 0
)

class Subject(var id: Int = 0, var type: Int = 1, var image: String = "", var title: String = "", var orderIds: List<Long> = emptyList())

/** 通知：userId 为 0 的是活动推广（广播） */
class Notice(
    var id: Long = 0, var userId: Long = 0, var title: String = "", var comment: String = "", var icon: String = "",
    var linkUrl: String = "", var createAt: Long = 0, var hidden: Boolean = false
)

class Contact(val id: Long, val userId: Long, val orderId: Long, var fresh: Boolean = true)
class Cmt(val id: Long, val userId: Long, val orderId: Long, val rating: Int, val content: String, val createAt: Long, val stars: MutableSet<Long> = mutableSetOf())
class Reply(val id: Long, val userId: Long, val to: String, val content: String)
class OrderMsg(val id: Long, val orderId: Long, val userId: Long, val content: String, val createAt: Long, val replies: MutableList<Reply> = mutableListOf())
class PayOrder(val id: String, val userId: Long, val goodsCode: String, var paid: Boolean = false)

private class Fail(val code: Int, msg: String) : Exception(msg)
private class Paged(val list: List<Any>, val cursor: Int)

private fun fail(msg: String): Nothing = throw Fail(1001, msg)
private fun JsonObject.s(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
private fun JsonObject.i(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
private fun JsonObject.l(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asLong ?: 0L
private fun JsonObject.b(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asBoolean ?: false
private fun JsonObject.strs(k: String) = getAsJsonArray(k)?.map { it.asString } ?: emptyList()
private fun JsonObject.ints(k: String) = getAsJsonArray(k)?.map { it.asInt } ?: emptyList()
private fun JsonObject.objs(k: String) = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()

object StubServer {
    private const val PAGE = 10
    private const val DAY = 24 * 3600 * 1000L
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null

    /** 形如 http://127.0.0.1:端口，seed.json 里的 {host} 替换成它 */
    var host = ""
        private set

    private var seed = JsonObject()
    private var users = mutableListOf<User>()
    private var orders = mutableListOf<Order>()
    private var subjects = listOf<Subject>()
    private var notices = mutableListOf<Notice>()
    private val tokens = mutableMapOf<String, Long>()
    private val codes = mutableMapOf<String, Pair<String, Long>>()
    private val binds = mutableMapOf<String, Long>()
    private val collects = linkedSetOf<Triple<Long, Int, Long>>()
    private val contacts = mutableListOf<Contact>()
    private val comments = mutableListOf<Cmt>()
    private val complaints = mutableListOf<Pair<Long, Long>>()
    private val orderMsgs = mutableListOf<OrderMsg>()
    private val payOrders = linkedMapOf<String, PayOrder>()
    private val objects = mutableMapOf<String, ByteArray>()
    private var seq = 1000L

    /** 在 127.0.0.1 上启动（0 = 任选空闲端口），返回端口 */
    @Synchronized
    fun start(port: Int = 0): Int {
        stop()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        http = s
        host = "http://127.0.0.1:${s.address.port}"
        reset()
        return s.address.port
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
    }

    /** 丢弃全部状态，重新载入 seed.json */
    @Synchronized
    fun reset() {
        val text = StubServer::class.java.classLoader.getResource("server/seed.json")!!.readText().replace("{host}", host)
        seed = gson.fromJson(text, JsonObject::class.java)
        val now = System.currentTimeMillis()
        seq = 1000L
        users = gson.fromJson(seed.get("users"), Array<User>::class.java).toMutableList()
        orders = gson.fromJson(seed.get("orders"), Array<Order>::class.java).toMutableList()
        orders.forEach { it.createAt = now - it.hoursAgo * 3600_000L }
        subjects = gson.fromJson(seed.get("subjects"), Array<Subject>::class.java).toList()
        notices = gson.fromJson(seed.get("notices"), Array<Notice>::class.java).toMutableList()
        notices.forEach { it.id = ++seq; it.createAt = now }
        listOf(tokens, codes, binds, payOrders, objects).forEach { it.clear() }
        listOf(collects, contacts, comments, complaints, orderMsgs).forEach { it.clear() }
        Regex(Regex.escape(host) + "(/seed/[\\w.-]+)").findAll(text).forEach { objects[it.groupValues[1]] = png(it.groupValues[1]) }
    }

    // ---------- 测试专用调用（不是 HTTP 接口） ----------

    /** 最近一次发给该手机号的验证码 */
    @Synchronized
    fun lastSmsCode(phone: String): String? = codes[phone]?.first

    /** 把支付订单标记为已支付，并一次性发放商品（会员时长+权益次数 / 道具卡） */
    @Synchronized
    fun markPaid(orderNo: String): Boolean {
        // A purchase becomes paid only through this call, because no payment provider notifies the
        // stub. Until a test calls markPaid with the order number, checkPayOrder reports false and
        // no goods are granted.
        val o = payOrders[orderNo] ?: return false
        if (o.paid) return true
        o.paid = true
        val u = userById(o.userId)
        val vip = vipTier(o.goodsCode)
        if (vip != null) {
            val days = seed.getAsJsonObject("vipDays")?.get(o.goodsCode)?.asLong ?: 30L
            fun extend(s: String) = (if (s.isBlank()) LocalDate.now() else maxOf(LocalDate.parse(s), LocalDate.now())).plusDays(days).toString()
            if (vip.i("type") == 2) u.svipTimeoutAt = extend(u.svipTimeoutAt) else u.vipTimeoutAt = extend(u.vipTimeoutAt)
            u.vipState = maxOf(u.vipState, vip.i("type"))
            u.contactCount += vip.i("benefitCount")
        } else {
            val pcs = toolTier(o.goodsCode)!!.i("pcs")
            when (o.goodsCode.substringBefore("_")) {
                "refresh" -> u.refreshCardPcs += pcs
                "top" -> u.topCardPcs += pcs
                else -> u.colorfulCardPcs += pcs
            }
        }
        return true
    }

    /** 最近创建的支付订单号（即 PayOrderInfo.openId） */
    @Synchronized
    fun lastPayOrder(): String? = payOrders.keys.lastOrNull()

    /** 通过该用户审核中的个人/企业认证 */
    @Synchronized
    fun approveCert(phone: String): Boolean {
        val u = user(phone) ?: return false
        if (u.personalCertState == 1) u.personalCertState = 2
        if (u.businessCertState == 1) u.businessCertState = 2
        return true
    }

    /** 按手机号取用户（可直接改其字段来准备测试数据） */
    @Synchronized
    fun user(phone: String): User? = users.firstOrNull { it.phone == phone }

    /** 不走短信流程，直接为已有用户签发 token */
    @Synchronized
    fun tokenFor(phone: String): String = token(user(phone)!!)

    // ---------- HTTP ----------

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            if (path.startsWith("/api/")) {
                api(ex, path.removePrefix("/api/"))
            } else if (ex.requestMethod == "PUT") {
                val bytes = ex.requestBody.readBytes()
                synchronized(this) { objects[path] = bytes }
                ex.responseHeaders.add("ETag", "\"" + md5(bytes).uppercase() + "\"")
                ex.sendResponseHeaders(200, -1)
            } else {
                val bytes = synchronized(this) { objects[path] }
                if (bytes == null) {
                    ex.sendResponseHeaders(404, -1)
                } else {
                    ex.responseHeaders.add("Content-Type", if (path.endsWith(".png")) "image/png" else "image/jpeg")
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.write(bytes)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, path: String) {
        var code = 0
        var msg = ""
        var data: Any = emptyMap<String, Any>()
        var cursor = 0
        try {
            val body = gson.fromJson(ex.requestBody.readBytes().toString(Charsets.UTF_8), JsonObject::class.java)
            val p = gson.fromJson(decrypt(body.s("data")), JsonObject::class.java) ?: JsonObject()
            val r = synchronized(this) { call(path, p, ex.requestHeaders.getFirst("auth") ?: "") }
            if (r is Paged) {
                data = r.list
                cursor = r.cursor
            } else {
                data = r
            }
        } catch (e: Fail) {
            code = e.code
            msg = e.message ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            code = 3001
            msg = "服务器错误"
        }
        val out = gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data, "cursor" to cursor)).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.write(out)
    }

    private fun decrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec("priralia-sj-2019".toByteArray(Charsets.UTF_8), "AES"))
        return String(cipher.doFinal(Base64.getDecoder().decode(text)), Charsets.UTF_8)
    }

    // ---------- 接口 ----------

    private fun call(path: String, p: JsonObject, auth: String): Any {
        val current = tokens[auth]?.let { id -> users.firstOrNull { it.id == id } }
        fun me() = current ?: throw Fail(2001, "请先登录")
        val ok = emptyMap<String, Any>()
        val now = System.currentTimeMillis()
        return when (path) {
            "user/login" -> {
                val phone = p.s("phone")
                val u = user(phone)
                if (p.s("verifyCode").isNotEmpty()) {
                    checkCode(phone, p.s("verifyCode"))
                    if (u == null) "" else { codes.remove(phone); token(u) }
                } else {
                    if (u == null || u.password.isEmpty() || u.password != p.s("password")) fail("账号或密码错误")
                    token(u)
                }
            }
            "user/register" -> {
                val phone = p.s("phone")
                checkCode(phone, p.s("verifyCode"))
                if (user(phone) != null) fail("该手机号已注册")
                val u = User(
                    id = ++seq, phone = phone, nickname = p.s("nickname").ifBlank { "用户" + phone.takeLast(4) },
                    avatar = p.s("avatar"), sex = p.i("sex"), business = p.s("business"), title = p.s("title")
                )
                users.add(u)
                codes.remove(phone)
                if (p.i("platform") != 0 && p.s("auth").isNotEmpty()) binds["${p.i("platform")}/${p.s("auth")}"] = u.id
                notices.add(Notice(++seq, u.id, "欢迎加入", "完善资料并完成认证后即可发布服务", createAt = now))
                token(u)
            }
            "user/updatePassword" -> {
                val m = me()
                checkCode(m.phone, p.s("verifyCode"))
                codes.remove(m.phone)
                m.password = p.s("password")
                ""
            }
            "user/getLoginUserInfo" -> userInfo(me())
            "user/getCertInfo" -> me().let {
                mapOf(
                    "personalCertState" to it.personalCertState, "businessCertState" to it.businessCertState,
                    "realName" to it.realName, "businessName" to it.businessName
                )
            }
            "user/personalCert" -> {
                val m = me()
                if (listOf("realName", "idCard", "idCardForegroundImage", "idCardBackgroundImage").any { p.s(it).isBlank() }) fail("请填写完整的认证信息")
                if (m.personalCertState == 2) fail("您已通过个人认证")
                // The state stays at 1, which userInfo shows as under review, until a test calls
                // approveCert, because the stub runs no review of its own.
                m.personalCertState = 1
                m.realName = p.s("realName")
                ok
            }
            "user/businessCert" -> {
                val m = me()
                if (listOf("businessName", "farenName", "businessCode").any { p.s(it).isBlank() }) fail("请填写完整的认证信息")
                if (m.businessCertState == 2) fail("您已通过企业认证")
                m.businessCertState = 1
                m.businessName = p.s("businessName")
                ok
            }
            "user/updateUserInfo" -> {
                // ""/0 表示不修改
                val m = me()
                p.s("nickname").takeIf { it.isNotBlank() }?.let { m.nickname = it }
                p.s("avatar").takeIf { it.isNotBlank() }?.let { m.avatar = it }
                p.i("sex").takeIf { it != 0 }?.let { m.sex = it }
                p.s("business").takeIf { it.isNotBlank() }?.let { m.business = it }
                p.s("title").takeIf { it.isNotBlank() }?.let { m.title = it }
                ok
            }
            "user/thirdLogin" -> {
                val id = binds["${p.i("platform")}/${p.s("auth")}"]
                mapOf("bindState" to (id != null), "token" to (id?.let { token(userById(it)) } ?: ""))
            }
            "user/bindThirdAuth" -> {
                val phone = p.s("phone")
                checkCode(phone, p.s("verifyCode"))
                user(phone)?.let {
                    binds["${p.i("platform")}/${p.s("auth")}"] = it.id
                    codes.remove(phone)
                    token(it)
                } ?: ""
            }
            "verifyCode/sendVerifyCode" -> {
                val phone = p.s("phone")
                if (!phone.matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
                val code = (100000..999999).random().toString()
                codes[phone] = code to now
                // No text message is sent. The code is only printed to standard output and kept in
                // codes, where lastSmsCode can read it.
                println("[server] 短信网关(替身): 向 $phone 发送验证码 $code")
                ok
            }
            "options/getOptions" -> seed.get("options")
            "banner/getBannerList" -> seed.getAsJsonObject("options").get("banners")
            "subject/getSubjectPair" -> mapOf(
                "serviceList" to subjects.filter { it.type == 2 }.map { listSubject(it, current) },
                "demandList" to subjects.filter { it.type == 1 }.map { listSubject(it, current) }
            )
            "subject/getSubjectInfo" -> {
                val s = subjects.firstOrNull { it.id == p.i("id") } ?: fail("专题不存在")
                listSubject(s, current) + ("orderList" to subjectOrders(s).map { listOrder(it, current) })
            }
            "search/searchSubject" -> page(subjects.filter { it.title.contains(p.s("kw")) }.map { listSubject(it, current) }, p)
            "search/searchOrder" -> {
                val kw = p.s("kw")
                page(orders.filter { it.type == p.i("orderType") && it.shownState && (it.title.contains(kw) || it.content.contains(kw)) }
                    .sortedByDescending { active(it) }.map { listOrder(it, current) }, p)
            }
            "demand/getDemandList" -> browse(1, p, p.i("profession"), current)
            "service/getServiceList" -> browse(2, p, p.i("profession"), current)
            "demand/getCatDemandList" -> browse(1, p, p.i("category"), current)
            "service/getCatServiceList" -> browse(2, p, p.i("category"), current)
            "demand/getDemandInfo" -> orderInfo(1, p.l("id"), current)
            "service/getServiceInfo" -> orderInfo(2, p.l("id"), current)
            "demand/preparePublish", "service/preparePublish", "tool/previewTool" -> ok
            "demand/publishDemand" -> publish(me(), p, 1)
            "service/publishService" -> publish(me(), p, 2)
            "myOrder/getMyOrderList" -> {
                val m = me()
                page(orders.filter { it.userId == m.id && it.type == p.i("orderType") }.sortedByDescending { it.createAt }.map { listOrder(it, m) }, p)
            }
            "myOrder/updateShownState" -> {
                myOrder(me(), p).shownState = p.b("shownState")
                ok
            }
            "myOrder/topOrder" -> {
                val m = me()
                val o = myOrder(m, p)
                if (m.topCardPcs <= 0) fail("置顶卡数量不足")
                m.topCardPcs--
                o.topUntil = now + DAY
                ok
            }
            "myOrder/colorfulOrder" -> {
                val m = me()
                val o = myOrder(m, p)
                if (m.colorfulCardPcs <= 0) fail("变色卡数量不足")
                m.colorfulCardPcs--
                o.colorfulUntil = now + DAY
                ok
            }
            "myOrder/refreshOrder" -> {
                val m = me()
                val o = myOrder(m, p)
                if (m.refreshCardPcs <= 0) fail("刷新卡数量不足")
                m.refreshCardPcs--
                o.refreshAt = now
                o.refreshState = true
                ok
            }
            "collect/updateCollectState" -> {
                val m = me()
                val type = p.i("type")
                val id = p.l("id")
                val exists = if (type == 3) subjects.any { it.id.toLong() == id } else orders.any { it.id == id && it.type == type }
                if (!exists) fail("收藏对象不存在")
                val key = Triple(m.id, type, id)
                if (p.b("collectState")) collects.add(key) else collects.remove(key)
                ok
            }
            "collect/getCollectOrderList" -> {
                val m = me()
                val type = p.i("orderType")
                page(collects.filter { it.first == m.id && it.second == type }.reversed()
                    .mapNotNull { k -> orders.firstOrNull { it.id == k.third && it.type == type } }.map { listOrder(it, m) }, p)
            }
            "collect/getCollectSubjectList" -> {
                val m = me()
                page(collects.filter { it.first == m.id && it.second == 3 }.reversed()
                    .mapNotNull { k -> subjects.firstOrNull { it.id.toLong() == k.third } }.map { listSubject(it, m) }, p)
            }
            "contact/getContactInfo" -> {
                val m = me()
                val o = order(p.i("type"), p.l("id"))
                val phone = userById(o.userId).phone
                val rec = contacts.firstOrNull { it.userId == m.id && it.orderId == o.id }
                when {
                    o.userId == m.id -> contactInfo(0, true, phone, "")
                    rec != null -> { rec.fresh = false; contactInfo(rec.id, true, phone, "") }
                    m.contactCount <= 0 -> contactInfo(0, false, "", "您的查看次数已用完，开通会员可获得更多次数")
                    else -> {
                        m.contactCount--
                        val c = Contact(++seq, m.id, o.id)
                        contacts.add(c)
                        contactInfo(c.id, true, phone, "剩余查看次数${m.contactCount}次")
                    }
                }
            }
            "contact/revokeContactInfo" -> {
                val m = me()
                contacts.firstOrNull { it.id == p.l("id") && it.userId == m.id && it.fresh }?.let {
                    contacts.remove(it)
                    m.contactCount++
                }
                ok
            }
            "contact/getContactList" -> {
                val m = me()
                val type = p.i("type")
                page(contacts.filter { it.userId == m.id }.reversed()
                    .mapNotNull { c -> orders.firstOrNull { it.id == c.orderId && it.type == type } }
                    .filter { o -> commented(m, o) == p.b("commentState") }.map { listOrder(it, m) }, p)
            }
            "comment/publishComment" -> {
                val m = me()
                val o = order(p.i("orderType"), p.l("orderId"))
                val rec = contacts.firstOrNull { it.userId == m.id && it.orderId == o.id } ?: fail("联系发布者后才能评价")
                if (commented(m, o)) fail("您已经评价过了")
                if (p.i("rating") !in 1..5) fail("请选择评分")
                if (p.s("content").isBlank()) fail("请输入评价内容")
                rec.fresh = false
                comments.add(Cmt(++seq, m.id, o.id, p.i("rating"), p.s("content"), now))
                ok
            }
            "comment/getCommentList" -> {
                val o = order(p.i("orderType"), p.l("orderId"))
                page(comments.filter { it.orderId == o.id }.reversed().map {
                    val u = userById(it.userId)
                    mapOf(
                        "id" to it.id, "userId" to u.id, "userNickname" to u.nickname, "userAvatar" to u.avatar,
                        "rating" to it.rating, "content" to it.content, "starCount" to it.stars.size,
                        "starState" to (current?.id in it.stars), "createAt" to fmt(it.createAt)
                    )
                }, p)
            }
            "comment/updateStarState" -> {
                val m = me()
                val c = comments.firstOrNull { it.id == p.l("id") } ?: fail("评论不存在")
                if (p.b("starState")) c.stars.add(m.id) else c.stars.remove(m.id)
                ok
            }
            "comment/complainComment" -> {
                val m = me()
                if (comments.none { it.id == p.l("id") }) fail("评论不存在")
                complaints.add(m.id to p.l("id"))
                ok
            }
            "orderMessage/getMessageList" -> {
                val o = order(p.i("orderType"), p.l("orderId"))
                orderMsgs.filter { it.orderId == o.id }.map { msg ->
                    val u = userById(msg.userId)
                    mapOf(
                        "id" to msg.id, "nickname" to u.nickname, "avatar" to u.avatar, "date" to fmt(msg.createAt),
                        "content" to msg.content,
                        "replyList" to msg.replies.map { mapOf("id" to it.id, "from" to userById(it.userId).nickname, "to" to it.to, "content" to it.content) }
                    )
                }
            }
            "orderMessage/sendMessage" -> {
                val m = me()
                val o = order(p.i("orderType"), p.l("orderId"))
                val text = p.s("content")
                if (text.isBlank()) fail("请输入留言内容")
                val to = p.l("toMessageId")
                if (to == 0L) {
                    orderMsgs.add(OrderMsg(++seq, o.id, m.id, text, now))
                } else {
                    val root = orderMsgs.firstOrNull { it.orderId == o.id && (it.id == to || it.replies.any { r -> r.id == to }) } ?: fail("留言不存在")
                    val toName = if (root.id == to) "" else userById(root.replies.first { it.id == to }.userId).nickname
                    root.replies.add(Reply(++seq, m.id, toName, text))
                }
                if (o.userId != m.id) notices.add(Notice(++seq, o.userId, "您发布的信息收到新留言", text, createAt = now))
                ok
            }
            "message/getMessageList" -> {
                val list = if (p.i("type") == 1) me().let { m -> notices.filter { it.userId == m.id && !it.hidden } } else notices.filter { it.userId == 0L }
                page(list.sortedByDescending { it.id }.map {
                    mapOf("id" to it.id, "title" to it.title, "comment" to it.comment, "icon" to it.icon, "linkUrl" to it.linkUrl, "createAt" to fmt(it.createAt))
                }, p)
            }
            "message/hideMessage" -> {
                val m = me()
                notices.firstOrNull { it.id == p.l("id") && it.userId == m.id }?.hidden = true
                ok
            }
            "vip/getVipInfo" -> me().let { mapOf("vipTimeoutAt" to it.vipTimeoutAt, "svipTimeoutAt" to it.svipTimeoutAt) }
            "vip/buyVip" -> buy(me(), p, vipTier(p.s("goodsCode")))
            "tool/buyTool" -> buy(me(), p, toolTier(p.s("goodsCode")))
            "payOrder/checkPayOrder" -> {
                val m = me()
                payOrders[p.s("orderId")]?.takeIf { it.userId == m.id }?.paid ?: fail("订单不存在")
            }
            "wallet/getWalletInfo" -> me().let { mapOf("money" to it.money, "historyList" to it.historyList) }
            "app/checkVersion" -> seed.get("version")
            else -> throw Fail(3001, "未知接口")
        }
    }

    // ---------- 内部 ----------

    private fun token(u: User): String = UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u.id }

    private fun checkCode(phone: String, code: String) {
        val c = codes[phone]
        if (c == null || c.first != code || System.currentTimeMillis() - c.second > 10 * 60 * 1000) fail("验证码错误或已过期")
    }

    private fun userById(id: Long) = users.first { it.id == id }

    private fun userInfo(u: User): Map<String, Any> {
        val mine = orders.filter { it.userId == u.id }
        return mapOf(
            "userId" to u.id, "nickname" to u.nickname, "avatar" to u.avatar, "sex" to u.sex,
            "business" to u.business, "title" to u.title, "phone" to u.phone,
            "certState" to when (u.personalCertState) { 2 -> "已认证"; 1 -> "审核中"; else -> "未认证" },
            "vipState" to u.vipState, "orderCount" to mine.size,
            "demandCount" to mine.count { it.type == 1 }, "serviceCount" to mine.count { it.type == 2 },
            "collectCount" to collects.count { it.first == u.id }, "contactCount" to u.contactCount,
            "refreshCardPcs" to u.refreshCardPcs, "topCardPcs" to u.topCardPcs, "colorfulCardPcs" to u.colorfulCardPcs
        )
    }

    private fun options() = seed.getAsJsonObject("options")
    private fun professionName(id: Int) = options().objs("professions").firstOrNull { it.i("id") == id }?.s("name") ?: ""
    private fun categoryName(id: Int) = options().objs("categories").flatMap { listOf(it) + it.objs("children") }
        .firstOrNull { it.i("id") == id }?.s("name") ?: ""
    private val cityNames by lazy {
        gson.fromJson(StubServer::class.java.classLoader.getResource("area.json")!!.readText(), JsonArray::class.java)
            .flatMap { it.asJsonObject.objs("children") }.associate { it.s("code") to it.s("name") }
    }
    private fun cityName(code: String) = cityNames[code] ?: code
    private fun vipTier(code: String) = options().objs("vipTiers").firstOrNull { it.s("goodsCode") == code }
    private fun toolTier(code: String) = options().objs("toolGoods").flatMap { it.objs("tierList") }.firstOrNull { it.s("goodsCode") == code }

    private fun fmt(t: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(t))
    private fun active(o: Order) = maxOf(o.createAt, o.refreshAt)
    private fun rating(o: Order) = comments.filter { it.orderId == o.id }.map { it.rating }.average().takeIf { !it.isNaN() } ?: 0.0
    private fun commented(m: User, o: Order) = comments.any { it.userId == m.id && it.orderId == o.id }
    private fun collected(me: User?, type: Int, id: Long) = me != null && Triple(me.id, type, id) in collects

    private fun page(list: List<Any>, p: JsonObject): Paged {
        val from = p.i("cursor").coerceAtLeast(0)
        val part = list.drop(from).take(PAGE)
        return Paged(part, from + part.size)
    }

    private fun order(type: Int, id: Long) = orders.firstOrNull { it.id == id && it.type == type } ?: fail("信息不存在")

    private fun myOrder(m: User, p: JsonObject) = order(p.i("orderType"), p.l("orderId")).also {
        if (it.userId != m.id) fail("只能操作自己发布的信息")
    }

    private fun browse(type: Int, p: JsonObject, profession: Int, me: User?): Paged {
        val now = System.currentTimeMillis()
        val sub = p.i("subCategory")
        val city = p.s("city")
        val list = orders.filter {
            it.type == type && it.shownState && (profession == 0 || it.profession == profession) &&
                (sub == 0 || sub in it.subCategoryList) && (city.isEmpty() || city == "000001" || it.city == city)
        }
        val sorted = when (p.i("sort")) {
            1 -> list.sortedByDescending { active(it) }
            2 -> list.sortedByDescending { it.previewCount }
            3 -> list.sortedByDescending { rating(it) }
            else -> list.sortedWith(compareByDescending<Order> { it.topUntil > now }.thenByDescending { active(it) })
        }
        return page(sorted.map { listOrder(it, me) }, p)
    }

    private fun listOrder(o: Order, me: User?): Map<String, Any> {
        val u = userById(o.userId)
        val now = System.currentTimeMillis()
        return mapOf(
            "id" to o.id, "nickname" to u.nickname, "avatar" to u.avatar, "businessName" to u.business,
            "businessTitle" to u.title, "vipState" to u.vipState, "createAt" to fmt(o.createAt), "title" to o.title,
            "content" to o.content, "category" to o.subCategoryList.joinToString("/") { categoryName(it) },
            "profession" to professionName(o.profession), "topState" to (o.topUntil > now),
            "colorfulState" to (o.colorfulUntil > now), "escrowState" to o.escrowState, "previewCount" to o.previewCount,
            "collectState" to collected(me, o.type, o.id), "shownState" to o.shownState
        )
    }

    private fun orderInfo(type: Int, id: Long, me: User?): Map<String, Any> {
        val o = order(type, id)
        if (!o.shownState && me?.id != o.userId) fail("该信息已下架")
        o.previewCount++
        val n = comments.count { it.orderId == o.id }
        val contacted = me != null && contacts.any { it.userId == me.id && it.orderId == o.id }
        return listOrder(o, me) + mapOf(
            "comment" to if (n == 0) "暂无评价" else "评分%.1f（%d条评价）".format(rating(o), n),
            "contentImageList" to o.contentImageList, "brandName" to o.brandName, "brandLogo" to o.brandLogo,
            "billingPlans" to o.billingPlanList.joinToString("、"), "paymentMethods" to o.paymentMethodList.joinToString("、"),
            "city" to cityName(o.city), "dateRange" to "${o.startDate} 至 ${o.endDate}", "refreshState" to o.refreshState,
            "commentState" to when { me != null && commented(me, o) -> 2; contacted -> 1; else -> 0 }
        )
    }

    private fun subjectOrders(s: Subject) = s.orderIds.mapNotNull { id -> orders.firstOrNull { it.id == id && it.type == s.type && it.shownState } }

    private fun listSubject(s: Subject, me: User?): Map<String, Any> = mapOf(
        "id" to s.id, "type" to s.type, "image" to s.image, "title" to s.title,
        "totalCount" to subjectOrders(s).size, "collectState" to collected(me, 3, s.id.toLong())
    )

    private fun contactInfo(id: Long, enable: Boolean, phone: String, msg: String) =
        mapOf("id" to id, "enable" to enable, "phone" to phone, "msg" to msg)

    private fun publish(m: User, p: JsonObject, type: Int): Any {
        fun need(ok: Boolean, msg: String) { if (!ok) fail(msg) }
        if (type == 2) need(m.personalCertState == 2, "请先完成个人认证")
        need(p.s("title").isNotBlank(), "请输入标题")
        need(p.s("content").isNotBlank(), "请输入内容")
        need(p.i("profession") != 0, "请选择职业")
        if (type == 1) {
            need(p.strs("paymentMethodList").isNotEmpty(), "请选择付款方式")
        } else {
            need(p.s("brandName").isNotBlank(), "请输入品牌名称")
            need(p.s("brandLogo").isNotBlank(), "请上传品牌Logo")
            need(p.strs("billingPlanList").isNotEmpty(), "请选择计费方案")
        }
        need(p.s("city").isNotBlank(), "请选择城市")
        need(p.s("startDate").isNotBlank() && p.s("endDate").isNotBlank(), "请选择起止日期")
        orders.add(Order(
            id = ++seq, type = type, userId = m.id, title = p.s("title"), content = p.s("content"),
            contentImageList = p.strs("contentImageList"), brandName = p.s("brandName"), brandLogo = p.s("brandLogo"),
            escrowState = p.b("escrowState"), subCategoryList = p.ints("subCategoryList"), profession = p.i("profession"),
            billingPlanList = p.strs("billingPlanList"), paymentMethodList = p.strs("paymentMethodList"),
            city = p.s("city"), startDate = p.s("startDate"), endDate = p.s("endDate"), createAt = System.currentTimeMillis()
        ))
        return emptyMap<String, Any>()
    }

    private fun buy(m: User, p: JsonObject, tier: JsonObject?): Map<String, Any> {
        tier ?: fail("商品不存在")
        val payType = p.i("payType")
        if (payType != 1 && payType != 2) fail("请选择支付方式")
        val id = "SJ" + System.currentTimeMillis() + (++seq)
        payOrders[id] = PayOrder(id, m.id, tier.s("goodsCode"))
        // Neither payment string is signed with real merchant keys. The Alipay one carries
        // sign=stub, and the WeChat one has placeholder ids and an MD5 of the order number as its
        // sign. Because of this, the Alipay and WeChat SDKs, which check signatures, would not
        // accept them as real payments.
        val info = if (payType == 1) {
            "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=$id&total_amount=${tier.i("price")}.00&sign=stub"
        } else {
            gson.toJson(mapOf(
                "appid" to "wx_stub", "partnerid" to "stub", "prepayid" to id,
                "noncestr" to UUID.randomUUID().toString().take(8), "timestamp" to (System.currentTimeMillis() / 1000).toString(),
                "sign" to md5(id.toByteArray())
            ))
        }
        return mapOf("openId" to id, "payInfoResult" to info)
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /** seed 图片：按路径生成一张纯色 PNG */
    private fun png(path: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(path.hashCode() or 0x404040)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}

/** 单独运行：参数为端口（缺省 0 = 任选空闲端口） */
fun main(args: Array<String>) {
    val port = StubServer.start(args.firstOrNull()?.toInt() ?: 0)
    println("[server] 已启动: http://127.0.0.1:$port/api/")
}
