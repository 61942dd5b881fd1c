/*
 * Central table of the app's server routes, storage locations, fixed network message texts and one
 * shared HTTP client. Almost every route is built by joining a path onto comPath, so the backend
 * host is set in that one value. Entries ending in '=' expect an id or cursor appended as the
 * query value, and entries ending in '/' expect a resource id appended as the next path segment.
 * The plain strings are compile-time constants, while client and the two storage paths are built
 * when the interface is first initialized.
 */
package com.jalrodex.ad.pigai;

import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * Fields of an interface are implicitly public, static and final, so none of these can be
 * reassigned at run time. The String fields built only from literals and other such constants are
 * inlined into the classes that read them, so an edited value takes effect there only after those
 * classes are recompiled.
 */
public interface ConstantValue {
	//公共网络链接请求头
    public static String comPath = "https://appbg.homework.example";
    //登录网络链接请求头
	public static String path = comPath+"/mobile_users/verify_code";
	public static String registPath = comPath+"/mobile_users/register";
	public static String verifyPath = comPath+"/mobile_users/verify_phone";
	public static String resetPwdPath = comPath+"/mobile_users/reset_password";
	public static String loginPath = comPath + "/mobile_users/login";
	//新登录
	public static String loginNewPath = "https://appbg.homework.example/api/v1/sessions/create";
    //验证新注册url
	public static String newVerifyPath = comPath+"/mobile_users/new_verify";
	public static String selectIdentityPath = comPath+"/mobile_users/trainee_verify";

	/**
	 * The query ends at 'student_id=', so a request address is this value followed by the id; a
	 * student id of 42 gives a path ending in my_count.json?student_id=42.
	 */
	public static String isStudentInfoPath = comPath+"/mobile_users/my_count.json?student_id=";
	public static String isStudentDetailPath = comPath+"/home_works/student_mark_index.json?student_id=";
	public static String isStudentDetailLoadMorePath = comPath+"/home_works/student_mark_push.json?student_id=";
	public static String isStudentLevelPath = comPath+"/xmpg/v1/api/check_level?student_id=";
	public static String upLoadZuoWenPath = comPath+"/xmpg/v1/api/write_upload";
	public static String upLoadZhuiWenPath = comPath+"/xmpg/v1/api/homework_examine_create";
	public static String zuowenTeacherPath = comPath+"/xmpg/v1/api/write_teachers";
	public static String qinLaoBangPathZuoWen = comPath+"/xmpg/v1/api/diligent_order";
	public static String haoPingBangPathZuoWen = comPath+"/xmpg/v1/api/praise_order";
	public static String teacherQiangrenwuPath = comPath+"/xmpg/v1/api/grab_one";


	public static String qinLaoBangPath = comPath+"/xmpg/v1/api/speaking_diligent_order";
	public static String haoPingBangPath = comPath+"/xmpg/v1/api/speaking_praise_order";
	public static String allHomeWorkPath = comPath+"/xmpg/v1/api/all_homework?student_id=";
	public static String allHomeWorkPushPath = comPath+"/xmpg/v1/api/all_homework_push?student_id=";
	public static String hotPath = comPath+"/home_works/hot_mark.json";
	public static String tpoPath = comPath+"/tpo_banks.json";
	public static String jijingyucePath = comPath+"/gmat_banks.json";
	public static String getTPOPath = comPath+"/brain_dumps/tpo_index.json";
	public static String getJiJingPath = comPath+"/brain_dumps/machine_index.json";
	public static String defaltImage = "http://g.hiphotos.baidu.com/baike/c0%3Dbaike80%2C5%2C5%2C80%2C26/sign=dd39e0d52fdda3cc1fe9b07260805264/9f510fb30f2442a74f3c84efd043ad4bd01373f082022a75.jpg";
	public static String getCommentSend = comPath+"/xmpg/v2/home_works?student_id=";
	public static String getCommentReceive = comPath+"/xmpg/v2/homework_comments?student_id=";
	public static String getTeacherList = comPath+"/teachers/status.json";
	public static String getTeacherListPush = comPath+"/teachers/push.json";
	public static String getTeacherPath = comPath+"/teachers.json";
	public static String tpoSecondPath = comPath+"/xmpg/v1/api/tpo?title=";
	public static String getTeacherActionList = comPath+"/xmpg/v1/api/locate_teacher_index?teacher_id=";
	public static String getTeacherListActionPush = comPath+"/xmpg/v1/api/locate_teacher_push?teacher_id=";
	public static String getTeacherActionPullList = comPath+"/home_works/locate_teacher_pull.json?teacher_id=";
	public static String isCanPigaiPath = comPath+"/home_works/correct_not_teacher";
	
	
	/**
	 * Unlike the comPath entries, this points at a separate file host and names one fixed file
	 * rather than an API route.
	 */
	public static String upLoadPath = "http://files.homework.example/android/app.apk";
	
	public static String gaLabel = "android";
	
	public static String guangChangPath = comPath+"/xmpg/v2/home_works";
	/**
	 * These three hold the same string and differ only in name, as do the two zhan_comments
	 * entries and the two zhan_homeworks entries below. Each ends in '/', so a caller appends the
	 * item id as the next path segment.
	 */
	public static String guangChangDetailsPath = comPath+"/xmpg/v2/home_works/";
	public static String getHomeWorkPath = comPath+"/xmpg/v2/home_works/";
	public static String getPiGaiDetailsInfoPath = comPath+"/xmpg/v2/home_works/";
	public static String zhanCommentsPath = comPath+"/xmpg/v2/zhan_comments/";
	public static String cancelZhanCommentsPath = comPath+"/xmpg/v2/zhan_comments/";
	public static String cancelZanPath = comPath+"/xmpg/v2/zhan_homeworks/";
	public static String commitZanPath = comPath+"/xmpg/v2/zhan_homeworks/";
    public static String resetMyPwdPath = comPath +"/xmpg/v2/mobile_users/";  //重置密码
    public static String hongbaoPath1 = comPath +"/winnings?user_id="; //老师抢红包的任务
    public static String homeWorksNumPath = comPath +"/xmpg/v1/api/not_mark_count";
    public static String notificationTeacherCenterPath = comPath+"/xmpg/v2/notification_centers?teacher_id=";
    public static String notificationStudentCenterPath = comPath+"/xmpg/v2/notification_centers?student_id=";
    public static String notificationTeacherPath = comPath+"/xmpg/v2/home_works/";
    public static String changeUserName = comPath+"/mobile_users/modify_username";
    public static String changeTeacherPwd = comPath+"/teachers/change_password";
    public static String signInPath = comPath+"/xmpg/v1/api/sign_in";
    public static String neiCePath = comPath+"/mobile_users/closed_beta";
    public static String bannersPath = comPath+"/api/v1/banners/index";
    public static String huoyueyonghuPath = comPath+"/api/v1/activities/create";
    public static String zhuangJiLiangPath = comPath+"/api/v1/analyses/create";
    public static String uploadStudentHomeWorkPath = comPath+"/xmpg/v1/api/other_upload";


    //练习、模考存在的问题
    public static String tousuPath = comPath+"/xmpg/v2/reports";

    public static String huodongzhongxinPath = comPath+"/prize_actives.json";
    public static String famousTeacherOrder = comPath+"/teachers/master_index.json";

    public static String studentsDoHomeWorkPath = comPath+"/xmpg/v1/api/answer_arrange" ;
    public static String giveWorksToStudentsPath = comPath+"/xmpg/v1/api/arrange_works" ;
    public static String getMyStudentsPath = comPath+"/teachers/teacher_trainee.json?teacher_id=" ;
    public static String getStudentHomeWorkPath = comPath+"/xmpg/v1/api/homework_index?student_id=";
    public static String getStudentsHomeWorksPath = comPath+"/xmpg/v1/api/teacher_arrange_index?student_id=";
    public static String getStudentsHomeWorksLoadMorePath = comPath+"/home_works/teacher_arrange_push.json?student_id=";
    public static String myStudentsPath = comPath+"/teachers/my_arrange_index.json?teacher_id=";
    public static String myStudentsLoadMorePath = comPath+"/teachers/my_arrange_push.json?teacher_id=";
    public static String teacherDaiPiGaiPath = comPath+"/xmpg/v1/api/teacher_unmark_index?teacher_id=";
    public static String teacherDaiPiGaiLoadMorePath = comPath+"/xmpg/v1/api/teacher_unmark_push?teacher_id=";

    public static String uploadAgainStudentHomeWorkPath = comPath+"/home_works/modify_homework";
    public static String daipigaiPath = comPath+"/xmpg/v1/api/wait_marking_index?student_id=";
    public static String daipigaiLoadPath = comPath+"/xmpg/v1/api/wait_marking_push?student_id=";
    public static String daipingjiaPath = comPath+"/xmpg/v1/api/wait_evaluated_index?student_id=";
    public static String daipingjiaLoadPath = comPath+"/xmpg/v1/api/wait_evaluated_push?student_id=";
    public static String stuToTeacherScore = comPath+"/home_works/evaluate_to_teacher";
    public static String teacher_qiangzuoye_path = comPath+"/home_works/not_teacher.json";
    public static String teacher_qiangzuoye_down_path = comPath+"/home_works/not_teacher_push.json";
    public static String cancel_not_teacher = comPath+"/home_works/cancel_not_teacher";
    /**
     * A bare route with no comPath prefix, unlike its neighbours, so it is a full address only
     * once joined to a host.
     */
    public static String correct_has_teacher = "/home_works/correct_has_teacher";
    public static String teacher_nochoice_student = comPath+"/home_works/mark_not_teacher";
    public static String teacher_choice_student = comPath+"/home_works/mark_has_teacher";
    /**
     * Same route as teacher_choice_student, but stored without the host prefix.
     */
    public static String teacher_modify_student_atwo = "/home_works/mark_has_teacher";

    public static String teacher_look_student_atwo = comPath+"/home_works/has_teacher.json?teacher_id=";
    public static String teacher_look_student_atwo_down = comPath+"/home_works/has_teacher_push.json?teacher_id=";
    /**
     * Not a route but a query fragment that starts with '&'. It is appended after an address that
     * already carries '?teacher_id=' and an id, so teacher 7 with cursor 100 gives the tail
     * '?teacher_id=7&local_min=100'.
     */
    public static String teacher_look_student_atwo_more = "&local_min=";
    /**
     * Holds the same string as teacher_look_student_atwo_down; the two names share one value.
     */
    public static String teacher_look_student_atwo_more1 = comPath+"/home_works/has_teacher_push.json?teacher_id=";

    public static String zcUserPath = comPath+"/xmpg/v2/mobile_users" ;
    //随机获取老师提分
    public static String TeacherRandom = comPath+"/home_works/random_one.json";
    //修改用户头像
    public static String updateIcron = comPath + "/mobile_users/update_avatar";
    public static String updateTeacherIcron = comPath + "/teachers/update_avatar";
    //习作工坊应用
    public static String actionHotDetailPath = comPath + "/home_works/topic_task_index.json?id=";
    //习作工坊应用分页
    public static String actionHotDetailPushPath = comPath + "/home_works/topic_task_push.json?id=";
    //获取达尔下载资源目录
    public static String getDownPath = comPath + "/brain_dumps/tpo_pull.json?local_max=";
    /**
     * Like the entries around it, this ends in a query key ('local_max=' or 'local_min='), so the
     * caller appends the cursor value directly.
     */
    public static String getDownJiJingPath = comPath + "/brain_dumps/machine_pull.json?local_max=";
    public static String getDownStudentHomeWorkPath = comPath + "/home_works/student_pull.json?student_id=";
    //获取达尔更新资源目录
    public static String getUpTPOPath = comPath + "/brain_dumps/tpo_push.json?local_min=";
    public static String getUpJiJingPath = comPath + "/brain_dumps/machine_push.json?local_min=";
    public static String getUpStudentHomeWorkPath = comPath + "/xmpg/v1/api/homework_push?student_id=";
    //OSS空间名称
    public static String BUCKETNAME = "pigai";
    //OSS空间访问域名
    public static String OSS_ENDPOINT = "http://oss.aliyuncs.com";
    public static String zdyPath = comPath + "/brain_dumps/custom_question";
    public static String APP_ID = "YOUR_APP_ID";
    public static String zjlbanben = "1.6.3";
    public static String uMengSharePath = "com.umeng.share";

    /**
     * Key strings. Code that stores and reads a value under one of these keys should use the same
     * field on both sides so the literal text matches.
     */
    public static String CROP_IMAGE_URI = "crop_image_uri";
    public static String IMAGE_URI = "iamge_uri";

    /**
     * Fixed Chinese texts meaning, in order: refresh succeeded, no new data, load succeeded,
     * connection timed out (check the network), please connect to the network, and network is poor
     * (please retry).
     */
    public static String netSuccess = "刷新成功";
    public static String netNoNewData = "没有新数据了";
    public static String netLoadSuccess = "加载成功";
    public static String netTimeOut = "连网超时,请检查网络";
    public static String netStence = "请连接网络";
    public static String netBusy = "网络环境较差,请重试";
    /**
     * One AsyncHttpClient is shared by everything that reads this field. It is created once, when
     * the interface is initialized, so settings changed on it apply to every later request made
     * through it.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Resolved once at initialization as the system data directory, then data, the package name,
     * and jalrodex/pigai. The trailing separator lets a caller append a sub-folder or file name
     * directly.
     */
    public static String MyMobilePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + "com.jalrodex.ad.pigai" + File.separator +
            "jalrodex" + File.separator + "pigai" + File.separator;
    /**
     * Same jalrodex/pigai tail, but under the external storage root. It is computed once, so it
     * keeps whatever root was reported when the interface was initialized.
     */
    public static String MySDPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
            "jalrodex" + File.separator + "pigai" + File.separator;
}
