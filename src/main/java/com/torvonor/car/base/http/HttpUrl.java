/*
 * Holds the relative endpoint paths that ApiService's Retrofit annotations point at, each resolved
 * against the base URL of the Retrofit instance. Fields of an interface are implicitly public
 * static final, and these are compile-time constants, which is what lets them appear as annotation
 * values.
 */
package com.torvonor.car.base.http;

public interface HttpUrl {

    /**
     * 用户登录
     */
    String USER_LOGIN = "account/login/userLogin";

    /**
     * 获取验证码
     */
    String GET_VERIFICATION_CODE = "account/login/getLoginCode/{accountName}/vehicle";

    /**
     * 查询版本信息
     */
    String VERSION = "manager/version/queryDetailByAppCode/android_c";

    /**
     * 查询车辆信息
     */
    String QUERY_CAR_LIST = "account/vehicle/queryMyVehicle";

    /**
     * 查询用户信息
     */
    String QUERY_USER_INFO = "account/vehicleUser/queryDetailByToken";

    /**
     * 查询城镇列表信息
     */
    String QUERY_CITY = "manager/area/queryList";

    /**
     * 查询下级城镇列表信息
     */
    String QUERY_SUB_CITY_LIST = "manager/area/queryList/{parentUuid}";

    /**
     * 根据区域名称查询区域信息
     */
    String QUERY_AREA_INFO = "manager/area/queryAreaName/{name}/{areaType}";

    /**
     * 根据区域uuid查询区域信息
     */
    String QUERY_AREA_UUID = "manager/area/queryArea/{uuid}";

    /**
     * 查询专家咨询处系统基础费用
     */
    String QUERY_BASE_FEE = "manager/dict/queryByUuid/{uuid}";

    /**
     * 查询专家咨询处底价
     */
    String QUERY_ANSWER_AMOUNT = "/manager/dict/queryByUuid/{uuid}";

    /**
     * 专家咨询工单
     */
    String CONSULT_ORDER = "order/orderConsult/consult";

    /**
     * 专家咨询工单
     */
    String CONSULT_ORDER_COUPON = "order/orderConsult/consultOrderCoupon";

    /**
     * 重新编辑专家咨询工单
     */
    String CONSULT_ORDER_EDIT = "order/orderConsult/reEdit";

    /**
     * 追加咨询
     */
    String CONSULT_ORDER_APPEND = "order/orderConsult/appendConsult";

    /**
     * 追加描述
     */
    String CONSULT_ORDER_APPEND_CONSULT_DESCRIBE = "order/orderConsult/appendConsultDescribe";

    /**
     * 品牌
     */
    String QUERY_VEHICLE_CONFIG_LIST = "account/vehicleConfig/queryList/{parentUuid}";

    /**
     * 车型
     */
    String QUERY_VEHICLE_LIST_NEXT_CONFIG_LIST = "account/vehicleConfig/queryListNextByParent/{parentUuid}";

    /**
     * 查询地址经纬度
     */
    String GET_ADDRESS_LATITUDELONGITUDE = "/utility/amap/getAddressLatitudeLongitude";

    /**
     * 获取区域列表
     */
    String GET_AREA_LIST = "manager/area/queryAreaList";

    /**
     * query-获取个人优惠券 充值记录的是否弹窗
     */
    String GET_SHOW_COUPON_LIST = "account/couponUser/getShowCouponList";

    /**
     * query-获取个人优惠券 可以使用的优惠券
     */
    String QUERY_ENABLE_COUPON_LIST = "account/couponUser/enableCouponList";

    /**
     * add-vip
     */
    String ADD_RECORD_VIP = "account/vehicleUser/addRecordVip";

    /**
     * 文件上传 无token
     */
    String UPLOAD_FILE = "utility/file/uploadFile";

    /**
     * 查询-专家咨询工单信息
     */
    String QUERY_ORDER_CONSULT_LIST = "order/orderConsultFront/queryOrderConsultListByUuid";

    /**
     * 根据UUid查询专家工单信息
     */
    String QUERY_ASK_ORDER_DETAIL = "order/orderConsultFront/queryOrderConsultDetail/{uuid}";

    /**
     * 查询支出管理
     */
    String QUERY_CONSULT_LIST = "order/orderConsult/queryConsultList";

    /**
     * 查询首页Banner图
     */
    String QUERY_BANNER = "account/banner/queryBannerList";

    /**
     * 查询系统参数
     */
    String QUERY_DICT_LIST_BY_TYPE = "manager/dict/queryListByType/{type}";

    /**
     * 查詢技術人員信息
     */
    String QUERY_TECHNICIAN_DETAIL = "account/technician/queryTechnicianDetail/{uuid}";

    /**
     * 查詢技術人員已回答問題
     */
    String QUERY_TECHNICIAN_ANSWER_LIST = "account/technician/queryTechnicianAnswerList";

    /**
     * 查詢專家
     */
    String GET_EXPERT_TECHNICIAN_LIST = "account/technician/queryExpertTechnicianList";

    /**
     * 查詢技術人員位置信息
     */
    String QUERY_TECHNICIAN_LOCATION_LIST = "account/technician/queryTechnicianLocationList";

    /**
     * 查询抢单信息详情
     */
    String QUERY_RUSH_DETAIL = "order/orderConsult/queryConsultDetail/{uuid}";

    /**
     * 查询抢单信息详情
     */
    String QUERY_RUSH_ORDER_DETAIL = "order/orderConsult/queryOrderConsultDetail/{uuid}";

    /**
     * 技术人员抢单
     */
    String QUERY_ORDER_SNAPUP = "order/orderConsult/consultOrderSnapUp/{uuid}";

    /**
     * 技术人员回复
     */
    String REPLY_RUSH = "order/orderConsult/updateConsultAnswer";

    /**
     * 取消工单
     */
    String DEL_RUSH_ORDER = "order/orderConsult/cancelConsultOrder/{uuid}";

    /**
     * 取消专家咨询工单咨询
     */
    String PUT_ASK_ORDER_CANCEL = "order/orderConsult/updateAnswerSts";

    /**
     * 获取未读公告消息数
     */
    String GET_MSG_COUNT = "account/message/messageNumber";

    /**
     * 查询系统消息
     */
    String QUERY_MSG = "account/message/messageList";

    /**
     * 阅读全部系统消息
     */
    String READ_ALL_MSG = "account/message/updateMessageStatus";

    /**
     * 阅读系统消息
     */
    String READ_MSG = "account/message/updateMessageStatusById";

    /**
     * 购买案例
     */
    String BUY_CASE = "order/orderCaseFront/orderCaseTwo/{caseUuid}";

    /**
     * 上报当前位置信息
     */
    String REPORT_POSITION = "account/position/report";

    /**
     * 计算折扣后的订单金额和平台补贴
     */
    String QUERY_PLATFORM_SUBSIDY = "order/pay/getPlatformSubsidy";

    /**
     * 用户中心优惠券，选择购买案例支付
     */
    String CASE_ORDER_COUPON = "order/orderCaseFront/caseOrderCoupon";

    /**
     * 评分
     */
    String ADD_SCORE = "order/score/addScore";

    /**
     * 查询案例信息
     */
    String QUERY_CASE_VEHICLE = "order/case/queryCaseForVehicleList";
    /**
     * 查询案例详情信息
     */
    String QUERY_CASE_DETAIL = "order/case/queryCaseDetail/{uuid}";

    /**
     * 查询存储商品信息
     */
    String QUERY_GOODS_LIST = "account/goods/queryStoreList";
    /**
     * 查询商城商品信息
     */
    String QUERY_GOODS_MALL_LIST = "account/goods/queryGoodsList";

    /**
     * 支付订单
     */
    String PAY_ORDER = "order/pay/payOrder";

    /**
     * 提交审核工单
     */
    String ADD_AUDITOR_ORDER = "order/orderConsult/addAuditorOrderTwo";

    /**
     * 查询一级商品分类
     */
    String QUERY_FIRST_LIST = "account/goodsParent/queryFirstList";

    /**
     * 查询二级商品分类
     */
    String QUERY_SECOND_LIST = "account/goodsParent/querySecondList";

    /**
     * 查询技术人员列表
     */
    String GET_TECHNICIAN_LIST = "account/technician/queryTechnicianList";

    /**
     * 更新商品预约时间
     */
    String QUERY_UPDATE_RESERVE = "order/orderGoods/updateReserve";

    /**
     * 商品订单详情
     */
    String QUERY_ORDER_GOODS_DETAIL = "order/orderGoods/queryOrderGoodsDetail/{uuid}";

    /**
     * 查询商品分类树
     */
    String QUERY_TREE_LIST = "account/goodsParent/queryTreeList/{parentUuid}";

    /**
     * 订单详情
     */
    String QUERY_ORDER_INFO = "order/orderFront/queryOrderInfo/{uuid}";


    /**
     * 查询存储商品分类信息
     */
    String GET_STORE_GOODS_CLASSIFY = "/store/queryStoreGoodsClassify/{storeUuid}";

    /**
     * 查询最小单元
     */
    String QUERY_GOODS_SUBSTANCE_TYPE = "account/goodsParent/queryListByParent/{parentUuid}";

    /**
     * 查询团购商品信息
     */
    String QUERY_GROUP_BUY_LIST = "account/groupbuy/queryGroupbuyList";

    /**
     * 获取可预约时段
     */
    String GET_BOOKING_PERIOD = "order/orderGoods/getBookingPeriod";

    /**
     * 查询汽车学堂信息
     */
    String QUERY_CURING_LIST = "account/curing/queryCuringList";

    /**
     * 订单管理退款
     */
    String ORDER_CONSULT_INITIATE_REFUND = "order/orderConsult/initiateRefund";

    /**
     * 删除用户
     */
    String DEL_USER = "account/user/unsubscribe";

    /**
     * 更新用户头像
     */
    String UPDATE_USER_AVATAR = "account/user/updateUserPhotoImg";

    /**
     * 查询用户资质
     */
    String QUERY_USER_QUALIFICATION = "account/user/getUserQualification";
}
