/*
 * Builds the Intents that open the app's screens: each factory method pairs a target Activity with
 * the extra keys that screen reads, so callers pass typed arguments and hand the result to
 * startActivity. Shorter overloads fill defaults (0, an empty string, false or null) and delegate
 * to the fullest version, and String course ids are parsed to int with a fallback of 0 before
 * delegating. createCourseInfo routes a course to the open-course, video-course or camp detail
 * builder by its classId. Several builders add FLAG_ACTIVITY_NEW_TASK when the Context is not an
 * Activity. openMiniProgram and createOpenCourseWechatGuide launch a WeChat mini program through
 * the WeChat SDK instead of building an Intent, and createVisitorLoginIntent writes a preference
 * flag as a side effect.
 */
package com.elrato.mochi.core;

import android.content.Context;
import android.content.Intent;

import com.elrato.mochi.activity.WebViewActivity;
import com.elrato.mochi.model.CourseInfo;
import com.elrato.mochi.model.Post;
import com.elrato.mochi.model.Route;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.openCourse.OpenCourseViewRequest;
import com.elrato.mochi.network.user.BindPhoneRequest;
import com.elrato.mochi.ui.CampAssignmentListActivity;
import com.elrato.mochi.ui.CampAssignmentPublishActivity;
import com.elrato.mochi.ui.CampDetailActivity;
import com.elrato.mochi.ui.CampVideoActivity;
import com.elrato.mochi.ui.CourseCategoryActivity;
import com.elrato.mochi.ui.LoginActivity;
import com.elrato.mochi.ui.MainActivity;
import com.elrato.mochi.ui.MoreCampCourseActivity;
import com.elrato.mochi.ui.MoreCourseActivity;
import com.elrato.mochi.ui.MyCertificateActivity;
import com.elrato.mochi.ui.MyCourseListActivity;
import com.elrato.mochi.ui.chat.ChatActivity;
import com.elrato.mochi.ui.coupon.CouponCenterActivity;
import com.elrato.mochi.ui.coupon.CouponCourseActivity;
import com.elrato.mochi.ui.coupon.MyCouponActivity;
import com.elrato.mochi.ui.course.ContactWeixinActivity;
import com.elrato.mochi.ui.course.NewWelfareActivity;
import com.elrato.mochi.ui.course.NewbieGuideActivity;
import com.elrato.mochi.ui.course.NewbieGuideCourseActivity;
import com.elrato.mochi.ui.course.PayActivity;
import com.elrato.mochi.ui.live.LiveListActivity;
import com.elrato.mochi.ui.openCourse.CourseRecordActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseAllListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseAssignmentPublishActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseAssignmentReviewActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseDepositActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseHomeworkListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseLessonsChooseActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseMainActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseMentorCourseActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseMentorReviewListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseMyActivity;
import com.elrato.mochi.ui.openCourse.OpenCoursePayActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseQuestionActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseQuestionListActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseScoreActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseScoreMainActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseTutorPostActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoDetailsActivity;
import com.elrato.mochi.ui.openCourse.OpenCourseVideoGridActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseDetailActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseInfoActivity;
import com.elrato.mochi.ui.openCourse.OpenVideoCourseLessonsActivity;
import com.elrato.mochi.ui.publish.PublishMultiActivity;
import com.elrato.mochi.ui.user.AreaCodeListActivity;
import com.elrato.mochi.ui.user.BindWeixinActivity;
import com.elrato.mochi.ui.user.ChangeBindPhoneActivity;
import com.elrato.mochi.ui.user.LoginPhoneActivity;
import com.elrato.mochi.ui.user.TutorHomeActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * Intent 工厂类
 * 统一管理所有 Activity 启动 Intent 的创建
 * 使用示例：Intent intent = IntentFactory.createMain(context);
 * 或：context.startActivity(IntentFactory.createMain(context));
 */
public class IntentFactory {

    /**
     * 打开小程序
     */
    public static void openMiniProgram(Context context, String id) {
        // A fresh IWXAPI handle is created from the app id on every call. isWXAppInstalled is
        // checked first so that a request is only sent when the WeChat client is present.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (wxApi.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            // The caller's id is used unchanged as the mini-program page path, so it must already
            // be a full path. createOpenCourseWechatGuide instead builds the path itself from a
            // fixed page and an id query parameter.
            req.path =  id;
            // The release type asks WeChat to open the published version of the mini program
            // rather than a test or preview build.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } else {
            // Without WeChat the user only sees a toast through the App singleton. The method is
            // void, so the caller cannot tell which branch ran.
            App.getInstance().showToast("请安装微信客户端");
        }
    }
    // ========== 认证相关 Intent ==========

    public static Intent createWebViewIntent(Context context,String  url){
        // The empty string and 0 are passed straight on as the remaining arguments of
        // gotoWebViewActivity. This form differs from the three-argument overload only in leaving
        // out the isLogin flag.
        return WebViewActivity.gotoWebViewActivity(context, url,"",0);
    }

    public static Intent createWebViewIntent(Context context,String  url,boolean isLogin){
        return WebViewActivity.gotoWebViewActivity(context, url,"",0,isLogin);
    }


    /**
     * 登录页面
     * @param context 上下文
     * @return Intent
     */
    public static Intent createLogin(Context context) {
        // Carries no extras. createVisitorLoginIntent targets the same LoginActivity but also sets
        // a preference flag before returning.
        return new Intent(context, LoginActivity.class);
    }

    public static Intent createLoginPhone(Context context) {
        // Defaults isBindPhone to false, so LoginPhoneActivity always receives an explicit
        // "is_bind" extra from either overload.
        return createLoginPhone(context, false);
    }

    public static Intent createLoginPhone(Context context, boolean isBindPhone) {
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        // The key string must match the one LoginPhoneActivity reads. A mismatch would make the
        // screen see its default value instead of the flag passed here.
        intent.putExtra("is_bind", isBindPhone);
        return intent;
    }

    public static Intent createBindWeixin(Context context, String desc) {
        Intent intent = new Intent(context, BindWeixinActivity.class);
        // desc is stored as given. A null desc is put as a null String extra rather than being
        // left out.
        intent.putExtra("bind_desc", desc);
        return intent;
    }

    /**
     * 创建游客模式登录Intent
     */
    public static Intent createVisitorLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The NEED_LOGIN flag is written into the PREF_NAME preferences as soon as the Intent is
        // built, even if it is never started. apply() updates the in-memory preferences at once
        // and writes to disk in the background. The returned Intent itself has no extras, like
        // createLogin.
        context.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("NEED_LOGIN", true).apply();
        return intent;
    }

    /**
     * 用户协议
     */
    public static Intent createUserAgreement(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Unlike createWebViewIntent, this builds the WebViewActivity Intent by hand with "url",
        // "title" and "is_login" extras. These keys must stay in step with what WebViewActivity
        // reads.
        intent.putExtra("url", "https://static.app.example/services.html");
        intent.putExtra("title", "用户协议");
        intent.putExtra("is_login", false);
        return intent;
    }

    /**
     * 隐私政策
     */
    public static Intent createPrivacyPolicy(Context context) {
        // Same hand-built extras as createUserAgreement, with is_login false, so both pages open
        // through one key layout.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "https://www.app.example/privacy-policy.html");
        intent.putExtra("title", "隐私政策");
        intent.putExtra("is_login", false);
        return intent;
    }



    // ========== 主页面、课程相关 Intent ==========
    /**
     * 主页面（MainActivity，底部导航容器）
     */
    public static Intent createMain(Context context) {
        // Delegates with a null route, so MainActivity receives a null "route" extra and has to
        // handle the no-route case.
        return createMain(context, null);
    }

    /**
     * 主页面（带路由参数）
     */
    public static Intent createMain(Context context, Route route) {
        Intent intent = new Intent(context, MainActivity.class);
        // The route object travels as an extra under "route". The argument's declared Route type
        // picks the putExtra overload, so even a null route compiles.
        intent.putExtra("route", route);
        return intent;
    }

    /**
     * 课程分类
     */
    public static Intent createCourseCategory(Context context, int intentType, String title) {
        Intent intent = new Intent(context, CourseCategoryActivity.class);
        // The intentType argument is stored under the key "id". createMoreCourse and
        // createMoreCampCourse use the same "id"/"title" pair.
        intent.putExtra("id", intentType);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * 更多课程
     */
    public static Intent createMoreCourse(Context context, int intentType, String title) {
        Intent intent = new Intent(context, MoreCourseActivity.class);
        // Same extras as createCourseCategory; only the target Activity differs.
        intent.putExtra("id", intentType);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * 我的优惠券页面
     */
    public static Intent createMyCoupon(Context context) {
        return new Intent(context, MyCouponActivity.class);
    }

    /**
     * 优惠券中心
     */
    public static Intent createCouponCenter(Context context) {
        return new Intent(context, CouponCenterActivity.class);
    }

    /**
     * 优惠券适用课程列表
     * @param context 上下文
     * @param id 卡券id
     * @return Intent
     */
    public static Intent createCouponCourse(Context context, int id) {
        Intent intent = new Intent(context, CouponCourseActivity.class);
        // The coupon id travels under the generic "id" key.
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * 我的证书页面
     */
    public static Intent createMyCertificate(Context context) {
        return new Intent(context, MyCertificateActivity.class);
    }

    /**
     * 训练营详情（字符串课程 ID，无法解析时按 0 处理）
     * @param context 上下文
     * @param courseId 课程 ID
     * @param isOnline 班级 ID（class_id）
     * @return Intent
     */
    public static Intent createCampDetail(Context context, String courseId, int isOnline) {
        // Any failure to parse is caught, including a null courseId, and the id becomes 0. For
        // example, "12" gives 12, while "abc" or null give 0, and the camp page is still opened
        // with id 0.
        int id = 0;
        try {
            id = Integer.parseInt(courseId);
        } catch (Exception ignore) {
            id = 0;
        }
        // The string form always sends utmSource 0, so no source tracking comes through this
        // overload.
        return createCampDetail(context, id, isOnline, 0);
    }

    /**
     * 训练营详情
     * @param context 上下文
     * @param courseId 课程 ID
     * @param isOnline 班级 ID（class_id）
     * @param utmSourceFrom 来源类型 (用于统计)
     * @return Intent
     */
    public static Intent createCampDetail(Context context, int courseId, int isOnline, int utmSourceFrom) {
        // The isOnline argument is written under "class_id", so callers pass the class ID here.
        // utmSourceFrom is stored under "utmSource", the key shared with the open-course and
        // video-course detail builders.
        Intent intent = new Intent(context, CampDetailActivity.class);
        intent.putExtra("id", courseId);
        intent.putExtra("class_id", isOnline);
        intent.putExtra("utmSource", utmSourceFrom);
        // Starting an Activity from a non-Activity Context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws at startActivity. From an Activity the flag is
        // left off, so the new screen joins the current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 训练营视频播放
     * @param context 上下文
     * @param courseId 课程 ID
     * @param isOnline 班级 ID（class_id）
     * @param videoID 视频 ID
     * @return Intent
     */
    public static Intent createCampVideo(Context context, int courseId, int isOnline, int videoID) {
        Intent intent = new Intent(context, CampVideoActivity.class);
        intent.putExtra("id", courseId);
        intent.putExtra("class_id", isOnline);
        // Alongside the same "id"/"class_id" pair as the camp detail page, the video screen gets
        // the video to play under "video_id".
        intent.putExtra("video_id", videoID);
        return intent;
    }


    /**
     * 训练营作业列表
     * @param context 上下文
     * @param courseId 课程 ID
     * @param isOnline 班级 ID（class_id）
     * @return Intent
     */
    public static Intent createCampAssignmentList(Context context, int courseId, int isOnline) {
        Intent intent = new Intent(context, CampAssignmentListActivity.class);
        intent.putExtra("id", courseId);
        // Uses the same "id" and "class_id" keys as createCampDetail, so a course and class pair
        // can be passed on unchanged between camp screens.
        intent.putExtra("class_id", isOnline);
        return intent;
    }


    /**
     * 训练营作业上传
     * @param context 上下文
     * @param courseId 课程 ID
     * @param lessonId 班级 ID（classId）
     * @return Intent
     */
    public static Intent createCampAssignmentPublish(Context context, int courseId, int lessonId) {
        Intent intent = new Intent(context, CampAssignmentPublishActivity.class);
        intent.putExtra("id", courseId);
        // This builder writes the camelCase key "classId", while the other camp builders use
        // "class_id". The lessonId argument is what lands under "classId".
        intent.putExtra("classId", lessonId);
        return intent;
    }


    /**
     * 更多训练营课程
     * @param context 上下文
     * @param intentType ID
     * @param title 标题
     * @return Intent
     */
    public static Intent createMoreCampCourse(Context context, int intentType, String title) {
        Intent intent = new Intent(context, MoreCampCourseActivity.class);
        // Same "id"/"title" layout as the course category and more-course builders.
        intent.putExtra("id", intentType);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * 我的课程列表
     * @param context 上下文
     * @param intentType ID
     * @param isCertFilter 类型（type）
     * @return Intent
     */
    public static Intent createMyCourseList(Context context, int intentType, int isCertFilter) {
        Intent intent = new Intent(context, MyCourseListActivity.class);
        intent.putExtra("id", intentType);
        // The int isCertFilter is stored under "type" and intentType under "id". The list screen
        // reads both as ints.
        intent.putExtra("type", isCertFilter);
        return intent;
    }

    // ========== 公开课相关 Intent ==========

    /**
     * 公开课首页
     * @param context 上下文
     * @return Intent
     */
    public static Intent createOpenCourseMain(Context context) {
        return new Intent(context, OpenCourseMainActivity.class);
    }

    /**
     * 公开课列表
     * @param context 上下文
     * @return Intent
     */
    public static Intent createOpenCourseList(Context context) {
        return new Intent(context, OpenCourseListActivity.class);
    }

    /**
     * 课程详情页（无来源参数）
     * @param context 上下文
     * @param courseId 课程ID
     * @return Intent
     */
    public static Intent createCourseInfo(Context context, int courseId, int classId, int isOnline) {
        // Fills utmSource with 0 and delegates to the routing overload, which picks the detail
        // page from classId.
        return createCourseInfo(context, courseId, classId, isOnline, 0);
    }

    /**
     * 课程详情页（String参数版本，无法解析时按 0 处理）
     * @param context 上下文
     * @param courseId 课程ID
     * @return Intent
     */
    public static Intent createCourseInfo(Context context, String courseId, int classId, int isOnline, int utmSource) {
        // A bad courseId becomes 0 but is still routed by classId. For example, "x" with classId 5
        // opens the camp page with id 0.
        int id = 0;
        try {
            id = Integer.parseInt(courseId);
        } catch (Exception ignore) {
            id = 0;
        }
        return createCourseInfo(context, id,classId,isOnline,utmSource);
    }

    /**
     * 按课程类型（classId）选择详情页：4 为慕课，5、7 为训练营，其余为公开课；
     * isOnline 作为训练营的班级 ID 传入
     */
    public static Intent createCourseInfo(Context context, int courseId, int classId, int isOnline, int utmSource) {
        // Worked example: classId 4 opens the video-course page. classId 7 with isOnline 33 opens
        // the camp page with class_id 33. classId 0, 1, 2, 3, 6 or anything else opens the
        // open-course page, and in those branches isOnline is dropped.
        switch (classId) {
            // Cases 0 and 2, case 1 and cases 3 and 6 all return the same open-course builder, so
            // their results are identical.
            case 0:
            case 2:
                return createOpenCourseInfo(context, courseId,utmSource);
            case 1:
                return createOpenCourseInfo(context, courseId,utmSource);
            case 3:
            case 6:
                return createOpenCourseInfo(context, courseId,utmSource);
            case 4:
                // Video courses are built from courseId and utmSource only; isOnline is not passed
                // on.
                return createOpenVideoCourseInfo(context, courseId,utmSource);
            case 5:
            case 7:
                // Only this branch uses isOnline, forwarding it as the camp page's class_id along
                // with utmSource.
                return createCampDetail(context, courseId, isOnline,utmSource);
            default:
                // Unknown values such as 8 or -1 fall back to the open-course detail page instead
                // of failing.
                return createOpenCourseInfo(context, courseId,utmSource);
        }
    }

    /**
     * 公开课详情页（String参数版本）
     * @param context 上下文
     * @param courseId 课程ID
     * @return Intent
     */
    public static Intent createOpenCourseDetail(Context context, String courseId) {
        // Plain alias of createOpenCourseInfo(Context, String), so it also parses with a fallback
        // to 0 and sends utmSource 0.
        return createOpenCourseInfo(context, courseId);
    }

    public static Intent createOpenCourseInfo(Context context, String courseId) {
        int id = 0;
        // A null or non-numeric courseId becomes 0. The int overload is then called with utmSource
        // 0.
        try { id = Integer.parseInt(courseId); } catch (Exception ignore) { id = 0; }
        return createOpenCourseInfo(context, id,0);
    }

    /**
     * 公开课详情页（int参数版本）
     * @param context 上下文
     * @param courseId 课程ID
     * @param utmSourceFrom 来源
     * @return Intent
     */
    public static Intent createOpenCourseInfo(Context context, int courseId, int utmSourceFrom) {
        // Writes the int course id under "id" and the source under "utmSource". The NEW_TASK rule
        // matches createCampDetail.
        Intent intent = new Intent(context, OpenCourseInfoActivity.class);
        intent.putExtra("id", courseId);
        intent.putExtra("utmSource", utmSourceFrom);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    // ========== 慕课相关 ==========

    /**
     * 慕课详情页（String参数版本）
     * @param context 上下文
     * @param courseId 课程ID
     * @return Intent
     */
    public static Intent createOpenVideoCourseInfo(Context context, String courseId) {
        int id = 0;
        try { id = Integer.parseInt(courseId); } catch (Exception ignore) { id = 0; }
        return createOpenVideoCourseInfo(context, id, 0);
    }

    /**
     * 慕课详情页（int参数版本）
     * @param context 上下文
     * @param courseId 课程ID
     * @param utmSourceFrom 来源
     * @return Intent
     */
    public static Intent createOpenVideoCourseInfo(Context context, int courseId, int utmSourceFrom) {
        Intent intent = new Intent(context, OpenVideoCourseInfoActivity.class);
        // The order of the puts does not matter, since extras are keyed. The NEW_TASK handling
        // below is the same as for the open-course detail page.
        intent.putExtra("utmSource", utmSourceFrom);
        intent.putExtra("id", courseId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 创建视频课程详情Intent
     * @param context 上下文
     * @param courseId 课程ID（字符串）
     * @param utmSourceFrom UTM来源
     * @return Intent
     */
    public static Intent createOpenVideoCourseDetail(Context context, String courseId, int utmSourceFrom) {
        Intent intent = new Intent(context, OpenVideoCourseDetailActivity.class);
        // Unlike the other String overloads, this parse has no catch. A null or non-numeric
        // courseId makes Integer.parseInt throw NumberFormatException to the caller, and no Intent
        // is returned.
        intent.putExtra("id", Integer.parseInt(courseId));
        intent.putExtra("utmSource", utmSourceFrom);
        return intent;
    }

    /**
     * 创建慕课课时列表Intent
     * @param context 上下文
     * @param id 课程ID
     * @param utmSourceFrom UTM来源
     * @return Intent
     */
    public static Intent createOpenVideoCourseLessons(Context context, int id, int utmSourceFrom) {
        // The id is already an int here and is stored under "id" with the source under
        // "utmSource", the same pair the detail pages use.
        Intent intent = new Intent(context, OpenVideoCourseLessonsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("utmSource", utmSourceFrom);
        return intent;
    }

    /**
     * 创建课程选择/支付Intent（不带classId参数）
     * @param context 上下文
     * @param courseId 课程ID（字符串）
     * @return Intent
     */
    public static Intent createOpenCourseChoose(Context context, String courseId) {
        // Defaults are classId 0, an empty title and utmSource 0. The two- and three-argument
        // overloads differ only in which one of classId or title they take from the caller.
        return createOpenCourseChoose(context, courseId, 0, "", 0);
    }

    /**
     * 创建课程选择/支付Intent（带classId参数）
     * @param context 上下文
     * @param courseId 课程ID（字符串）
     * @param classId 班级ID
     * @return Intent
     */
    public static Intent createOpenCourseChoose(Context context, String courseId, int classId) {
        return createOpenCourseChoose(context, courseId, classId, "", 0);
    }

    /**
     * 创建课程选择/支付Intent（带title参数）
     * @param context 上下文
     * @param courseId 课程ID（字符串）
     * @param title 标题
     * @return Intent
     */
    public static Intent createOpenCourseChoose(Context context, String courseId, String title) {
        return createOpenCourseChoose(context, courseId, 0, title, 0);
    }

    /**
     * 创建课程选择/支付Intent（完整参数）
     * @param context 上下文
     * @param courseId 课程ID（字符串）
     * @param classId 班级ID
     * @param title 标题
     * @param utmSourceFrom UTM来源
     * @return Intent
     */
    public static Intent createOpenCourseChoose(Context context, String courseId, int classId, String title, int utmSourceFrom) {
        Intent intent = new Intent(context, OpenCoursePayActivity.class);
        // courseId stays a String under "courseId", unlike the detail builders that parse it to an
        // int "id". The pay screen must therefore read it as a String.
        intent.putExtra("courseId", courseId);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        intent.putExtra("utmSource", utmSourceFrom);
        return intent;
    }

    /**
     * 创建课程记录Intent（不带classId参数）
     * @param context 上下文
     * @param lessonId lessonId
     * @return Intent
     */
    public static Intent createOpenCourseRecord(Context context, String lessonId) {
        // Fills classId and utmSource with 0. The three-argument overload fills only utmSource.
        return createOpenCourseRecord(context, lessonId,0,0);
    }

    public static Intent createOpenCourseRecord(Context context, String lessonId,int classId){
        return  createOpenCourseRecord(context, lessonId,classId,0);
    }

    public static Intent createOpenCourseRecord(Context context, String lessonId,int classId,int utmSourceFrom){
        // lessonId travels as a String under "lessonId". This builder also adds NEW_TASK for
        // non-Activity contexts.
        Intent intent = new Intent(context, CourseRecordActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("classId",classId);
        intent.putExtra("utmSource",utmSourceFrom);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 打开小程序的报名成功页，不返回 Intent
     */
    public static Intent createOpenCourseWechatGuide(Context context, String id) {
        // The id is appended by string concatenation. For example, id "15" gives the path ending
        // in "?id=15", and a null id gives "?id=null".
        String path = "pages/courses/enroll_succeed?id=" + id;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (wxApi.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path =  path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxApi.sendReq(req);
        } else {
            App.getInstance().showToast("请安装微信客户端");
        }
        // Returns null on both branches. Its result cannot be passed to startActivity, and callers
        // use it only for the mini-program launch it triggers.
        return null;
    }

    public static Intent createOpenCourseTutorPost(Context context, OpenCourseViewRequest.Tutor tutor) {
        Intent intent = new Intent(context, OpenCourseTutorPostActivity.class);
        // The whole tutor object is passed as an extra under "tutor" rather than just an id.
        intent.putExtra("tutor", tutor);
        return intent;
    }

    public static Intent createOpenCourseAllList(Context context, String categoryId, String title) {
        Intent intent = new Intent(context, OpenCourseAllListActivity.class);
        // categoryId stays a String, unlike the int "id" used by the course category builder.
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createOpenCourseMy(Context context) {
        return new Intent(context, OpenCourseMyActivity.class);
    }

    public static Intent createOpenCourseMainScore(Context context, String courseId, String title) {
        Intent intent = new Intent(context, OpenCourseScoreMainActivity.class);
        // is_course true is what sets this Intent apart from createOpenCourseScoreList, which
        // opens the same Activity without that extra.
        intent.putExtra("is_course",true);
        intent.putExtra("courseId", courseId);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createOpenCourseScoreList(Context context, String lessonId, String title,int classId) {
        // Targets the same Activity as createOpenCourseMainScore but by lesson. It leaves out
        // "is_course", so a lookup of that extra falls back to its default.
        Intent intent = new Intent(context, OpenCourseScoreMainActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("title", title);
        intent.putExtra("classId", classId);
        return intent;
    }

    public static Intent createOpenCourseScore(Context context, String lessonId, int courseId, String type) {
        // Defaults isFromCertificate to false, so the "isCertificate" extra is always present.
        return createOpenCourseScore(context, lessonId, courseId, type, false);
    }

    public static Intent createOpenCourseScore(Context context, String lessonId, int courseId, String type, boolean isFromCertificate) {
        Intent intent = new Intent(context, OpenCourseScoreActivity.class);
        intent.putExtra("lessonId", lessonId);
        // The courseId argument is stored under "classId", and on the next line the type argument
        // is stored under "title". The score screen reads them under those keys.
        intent.putExtra("classId",courseId);
        intent.putExtra("title", type);
        intent.putExtra("isCertificate", isFromCertificate);
        return intent;
    }

    public static Intent createOpenCourseQuestionList(Context context, String lessonId, int classId) {
        // Same "lessonId"/"classId" pair as the score list, so a lesson's ids can be passed
        // between these screens unchanged.
        Intent intent = new Intent(context, OpenCourseQuestionListActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("classId", classId);
        return intent;
    }

    public static Intent createOpenCourseQuestion(Context context, String lessonId, int classId, String title) {
        // Adds a title to the lesson and class pair used by the question list.
        Intent intent = new Intent(context, OpenCourseQuestionActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("classId", classId);
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent createOpenCourseDeposit(Context context) {
        // 押金页面
        Intent intent = new Intent(context, OpenCourseDepositActivity.class);
        // The only extra behaviour here is the NEW_TASK flag, so the deposit page can be opened
        // from a non-Activity context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createOpenCourseVideoMain(Context context) {
        // 慕课
        return new Intent(context, OpenCourseVideoGridActivity.class);
    }

    public static Intent createOpenCourseVideoDetails(Context context, String courseID) {
        Intent intent = new Intent(context, OpenCourseVideoDetailsActivity.class);
        // The course id stays a String under "id". Other detail builders put an int under that
        // same key, so the receiving screen must read this one as a String.
        intent.putExtra("id",courseID);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createOpenCourseVideo(Context context, String videoId) {
        Intent intent = new Intent(context, OpenCourseVideoActivity.class);
        // The video id travels as a String under "video_id". Camp video puts an int under the same
        // key.
        intent.putExtra("video_id",videoId);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static Intent createOpenCourseHomeworkList(Context context, String lessonId) {
        Intent intent = new Intent(context, OpenCourseHomeworkListActivity.class);
        intent.putExtra("lessonId", lessonId);
        return intent;
    }

    /**
     * Fills utmSource with 0 before delegating.
     */
    public static Intent createOpenCourseLessonsChoose(Context context, String id, int classId) {
        // 课程章节选择页
        return createOpenCourseLessonsChoose(context, id, classId, 0);
    }

    public static Intent createOpenCourseLessonsChoose(Context context, String id, int classId, int utmSourceFrom) {
        // 课程章节选择页
        Intent intent = new Intent(context, OpenCourseLessonsChooseActivity.class);
        intent.putExtra("courseId", id);
        // The classId argument is stored under the key "category", and the id argument under
        // "courseId".
        intent.putExtra("category", classId);
        intent.putExtra("utmSource", utmSourceFrom);
        return intent;
    }

    public static Intent createOpenCourseMentorReviewList(Context context, String lessonId, String title) {
        // lessonId and title are both Strings, the same pair the open-course score list uses.
        Intent intent = new Intent(context, OpenCourseMentorReviewListActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * 作业上传
     * @param context 上下文
     * @param uploadedFiles 图片列表
     * @param lessonId 课时ID
     * @param lastDraftId 上次的草稿ID
     * @return Intent
     */
    public static Intent createOpenCourseAssignmentPublish(Context context, ArrayList<String> uploadedFiles, String lessonId, long lastDraftId) {
        Intent intent = new Intent(context, OpenCourseAssignmentPublishActivity.class);
        // The image paths go as a String list. A null list is stored as a null extra.
        intent.putStringArrayListExtra("image_list", uploadedFiles);
        // The draft id is written as a long, so it must be read back as a long extra, not an int.
        intent.putExtra("lastDraftId", lastDraftId);
        intent.putExtra("lessonId", lessonId);
        return intent;
    }

    public static Intent createOpenCourseAssignmentReview(Context context,String assignmentId){
        Intent intent = new Intent(context, OpenCourseAssignmentReviewActivity.class);
        intent.putExtra("assignmentId", assignmentId);
        // Same NEW_TASK rule as the other detail-like pages, so a review can be opened from a
        // non-Activity context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 创建导师课程Intent
     * @param context 上下文
     * @param userId 用户ID
     * @return Intent
     */
    public static Intent createOpenCourseMentorCourse(Context context, String userId) {
        Intent intent = new Intent(context, OpenCourseMentorCourseActivity.class);
        intent.putExtra("userId", userId);
        // userId is passed as a String, unlike createTutorHome, which takes an int id.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * 单聊页面
     * @param context 上下文
     * @param userId 对方用户 ID
     * @param nickname 对方昵称
     * @return Intent
     */
    public static Intent createSingleChat(Context context, String userId, String nickname) {
        Intent intent = new Intent(context, ChatActivity.class);
        // chatType is always 1 from this builder; the other user's id and nickname are the only
        // variable extras.
        intent.putExtra("chatType", 1);
        intent.putExtra("userId", userId);
        intent.putExtra("nickname", nickname);
        return intent;
    }

    // ========== 发布相关 Intent ==========

    /**
     * 内容编辑（正常发布）
     * @param context 上下文
     * @param uploadedFiles 图片列表
     * @param topic 话题
     * @param entrance 入口来源
     * @param lastDraftId 上次的草稿ID
     * @param lastText 上次输入文字
     * @param lastAtUsers 上次@的用户列表
     * @return Intent
     */
    public static Intent createPublishMultiNormal(Context context, ArrayList<String> uploadedFiles,
                                                   String topic, int entrance, long lastDraftId, String lastText, ArrayList<User> lastAtUsers) {
        Intent intent = new Intent(context, PublishMultiActivity.class);
        // Image paths, topic, entrance, draft id, last text and @-users are all forwarded so the
        // editor can restore an earlier draft.
        intent.putStringArrayListExtra("image_list", uploadedFiles);
        intent.putExtra("topic", topic);
        intent.putExtra("entrance", entrance);
        intent.putExtra("lastDraftId", lastDraftId);
        intent.putExtra("last_text", lastText);
        // Using putParcelableArrayListExtra means User must be Parcelable for this to compile. A
        // null list is stored as a null extra.
        intent.putParcelableArrayListExtra("last_at_users", lastAtUsers);
        return intent;
    }

    /**
     * 内容编辑（编辑模式）
     * @param context 上下文
     * @param post 待编辑的帖子
     * @return Intent
     */
    public static Intent createPublishMultiEdit(Context context, Post post) {
        Intent intent = new Intent(context, PublishMultiActivity.class);
        // Edit mode sends a fixed entrance value instead of a caller-supplied one, together with
        // isEditMode true and the post to edit.
        intent.putExtra("entrance", 1000005);
        intent.putExtra("isEditMode", true);
        intent.putExtra("editPost", post);
        return intent;
    }

    /**
     * 内容编辑（编辑模式）
     * @param context 上下文
     * @param post 待编辑的帖子
     * @param answerId 未使用
     * @return Intent
     */
    public static Intent createPublishMultiEdit(Context context, Post post, int answerId) {
        // Produces exactly the same extras as the two-argument edit overload.
        Intent intent = new Intent(context, PublishMultiActivity.class);
        intent.putExtra("entrance", 1000005);
        intent.putExtra("isEditMode", true);
        intent.putExtra("editPost", post);
        return intent;
    }

    // ========== 商品/直播相关 Intent ==========

    /**
     * 新人福利页（NewWelfareActivity）
     * @return Intent
     */
    public static Intent createNewWelfareIntent(Context context) {
        // Carries no extras.
        return new Intent(context, NewWelfareActivity.class);
    }

    /**
     * 直播列表页
     * @param context 上下文
     * @return Intent
     */
    public static Intent createLiveList(Context context) {
        return new Intent(context, LiveListActivity.class);
    }

    /**
     * 支付页面
     * @param context 上下文
     * @param item 课程信息
     * @param couponId 优惠券ID
     * @param utmSource 来源
     * @param price 价格
     * @param gold 金币
     * @return Intent
     */
    public static Intent createPay(Context context, CourseInfo item, int couponId, int utmSource, int price, int gold) {
        Intent intent = new Intent(context, PayActivity.class);
        // The full CourseInfo object goes under "course". Coupon, source, price and gold are int
        // extras read by the pay screen.
        intent.putExtra("course", item);
        intent.putExtra("couponId", couponId);
        intent.putExtra("utmSource", utmSource);
        intent.putExtra("price", price);
        intent.putExtra("gold", gold);
        return intent;
    }

    // ========== 用户相关 Intent ==========

    /**
     * 导师主页
     * @param context 上下文
     * @param tutorId 导师 ID
     * @return Intent
     */
    public static Intent createTutorHome(Context context, int tutorId) {
        Intent intent = new Intent(context, TutorHomeActivity.class);
        // The tutor id is an int under "id", which TutorHomeActivity must read as an int.
        intent.putExtra("id", tutorId);
        return intent;
    }

    /**
     * 联系微信页
     * @param context 上下文
     * @return Intent
     */
    public static Intent createContactWeixin(Context context) {
        return new Intent(context, ContactWeixinActivity.class);
    }

    /**
     * 新手引导
     * @param context 上下文
     * @return Intent
     */
    public static Intent createNewbieGuide(Context context) {
        return new Intent(context, NewbieGuideActivity.class);
    }

    /**
     * 新手引导（课程页）
     * @param context 上下文
     * @return Intent
     */
    public static Intent createNewbieGuideCourse(Context context) {
        return new Intent(context, NewbieGuideCourseActivity.class);
    }

    /**
     * 更换绑定手机号
     * @param context 上下文
     * @param phoneResponse 绑定手机号返回的数据
     * @param data 授权数据
     * @return Intent
     */
    public static Intent createChangeBindPhone(Context context, BindPhoneRequest.Data phoneResponse, OAuthController.OAuthData data) {
        Intent intent = new Intent(context, ChangeBindPhoneActivity.class);
        // The server data is stored under "data" and the auth data under "authData". Both objects
        // are passed whole as extras.
        intent.putExtra("data", phoneResponse);
        intent.putExtra("authData", data);
        return intent;
    }

    /**
     * 区号列表
     * @return Intent
     */
    public static Intent createAreaCodeList(Context context) {
        return new Intent(context, AreaCodeListActivity.class);
    }


    /**
     * 评论页，未实现，始终返回 null
     */
    public static Intent createCommentPostIntent(Context context, Post post) {
        return null;
    }

    /**
     * 个人主页，未实现，始终返回 null
     */
    public static Intent createPersonalPageIntent(Context context, int userId) {
        return null;
    }

    /**
     * 个人主页，未实现，始终返回 null
     */
    public static Intent createPersonalPageIntent(Context context, String userId) {
        return null;
    }

    /**
     * 帖子点赞用户列表，未实现，始终返回 null
     */
    public static Intent createPostLikedUserIntent(Context context, int postId) {
        return null;
    }

    /**
     * 话题页，未实现，始终返回 null
     */
    public static Intent createTopicIntent(Context context, String topic){
        return  null;
    }

    /**
     * 帖子详情，未实现，始终返回 null
     */
    public static Intent createPostDetailIntent(Context context, int postId) {
        return  null;
    }

    /**
     * 帖子详情，未实现，始终返回 null
     */
    public static Intent createPostDetailIntent(Context context, Post post) {
        return  null;
    }

    /**
     * 帖子详情，未实现，始终返回 null
     */
    public static Intent createPostDetailIntent(Context context, Post post, boolean scrollToComments) {
        return  null;
    }

}
