package com.priralia.base.entity

/**
 * Every field has a default, so an OrderInfo can be built with no arguments; text fields start
 * empty, flags false, and commentState starts at 0, meaning no comment is allowed.
 */
data class OrderInfo(
    var id: Long = 0L,  //订单id
    var nickname: String = "",  //昵称
    var avatar: String = "",  //头像
    var businessName: String = "",  //商家名称
    var businessTitle: String = "", //商家称号
    var vipState: Int = 0,  //会员状态
    var comment: String = "",   //订单评价
    var title: String = "",  //标题
    var createAt: String = "",   //创建时间
    var previewCount : Int = 0,  //预览数
    var content: String = "",    //内容
    var contentImageList: List<String> = emptyList(),    //内容图片列表
    var brandName: String = "",    //品牌名称
    var brandLogo: String = "",  //品牌logo
    var category: String = "",  //类别
    var profession: String = "",    //职业
    var billingPlans: String = "",   //计费方案
    var paymentMethods: String = "",    //付款方式
    var city: String = "",     //城市
    var dateRange: String = "",      //日期范围
    var topState: Boolean = false,        //置顶状态
    var refreshState: Boolean = false,     //刷新状态
    var colorfulState : Boolean = false,   //是否使用七彩卡片
    var escrowState : Boolean = false,     //是否托管
    var collectState : Boolean = false,    //是否收藏过
    var commentState: Int = 0,     //评论状态
){
    /**
     * commentState holds one of these three codes; only COMMENT_STATE_ENABLE allows a new comment.
     * Any other value, including one outside 0 to 2, has no meaning defined here.
     */
    companion object{
        // 0: 和订单创建人未发生聊天，不能评论
        const val COMMENT_STATE_UNABLE_CAUSE_NOT_CONTACT = 0
        // 1: 和订单创建人已发生聊天，可以评论
        const val COMMENT_STATE_ENABLE = 1
        // 2：和订单创建人已评价过，不能评论
        const val COMMENT_STATE_UNABLE_CAUSE_IS_COMMENTED = 2
    }
}
