/*
 * Implements IDataManager as a thin layer over RetrofitService. Each method packs its arguments
 * into a string-keyed parameter map and hands that map to the matching service call. It then
 * returns the service's Observable with subscription moved to the RxJava IO scheduler and
 * emissions moved to the Android main thread. The only state is the service instance taken from
 * RetrofitHelper when the object is built, and every call shares it. No method subscribes, caches
 * or inspects a response, so callers subscribe to each returned Observable themselves and get the
 * server's RespEntity wrapper back on the main thread.
 */
package com.priralia.base.data

import com.priralia.base.entity.CertInfo
import com.priralia.base.entity.Comment
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.Message
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage
import com.priralia.base.entity.OrderPublishForm
import com.priralia.base.entity.OrderSearchParams
import com.priralia.base.entity.PayOrderInfo
import com.priralia.base.entity.RegisterForm
import com.priralia.base.entity.RespEntity
import com.priralia.base.entity.SubjectInfo
import com.priralia.base.entity.SubjectPair
import com.priralia.base.entity.ThirdLoginResult
import com.priralia.base.entity.VersionUpdate
import com.priralia.base.entity.VipInfo
import com.priralia.base.entity.WalletInfo
import com.priralia.base.entity.options.Banner
import com.priralia.base.entity.options.Options
import com.priralia.base.http.RetrofitHelper
import com.priralia.base.http.RetrofitService
import com.priralia.base.utils.MD5Util
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 数据操作集合
 */

class DataManager : IDataManager {
    /**
     * Obtained once, when the DataManager is constructed, and reused by every request method
     * below.
     */
    private val retrofitService: RetrofitService = RetrofitHelper.getServer()

    /**
     * Builds a three-entry map from the phone, password and verification code. It returns the
     * service's Observable unchanged apart from the threading.
     */
    override fun login(
        phone: String,
        password: String,
        verifyCode: String
    ): Observable<RespEntity<String>> {
        // Only the password is transformed: it is replaced by the output of
        // MD5Util.md5Encrypt32Lower, so the plain text the user typed never goes into the map. All
        // three values are Strings, so Kotlin infers a MutableMap<String, String> here.
        val map = mutableMapOf(
            "phone" to phone,
            "password" to MD5Util.md5Encrypt32Lower(password),
            "verifyCode" to verifyCode
        )
        // subscribeOn puts the subscription, and the work the service Observable does when
        // subscribed, on the IO scheduler. observeOn delivers every emission and error on the
        // Android main thread, so observers can touch views directly. Every method in this class
        // ends with this same pair.
        return retrofitService.login(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * platform is an Int and auth a String, so the map holds mixed value types and is inferred as
     * MutableMap<String, Any>. The ThirdLoginResult comes back without any change.
     */
    override fun thirdLogin(
        platform: Int,
        auth: String
    ): Observable<RespEntity<ThirdLoginResult>> {
        val map = mutableMapOf(
            "platform" to platform,
            "auth" to auth
        )
        return retrofitService.thirdLogin(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the same platform and auth pair as thirdLogin, together with a phone number and
     * verification code. No password is involved, so nothing is hashed.
     */
    override fun bindThirdAuth(
        platform: Int,
        auth: String,
        phone: String,
        verifyCode: String
    ): Observable<RespEntity<String>> {
        val map = mutableMapOf(
            "platform" to platform,
            "auth" to auth,
            "phone" to phone,
            "verifyCode" to verifyCode
        )
        return retrofitService.bindThirdAuth(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun register(form: RegisterForm): Observable<RespEntity<String>> {
        // Copies nine RegisterForm fields under keys of the same names, including platform and
        // auth as in thirdLogin. Nothing is validated or hashed here, so any checks on the form
        // must happen before it reaches this method.
        val map = mutableMapOf(
            "platform" to form.platform,
            "auth" to form.auth,
            "phone" to form.phone,
            "verifyCode" to form.verifyCode,
            "nickname" to form.nickname,
            "avatar" to form.avatar,
            "sex" to form.sex,
            "business" to form.business,
            "title" to form.title
        )
        return retrofitService.register(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updatePassword(
        password: String,
        verifyCode: String
    ): Observable<RespEntity<String>> {
        // Hashes the new password with the same MD5Util call that login uses, so both methods send
        // the same digest for the same text. Only the verification code goes with it; no old
        // password is sent.
        val map = mutableMapOf(
            "password" to MD5Util.md5Encrypt32Lower(password),
            "verifyCode" to verifyCode
        )
        return retrofitService.updatePassword(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateUserInfo(
        nickname: String,
        avatar: String,
        sex: Int,
        business: String,
        title: String
    ): Observable<RespEntity<Any>> {
        // All five profile fields are sent on every call, and there is no partial update at this
        // level: whatever the caller passes for each field is what goes out. sex is the only Int.
        val map = mutableMapOf(
            "nickname" to nickname,
            "avatar" to avatar,
            "sex" to sex,
            "business" to business,
            "title" to title
        )
        return retrofitService.updateUserInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getLoginUserInfo(): Observable<RespEntity<LoginUserInfo>> {
        // The explicit <String, Any> type is needed because an empty mutableMapOf gives Kotlin
        // nothing to infer from. Every parameterless request below uses the same pattern.
        val map = mutableMapOf<String, Any>()
        return retrofitService.getLoginUserInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun personalCert(
        realName: String,
        idCard: String,
        idCardForegroundPhoto: String,
        idCardBackgroundPhoto: String
    ): Observable<RespEntity<Any>> {
        // The photo arguments are renamed on the way out: idCardForegroundPhoto is sent as
        // idCardForegroundImage and idCardBackgroundPhoto as idCardBackgroundImage. A search for
        // the parameter names will not find the server keys.
        val map = mutableMapOf(
            "realName" to realName,
            "idCard" to idCard,
            "idCardForegroundImage" to idCardForegroundPhoto,
            "idCardBackgroundImage" to idCardBackgroundPhoto
        )
        return retrofitService.personalCert(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun businessCert(
        businessName: String,
        farenName: String,
        businessCode: String
    ): Observable<RespEntity<Any>> {
        // Three strings are sent under their own parameter names, with nothing checked or
        // reformatted.
        val map = mutableMapOf(
            "businessName" to businessName,
            "farenName" to farenName,
            "businessCode" to businessCode
        )
        return retrofitService.businessCert(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCertInfo(): Observable<RespEntity<CertInfo>> {
        val map = mutableMapOf<String, Any>()
        return retrofitService.getCertInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Only the phone number is sent. The verifyCode arguments of login, bindThirdAuth, register
     * and updatePassword are all passed through by those methods without change.
     */
    override fun sendVerifyCode(phone: String): Observable<RespEntity<Any>> {
        val map = mutableMapOf(
            "phone" to phone
        )
        return retrofitService.sendVerifyCode(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getIndexTopBanner(): Observable<RespEntity<List<Banner>>> {
        val map = mutableMapOf<String, Any>()
        return retrofitService.getIndexTopBanner(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getOptions(): Observable<RespEntity<Options>> {
        val map = mutableMapOf<String, Any>()
        return retrofitService.getOptions(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Declared as a property, but its getter builds a new map and a new Observable chain on every
     * read. Reading it twice gives two separate chains, not a stored value, so treat each read
     * like a method call.
     */
    override val indexSubjectPair: Observable<RespEntity<SubjectPair>> get() {
        val map = mutableMapOf<String, Any>()
        return retrofitService.getIndexSubjectPair(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getDemandList(
        cursor: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>> {
        // Flattens OrderSearchParams into four top-level keys next to the paging cursor. A new
        // filter added to OrderSearchParams has no effect until it is also mapped here and in the
        // three sibling list methods. For example, cursor 0 plus the four search fields yields a
        // five-entry map.
        val map = mutableMapOf(
            "cursor" to cursor,
            "subCategory" to searchParams.subCategory,
            "profession" to searchParams.profession,
            "city" to searchParams.city,
            "sort" to searchParams.sort
        )
        return retrofitService.getDemandList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCatDemandList(
        cursor: Int,
        category: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>> {
        // Builds the same map as getDemandList plus the category key, six entries in all. The
        // category comes from the argument, not from searchParams.
        val map = mutableMapOf(
            "cursor" to cursor,
            "category" to category,
            "subCategory" to searchParams.subCategory,
            "profession" to searchParams.profession,
            "city" to searchParams.city,
            "sort" to searchParams.sort
        )
        return retrofitService.getCatDemandList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getServiceList(
        cursor: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>> {
        // Uses the same keys as getDemandList; only the service call differs, so one
        // OrderSearchParams can drive both lists.
        val map = mutableMapOf(
            "cursor" to cursor,
            "subCategory" to searchParams.subCategory,
            "profession" to searchParams.profession,
            "city" to searchParams.city,
            "sort" to searchParams.sort
        )
        return retrofitService.getServiceList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCatServiceList(
        cursor: Int,
        category: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>> {
        // Mirrors getCatDemandList key for key, with category taken from the argument.
        val map = mutableMapOf(
            "cursor" to cursor,
            "category" to category,
            "subCategory" to searchParams.subCategory,
            "profession" to searchParams.profession,
            "city" to searchParams.city,
            "sort" to searchParams.sort
        )
        return retrofitService.getCatServiceList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun publishService(form: OrderPublishForm): Observable<RespEntity<Any>> {
        // Sends twelve OrderPublishForm fields. Compared with publishDemand it adds brandName,
        // brandLogo and billingPlanList and leaves out paymentMethodList, so a paymentMethodList
        // set in the form is not sent when publishing a service.
        val map = mutableMapOf(
            "title" to form.title,
            "brandName" to form.brandName,
            "brandLogo" to form.brandLogo,
            "content" to form.content,
            "contentImageList" to form.contentImageList,
            "escrowState" to form.escrowState,
            "subCategoryList" to form.subCategoryList,
            "profession" to form.profession,
            "billingPlanList" to form.billingPlanList,
            "city" to form.city,
            "startDate" to form.startDate,
            "endDate" to form.endDate
        )
        return retrofitService.publishService(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun publishDemand(form: OrderPublishForm): Observable<RespEntity<Any>> {
        // Sends ten fields; the form's brand fields and billingPlanList are not included.
        // List-valued fields go into the map as whole objects, so how they are encoded is left to
        // the service call.
        val map = mutableMapOf(
            "title" to form.title,
            "content" to form.content,
            "contentImageList" to form.contentImageList,
            "escrowState" to form.escrowState,
            "subCategoryList" to form.subCategoryList,
            "profession" to form.profession,
            "paymentMethodList" to form.paymentMethodList,
            "city" to form.city,
            "startDate" to form.startDate,
            "endDate" to form.endDate
        )
        return retrofitService.publishDemand(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getDemandInfo(id: Long): Observable<RespEntity<OrderInfo>> {
        // A one-entry map typed <String, Any> explicitly. getServiceInfo builds the identical map
        // and differs only in the service call.
        val map = mutableMapOf<String, Any>(
            "id" to id
        )
        return retrofitService.getDemandInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getServiceInfo(id: Long): Observable<RespEntity<OrderInfo>> {
        val map = mutableMapOf<String, Any>(
            "id" to id
        )
        return retrofitService.getServiceInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateCollectState(
        type: Int,
        id: Long,
        collectState: Boolean
    ): Observable<RespEntity<Any>> {
        // collectState carries the target value as an explicit Boolean, so the caller chooses true
        // or false; nothing here reads or flips the current state.
        val map = mutableMapOf<String, Any>(
            "type" to type,
            "id" to id,
            "collectState" to collectState
        )
        return retrofitService.updateCollectState(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getContactInfo(type: Int, id: Long): Observable<RespEntity<ContactInfo>> {
        // Sends both type and id, whereas revokeContactInfo below sends only the id.
        val map = mutableMapOf(
            "type" to type,
            "id" to id
        )
        return retrofitService.getContactInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun revokeContactInfo(id: Long): Observable<RespEntity<Any>> {
        val map = mutableMapOf(
            "id" to id
        )
        return retrofitService.revokeContactInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCommentList(
        cursor: Int,
        orderId: Long,
        orderType: Int
    ): Observable<RespEntity<List<Comment>>> {
        // orderId and orderType pick the order whose comments are listed, and cursor is passed
        // through untouched for paging.
        val map = mutableMapOf(
            "cursor" to cursor,
            "orderId" to orderId,
            "orderType" to orderType
        )
        return retrofitService.getCommentList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun publishComment(
        type: Int,
        id: Long,
        rating: Int,
        content: String
    ): Observable<RespEntity<Any>> {
        // Parameters are renamed to server keys: id is sent as orderId and type as orderType, the
        // same keys getCommentList uses. For example, publishComment(2, 15L, 5, "ok") sends
        // orderId=15, orderType=2, rating=5 and content=ok.
        val map = mutableMapOf<String, Any>(
            "orderId" to id,
            "orderType" to type,
            "rating" to rating,
            "content" to content
        )
        return retrofitService.publishComment(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateCommentStarState(id: Long, starState: Boolean): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any>(
            "id" to id,
            "starState" to starState
        )
        // The service method is called updateStarState, not updateCommentStarState, so the names
        // differ between this layer and RetrofitService.
        return retrofitService.updateStarState(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun complainComment(id: Long): Observable<RespEntity<Any>> {
        // Only the comment id is sent; no reason or text goes with it.
        val map = mutableMapOf<String, Any>(
            "id" to id
        )
        return retrofitService.complainComment(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getContactList(
        cursor: Int,
        type: Int,
        commentState: Boolean
    ): Observable<RespEntity<List<ListOrder>>> {
        // commentState is sent as a Boolean filter. The result uses the same ListOrder type as the
        // order lists above.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "type" to type,
            "commentState" to commentState
        )
        return retrofitService.getContactList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCollectOrderList(
        cursor: Int,
        orderType: Int
    ): Observable<RespEntity<List<ListOrder>>> {
        // Sends the same cursor and orderType pair as getMyOrderList but calls a different service
        // method.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "orderType" to orderType
        )
        return retrofitService.getCollectOrderList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getCollectSubjectList(cursor: Int): Observable<RespEntity<List<ListSubject>>> {
        // Pages by cursor alone and returns ListSubject items, the same type that searchSubject
        // returns.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor
        )
        return retrofitService.getCollectSubjectList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getMyOrderList(
        cursor: Int,
        orderType: Int
    ): Observable<RespEntity<List<ListOrder>>> {
        // Sends a two-key map of cursor and orderType with no search filters.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "orderType" to orderType
        )
        return retrofitService.getMyOrderList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun updateShownState(
        orderId: Long,
        orderType: Int,
        shownState: Boolean
    ): Observable<RespEntity<Any>> {
        // shownState is the target visibility, sent as an explicit Boolean along with the order's
        // id and type.
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType,
            "shownState" to shownState
        )
        return retrofitService.updateShownState(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun searchOrder(
        cursor: Int,
        orderType: Int,
        kw: String
    ): Observable<RespEntity<List<ListOrder>>> {
        // The city is always the whole-country default code, not a value taken from the caller.
        // Unlike the list queries, a search ignores any city filter the user has chosen.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "orderType" to orderType,
            "city" to AreaManager.DEFAULT_CODE,
            "kw" to kw
        )
        // kw goes out exactly as the caller passed it, with no trimming or escaping here.
        return retrofitService.searchOrder(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun searchSubject(
        cursor: Int,
        kw: String
    ): Observable<RespEntity<List<ListSubject>>> {
        // Unlike searchOrder, this sends no city or orderType, only cursor and kw.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "kw" to kw
        )
        return retrofitService.searchSubject(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getSubjectInfo(id: Int): Observable<RespEntity<SubjectInfo>> {
        // Takes the id as an Int, while order ids elsewhere in this class are Long.
        val map = mutableMapOf<String, Any>(
            "id" to id
        )
        return retrofitService.getSubjectInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getMessageList(cursor: Int, type: Int): Observable<RespEntity<List<Message>>> {
        // type and cursor are passed through without change.
        val map = mutableMapOf<String, Any>(
            "cursor" to cursor,
            "type" to type
        )
        return retrofitService.getMessageList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun hideMessage(id: Long): Observable<RespEntity<Any>> {
        // Sends only the message id.
        val map = mutableMapOf<String, Any>(
            "id" to id
        )
        return retrofitService.hideMessage(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun buyTool(goodsCode: String, payType: Int): Observable<RespEntity<PayOrderInfo>> {
        // Returns the PayOrderInfo for the purchase. buyVip sends an identical two-key map to a
        // different service method, and checkPayOrder takes an order id string and returns a
        // Boolean.
        val map = mutableMapOf<String, Any>(
            "goodsCode" to goodsCode,
            "payType" to payType
        )
        return retrofitService.buyTool(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getVipInfo(): Observable<RespEntity<VipInfo>> {
        // Sends an empty map, so any caller context reaches the server only through
        // RetrofitService itself.
        val map = mutableMapOf<String, Any>()
        return retrofitService.getVipInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun buyVip(goodsCode: String, payType: Int): Observable<RespEntity<PayOrderInfo>> {
        val map = mutableMapOf<String, Any>(
            "goodsCode" to goodsCode,
            "payType" to payType
        )
        return retrofitService.buyVip(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkPayOrder(orderId: String): Observable<RespEntity<Boolean>> {
        // orderId is a String here, unlike the Long orderId of refreshOrder, topOrder and
        // colorfulOrder.
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId
        )
        return retrofitService.checkPayOrder(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun refreshOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>> {
        // refreshOrder, topOrder and colorfulOrder build the same orderId and orderType map and
        // differ only in the service call.
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType
        )
        return retrofitService.refreshOrder(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun topOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType
        )
        return retrofitService.topOrder(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun colorfulOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>> {
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType
        )
        return retrofitService.colorfulOrder(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun checkVersion(): Observable<RespEntity<VersionUpdate>> {
        // The version is a literal written into this method rather than read from package or build
        // information, so it changes only when this line is edited.
        val map = mutableMapOf<String, Any>(
            "version" to 221
        )
        return retrofitService.checkVersion(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun previewTool(): Observable<RespEntity<Any>> {
        // Sends an empty map and returns an untyped RespEntity<Any>.
        val map = mutableMapOf<String, Any>()
        return retrofitService.previewTool(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getOrderMessageList(
        orderId: Long,
        orderType: Int
    ): Observable<RespEntity<List<OrderMessage>>> {
        // Keyed the same way as sendOrderMessage's orderId and orderType, so both address the same
        // order's messages.
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType
        )
        return retrofitService.getOrderMessageList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun sendOrderMessage(
        orderId: Long,
        orderType: Int,
        message: String,
        pid: Long
    ): Observable<RespEntity<Any>> {
        // Parameters are renamed as the map is built: message goes out as content, pid as
        // toMessageId, and the service method is sendMessage. For example, sendOrderMessage(8L, 1,
        // "hi", 3L) sends orderId=8, orderType=1, content=hi and toMessageId=3.
        val map = mutableMapOf<String, Any>(
            "orderId" to orderId,
            "orderType" to orderType,
            "content" to message,
            "toMessageId" to pid
        )
        return retrofitService.sendMessage(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun preparePublishDemand(): Observable<RespEntity<Any>> {
        // Sends an empty map; the response is untyped, so callers read only its RespEntity fields.
        val map = mutableMapOf<String, Any>()
        return retrofitService.preparePublishDemand(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun preparePublishService(): Observable<RespEntity<Any>> {
        // Sends the same empty request as preparePublishDemand but to the service-side method.
        val map = mutableMapOf<String, Any>()
        return retrofitService.preparePublishService(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun getWalletInfo(): Observable<RespEntity<WalletInfo>> {
        // Sends an empty map and returns WalletInfo on the main thread like every other call here.
        val map = mutableMapOf<String, Any>()
        return retrofitService.getWalletInfo(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
