/*
 * Declares the client's REST calls as a Retrofit interface. Each method pairs an HTTP verb and a
 * relative path from HttpUrl with its inputs, and Retrofit builds the request and parses the reply
 * into the bean type named in the Observable. Calls run through RxJava, so nothing is sent until
 * the returned Observable is subscribed, and each subscription sends its own request. Most calls
 * take the session token from the caller each time and send it in a header named token. Login,
 * verification code, version, area and city, fee, vehicle brand, geocoding, area list, upload and
 * dictionary lookups declare no such header.
 */
package com.torvonor.car.base.http;

import com.torvonor.car.base.bean.AnswerAmountBean;
import com.torvonor.car.base.bean.AreaBean;
import com.torvonor.car.base.bean.AreaListBean;
import com.torvonor.car.base.bean.AskOrderDetailBean;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.BannerBean;
import com.torvonor.car.base.bean.BaseBean;
import com.torvonor.car.base.bean.BookingPeriodBean;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CarLectureHallBean;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.bean.CaseDetailBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.bean.CouponBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.FristBean;
import com.torvonor.car.base.bean.GongWeiMallBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.GoodsSubstanceBean;
import com.torvonor.car.base.bean.GroupBuyListBean;
import com.torvonor.car.base.bean.LatBean;
import com.torvonor.car.base.bean.MsgBean;
import com.torvonor.car.base.bean.OrderBean;
import com.torvonor.car.base.bean.OrderInfoBean;
import com.torvonor.car.base.bean.PayOrderBean;
import com.torvonor.car.base.bean.ProblemListBean;
import com.torvonor.car.base.bean.RushDetailBean;
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.SiteFeeBean;
import com.torvonor.car.base.bean.TechnicianAnswerBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.bean.TechnicianLocationBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.UploadFileBean;
import com.torvonor.car.base.bean.UserInfoBean;
import com.torvonor.car.base.bean.UserLoginBean;
import com.torvonor.car.base.bean.VersionBean;
import com.torvonor.car.base.bean.req.AddScoreReq;
import com.torvonor.car.base.bean.req.AnswerReq;
import com.torvonor.car.base.bean.req.AreaListReq;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.AuditReq;
import com.torvonor.car.base.bean.req.BannerReq;
import com.torvonor.car.base.bean.req.CarLectureReq;
import com.torvonor.car.base.bean.req.CaseOrderReq;
import com.torvonor.car.base.bean.req.CaseQueryVehicleReq;
import com.torvonor.car.base.bean.req.ConsultOrderReq;
import com.torvonor.car.base.bean.req.GongweiMallReq;
import com.torvonor.car.base.bean.req.GongweiStoreReq;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.bean.req.GroupBuyListReq;
import com.torvonor.car.base.bean.req.LatLanReq;
import com.torvonor.car.base.bean.req.MsgReq;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.base.bean.req.PayOrderReq;
import com.torvonor.car.base.bean.req.PlatformReq;
import com.torvonor.car.base.bean.req.ProblemListReq;
import com.torvonor.car.base.bean.req.QualificationReq;
import com.torvonor.car.base.bean.req.QueryEnableCouponReq;
import com.torvonor.car.base.bean.req.ReEditConsultReq;
import com.torvonor.car.base.bean.req.ReplyRushReq;
import com.torvonor.car.base.bean.req.TechnicianLocationReq;
import com.torvonor.car.base.bean.req.UserLoginReq;
import com.torvonor.car.base.bean.req.UserReq;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 用户登录
     */
    @POST(HttpUrl.USER_LOGIN)
    Observable<UserLoginBean> userLogin(@Body UserLoginReq req);

    /**
     * 获取验证码
     */
    @GET(HttpUrl.GET_VERIFICATION_CODE)
    Observable<DefaultBean> getVerificationCode(@Path("accountName") String accountName);

    /**
     * 查询版本信息
     */
    @GET(HttpUrl.VERSION)
    Observable<VersionBean> getVersion();

    /**
     * 查询车辆信息
     */
    @GET(HttpUrl.QUERY_CAR_LIST)
    Observable<CarListBean> queryCarList(@Header("token") String token);

    /**
     * 查询用户信息
     */
    @GET(HttpUrl.QUERY_USER_INFO)
    Observable<UserInfoBean> queryUserInfo(@Header("token") String token);

    /**
     * 查询城镇列表信息
     */
    @GET(HttpUrl.QUERY_CITY)
    Observable<CityBean> queryCity(@Query("areaType") int areaType);

    /**
     * 根据区域名称查询区域信息
     */
    @GET(HttpUrl.QUERY_AREA_INFO)
    Observable<BaseBean<CityBean.DataBean>> getAreaInfo(@Path("name") String name, @Path("areaType") String areaType);

    /**
     * 根据区域uuid查询区域信息
     */
    @GET(HttpUrl.QUERY_AREA_UUID)
    Observable<AreaBean> queryArea(@Path("uuid") String areaUUid);

    /**
     * 查询专家咨询处系统基础费用
     */
    @GET(HttpUrl.QUERY_BASE_FEE)
    Observable<SiteFeeBean> queryBaseFee(@Path("uuid") String uuid);

    /**
     * 查询专家咨询处底价
     */
    @GET(HttpUrl.QUERY_ANSWER_AMOUNT)
    Observable<AnswerAmountBean> queryAmount(@Path("uuid") String uuid);

    /**
     * 查询下级城镇列表信息
     */
    @GET(HttpUrl.QUERY_SUB_CITY_LIST)
    Observable<CityBean> getSubCityList(@Path("parentUuid") String parentUuid);

    /**
     * 专家咨询工单
     */
    @POST(HttpUrl.CONSULT_ORDER)
    Observable<DefaultBean> consultOrder(@Header("token") String token, @Body AskExpertReq req);

    /**
     * 新专家咨询工单
     */
    @POST(HttpUrl.CONSULT_ORDER_COUPON)
    Observable<DefaultBean> consultOrderCoupon(@Header("token") String token, @Body ConsultOrderReq req);

    /**
     * 重新编辑专家咨询工单
     */
    @POST(HttpUrl.CONSULT_ORDER_EDIT)
    Observable<DefaultBean> consultOrderEdit(@Header("token") String token, @Body ReEditConsultReq req);

    /**
     * 追加咨询
     */
    @POST(HttpUrl.CONSULT_ORDER_APPEND)
    Observable<DefaultBean> consultOrderAppend(@Header("token") String token, @Body Map<String, Object> params);

    /**
     * 追加描述
     */
    @POST(HttpUrl.CONSULT_ORDER_APPEND_CONSULT_DESCRIBE)
    Observable<DefaultBean> consultOrderAppendConsultDescribe(@Header("token") String token, @Body Map<String, Object> params);

    /**
     * 品牌
     */
    @GET(HttpUrl.QUERY_VEHICLE_CONFIG_LIST)
    Observable<BrandBean> queryBrand(@Path("parentUuid") String parentUuid);

    /**
     * 车型
     */
    @GET(HttpUrl.QUERY_VEHICLE_LIST_NEXT_CONFIG_LIST)
    Observable<BrandBean> queryListNextModel(@Path("parentUuid") String parentUuid);

    /**
     * 查询地址经纬度
     */
    @GET(HttpUrl.GET_ADDRESS_LATITUDELONGITUDE)
    Observable<LatBean> getAddressLatitudeLongitude(@Query("address") String address);


    /**
     * 获取区域列表
     */
    @POST(HttpUrl.GET_AREA_LIST)
    Observable<AreaListBean> getAreaList(@Body AreaListReq req);

    /**
     * query-获取个人优惠券 充值记录的是否弹窗
     */
    @GET(HttpUrl.GET_SHOW_COUPON_LIST)
    Observable<CouponBean> getShowCouponList(@Header("token") String token);

    /**
     * query-获取个人优惠券 可以使用的优惠券
     */
    @POST(HttpUrl.QUERY_ENABLE_COUPON_LIST)
    Observable<CouponBean> queryEnableCouponList(@Header("token") String token, @Body QueryEnableCouponReq req);

    /**
     * add-vip
     */
    @GET(HttpUrl.ADD_RECORD_VIP)
    Observable<BaseBean<CityBean.DataBean>> addRecordVip(@Header("token") String token);

    /**
     * 文件上传 无token
     */
    @Multipart
    @POST(HttpUrl.UPLOAD_FILE)
    Observable<UploadFileBean> uploadFile(@Part MultipartBody.Part file, @Query("type") String type);

    /**
     * 查询-专家咨询工单信息
     */
    @POST(HttpUrl.QUERY_ORDER_CONSULT_LIST)
    Observable<ProblemListBean> queryOrderConsultListByUuid(@Header("token") String token, @Body ProblemListReq req);

    /**
     * 根据UUid查询专家工单信息
     */
    @GET(HttpUrl.QUERY_ASK_ORDER_DETAIL)
    Observable<AskOrderDetailBean> queryAskOrderDetail(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 查询支出管理
     */
    @POST(HttpUrl.QUERY_CONSULT_LIST)
    Observable<AuditBean> queryConsultList(@Header("token") String token, @Body AuditReq req);

    /**
     * 查询首页Banner图
     */
    @POST(HttpUrl.QUERY_BANNER)
    Observable<BannerBean> queryBanner(@Header("token") String token, @Body BannerReq req);

    /**
     * 查询系统参数
     */
    @GET(HttpUrl.QUERY_DICT_LIST_BY_TYPE)
    Observable<DictBean> querySystem(@Path("type") String type);

    /**
     * 查詢專家團隊
     */
    @GET(HttpUrl.QUERY_DICT_LIST_BY_TYPE)
    Observable<TechnicianTypeBean> queryTechnicianTypeBean(@Path("type") String type);

    /**
     * 查詢技術人員信息
     */
    @GET(HttpUrl.QUERY_TECHNICIAN_DETAIL)
    Observable<TechnicianDetailBean> queryTechnicianDetail(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 查詢技術人員已回答問題
     */
    @POST(HttpUrl.QUERY_TECHNICIAN_ANSWER_LIST)
    Observable<TechnicianAnswerBean> queryTechnicianAnswerList(@Header("token") String token, @Body AnswerReq req);

    /**
     * 查詢專家列表
     */
    @POST(HttpUrl.GET_EXPERT_TECHNICIAN_LIST)
    Observable<BaseBean<List<TechnicianDetailBean.DataBean>>> getExpertTechnicianList(@Header("token") String token, @Body Map<String, String> params);

    /**
     * 查詢技術人員位置信息
     */
    @POST(HttpUrl.QUERY_TECHNICIAN_LOCATION_LIST)
    Observable<TechnicianLocationBean> queryTechnicianLocationList(@Header("token") String token, @Body TechnicianLocationReq req);

    /**
     * 查询抢单信息详情
     */
    @GET(HttpUrl.QUERY_RUSH_DETAIL)
    Observable<RushDetailBean> queryRushDetail(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 查询抢单信息详情
     */
    @GET(HttpUrl.QUERY_RUSH_ORDER_DETAIL)
    Observable<RushOrderDetailBean> queryRushOrderDetail(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 技术人员抢单
     */
    @GET(HttpUrl.QUERY_ORDER_SNAPUP)
    Observable<DefaultBean> grabRushOrder(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 技术人员回复
     */
    @PUT(HttpUrl.REPLY_RUSH)
    Observable<DefaultBean> replyRush(@Header("token") String token, @Body ReplyRushReq req);

    /**
     * 取消工单
     */
    @GET(HttpUrl.DEL_RUSH_ORDER)
    Observable<DefaultBean> deleteConsultOrder(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 取消专家咨询工单咨询
     */
    @PUT(HttpUrl.PUT_ASK_ORDER_CANCEL)
    Observable<DefaultBean> putAskOrderCancel(@Header("token") String token, @Query("uuid") String uuid);

    /**
     * 获取未读公告消息数
     */
    @GET(HttpUrl.GET_MSG_COUNT)
    Observable<BaseBean<Integer>> getMsgCount(@Header("token") String token);

    /**
     * 查询系统消息
     */
    @POST(HttpUrl.QUERY_MSG)
    Observable<MsgBean> queryMsg(@Header("token") String token, @Body MsgReq req);

    /**
     * 阅读全部系统消息
     */
    @GET(HttpUrl.READ_ALL_MSG)
    Observable<DefaultBean> readAllMsg(@Header("token") String token);

    /**
     * 阅读系统消息
     */
    @GET(HttpUrl.READ_MSG)
    Observable<DefaultBean> readMsg(@Header("token") String token, @Query("id") String id);

    /**
     * 购买案例
     */
    @GET(HttpUrl.BUY_CASE)
    Observable<DefaultBean> buyCase(@Header("token") String token, @Path("caseUuid") String caseUuid);

    /**
     * 上报当前位置信息
     */
    @POST(HttpUrl.REPORT_POSITION)
    Observable<DefaultBean> reportPosition(@Header("token") String token, @Body LatLanReq req);

    /**
     * 案例订单支付选择优惠券计算折扣后的订单金额和平台补贴
     */
    @POST(HttpUrl.QUERY_PLATFORM_SUBSIDY)
    Observable<DefaultBean> getPlatformSubsidy(@Header("token") String token, @Body PlatformReq req);

    /**
     * 用户支付优惠券
     */
    @POST(HttpUrl.CASE_ORDER_COUPON)
    Observable<DefaultBean> caseOrderCoupon(@Header("token") String token, @Body CaseOrderReq req);

    /**
     * 评分
     */
    @POST(HttpUrl.ADD_SCORE)
    Observable<DefaultBean> addScore(@Header("token") String token, @Body AddScoreReq req);

    /**
     * 查询案例信息
     */
    @POST(HttpUrl.QUERY_CASE_VEHICLE)
    Observable<CaseVehicleBean> queryCaseVehicle(@Header("token") String token, @Body CaseQueryVehicleReq req);

    /**
     * 查询案例详情信息
     */
    @GET(HttpUrl.QUERY_CASE_DETAIL)
    Observable<CaseDetailBean> queryCaseDetail(@Header("token") String token, @Path("uuid") String uuid);


    /**
     * 支付订单
     */
    @POST(HttpUrl.PAY_ORDER)
    Observable<PayOrderBean> payOrder(@Header("token") String token, @Body PayOrderReq req);

    /**
     * 提交审核工单
     */
    @POST(HttpUrl.ADD_AUDITOR_ORDER)
    Observable<DefaultBean> addAuditorOrder(@Header("token") String token, @Body PayAuditReq req);

    /**
     * 查询存储商品信息
     */
    @POST(HttpUrl.QUERY_GOODS_LIST)
    Observable<GoodsListBean> queryGoodsList(@Header("token") String token, @Body GoodsListReq req);

    /**
     * 查询存储商品商城信息
     */
    @POST(HttpUrl.QUERY_GOODS_MALL_LIST)
    Observable<GoodsListBean> queryGoodsMallList(@Header("token") String token, @Body GoodsListReq req);

    /**
     * 查询一级商品分类
     */
    @POST(HttpUrl.QUERY_FIRST_LIST)
    Observable<BaseBean<List<FristBean>>> getFirstList(@Header("token") String token, @Body Map<String, String> params);

    /**
     * 查询二级商品分类
     */
    @POST(HttpUrl.QUERY_SECOND_LIST)
    Observable<BaseBean<List<FristBean>>> getSecondList(@Header("token") String token, @Body Map<String, String> params);

    /**
     * 查询技术人员列表
     */
    @POST(HttpUrl.GET_TECHNICIAN_LIST)
    Observable<BaseBean<List<TechnicianDetailBean.DataBean>>> getTechnicianList(@Header("token") String token, @Body Map<String, String> params);

    /**
     * 更新商品预约时间
     */
    @POST(HttpUrl.QUERY_UPDATE_RESERVE)
    Observable<DefaultBean> updateReserve(@Header("token") String token, @Body Map<String, String> params);

    /**
     * 商品订单详情
     */
    @GET(HttpUrl.QUERY_ORDER_GOODS_DETAIL)
    Observable<BaseBean<OrderBean>> getOrderGoodsDetail(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 查询商品分类树
     */
    @GET(HttpUrl.QUERY_TREE_LIST)
    Observable<BaseBean<List<FristBean>>> getTreeList(@Header("token") String token, @Path("parentUuid") String parentUuid);

    /**
     * 订单详情
     */
    @GET(HttpUrl.QUERY_ORDER_INFO)
    Observable<BaseBean<OrderInfoBean>> queryOrderInfo(@Header("token") String token, @Path("uuid") String uuid);

    /**
     * 查询销售商品信息
     */
    @POST(HttpUrl.QUERY_GOODS_LIST)
    Observable<GoodsListBean> queryStoreList(@Header("token") String token, @Body GoodsListReq req);

    /**
     * 查询最小单元
     */
    @GET(HttpUrl.QUERY_GOODS_SUBSTANCE_TYPE)
    Observable<GoodsSubstanceBean> queryGoodsSubstanceType(@Header("token") String token, @Path("parentUuid") String parentUuid);

    /**
     * 查询工位商城商品
     */
    @POST(HttpUrl.QUERY_GOODS_MALL_LIST)
    Observable<GongWeiMallBean> queryGongWeiMallList(@Header("token") String token, @Body GongweiMallReq req);

    /**
     * 查询工位商品信息
     */
    @POST(HttpUrl.QUERY_GOODS_LIST)
    Observable<GoodsListBean> queryGongWeiGoodsList(@Header("token") String token, @Body GongweiStoreReq req);

    /**
     * 查询团购商品信息
     */
    @POST(HttpUrl.QUERY_GROUP_BUY_LIST)
    Observable<GroupBuyListBean> queryGroupbuyList(@Header("token") String token, @Body GroupBuyListReq req);

    /**
     * 获取可预约时段
     */
    @POST(HttpUrl.GET_BOOKING_PERIOD)
    Observable<BaseBean<BookingPeriodBean>> getBookingPeriod(@Header("token") String token, @Query("uuid") String uuid, @Query("reserveDate") String reserveDate);

    /**
     * 查询汽车学堂信息
     */
    @POST(HttpUrl.QUERY_CURING_LIST)
    Observable<CarLectureHallBean> queryCuringList(@Header("token") String token, @Body CarLectureReq req);

    /**
     * 订单管理退款
     */
    @PUT(HttpUrl.ORDER_CONSULT_INITIATE_REFUND)
    Observable<DefaultBean> putRefund(@Header("token") String token, @Query("orderUuid") String orderUuid);

    /**
     * 删除用户
     */
    @POST(HttpUrl.DEL_USER)
    Observable<DefaultBean> delUser(@Header("token") String token);


    /**
     * 更新用户头像
     */
    @POST(HttpUrl.UPDATE_USER_AVATAR)
    Observable<DefaultBean> updateUserAvatar(@Header("token") String token, @Body UserReq req);

    /**
     * 查询用户资质
     */
    @POST(HttpUrl.QUERY_USER_QUALIFICATION)
    Observable<ResponseBody> queryUserQualification(@Header("token") String token, @Body QualificationReq req);
}
