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

/**
 * Only the methods that declare throws Exception can pass checked failures to the caller. The
 * others report a result only through their return value.
 */
public interface UserEngine {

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
     * The three-String overloads take a name and a path instead.
     */
    String uploadFile(byte[] bt, String fileName, UUID uuid);

    boolean uploadTeacherData();

    boolean uploadSquareDiscuss();

    boolean uploadPraise();

    boolean isTimeOut();

    void record();

    String uploadFile(String name, String path, String str);

    /**
     * A literal null as the first argument matches both this overload and the three-String one, so
     * it does not compile without a cast.
     */
    String uploadExceptionFile(byte[] bt, String fileName, String fileName2);

    String uploadExceptionFile(String name, String path, String str);

    /**
     * A literal null as the third argument matches both this overload and the byte[], String,
     * String one, so it needs a cast.
     */
    String uploadExceptionFile(byte[] bt, String fileName, UUID uuid);

    boolean deleteOssFile(String fileName);

    /**
     * 获取验证码
     */
    int getVerifyCode(String phone, String type) throws Exception;

    /**
     * 验证验证码
     */
    int verifyPhone(String phone, String code, String type) throws Exception;

    /**
     * 选择身份
     */
    UserData selectIdentity(String userId, String phone, String yangZhengMa) throws Exception;

    /**
     * 注册
     */
    UserData regist(String telephone, String pwd, String repeatedPwd1) throws Exception;

    /**
     * 登录
     */
    UserData login(String name, String pwd, String code) throws Exception;

    /**
     * 忘记密码
     */
    void forgetPwd();

    UserData changeUserName(String userId, String userName, String token) throws Exception;

    UserData changeUserPicture(String tmpTok, String outputFile, String token) throws Exception;

    UserData changeTeacherPwd(String tmpTok, String oldPwd, String newPwd, String token) throws Exception;

    void logoff();

    UserData qiangZuoYe(String tmpTok, String askID) throws Exception;

    UserData yzNeiCeMa(String tmpTok, String code) throws Exception;

    UserData zhuiWenData(String tmpTok, String homeWorkId, String title, String content, String type, String isNetEase, String token) throws Exception;

    /**
     * The seven-argument overload puts teacher before token. All arguments are String, so the
     * compiler cannot catch a shifted argument.
     */
    UserData uploadZuoWenData(String tmpTok, String content, String title, String tpo, String type, String token) throws Exception;

    UserData uploadZuoWenData(String tmpTok, String content, String title, String tpo, String type, String teacher, String token) throws Exception;

    int cancel_work(String workId, String token) throws Exception;

    /**
     * The eight-argument overload puts teacher before extra, so every later position moves by one.
     */
    UserData uploadStudentData(String tmpTok, String content, String title, String tpo, String type, String extra, String token) throws Exception;

    UserData uploadStudentData(String tmpTok, String content, String title, String tpo, String type, String teacher, String extra, String token) throws Exception;

    UserData uploadVipStudentData(String tmpTok, String content, String title, String type) throws Exception;

    /**
     * Takes the same parameters as the first getMyModifyWork but returns an int instead of
     * UserData.
     */
    int getModifyWork(String tmpTok, String askID, String title, String state, String type) throws Exception;

    UserData getMyModifyWork(String tmpTok, String askID, String title, String state, String type) throws Exception;

    /**
     * extra sits between title and state, so calls written for the five-argument form must not
     * simply have an argument appended.
     */
    UserData getMyModifyWork(String tmpTok, String askID, String title, String extra, String state, String type) throws Exception;

    UserData uploadStudentDataAgain(String tmpTok, String askID, String score, String type) throws Exception;

    UserData uploadStudentZDYData(String userID, String askID, String requirement, String score, String token, String type) throws Exception;

    UserData giveWorksToStudents(String userID, String askID, String autoTaskFlag, String score, String token) throws Exception;

    UserData stuToTeacherScore(String tmpTok, String userLevel, String token) throws Exception;

}
