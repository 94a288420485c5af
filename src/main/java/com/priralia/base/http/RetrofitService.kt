/*
 * Declares the server's endpoints for Retrofit: every method POSTs a Map<String, Any> body to a
 * path and returns an Observable of RespEntity, whose generic type says how the payload is read.
 * No path starts with a slash, so Retrofit resolves each one under the base URL's path rather than
 * the host root. @JvmSuppressWildcards keeps Kotlin from emitting Map<String, ? extends Object>, a
 * wildcard type Retrofit rejects for parameters. With a proxy from RetrofitHelper.getServer, each
 * map is converted by its converter factory, then encrypted and wrapped by its network
 * interceptor.
 */
package com.priralia.base.http

import com.priralia.base.entity.CertInfo
import com.priralia.base.entity.Comment
import com.priralia.base.entity.ContactInfo
import com.priralia.base.entity.ListOrder
import com.priralia.base.entity.ListSubject
import com.priralia.base.entity.LoginUserInfo
import com.priralia.base.entity.Message
import com.priralia.base.entity.OrderInfo
import com.priralia.base.entity.OrderMessage
import com.priralia.base.entity.PayOrderInfo
import com.priralia.base.entity.RespEntity
import com.priralia.base.entity.SubjectInfo
import com.priralia.base.entity.SubjectPair
import com.priralia.base.entity.ThirdLoginResult
import com.priralia.base.entity.VersionUpdate
import com.priralia.base.entity.VipInfo
import com.priralia.base.entity.WalletInfo
import com.priralia.base.entity.options.Banner
import com.priralia.base.entity.options.Options
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 *    desc: 接口定义类
 */
@JvmSuppressWildcards
interface RetrofitService {
    /**
     * 登录
     */
    @POST("user/login")
    fun login(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<String>>

    /**
     * 注册
     */
    @POST("user/register")
    fun register(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<String>>

    /**
     * 更改密码
     */
    @POST("user/updatePassword")
    fun updatePassword(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<String>>

    /**
     * 获取登录用户信息
     */
    @POST("user/getLoginUserInfo")
    fun getLoginUserInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<LoginUserInfo>>

    /**
     * 获取认证信息
     */
    @POST("user/getCertInfo")
    fun getCertInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<CertInfo>>

    /**
     * 发送验证码
     */
    @POST("verifyCode/sendVerifyCode")
    fun sendVerifyCode(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 个人认证
     */
    @POST("user/personalCert")
    fun personalCert(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 企业认证
     */
    @POST("user/businessCert")
    fun businessCert(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 更新用户基础信息
     */
    @POST("user/updateUserInfo")
    fun updateUserInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 获取钱包信息
     */
    @POST("wallet/getWalletInfo")
    fun getWalletInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<WalletInfo>>

    /**
     * 获取VIP信息
     */
    @POST("vip/getVipInfo")
    fun getVipInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<VipInfo>>

    /**
     * The payload is read as PayOrderInfo, the same type buyVip returns, so one piece of code can
     * handle the result of either call.
     */
    @POST("tool/buyTool")
    fun buyTool(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<PayOrderInfo>>

    /**
     * Typed Any, so the payload is not bound to any entity class and must be cast or ignored by
     * callers.
     */
    @POST("tool/previewTool")
    fun previewTool(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * The payload is a Boolean, unlike buyTool and buyVip, which return PayOrderInfo.
     */
    @POST("payOrder/checkPayOrder")
    fun checkPayOrder(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Boolean>>

    /**
     * Shares PayOrderInfo with buyTool, so a change to that class affects both calls.
     */
    @POST("vip/buyVip")
    fun buyVip(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<PayOrderInfo>>

    /**
     * Posts to the contact/ path group; unlike getContactInfo and getContactList, its payload is
     * left as Any.
     */
    @POST("contact/revokeContactInfo")
    fun revokeContactInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Items are ListOrder, the same element type as searchOrder, getDemandList and getMyOrderList,
     * so one mapping of ListOrder serves all these lists.
     */
    @POST("contact/getContactList")
    fun getContactList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * The payload is left as Any; getCommentList is the call that returns Comment objects.
     */
    @POST("comment/publishComment")
    fun publishComment(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Returns Comment items under the same comment/ path group as publishComment, complainComment
     * and updateStarState.
     */
    @POST("comment/getCommentList")
    fun getCommentList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<Comment>>>

    /**
     * 获取选项
     */
    @POST("options/getOptions")
    fun getOptions(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Options>>

    /**
     * 首页顶部Banner数据
     */
    @POST("banner/getBannerList")
    fun getIndexTopBanner(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<Banner>>>

    /**
     * 首页学科对
     */
    @POST("subject/getSubjectPair")
    fun getIndexSubjectPair(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<SubjectPair>>

    /**
     * 学科搜索
     */
    @POST("search/searchSubject")
    fun searchSubject(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListSubject>>>

    /**
     * 订单搜索
     */
    @POST("search/searchOrder")
    fun searchOrder(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 需求发布-获取发布信息
     */
    @POST("demand/preparePublish")
    fun preparePublishDemand(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 发布需求
     */
    @POST("demand/publishDemand")
    fun publishDemand(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 服务-获取发布信息
     */
    @POST("service/preparePublish")
    fun preparePublishService(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 发布服务
     */
    @POST("service/publishService")
    fun publishService(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 获取学科信息
     */
    @POST("subject/getSubjectInfo")
    fun getSubjectInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<SubjectInfo>>

    /**
     * 获取需求信息
     */
    @POST("demand/getDemandInfo")
    fun getDemandInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<OrderInfo>>

    /**
     * 获取服务信息
     */
    @POST("service/getServiceInfo")
    fun getServiceInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<OrderInfo>>

    /**
     * 获取需求列表
     */
    @POST("demand/getDemandList")
    fun getDemandList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 获取分类需求列表
     */
    @POST("demand/getCatDemandList")
    fun getCatDemandList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 获取服务列表
     */
    @POST("service/getServiceList")
    fun getServiceList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 获取分类服务列表
     */
    @POST("service/getCatServiceList")
    fun getCatServiceList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 获取我的订单
     */
    @POST("myOrder/getMyOrderList")
    fun getMyOrderList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * This is one of four myOrder calls, with updateShownState, refreshOrder and topOrder, that
     * are all typed Any and differ only in path.
     */
    @POST("myOrder/colorfulOrder")
    fun colorfulOrder(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Typed Any; any field values travel inside the map, whose keys this interface does not
     * constrain.
     */
    @POST("myOrder/updateShownState")
    fun updateShownState(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Retrofit does not check that a path such as myOrder/refreshOrder exists, so a typo shows up
     * only at runtime as an HTTP error.
     */
    @POST("myOrder/refreshOrder")
    fun refreshOrder(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Returns Any; getMyOrderList is the myOrder call whose results are typed, as ListOrder items.
     */
    @POST("myOrder/topOrder")
    fun topOrder(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * 获取收藏订单列表
     */
    @POST("collect/getCollectOrderList")
    fun getCollectOrderList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListOrder>>>

    /**
     * 获取收藏学科列表
     */
    @POST("collect/getCollectSubjectList")
    fun getCollectSubjectList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<ListSubject>>>

    /**
     * 版本更新
     */
    @POST("app/checkVersion")
    fun checkVersion(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<VersionUpdate>>

    /**
     * Typed Any; the collected lists are read separately through getCollectOrderList and
     * getCollectSubjectList.
     */
    @POST("collect/updateCollectState")
    fun updateCollectState(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Returns a single ContactInfo object, whereas getContactList under the same contact/ group
     * returns ListOrder items.
     */
    @POST("contact/getContactInfo")
    fun getContactInfo(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<ContactInfo>>

    /**
     * Shares its last path segment with getOrderMessageList. The Kotlin names must differ because
     * both methods take the same parameter type, which rules out overloading.
     */
    @POST("message/getMessageList")
    fun getMessageList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<Message>>>

    /**
     * Typed Any; getMessageList is the call that returns Message items.
     */
    @POST("message/hideMessage")
    fun hideMessage(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Posts to orderMessage/, not message/, so it sits with getOrderMessageList rather than
     * getMessageList.
     */
    @POST("orderMessage/sendMessage")
    fun sendMessage(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Sits under comment/ with publishComment and updateStarState; the payload is left as Any.
     */
    @POST("comment/complainComment")
    fun complainComment(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Returns OrderMessage items, a different element type from the Message list of
     * getMessageList.
     */
    @POST("orderMessage/getMessageList")
    fun getOrderMessageList(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<List<OrderMessage>>>

    /**
     * The payload is typed Any, as with the other comment/ write calls.
     */
    @POST("comment/updateStarState")
    fun updateStarState(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<Any>>

    /**
     * Returns ThirdLoginResult, whereas login returns a plain String payload.
     */
    @POST("user/thirdLogin")
    fun thirdLogin(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<ThirdLoginResult>>

    /**
     * The payload is a String, as with login, register and updatePassword.
     */
    @POST("user/bindThirdAuth")
    fun bindThirdAuth(
        @Body reqData: Map<String, Any>
    ): Observable<RespEntity<String>>
}
