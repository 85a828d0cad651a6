/*
 * Declares the Retrofit endpoints used by the course request classes, with each method's
 * annotation giving the HTTP verb and path. GET calls put their arguments in the query string
 * under the names given in @Query, while POST calls send a single @Body object. Every method
 * returns the parsed response directly rather than through a callback, so each call blocks until
 * the reply arrives; the request classes call them from loadDataFromNetwork. home and homeLike
 * share the same path and page parameter and differ only in the response type the reply is read
 * into.
 */
package com.elrato.mochi.network.course;

import com.elrato.mochi.network.BaseResponse;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * category takes the second-level ids already joined into one string and sends disable_recommend
 * as a boolean query value. couponGet posts an Integer map, while getCertificate posts a String
 * map.
 */
public interface CourseService {

    /**
     * 提交新手指引
     */
    @POST("/college-app/submit-newbie-guide")
    BaseResponse submitNewbieGuide(@Body NewbieGuideSubmitRequest.Params params);

    /**
     * 课程购买支付
     */
    @POST("/weixin-course/college-enroll-pay-config")
    CourseEnrollPayRequest.Response enroll(@Body CourseEnrollPayRequest.Params params);

    /**
     * 阿里支付
     */
    @POST("/weixin-course/college-enroll-alipay-config")
    CourseEnrollAliPayRequest.Response enrollAli(@Body CourseEnrollPayRequest.Params params);


    /**
     * 新手讯息
     */
    @GET("/college-app/newbie-guide")
    NewbieGuideRequest.Response newbieGuide();

    /**
     * 是否有新人礼物
     */
    @GET("/college-app/new-welfare")
    NewWelfareRequest.Response newWelfare(@Query("page") int page);

    /**
     * 获取启动讯息
     */
    @GET("/college-app/start-module")
    StartModuleRequest.Response startModule();

    /**
     * 优惠券中心
     */
    @GET("/college-app/coupon-center")
    CouponCenterRequest.Response couponCenter(@Query("type") int type, @Query("page") int page);

    /**
     * 我的优惠券
     */
    @GET("/college-app/my-coupon")
    MyCouponRequest.Response myCoupon(@Query("type") int type, @Query("page") int page);

    /**
     * 我的证书
     */
    @GET("/college-app/my-certificate")
    MyCertificateRequest.Response myCertificate(@Query("type") int type, @Query("page") int page);

    /**
     * 优惠券课程
     */
    @GET("/college-app/coupon-course")
    CouponCourseRequest.Response couponCourse(@Query("id") int id, @Query("page") int page);

    /**
     * 领取优惠券
     */
    @POST("/college-app/get-coupon")
    BaseResponse couponGet(@Body HashMap<String, Integer> params);

    /**
     * 领取证书
     */
    @POST("/college-app/get-certificate")
    GetCertificateRequest.Response getCertificate(@Body HashMap<String, String> params);

    /**
     * 找新手指引课程
     */
    @GET("/college-app/newbie-guide-course")
    NewbieGuideCourseRequest.Response newbieGuideCourse();

    /**
     * 大学版首页
     */
    @GET("/college-app/main")
    HomeRequest.Response home(@Query("page") int page);

    /**
     * 大学版首页
     */
    @GET("/college-app/main")
    HomeLikeRequest.Response homeLike(@Query("page") int page);

    /**
     * 更多页
     */
    @GET("/college-app/course-list")
    HomeMoreCourseRequest.Response moreCourse(@Query("id") int id, @Query("page") int page);

    /**
     * 分类页
     */
    @GET("/college-app/course-category")
    CourseCategoryRequest.Response category(@Query("id") int id, @Query("tag_id") int tagId, @Query("page") int page, @Query("second_ids") String secondIds, @Query("disable_recommend") boolean disable_recommend);

    /**
     * 推送配置
     */
    @POST("/college-app/push-setup")
    BaseResponse setupPush(@Body SetupPushRequest.Param param);

    /**
     * 获得推送
     */
    @GET("/college-app/get-push")
    GetPushRequest.Response getPush();
}
