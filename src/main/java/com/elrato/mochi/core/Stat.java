/*
 * Holds the app's analytics event IDs as string constants and offers static helpers that report
 * user actions to two backends. Most helpers build a fresh String-to-String HashMap and pass it
 * with a fixed event ID to the Umeng MobclickAgent. The event overloads and exception send to a
 * Matomo tracker through TrackHelper instead. No state is kept between calls, so the helpers can
 * be called in any order. Some helpers use string literals as event IDs, and several of those
 * literals equal a constant's value, so both routes land in the same event in reports.
 */
package com.elrato.mochi.core;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.matomo.sdk.extra.TrackHelper;

/**
 * <p>
 * 事件统计
 * </p>
 */
public class Stat {

    //首页导航
    public static final String CLICK_HOME_NAV = "home_nav";

    //点击手机注册
    public static final String CLICK_REGISTER = "phone_register";

    //导航-最新
    public static final String HOMENAV_ZUIXIN = "zuixin";
    //导航-同城
    public static final String HOMENAV_TONGCHENG = "tongcheng";
    //导航-关注
    public static final String HOMENAV_GUANZHU = "guanzhu";
    //导航-热门
    public static final String HOMENAV_REMEN = "remen";
    //导航-商城
    public static final String HOMENAV_MALL = "mall";
    //导航-我参与的
    public static final String HOMENAV_WOCANYU = "wocanyu";
    //导航-我收藏的
    public static final String HOMENAV_WOSHOUCANG = "woshoucang";
    // 导航-最热-七天
    public static final String HOMENAV_ZUIRE_QITIAN = "zuire_qitian";
    // 导航-最热-一天
    public static final String HOMENAV_ZUIRE_YITIAN = "zuire_yitian";
    //导航-国画
    public static final String HOMENAV_GUOHUA = "guohua";
    //导航-微站
    public static final String HOMENAV_WEIZHAN = "weizhan";
    //导航-书法词典
    public static final String HOMENAV_SHUFAZIDIAN = "shufazidian";
    //导航-新人
    public static final String HOMENAV_XINREN = "xinren";
    //导航-精选
    public static final String HOMENAV_JINXUAN = "jinxuan";
    //导航-拍卖
    public static final String HOMENAV_AUCTION = "auction";
    //导航-书架
    public static final String HOMENAV_SHUJIA = "shujia";
    //导航-最佳评论
    public static final String HOMENAV_ZUIJIAPINGLUN = "zuijiapinglun";
    //导航-资料库
    public static final String HOMENAV_ZILIAOKU = "ziliaoku";
    //导航-搜索
    public static final String HOMENAV_SOUSUO = "sousuo";

    // Main Tab Buttons
    public static final String MAINTAB_LOCALCITY = "maintab_localcity";
    /**
     * Like every ID here, the string value is what the backend groups data on. Renaming the
     * constant changes nothing in reports, but changing the value splits old and new data into two
     * events.
     */
    public static final String MAINTAB_TIMELINE = "maintab_timeline";

    // Activity From Post
    public static final String CLICK_ACTIVITY_FROM_POST = "activity_from_post";
    // Activity Square More Count
    public static final String CLICK_ACTIVITY_SQUARE_MORE = "activity_from_square";
    // Activity Square Item
    public static final String CLICK_ACTIVITY_SQUARE_ITEM = "activity_square_item";
    // Activity Item ID
    public static final String CLICK_ACTIVITY_ITEM = "activity_item";
    // Activity Post ID
    public static final String CLICK_ACTIVITY_VOTE = "activity_vote";
    // Activity Post ID
    public static final String CLICK_ACTIVITY_VIEW_POST = "activity_view_post";
    // For left-right activity, left/right
    public static final String CLICK_ACTIVITY_SWITCH = "activity_switch";
    // Share By Activity
    public static final String CLICK_ACTIVITY_POST_SHARE = "activity_post_share";

    //来自话题的点击图片
    public static final String CLICK_TOPIC_TOHD = "click_topic_toHD";
    //来自高清库的点击动态列表
    public static final String CLICK_HD_TOTOPIC = "click_HD_toTopic";
    //来自高清库的点击图片
    public static final String CLICK_HD_ITEM = "click_HD_item";
    //来自广场banner的点击图片
    public static final String CLICK_SQUARE_BANNERINDEX = "click_square_bannerIndex";
    //来自帖子管理员点击的具体图片
    public static final String CLICK_ADMIN_LIST = "click_admin_list";
    //来自我的发表点击图片
    public static final String CLICK_MYINFO_EXHIBITION = "click_myInfo_exhibition";
    /**
     * A separate event ID from CLICK_MYINFO_EXHIBITION, so the old and new variants are counted
     * apart rather than added together.
     */
    public static final String CLICK_MYINFO_EXHIBITION_NEW = "click_myInfo_exhibition_new";
    //来自南风窗发表点击图片
    public static final String CLICK_SOUTHPOINT_EXHIBITION = "click_southPoint_exhibition";
    /**
     * Kept distinct from CLICK_SOUTHPOINT_EXHIBITION in the same way as the _NEW variant above.
     */
    public static final String CLICK_SOUTHPOINT_EXHIBITION_NEW = "click_southPoint_exhibition_new";
    //发表提交
    public static final String CLICK_EXHIBITION = "click_exhibition";
    /**
     * These values drop the exhibition word, giving click_delete and the like. Any new ID must
     * therefore stay unique across the whole class without that prefix to help.
     */
    public static final String CLICK_EXHIBITION_DELETE = "click_delete";
    public static final String CLICK_EXHIBITION_DRAFT = "click_draft";
    public static final String CLICK_EXHIBITION_EDIT = "click_edit";
    public static final String CLICK_EXHIBITION_PUBLISH = "click_publish";
    //点击不绑定
    public static final String CLICK_BIND_NOBINDING = "click_bind_nobinding";
    //第三方登录注册
    public static final String CLICK_LOGIN = "login";
    /**
     * Sent by onLoginResult with platform and result keys. CLICK_LOGIN is sent by clickLogin with
     * the platform key only, so the two can be matched by platform.
     */
    public static final String LOGIN_RESULT = "login_result";

    /**
     * Sent by onClickHdLibraryFileItem with a single hd_id parameter; the three FILE_ IDs below
     * follow the same pattern in their own helpers.
     */
    public static final String CLICK_HD_LIBRARY_FILE_ITEM = "hd_library_file_click_item";

    public static final String CLICK_HD_LIBRARY_FILE_COMMENTS = "hd_library_file_click_comments";

    public static final String CLICK_HD_LIBRARY_FILE_DOWNLOAD = "hd_library_file_click_download";
    public static final String CLICK_HD_LIBRARY_FILE_TOPIC = "hd_library_file_click_topic";
    /**
     * Same string as HDLIBRARY_VIEW_CLICK_SHARE, so onClickHdLibraryViewShare and
     * onClickHDLibraryViewShare report into one event.
     */
    public static final String CLICK_HD_LIBRARY_VIEW_SHARE = "hd_library_view_click_share";
    /**
     * Same string as HDLIBRARY_VIEW_CLICK_UNLOCK, so both unlock helpers report into one event
     * with the keys hd_id and is_unlock.
     */
    public static final String CLICK_HD_LIBRARY_VIEW_UNLOCK = "hd_library_view_click_unlock";

    /**
     * Same string as HDLIBRARY_VIEW_SEE. The float helper and the int helper therefore write
     * zoom_level into one event, each in its own number format.
     */
    public static final String CLICK_HD_LIBRARY_VIEW_SEE = "hd_library_view_see";
    /**
     * Sent by onClickHdLibraryCatalogItem with a catalog_id parameter.
     */
    public static final String CLICK_HD_LIBRARY_CATALOG_ITEM = "hd_library_catalog_click_item";
    /**
     * Sent with no parameters by onClickHdLibrarySearch, which goes through onEvent.
     */
    public static final String CLICK_HD_LIBRARY_SEARCH = "hd_library_search_click";

    /**
     * Used by the onClickHDLibraryView helpers. All three values equal the CLICK_HD_LIBRARY_VIEW_
     * constants above.
     */
    public static final String HDLIBRARY_VIEW_CLICK_SHARE = "hd_library_view_click_share";
    public static final String HDLIBRARY_VIEW_CLICK_UNLOCK = "hd_library_view_click_unlock";
    public static final String HDLIBRARY_VIEW_SEE = "hd_library_view_see";

    /**
     * Holds the same string "mall" as HOMENAV_MALL.
     */
    public static final String CLICK_MALL = "mall";
    /**
     * Sent by onClickMall with the keys name and url.
     */
    public static final String CLICK_MALL_ITEM = "mall_click";
    /**
     * Sent by onClickTopicCategoryPost, which stores its digest_url argument under the key type.
     */
    public static final String CLICK_TOPIC_CATEGORY_POST = "topic_category_post";
    public static final String CLICK_TOPIC_CATEGORY = "topic_click_category";
    public static final String CLICK_TOPIC_NAME = "topic_click_name";

    /**
     * Sent by onClickMallAds, whose type key holds "ads" or "channel".
     */
    public static final String CLICK_MALL_ADS = "mall_ads_click";
    public static final String CLICK_MALL_NOTICE = "mall_notice_click";
    public static final String CLICK_MALL_DETAIL = "mall_detail_click";
    public static final String CLICK_MALL_BUY = "mall_buy_click";

    /**
     * Each CLICK_WEIXIN_COURSE_ constant has a matching onClickWeixinCourse helper near the end of
     * the class, and every value ends in _click.
     */
    public static final String CLICK_WEIXIN_COURSE_RECORD = "weixin_course_record_click";
    public static final String CLICK_WEIXIN_COURSE_ENROLL = "weixin_course_enroll_click";
    public static final String CLICK_WEIXIN_COURSE_VIDEO_DETAIL = "weixin_course_video_detail_click";
    public static final String CLICK_WEIXIN_COURSE_VIDEO_PAY = "weixin_course_video_pay_click";
    public static final String CLICK_WEIXIN_COURSE_ASSIGNMENT_LIST = "weixin_course_assignment_list_click";
    /**
     * The value contains assignment_review_list even though the constant says REVIEW_LIST.
     * onClickWeixinCourseReviewList sends this exact string.
     */
    public static final String CLICK_WEIXIN_COURSE_REVIEW_LIST = "weixin_course_assignment_review_list_click";
    public static final String CLICK_WEIXIN_COURSE_ASSIGNMENT_PUBLISH = "weixin_course_assignment_publish_click";
    public static final String CLICK_WEIXIN_COURSE_ASSIGNMENT_REVIEW = "weixin_course_assignment_review_click";
    public static final String CLICK_WEIXIN_COURSE_MENTOR_REVIEW = "weixin_course_mentor_review_click";
    public static final String CLICK_WEIXIN_COURSE_MENTOR_END_REVIEW = "weixin_course_mentor_end_review_click";
    public static final String CLICK_WEIXIN_COURSE_DETAIL = "weixin_course_detail_click";
    /**
     * Differs from CLICK_WEIXIN_COURSE_VIDEO_DETAIL by one letter in both name and value. The
     * helpers onClickWeixinCourseVideoDetails and onClickWeixinCourseVideoDetail send them
     * separately.
     */
    public static final String CLICK_WEIXIN_COURSE_VIDEO_DETAILS = "weixin_course_video_details_click";
    public static final String CLICK_WEIXIN_COURSE_LIST = "weixin_course_list_click";
    public static final String CLICK_WEIXIN_COURSE_MY = "weixin_course_my_click";
    public static final String CLICK_WEIXIN_COURSE_MY_GOLD = "weixin_course_my_gold_click";
    public static final String CLICK_WEIXIN_COURSE_TAG_LIST = "weixin_course_tag_list_click";
    public static final String CLICK_WEIXIN_COURSE_POST = "weixin_course_post_click";
    public static final String CLICK_WEIXIN_COURSE_GUIDE = "weixin_course_guide_click";
    public static final String CLICK_WEIXIN_COURSE_PAY = "weixin_course_pay_click";
    public static final String CLICK_WEIXIN_COURSE_GOLD_PAY = "weixin_course_gold_pay_click";
    public static final String CLICK_WEIXIN_COURSE_VIDEO_MAIN = "weixin_course_video_main_click";
    public static final String CLICK_WEIXIN_COURSE_QUESTION_LIST = "weixin_course_question_list_click";
    public static final String CLICK_WEIXIN_COURSE_SCORE_LIST = "weixin_course_score_list_click";
    public static final String CLICK_WEIXIN_COURSE_MENTOR_COURSE = "weixin_course_mentor_course_click";
    public static final String CLICK_WEIXIN_COURSE_FREE = "weixin_course_free_click";

    //跳转到上次浏览
    public static final String CLICK_GOTOLAST_VISIT = "goto_last_visit";
    //显示上次浏览
    public static final String CLICK_SHOWLAST_VISIT = "show_last_visit";

    // 点击关闭推送
    public static final String CLICK_CLOSE_PUSH = "close_push";
    //点击闪屏
    public static final String CLICK_SPLASH = "click_splash";

    //点击课程订阅
    public static final String CLICK_COURSE_ENROLL = "course_enroll";
    //点击课程套餐
    public static final String CLICK_COURSE_PACKAGE = "course_package";
    //点击课程联系编辑
    public static final String CLICK_COURSE_CONTACTMOCHI = "course_contact_mochi";
    //点击课程我的课程
    public static final String CLICK_COURSE_MYCOURSE = "course_my_courses";
    //点击课程其他课程
    public static final String CLICK_COURSE_OTHERCOURSE = "course_other_courses";
    //点击课程历次作业
    public static final String CLICK_COURSE_TUTOR_ASSIGNMENT = "course_tutor_click_assignment";
    //点击课程历次点评
    public static final String CLICK_COURSE_TUTOR_USER = "course_tutor_click_user";

    public static final String CLICK_MAIN_NEWS = "click_main_news";
    public static final String CLICK_MAIN_AUCTION = "click_main_auction";

    //审核
    public static final String EVENT_REVIEW = "review";
    //邀请事件
    public static final String INVITE = "invite";

    //普通事件
    public static final String PUSH_SWITCH = "push_switch";
    /**
     * PUSH_SWITCH, BIND, CLEAR_CACHE, INTRODUCTION and VOTE have no dedicated helper in this
     * class. They can be sent through onEvent or eventUmeng.
     */
    public static final String BIND = "bind";
    public static final String CLEAR_CACHE = "clear_cache";
    public static final String INTRODUCTION = "introduction";
    public static final String VOTE = "vote";

    public static final String CLICK_ANONYMOUS_MODE = "anonymous";

    public static final String CANCEL_VOTE = "cancel_vote";

    //我的点赞数
    public static final String MY_LIKED = "my_liked";
    //评论数
    public static final String MY_COMMENTED = "my_commented";
    //书签数
    public static final String MY_FAVED = "my_faved";

    //发表成功
    public static final String PUBLISH_SUCCESS = "publish_success";
    //发表失败
    public static final String PUBLISH_FAILED = "publish_failed";
    //发表取消
    public static final String PUBLISH_CANCEL = "publish_cancel";
    //请求投票
    public static final String REQUEST_VOTE = "request_vote";

    /*上传文件成功*/
    public static final String UPLOAD_FILE_SUCCESS = "upload_success";
    /*上传文件失败*/
    public static final String UPLOAD_FILE_FAILED = "upload_failed";

    /*点击推送消息打开应用*/
    public static final String OPEN_PUSH_MESSAGE = "open_push";

    /**
     * Sends an event ID with no parameters. The parameterless helpers, such as
     * onClickHdLibrarySearch, onClickWeixinCourseList and onClickWeixinCourseVideoMain, route
     * through here.
     */
    public static void onEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

    /**
     * 发表审核事件
     */
    public static void review(boolean isSuccess) {
        // The value is a Boolean object, not a String, so the map is typed Object and goes through
        // onEventObject. The context comes from App.getInstance() because the method has no
        // Context parameter.
        Map<String, Object> data = new HashMap<>();
        data.put("is_success", isSuccess);
        MobclickAgent.onEventObject(App.getInstance(), EVENT_REVIEW, data);
    }

    /**
     * Shorthand for the five-argument event with the default category "事件" and a null extra, so
     * the reported path has no query part.
     */
    public static void event(Context context, String action, String label) {
        event(context, "事件", action, label, null);
    }

    /**
     * Same default category as the three-argument form, but passes extra through, and it becomes
     * the query part of the reported path.
     */
    public static void event(Context context, String action, String label, String extra) {
        event(context, "事件", action, label, extra);
    }

    public static void event(Context context, String category, String action, String label, String extra) {
        // The path comes from the runtime class of context, not from any screen name. An Activity
        // context yields that activity's class, while an application context yields the
        // application class.
        String activityName = context.getClass().getSimpleName();
        String activityPackage = context.getClass().getPackage().getName();
        // For a context of class HomeActivity in package pkg with extra "id=5", page is
        // "pkg.HomeActivity?id=5". With extra null or "", TextUtils.isEmpty is true and page is
        // just "pkg.HomeActivity".
        String page = activityPackage + "." + activityName + (TextUtils.isEmpty(extra) ? "" : ("?" + extra));
        // Category and action form the Matomo event, label becomes its name and page its path.
        // Nothing is sent until with() receives the tracker from App.getInstance().
        TrackHelper
                .track()
                .event(category, action)
                .name(label)
                .path(page)
                .with(App.getInstance().getTracker());
    }

    /**
     * Wraps a single detail/value pair into a new map. detail is the parameter key, so each caller
     * picks the key name.
     */
    public static void eventUmeng(Context context, String eventID, String detail, String value) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(detail, value);
        // Delegates to the map overload so this form also gets its exception guard.
        eventUmeng(context, eventID, params);
    }

    /**
     * Of the Umeng helpers, only this overload and the one delegating to it wrap the SDK call in a
     * try block.
     */
    public static void eventUmeng(Context title, String eventID, HashMap<String, String> params) {
        // Any exception from the SDK call is caught and dropped, so a reporting failure does not
        // propagate to the calling UI code.
        try {
            // A null map falls back to the parameterless onEvent instead of handing null to the
            // SDK.
            if (params != null) {
                MobclickAgent.onEvent(title, eventID, params);
            } else {
                MobclickAgent.onEvent(title, eventID);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Hands the Throwable to the Matomo tracker as an exception event. It neither rethrows nor
     * logs anything itself.
     */
    public static void exception(final Throwable exception) {
        TrackHelper
                .track()
                .exception(exception)
                .with(App.getInstance().getTracker());
    }

    /**
     * 上传文件成功(参数：类型、文件大小，值：上传耗时）
     */
    public static void onFileUploadSuccess(Context context, String eventId, long fileSize, int costTime) {
        // The event ID is fixed to UPLOAD_FILE_SUCCESS. The eventId argument only becomes the type
        // parameter, despite its name.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", eventId);
        // The size is sent as a decimal string; for example, 2048 becomes "2048".
        params.put("filesize", String.valueOf(fileSize));
        // costTime is passed as the event's numeric value, separate from the string parameters, so
        // the backend receives it as a measure rather than as a label.
        MobclickAgent.onEventValue(context, UPLOAD_FILE_SUCCESS, params, costTime);

    }

    /**
     * 上传文件失败(参数：类型、文件大小，值：上传耗时）
     */
    public static void onFileUploadFailed(Context context, String eventId, long fileSize, int costTime) {
        // Matches onFileUploadSuccess step for step except for the event ID. Success and failure
        // therefore share one parameter layout and can be compared by type and filesize.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", eventId);
        params.put("filesize", String.valueOf(fileSize));
        MobclickAgent.onEventValue(context, UPLOAD_FILE_FAILED, params, costTime);

    }

    public static void clickExhibitionType(Context context, String typeKey, int index) {
        // typeKey is both key and value. For example, "photo" yields the single entry
        // {"photo"="photo"}, and index is attached as the event's numeric value.
        HashMap<String, String> params = new HashMap<>();
        params.put(typeKey, typeKey);
        MobclickAgent.onEventValue(context, CLICK_EXHIBITION, params, index);
    }

    public static void clickHDItem(Context context, String hd_id, String postId) {
        // The key is the hd_id value itself, not a fixed name, so each id becomes its own
        // parameter. For example, hd_id "12" with postId "34" yields {"12"="34"}.
        HashMap<String, String> params = new HashMap<>();
        params.put(hd_id, postId);
        // The numeric value is 0 here, so the event is counted rather than measured.
        MobclickAgent.onEventValue(context, CLICK_HD_ITEM, params, 0);
    }

    public static void clickTopicToHD(Context context, String topicId, String digestId) {
        HashMap<String, String> params = new HashMap<>();
        // As in clickHDItem, the topicId value becomes the key and digestId the value, with a
        // numeric value of 0.
        params.put(topicId, digestId);
        MobclickAgent.onEventValue(context, CLICK_TOPIC_TOHD, params, 0);
    }

    public static void clickHDToTopic(Context context, String hd_id, String postId) {
        HashMap<String, String> params = new HashMap<>();
        // Same shape as clickHDItem but under CLICK_HD_TOTOPIC, so the two directions between the
        // HD library and topics are counted apart.
        params.put(hd_id, postId);
        MobclickAgent.onEventValue(context, CLICK_HD_TOTOPIC, params, 0);
    }

    public static void clickSquareBannerIndex(Context context, String banner_id, String postId) {
        HashMap<String, String> params = new HashMap<>();
        // The banner_id value supplies the key and postId the value, again with a numeric value of
        // 0.
        params.put(banner_id, postId);
        MobclickAgent.onEventValue(context, CLICK_SQUARE_BANNERINDEX, params, 0);
    }


    public static void clickNoBinding(Context context, String detail, String value) {
        HashMap<String, String> params = new HashMap<>();
        // The caller's detail string is the key. Unlike eventUmeng, this goes through onEventValue
        // with a value of 0 and has no exception guard.
        params.put(detail, value);
        MobclickAgent.onEventValue(context, CLICK_BIND_NOBINDING, params, 0);
    }

    public static void clickHomeNav(Context context, String content, boolean has_hint) {
        // name holds the tapped nav entry, and has_hint records whether a hint was showing, as the
        // text "true" or "false".
        HashMap<String, String> params = new HashMap<>();
        params.put("name", content);
        // The two branches differ only in the stored text. The result matches the has_hint ?
        // "true" : "false" form used by onClickNotification.
        if (!has_hint) {
            params.put("has_hint", "false");
        } else {
            params.put("has_hint", "true");
        }
        // Value 0: the nav tap is counted, not measured.
        MobclickAgent.onEventValue(context, CLICK_HOME_NAV, params, 0);

    }

    public static void clickLogin(Context context, OAuthController.Platform platform) {

        HashMap<String, String> params = new HashMap<>();
        // Only the string from platform.name() is sent. A null platform throws
        // NullPointerException here, before anything reaches the SDK.
        params.put("platform", platform.name());
        MobclickAgent.onEvent(context, CLICK_LOGIN, params);
    }

    /**
     * Shares the platform key with clickLogin so a login tap and its outcome can be lined up by
     * platform. result is sent as given.
     */
    public static void onLoginResult(Context context, OAuthController.Platform platform, String result) {

        HashMap<String, String> params = new HashMap<>();
        params.put("platform", platform.name());
        params.put("result", result);
        MobclickAgent.onEvent(context, LOGIN_RESULT, params);
    }

    public static void clickToAdminList(Context context, String type, String detail) {
        HashMap<String, String> params = new HashMap<>();
        params.put(type, detail);
        MobclickAgent.onEventValue(context, CLICK_ADMIN_LIST, params, 0);
    }

    public static void onClickGoLastVisit(Context context, String status) {

        // Both last-visit helpers send status under the key type and differ only in event ID, so
        // showing and following the last visit can be compared per status.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", status);
        MobclickAgent.onEvent(context, CLICK_GOTOLAST_VISIT, params);

    }

    public static void onClickShowLastVisit(Context context, String status) {

        HashMap<String, String> params = new HashMap<>();
        params.put("type", status);
        MobclickAgent.onEvent(context, CLICK_SHOWLAST_VISIT, params);

    }

    /**
     * Most course helpers down to clickCourseTutorUser send only a course_id parameter under a
     * CLICK_COURSE_ constant. clickCoursePackage also adds package_id.
     */
    public static void clickMyCourse(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_MYCOURSE, params);
    }

    public static void clickOtherCourse(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_OTHERCOURSE, params);
    }

    public static void clickCourseEnroll(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_ENROLL, params);
    }

    public static void clickCoursePackage(Context context, String event_id, String package_id) {
        HashMap<String, String> params = new HashMap<>();
        // The event_id argument is stored under the key course_id, so it lands in the same key as
        // the course_id of the other course helpers.
        params.put("course_id", event_id);
        params.put("package_id", package_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_PACKAGE, params);
    }

    public static void clickCourseContactMochi(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_CONTACTMOCHI, params);
    }

    public static void clickCourseTutorAssigment(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_TUTOR_ASSIGNMENT, params);
    }

    public static void clickCourseTutorUser(Context context, String course_id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_COURSE_TUTOR_USER, params);
    }

    /**
     * The literal "setting" is the event ID; no constant in this class holds it.
     */
    public static void onClickSetting(Context context, String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", content);
        MobclickAgent.onEvent(context, "setting", params);
    }

    /**
     * The literal "message" is the event ID. has_hint is written as "true" or "false", the same
     * text clickHomeNav produces.
     */
    public static void onClickNotification(Context context, String content, boolean has_hint) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", content);
        params.put("has_hint", has_hint ? "true" : "false");
        MobclickAgent.onEvent(context, "message", params);
    }

    //点击了问老师
    public static void clickCourseAsk(Context context, String course_id) {
        // From here to clickCourseTutorSubmitImage, the helpers use string literals as event IDs
        // instead of constants, each with course_id as a key.
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_ask", params);
    }

    //点击删除某页作业
    public static void clickCourseAssignmentDelete(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_assignment_delete", params);
    }

    //点击上传作业及结果
    public static void clickCourseAssignmentSubmit(Context context, String course_id, boolean result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        // String.valueOf(boolean) gives "true" or "false", the same text the ternaries elsewhere
        // produce.
        params.put("result",String.valueOf(result));
        MobclickAgent.onEvent(context, "course_assignment_submit", params);
    }

    //点击提交点评
    public static void clickCourseTutorReview(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_tutor_review", params);
    }

    //点击了回复作业
    public static void clickCourseTutorReply(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_tutor_reply", params);
    }

    //点击了作业中的语音标记
    public static void clickCourseTutorClickAudio(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_tutor_click_audio", params);
    }

    //点击了点评中的图片标记
    public static void clickCourseTutorClickImage(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, "course_tutor_click_image", params);
    }

    //提交时修改图片
    public static void clickCourseTutorSubmitImage(Context context, String course_id, boolean result) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        // result is converted the same way as in clickCourseAssignmentSubmit, so both submit
        // events share the true/false text.
        params.put("result",String.valueOf(result));
        MobclickAgent.onEvent(context, "course_tutor_submit_image", params);
    }

    //点击了活动广场点击
    public static void onClickActivitySquareItem(Context context, String index) {
        // The literal equals CLICK_ACTIVITY_SQUARE_ITEM, so this reports into the same event as
        // code using that constant. index travels as a string parameter, not as a numeric value.
        HashMap<String, String> params = new HashMap<>();
        params.put("index", index);
        MobclickAgent.onEvent(context, "activity_square_item", params);
    }

    //点击了帖子的点击参加活动
    public static void onClickActivityPost(Context context, String post_id, String activity_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", post_id);
        params.put("activity_id", activity_id);
        // The literal equals CLICK_ACTIVITY_FROM_POST, and it carries both post_id and activity_id
        // so a join can be traced to its post.
        MobclickAgent.onEvent(context, "activity_from_post", params);
    }

    //点击了热门两图pk活动点击
    public static void onClickActivityItem(Context context, String activity_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // The literal equals CLICK_ACTIVITY_ITEM.
        MobclickAgent.onEvent(context, "activity_item", params);
    }

    //点击了热门两图pk的投他一票点击
    public static void onClickActvityVote(Context context, String activity_id, String post_id, boolean voteResult) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        params.put("post_id", post_id);
        // The literal equals CLICK_ACTIVITY_VOTE, and the outcome goes in as "true" or "false"
        // under voteResult.
        params.put("voteResult", voteResult ? "true" : "false");
        MobclickAgent.onEvent(context, "activity_vote", params);
    }

    //点击了热门两图pk的查看点击
    public static void onClickActvityCheckDetail(Context context, String activity_id, String post_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        params.put("post_id", post_id);
        // The literal equals CLICK_ACTIVITY_VIEW_POST.
        MobclickAgent.onEvent(context, "activity_view_post", params);
    }

    //点击了热门两图pk的左右点击
    public static void onClickActvitySwitch(Context context, String activity_id, boolean isLeft) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // Here the voteResult key holds "left" or "right", not a vote outcome, so the meaning of
        // that key depends on the event ID it arrives with. The literal equals
        // CLICK_ACTIVITY_SWITCH.
        params.put("voteResult", isLeft ? "left" : "right");
        MobclickAgent.onEvent(context, "activity_switch", params);
    }

    //点击了热门两图pk的分享点击
    public static void onClickActvityShare(Context context, String activity_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // The literal equals CLICK_ACTIVITY_POST_SHARE. It differs from "activity_share" in
        // onClickActivityShares, so the two share helpers are counted apart.
        MobclickAgent.onEvent(context, "activity_post_share", params);
    }

    //点击了活动的话题链接点击
    public static void onClickActivityBlockClickLink(Context context, String activity_id, String topic_url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // topic_url is sent under the shorter key url.
        params.put("url", topic_url);
        MobclickAgent.onEvent(context, "activity_click_link", params);
    }

    //点击了活动的话题的参加活动点击
    public static void onClickActivityJoin(Context context, String activity_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        MobclickAgent.onEvent(context, "activity_join", params);
    }

    //点击了活动的话题内的帖子的点击跳转
    public static void onClickActivityClickItem(Context context, String activity_id, String post_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        params.put("post_id", post_id);
        MobclickAgent.onEvent(context, "activity_click_item", params);
    }

    //点击了活动的创意排序的UI改变
    public static void onClickActivitySort(Context context, String sort_status) {
        HashMap<String, String> params = new HashMap<>();
        // The sort state string is sent as given under the key sort, with no activity id.
        params.put("sort", sort_status);
        MobclickAgent.onEvent(context, "activity_sort", params);
    }

    //点击了活动的创意排序的UI的点赞
    public static void onClickActivityRank(Context context, String activity_id, String post_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        params.put("post_id", post_id);
        MobclickAgent.onEvent(context, "activity_click_rank", params);
    }

    //点击了活动的活动id分享出去点击
    public static void onClickActivityShares(Context context, String activity_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activity_id", activity_id);
        // The literal "activity_share" has no matching constant and is separate from
        // "activity_post_share".
        MobclickAgent.onEvent(context, "activity_share", params);
    }

    /////////////////////////////////////////////////高清库数据埋点///////////////////////////////////////////////////

    //点击高清库的文件分享
    public static void onClickHDLibraryViewShare(Context context, String hd_id) {
        // Helpers with the prefix onClickHDLibraryView and onClickHdLibraryView use constants with
        // equal strings and the same keys, so either spelling reports the same event. The See pair
        // differs only in how zoom is formatted.
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, HDLIBRARY_VIEW_CLICK_SHARE, params);
    }

    //点击高清库的解锁
    public static void onClickHDLibraryViewUnlock(Context context, String hd_id, boolean status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        params.put("is_unlock", status ? "true" : "false");
        MobclickAgent.onEvent(context, HDLIBRARY_VIEW_CLICK_UNLOCK, params);
    }

    //点击空白或悬浮条点击次数以及缩放大小
    public static void onClickHDLibraryViewSee(Context context, String hd_id, int zoom_level) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        // An int zoom such as 2 is sent as "2". The float overload sends 2f as "2.0", so the same
        // zoom level can appear as two strings in one event.
        params.put("zoom_level", String.valueOf(zoom_level));
        MobclickAgent.onEvent(context, HDLIBRARY_VIEW_SEE, params);
    }

    //点击高清库的目录图片
    public static void onClickHdLibraryCatalogItem(Context context, String catalog_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("catalog_id", catalog_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_CATALOG_ITEM, params);
    }

    //点击高清库的搜索
    public static void onClickHdLibrarySearch(Context context) {
        // No parameters, so it goes through onEvent.
        onEvent(context, CLICK_HD_LIBRARY_SEARCH);
    }

    /////////////////////////////////////////////////高清库数据埋点///////////////////////////////////////////////////

    //点击帖子的文件id的图片
    public static void onClickHdLibraryFileItem(Context context, String hd_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_FILE_ITEM, params);
    }

    //点击帖子的文件id的评论
    public static void onClickHdLibraryFileComments(Context context, String hd_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_FILE_COMMENTS, params);
    }

    //点击帖子的文件id的下载
    public static void onClickHdLibraryFileDownload(Context context, String hd_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_FILE_DOWNLOAD, params);
    }

    //点击帖子的文件id的话题
    public static void onClickHdLibraryFileTopic(Context context, String hd_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_FILE_TOPIC, params);
    }


    //点击高清库的文件分享
    public static void onClickHdLibraryViewShare(Context context, String hd_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_VIEW_SHARE, params);
    }

    //点击高清库的解锁
    public static void onClickHdLibraryViewUnlock(Context context, String hd_id, boolean status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        params.put("is_unlock", status ? "true" : "false");
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_VIEW_UNLOCK, params);
    }

    //点击空白或悬浮条点击次数以及缩放大小
    public static void onClickHdLibraryViewSee(Context context, String hd_id, float zoom_level) {
        HashMap<String, String> params = new HashMap<>();
        params.put("hd_id", hd_id);
        // Float.toString gives, for example, "1.5" for 1.5f and "2.0" for 2f.
        params.put("zoom_level", Float.toString(zoom_level));
        MobclickAgent.onEvent(context, CLICK_HD_LIBRARY_VIEW_SEE, params);
    }

    //点击商城商品
    public static void onClickMall(Context context, String label, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", label);
        params.put("url", url);
        MobclickAgent.onEvent(context, CLICK_MALL_ITEM, params);
    }

    //点击话题分类的帖子
    public static void onClickTopicCategoryPost(Context context, String topic_name, String digest_url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", topic_name);
        // digest_url is stored under the key type, not url.
        params.put("type", digest_url);
        MobclickAgent.onEvent(context, CLICK_TOPIC_CATEGORY_POST, params);
    }

    //点击话题的分类
    public static void onClickTopicCategory(Context context, String topic_title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", topic_title);
        MobclickAgent.onEvent(context, CLICK_TOPIC_CATEGORY, params);
    }

    //点击话题的话题
    public static void onClickTopicName(Context context, String topic_title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", topic_title);
        MobclickAgent.onEvent(context, CLICK_TOPIC_NAME, params);
    }

    //点击商城广告
    public static void onClickMallAds(Context context, String url, boolean isAds) {
        HashMap<String, String> params = new HashMap<>();
        // isAds chooses the text "ads" or "channel" for the type key, and url is sent alongside.
        params.put("type", isAds ? "ads" : "channel");
        params.put("url", url);
        MobclickAgent.onEvent(context, CLICK_MALL_ADS, params);
    }

    //点击商城通告
    public static void onClickMallNotice(Context context, String url) {
        HashMap<String, String> params = new HashMap<>();
        // The url argument is stored under the key name.
        params.put("name", url);
        MobclickAgent.onEvent(context, CLICK_MALL_NOTICE, params);
    }

    //商城点击描述
    public static void onClickMallDetail(Context context, String num_iid) {
        HashMap<String, String> params = new HashMap<>();
        // onClickMallBuy sends the same num_iid key, so detail views and buys can be matched per
        // item.
        params.put("num_iid", num_iid);
        MobclickAgent.onEvent(context, CLICK_MALL_DETAIL, params);
    }

    //点击商城购买
    public static void onClickMallBuy(Context context, String num_iid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("num_iid", num_iid);
        MobclickAgent.onEvent(context, CLICK_MALL_BUY, params);
    }

    //点击课程:
    public static void onClickWeixinCourseDetail(Context context, String course_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", course_id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_DETAIL, params);
    }

    //点击课程列表
    public static void onClickWeixinCourseList(Context context) {
        // No parameters, so it goes through onEvent.
        onEvent(context, CLICK_WEIXIN_COURSE_LIST);
    }

    //点击我的课程列表
    public static void onClickWeixinCourseMy(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_MY, params);
    }

    //点击课程标签列表
    public static void onClickWeixinCourseTagList(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        // The id argument is stored under the key name.
        params.put("name", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_TAG_LIST, params);
    }

    //点击课程记录
    public static void onClickWeixinCourseRecord(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        // Stored as lesson_id, while onClickWeixinCourseEnroll and onClickWeixinCoursePost store
        // their id as course_id. The key records what kind of id the caller passes.
        params.put("lesson_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_RECORD, params);
    }

    //点击报名
    public static void onClickWeixinCourseEnroll(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_ENROLL, params);
    }

    //点击课程里的帖子
    public static void onClickWeixinCoursePost(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_POST, params);
    }

    //点击课程里的导师助教
    public static void onClickWeixinCourseGuide(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lesson_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_GUIDE, params);
    }

    //点击去支付
    public static void onClickWeixinCoursePay(Context context, String id, String list) {
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", id);
        // list goes in as one string under lesson_ids. Any joining of several lesson ids happens
        // before this call.
        params.put("lesson_ids", list);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_PAY, params);
    }

    //点击我的墨石充值
    public static void onClickWeixinCourseMyGold(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_MY_GOLD, params);

    }

    //点击墨石支付
    public static void onClickWeixinCourseGoldPay(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        // The argument named id is sent under the key price.
        params.put("price", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_GOLD_PAY, params);
    }

    //点击问题列表
    public static void onClickWeixinCourseQuestionList(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lesson_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_QUESTION_LIST, params);
    }

    //点击评分列表
    public static void onClickWeixinCourseScoreList(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lesson_id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_SCORE_LIST, params);
    }

    //点击视频
    public static void onClickWeixinCourseVideoMain(Context context) {
        // No parameters, so it goes through onEvent.
        onEvent(context, CLICK_WEIXIN_COURSE_VIDEO_MAIN);
    }

    //点击视频列表详情
    public static void onClickWeixinCourseVideoDetails(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_VIDEO_DETAILS, params);
    }

    //点击视频详情
    public static void onClickWeixinCourseVideoDetail(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Sends the singular VIDEO_DETAIL ID, while onClickWeixinCourseVideoDetails sends the
        // plural one. Both use the key id.
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_VIDEO_DETAIL, params);
    }

    //点击支付视频
    public static void onClickWeixinCourseVideoPay(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_VIDEO_PAY, params);
    }

    //点击作业列表
    public static void onClickWeixinCourseAssignmentList(Context context, String id) {
        // From here to onClickWeixinCourseFree, every helper sends its argument under the generic
        // key id, so only the event ID tells what kind of id it is.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_ASSIGNMENT_LIST, params);
    }

    //点击点评列表
    public static void onClickWeixinCourseReviewList(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Sends CLICK_WEIXIN_COURSE_REVIEW_LIST, whose value reads
        // weixin_course_assignment_review_list_click.
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_REVIEW_LIST, params);
    }

    //点击提交作业
    public static void onClickWeixinCourseAssignmentPublish(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_ASSIGNMENT_PUBLISH, params);
    }

    //点击作业点评
    public static void onClickWeixinCourseAssignmentReview(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_ASSIGNMENT_REVIEW, params);
    }

    //点击提交点评
    public static void onClickWeixinCourseMentorReview(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Kept apart from onClickWeixinCourseMentorEndReview by event ID only; both send the same
        // id key.
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_MENTOR_REVIEW, params);
    }

    //点击结课点评
    public static void onClickWeixinCourseMentorEndReview(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_MENTOR_END_REVIEW, params);
    }

    //点击导师课程
    public static void onClickWeixinCourseMentorCourse(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_MENTOR_COURSE, params);
    }

    //点击免费
    public static void onClickWeixinCourseFree(Context context, String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // Same id-only layout as the helpers above, under CLICK_WEIXIN_COURSE_FREE.
        MobclickAgent.onEvent(context, CLICK_WEIXIN_COURSE_FREE, params);
    }
}
