/*
 * Declares the app's remote operations: login and accounts, certification, comments, contact
 * records, subjects, published services and demands, messages, payments and version checks. Each
 * member returns an RxJava Observable of RespEntity, so a caller can subscribe with a
 * BaseObserver. That observer hands the response data to onSuccess and the response cursor to
 * onSuccessCursor. DataManagerFactory supplies a DataManager as the one IDataManager that callers
 * share. Members whose payload type is Any give a caller's onSuccess lambda an untyped value.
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
import io.reactivex.Observable

/**
 * List queries take a cursor Int, and each response carries its own cursor, which BaseObserver
 * forwards separately. updateUserInfo declares default arguments, which Kotlin allows only here:
 * an overriding implementation inherits them and cannot restate them, so changing a default here
 * changes it for every implementation. Java callers get no overloads and must pass all five
 * arguments. indexSubjectPair is a property, so an implementation supplies it as a val or a getter
 * and not as a function.
 */
interface IDataManager {

    //登录
    fun login(phone: String, password: String, verifyCode: String): Observable<RespEntity<String>>

    //查询用户信息
    fun getLoginUserInfo(): Observable<RespEntity<LoginUserInfo>>

    //发送验证码
    fun sendVerifyCode(phone: String): Observable<RespEntity<Any>>

    //加载配置
    fun getOptions(): Observable<RespEntity<Options>>

    //预览道具
    fun previewTool(): Observable<RespEntity<Any>>

    //查询联系方式
    fun getContactInfo(type: Int, id: Long): Observable<RespEntity<ContactInfo>>

    //撤销联系方式
    fun revokeContactInfo(id: Long): Observable<RespEntity<Any>>

    //更新用户信息
    fun updateUserInfo(
        nickname: String = "",
        avatar: String = "",
        sex: Int = 0,
        business: String = "",
        title: String = ""
    ): Observable<RespEntity<Any>>

    //个人认证
    fun personalCert(
        realName: String,
        idCard: String,
        idCardForegroundPhoto: String,
        idCardBackgroundPhoto: String
    ): Observable<RespEntity<Any>>

    //查询认证信息
    fun getCertInfo(): Observable<RespEntity<CertInfo>>

    //查询会员信息
    fun getVipInfo(): Observable<RespEntity<VipInfo>>

    //绑定第三方账号
    fun bindThirdAuth(
        platform: Int,
        auth: String,
        phone: String,
        verifyCode: String
    ): Observable<RespEntity<String>>

    //商务认证
    fun businessCert(
        businessName: String,
        farenName: String,
        businessCode: String
    ): Observable<RespEntity<Any>>

    //注册
    fun register(form: RegisterForm): Observable<RespEntity<String>>

    //更新密码
    fun updatePassword(password: String, verifyCode: String): Observable<RespEntity<String>>

    //获取某一个信息的评论
    fun getCommentList(
        cursor: Int,
        orderId: Long,
        orderType: Int
    ): Observable<RespEntity<List<Comment>>>

    //发表评论
    fun publishComment(type: Int, id: Long, rating: Int, content: String): Observable<RespEntity<Any>>

    //获取联系记录列表
    fun getContactList(
        cursor: Int,
        type: Int,
        commentState: Boolean
    ): Observable<RespEntity<List<ListOrder>>>

    //查找主页顶部的banner
    fun getIndexTopBanner(): Observable<RespEntity<List<Banner>>>

    //获取消息列表
    fun getMessageList(cursor: Int, type: Int): Observable<RespEntity<List<Message>>>

    //主页展示的学科
    val indexSubjectPair: Observable<RespEntity<SubjectPair>>

    //获取服务列表
    fun getServiceList(
        cursor: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>>

    //获取需求列表
    fun getDemandList(
        cursor: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>>

    //获取某个学科的信息
    fun getSubjectInfo(id: Int): Observable<RespEntity<SubjectInfo>>

    //搜索学科
    fun searchSubject(cursor: Int, kw: String): Observable<RespEntity<List<ListSubject>>>

    //获取收藏的学科列表
    fun getCollectSubjectList(cursor: Int): Observable<RespEntity<List<ListSubject>>>

    //收藏/取消收藏
    fun updateCollectState(type: Int, id: Long, collectState: Boolean): Observable<RespEntity<Any>>

    //提前准备发布服务的信息
    fun preparePublishService(): Observable<RespEntity<Any>>

    //发布服务
    fun publishService(form: OrderPublishForm): Observable<RespEntity<Any>>

    //提前准备发布需求的信息
    fun preparePublishDemand(): Observable<RespEntity<Any>>

    //发布需求
    fun publishDemand(form: OrderPublishForm): Observable<RespEntity<Any>>

    //获取我发布的信息
    fun getMyOrderList(cursor: Int, orderType: Int): Observable<RespEntity<List<ListOrder>>>

    //获取所有收藏的服务和需求
    fun getCollectOrderList(cursor: Int, orderType: Int): Observable<RespEntity<List<ListOrder>>>

    //获取某一项信息的留言
    fun getOrderMessageList(
        orderId: Long,
        orderType: Int
    ): Observable<RespEntity<List<OrderMessage>>>

    //发送留言
    fun sendOrderMessage(
        orderId: Long,
        orderType: Int,
        message: String,
        pid: Long
    ): Observable<RespEntity<Any>>

    //获取某一个服务的信息
    fun getServiceInfo(id: Long): Observable<RespEntity<OrderInfo>>

    //获取某一个需求的信息
    fun getDemandInfo(id: Long): Observable<RespEntity<OrderInfo>>

    //置顶单个信息
    fun topOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>>

    //彩色置顶单个信息
    fun colorfulOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>>

    //刷新单个信息
    fun refreshOrder(orderId: Long, orderType: Int): Observable<RespEntity<Any>>

    //购买会员
    fun buyVip(goodsCode: String, payType: Int): Observable<RespEntity<PayOrderInfo>>

    //购买道具
    fun buyTool(goodsCode: String, payType: Int): Observable<RespEntity<PayOrderInfo>>

    //查询支付状态
    fun checkPayOrder(orderId: String): Observable<RespEntity<Boolean>>

    //查询钱包信息
    fun getWalletInfo(): Observable<RespEntity<WalletInfo>>

    //按分类获取服务列表
    fun getCatServiceList(
        cursor: Int,
        category: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>>

    //按分类获取需求列表
    fun getCatDemandList(
        cursor: Int,
        category: Int,
        searchParams: OrderSearchParams
    ): Observable<RespEntity<List<ListOrder>>>

    //第三方登录
    fun thirdLogin(platform: Int, auth: String): Observable<RespEntity<ThirdLoginResult>>

    //更改可见度
    fun updateShownState(
        orderId: Long,
        orderType: Int,
        shownState: Boolean
    ): Observable<RespEntity<Any>>

    //隐藏消息
    fun hideMessage(id: Long): Observable<RespEntity<Any>>

    //检查版本更新
    fun checkVersion(): Observable<RespEntity<VersionUpdate>>

    //更改评论星星状态
    fun updateCommentStarState(id: Long, starState: Boolean): Observable<RespEntity<Any>>

    //搜索信息
    fun searchOrder(
        cursor: Int,
        orderType: Int,
        kw: String
    ): Observable<RespEntity<List<ListOrder>>>

    //投诉评论
    fun complainComment(id: Long): Observable<RespEntity<Any>>
}
