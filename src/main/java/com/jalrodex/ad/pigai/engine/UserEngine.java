/*
 * Declares the operations the app asks of its backend. Argument-free getters return lists of data
 * beans, and upload methods send files either as bytes or by path. Account calls (verification
 * code, register, login, profile changes) and homework calls (submitting, grading, assigning) take
 * the endpoint as their last String, declare throws Exception, and return UserData or an int. Many
 * of these share long runs of String parameters, so overloads differ only by an extra argument in
 * the middle.
 */
package com.jalrodex.ad.pigai.engine;

import com.jalrodex.ad.pigai.bean.CustomData;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.QuestionBankData;
import com.jalrodex.ad.pigai.bean.SquareData;
import com.jalrodex.ad.pigai.bean.SquareDiscussData;
import com.jalrodex.ad.pigai.bean.TPiGaiData;
import com.jalrodex.ad.pigai.bean.TeacherDynamicData;
import com.jalrodex.ad.pigai.bean.UserData;

import java.util.List;
import java.util.UUID;

public interface UserEngine {

    /**
     * The data getters take no arguments; whatever selects the data is not passed through this
     * interface.
     */
    List<FamousTeacherData> getFamousTeacherData();

    List<PiGaiData> getPiGaiData();

    List<TPiGaiData> getTPiGaiData();

    List<SquareData> getSquareData();

    List<SquareDiscussData> getSquareDiscussData();

    List<FamousTeacherActionData> getFamousTeachersData();

    List<QuestionBankData> getQuestionBankData();

    List<CustomData> getCustomData();

    List<TeacherDynamicData> getTeacherDynamicData();

    /**
     * The byte[] overloads of uploadFile and uploadExceptionFile take the file content directly.
     * The three-String overloads take a file path instead.
     */
    String uploadFile(byte[] fileBytes, String uid, UUID uuid);

    /**
     * These upload methods take no arguments and report only success or failure.
     */
    boolean uploadTeacherData();

    boolean uploadSquareDiscuss();

    boolean uploadPraise();

    boolean isTimeOut();

    void record();

    /**
     * Unlike the byte[] overload, this one takes the uuid as a String, so a UUID object must be
     * converted first.
     */
    String uploadFile(String filePath, String uid, String uuid);

    /**
     * Here the third String is a file name, whereas in the path overload below the third String is
     * a uuid.
     */
    String uploadExceptionFile(byte[] fileBytes, String uid, String fileName);

    String uploadExceptionFile(String filePath, String uid, String uuid);

    String uploadExceptionFile(byte[] fileBytes, String uid, UUID uuid);

    /**
     * Removes one stored object by its key and reports whether that succeeded.
     */
    boolean deleteOssFile(String objectKey);

    /**
     * 获取验证码
     */
    int getVerifyCode(String phone, String url) throws Exception;

    /**
     * 验证验证码
     */
    int verifyPhone(String phone, String verifyCode, String url) throws Exception;

    /**
     * 选择身份
     */
    UserData selectIdentity(String id, String verifyCode, String url) throws Exception;

    /**
     * 注册
     */
    UserData regist(String phone, String pwd, String url) throws Exception;

    /**
     * 登录
     */
    UserData login(String phone, String pwd, String url) throws Exception;

    /**
     * 忘记密码
     */
    void forgetPwd();

    UserData changeUserName(String id, String username, String path) throws Exception;

    UserData changeUserPicture(String id, String avatar, String url) throws Exception;

    /**
     * The phone number comes after both passwords, and all four are Strings, so a swapped order
     * compiles.
     */
    UserData changeTeacherPwd(String oldPwd, String newPwd, String phone, String path) throws Exception;

    /**
     * Unlike the other account calls, this one neither returns a result nor declares an exception.
     */
    void logoff();

    UserData qiangZuoYe(String id, String url) throws Exception;

    UserData yzNeiCeMa(String code, String path) throws Exception;

    /**
     * audio_length is passed as a String like every other argument, so any number must be
     * converted by the caller.
     */
    UserData zhuiWenData(String student_id, String teacher_id, String homework_id, String audio, String audio_length, String origin, String url) throws Exception;

    /**
     * The seven-argument overload puts shareStatus before path. All arguments are String, so the
     * compiler cannot catch a shifted argument.
     */
    UserData uploadZuoWenData(String id, String large_image, String thumbnails, String teacher_id, String homework_type, String path) throws Exception;

    UserData uploadZuoWenData(String id, String large_image, String thumbnails, String teacher_id, String homework_type, String shareStatus, String path) throws Exception;

    /**
     * Returns an int status instead of UserData.
     */
    int cancel_work(String id, String path) throws Exception;

    /**
     * The eight-argument overload puts shareStatus before path, so path moves by one.
     */
    UserData uploadStudentData(String student_id, String library_id, String teacher_id, String student_answer, String answer_length, String homework_type, String path) throws Exception;

    UserData uploadStudentData(String student_id, String library_id, String teacher_id, String student_answer, String answer_length, String homework_type, String shareStatus, String path) throws Exception;

    /**
     * Takes no teacher or library id, only the id, the answer and its length before the url.
     */
    UserData uploadVipStudentData(String id, String student_answer, String answer_length, String url) throws Exception;

    /**
     * Takes the parameters of the six-argument getMyModifyWork less student_score, but returns an
     * int instead of UserData.
     */
    int getModifyWork(String id, String teacher_id, String teacher_mark, String mark_length, String path) throws Exception;

    /**
     * student_score is the fourth argument here and the fifth in the six-argument overload.
     */
    UserData getMyModifyWork(String id, String teacher_mark, String mark_length, String student_score, String path) throws Exception;

    /**
     * teacher_id comes after id, so calls written for the five-argument form must not
     * simply have an argument appended.
     */
    UserData getMyModifyWork(String id, String teacher_id, String teacher_mark, String mark_length, String student_score, String path) throws Exception;

    /**
     * Identifies the work by a single id rather than by student_id and library_id as
     * uploadStudentData does.
     */
    UserData uploadStudentDataAgain(String id, String student_answer, String answer_length, String path) throws Exception;

    /**
     * content takes the place that library_id holds in uploadStudentData; the remaining arguments
     * keep the same order.
     */
    UserData uploadStudentZDYData(String student_id, String content, String teacher_id, String student_answer, String answer_length, String path) throws Exception;

    /**
     * Several student ids travel in the one String stuIds, whose format this interface does not
     * fix.
     */
    UserData giveWorksToStudents(String id, String titleId, String stuIds, String homework_type, String url) throws Exception;

    /**
     * The score is passed as a String, and the endpoint path comes last, as in the other calls.
     */
    UserData stuToTeacherScore(String id, String score, String path) throws Exception;

}
