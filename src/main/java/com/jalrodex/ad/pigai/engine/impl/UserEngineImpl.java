/*
 * Carries out the app's account, homework and marking requests against a backend, and uploads
 * files to an OSS bucket. Each request method puts form fields into the shared params map and
 * calls one of several parsers. The parser posts the map with NetWork.Post, clears it, and maps
 * the JSON reply onto flag, description and other result fields. The method then copies those
 * fields into the shared UserData it returns. Parsers differ in the message key ("tip" or "text")
 * and in which reply code counts as success. Uploads build a uid/year/month/day key, record it in
 * GloableParameters.objectKey and return a public URL or null.
 */
package com.jalrodex.ad.pigai.engine.impl;

import com.aliyun.android.oss.OSSClient;
import com.aliyun.android.util.MD5Util;
import com.jalrodex.ad.pigai.GloableParameters;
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
import com.jalrodex.ad.pigai.engine.UserEngine;
import com.jalrodex.ad.pigai.util.ChangeFileToStream;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * One instance holds the state of every request. Each call puts its keys into the params map,
 * which is emptied once it is posted; a post that throws leaves them, and no caller uses that
 * instance again. Calls also fill and return the same UserData object, so a caller sees later
 * calls overwrite what an earlier call returned.
 */
public class UserEngineImpl implements UserEngine {
    private static final String TAG = "UserEngineImpl";
    UserData data = new UserData();
    Map<String, String> params = new HashMap<String, String>();
    /**
     * Result of the last request. 0 and 1 follow the server code, 2 means no response or an
     * unreadable one, and 3 is set only by getFlagLogin for a teacher login.
     */
    private int flag;
    /**
     * Last integer read from the reply's "code" key. Parsers compare it as text ("0" or "1"), so a
     * code of 5 matches neither branch and, in getFlag and its copies, leaves flag at its previous
     * value.
     */
    private int code;
    /**
     * Message from the reply's "tip" or "text" key, depending on the parser. A parse that fails
     * before that key is read, or a getFlagZhuiWen reply with code 0, leaves the previous message
     * in place, so data can carry a message from an earlier request.
     */
    private String description;
    /**
     * id, username and avatar are written only by getFlagLogin, from either the user keys or the
     * teacher keys of the reply.
     */
    private String id;
    private String username;
    private String avatar;
    private String answer_length;
    /**
     * The student fields and add_time are written by getFlagUploadStudentData on reply code 1, and
     * add_time also by getFlagZhuiWen on code 1. The upload methods copy them into data even after
     * a failed request, so they can hold an earlier upload's values.
     */
    private String student_name;
    private String student_avatar;
    private String add_time;
    /**
     * Written only by getFlag_Teacher on reply code 0, and copied to data's add_time by the
     * six-argument getMyModifyWork.
     */
    private String mark_time;
    /**
     * Taken once when the instance is built and not refreshed in this class, so every upload's
     * year/month/day folder comes from that moment rather than from the time of the upload.
     */
    private Calendar cal = Calendar.getInstance();
    private UUID uuid;
    /**
     * Holds the URL of the latest upload. Each upload method sets it before returning it, except
     * uploadExceptionFile(String, ...) when the file is missing, which returns null and leaves it
     * unchanged.
     */
    private String ossPath;
    /**
     * One client serves every upload and deleteOssFile, all against the "pigai" bucket.
     */
    private OSSClient ossClient = new OSSClient();
    /**
     * stone, role, level and point are set by getFlagLogin only when the reply contains the key,
     * so a login reply without one of them keeps the value from an earlier login on this instance.
     */
    private String stone;
    private String role;
    private String level;
    private String point;
    /**
     * Set on each readable getFlagSelectIdentity reply, and set to null when "teacher_id" is
     * absent.
     */
    private String tecaherId;

    @Override
    public void logoff() {

    }

    @Override
    public boolean isTimeOut() {
        return false;
    }

    @Override
    public List<PiGaiData> getPiGaiData() {
        return null;
    }

    @Override
    public List<CustomData> getCustomData() {
        return null;
    }

    @Override
    public List<SquareData> getSquareData() {
        return null;
    }

    @Override
    public List<SquareDiscussData> getSquareDiscussData() {
        return null;
    }

    @Override
    public boolean uploadSquareDiscuss() {
        return false;
    }

    @Override
    public List<FamousTeacherActionData> getFamousTeachersData() {
        return null;
    }

    @Override
    public List<FamousTeacherData> getFamousTeacherData() {
        return null;
    }

    @Override
    public boolean uploadPraise() {
        return false;
    }

    @Override
    public List<TPiGaiData> getTPiGaiData() {
        return null;
    }

    @Override
    public List<TeacherDynamicData> getTeacherDynamicData() {
        return null;
    }

    /**
     * Uploads image bytes as <uid>/<year>/<month>/<day>/<uuid>.jpg and returns the public URL. It
     * returns null when the ETag differs from the local MD5 or any step throws. The key is written
     * to GloableParameters.objectKey before the upload, so it changes even when the upload then
     * fails.
     */
    @Override
    public String uploadFile(final byte[] fileBytes, String uid, UUID uuid) {

        try {

            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1. Month and day are not zero-padded, so
            // uid "42" on the fifth day of the third month gives "42/<year>/3/5".
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String path_Year = uid + "/" + year + "/" + month + "/" + day;

            // Bucket and folder are created on every call before the upload. An exception here
            // skips the upload and yields null through the catch.
            ossClient.createBucket("pigai");
            ossClient.createFolder("pigai", path_Year);

            GloableParameters.objectKey = path_Year + "/" + uuid
                    + ".jpg";
            String etag = ossClient.uploadObject("pigai",
                    GloableParameters.objectKey, fileBytes);
            Logger.i(TAG, "uploadObject==" + etag);

            String md5 = MD5Util.getMD5String(fileBytes);

            Logger.i(TAG, "uploadObject==" + etag);
            Logger.i(TAG, "md5String==" + md5);

            // the upload counts only if the returned ETag equals the local MD5
            if (md5 != null && md5.equals(etag)) {
                // The URL is a fixed prefix followed by the same key that was uploaded and stored
                // globally.
                ossPath = "http://uploads.example/"
                        + GloableParameters.objectKey;
            } else {
                ossPath = null;
            }
        } catch (Exception e) {
            // Any exception from the bucket, folder, upload or MD5 calls ends here, and the method
            // returns null.
            e.printStackTrace();
            Logger.i(TAG, "上传失败");
            ossPath = null;
        }

        return ossPath;
    }

    /**
     * 上传文件
     *
     * @param filePath 文件路径
     * @param uid      用户id
     * @return 文件地址，失败时为null
     */
    @Override
    public String uploadFile(String filePath, String uid, String uuid) {

        // Same flow as the byte-array version, but the file is read from filePath and the key
        // keeps the file's own extension; uuid arrives already as a string.
        try {

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String path_Year = uid + "/" + year + "/" + month + "/" + day;

            ossClient.createBucket("pigai");
            ossClient.createFolder("pigai", path_Year);

            // The extension includes the dot: "/sdcard/a/photo.png" gives ".png". A path with no
            // dot makes lastIndexOf return -1, and substring(-1) throws
            // StringIndexOutOfBoundsException, which the catch turns into null.
            int dot = filePath.lastIndexOf(".");
            String extension = filePath.substring(dot);
            GloableParameters.objectKey = path_Year + "/" + uuid
                    + extension;
            // These bytes are the ones hashed for the ETag comparison below.
            byte[] fileBytes = ChangeFileToStream
                    .fileToBytes(filePath);
            String etag = ossClient.uploadObject("pigai",
                    GloableParameters.objectKey,
                    ChangeFileToStream.fileToBytes(filePath));
            Logger.i(TAG, "uploadObject==" + etag);

            String md5 = MD5Util.getMD5String(fileBytes);

            Logger.i(TAG, "uploadObject==" + etag);
            Logger.i(TAG, "md5String==" + md5);

            // A null MD5 and a mismatched ETag both give null, so the caller cannot tell a
            // rejected upload from a thrown one.
            if (md5 != null && md5.equals(etag)) {
                ossPath = "http://uploads.example/"
                        + GloableParameters.objectKey;
            } else {
                ossPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "上传失败");
            ossPath = null;
        }

        return ossPath;
    }


    /**
     * Uploads exception text as <uid>/<year>/<month>/<day>/<uuid>.txt. Unlike the image uploads
     * there is no ETag check: the URL is returned whenever uploadObject returns without throwing.
     */
    @Override
    public String uploadExceptionFile(byte[] fileBytes, String uid, UUID uuid) {

        try {

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String path_Year = uid + "/" + year + "/" + month + "/" + day;

            ossClient.createBucket("pigai");
            ossClient.createFolder("pigai", path_Year);

            GloableParameters.objectKey = path_Year + "/" + uuid
                    + ".txt";
            ossClient.uploadObject("pigai",
                    GloableParameters.objectKey, fileBytes);

            // ossPath is built from the key set above, so at this point it matches
            // GloableParameters.objectKey.
            ossPath = "http://uploads.example/"
                    + GloableParameters.objectKey;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "上传失败");
            ossPath = null;
        }

        return ossPath;
    }

    /**
     * 上传客户端异常日志到OSS
     *
     * @param filePath 文件路径
     * @param uid      用户id
     * @return 文件地址，失败时为null
     */
    @Override
    public String uploadExceptionFile(String filePath, String uid, String uuid) {

        try {
            File file = new File(filePath);
            // A missing file returns null before any OSS call, without touching ossPath or
            // GloableParameters.objectKey.
            if (!file.exists()) {
                return null;
            }

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String path_Year = uid + "/" + year + "/" + month + "/" + day;

            ossClient.createBucket("pigai");
            ossClient.createFolder("pigai", path_Year);


            // Unlike the String version of uploadFile, the extension is always ".txt", whatever
            // the file's own name ends with.
            GloableParameters.objectKey = path_Year + "/" + uuid
                    + ".txt";
            byte[] fileBytes = ChangeFileToStream
                    .fileToBytes(filePath);
            String etag = ossClient.uploadObject("pigai",
                    GloableParameters.objectKey,
                    ChangeFileToStream.fileToBytes(filePath));
            Logger.i(TAG, "uploadObject==" + etag);

            String md5 = MD5Util.getMD5String(fileBytes);

            Logger.i(TAG, "uploadObject==" + etag);
            Logger.i(TAG, "md5String==" + md5);

            // This file-path variant checks the ETag against the MD5 before returning the URL,
            // while the two byte-array exception uploads do not.
            if (md5 != null && md5.equals(etag)) {
                ossPath = "http://uploads.example/"
                        + GloableParameters.objectKey;
            } else {
                ossPath = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "上传失败");
            ossPath = null;
        }

        return ossPath;
    }

    /**
     * 上传捕捉到的异常信息
     *
     * @param fileBytes 异常信息
     * @param uid       用户id
     * @param fileName  文件名
     * @return 文件地址，失败时为null
     */
    @Override
    public String uploadExceptionFile(byte[] fileBytes, String uid, String fileName) {

        // Same as the UUID byte-array variant, but the caller names the object: fileName "crash01"
        // gives <uid>/<year>/<month>/<day>/crash01.txt. No ETag check is made.
        try {

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            String path_Year = uid + "/" + year + "/" + month + "/" + day;

            ossClient.createBucket("pigai");
            ossClient.createFolder("pigai", path_Year);

            GloableParameters.objectKey = path_Year + "/" + fileName
                    + ".txt";
            ossClient.uploadObject("pigai",
                    GloableParameters.objectKey, fileBytes);

            ossPath = "http://uploads.example/"
                    + GloableParameters.objectKey;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG, "上传失败");
            ossPath = null;
        }

        return ossPath;
    }

    @Override
    public List<QuestionBankData> getQuestionBankData() {
        return null;
    }

    @Override
    public void record() {

    }

    /**
     * @param phone
     *            手机号
     * @param pwd
     *            密码
     * @param url
     *            请求地址
     */
    @Override
    public UserData regist(String phone, String pwd, String url)
            throws Exception {

        // Only the code is copied into data; its description keeps whatever an earlier call left.
        params.put("phone", phone);
        params.put("password", pwd);
        getFlag(url);
        data.setCode(flag);
        return data;
    }

    @Override
    public int getVerifyCode(String phone, String url) throws Exception {
        // The fixed "origin" value is sent with the phone. The result is returned as flag alone,
        // and data is not touched.
        params.put("origin", "and008");
        params.put("phone", phone);
        getFlag(url);
        return flag;
    }

    @Override
    public int verifyPhone(String phone, String verifyCode, String url)
            throws Exception {
        params.put("phone", phone);
        params.put("verify_code", verifyCode);
        getFlag(url);
        return flag;
    }

    @Override
    public UserData login(String phone, String pwd, String url) throws Exception {
        params.put("origin", "and008");
        params.put("phone", phone);
        params.put("password", pwd);
        // getFlagLogin may set flag to 3 for a teacher response. In that case id, username and avatar
        // hold the teacher's values.
        getFlagLogin(url);
        // Fields are copied even when flag is 2, so data then carries the id, name and avatar of
        // any earlier login on this instance.
        data.setCode(flag);
        data.setDescription(description);
        data.setId(id);
        data.setAvatar(avatar);
        data.setUsername(username);
        data.setRole(role);

        try {
            // Integer.parseInt rejects null and non-digits alike. "12" gives 12, while "abc" or a
            // key absent from the first login reply (field still null) falls back to 0.
            data.setStone(Integer.parseInt(stone));
        } catch (Exception e) {
            e.printStackTrace();
            data.setStone(0);
        }

        try {
            data.setLevel(Integer.parseInt(level));
        } catch (Exception e) {
            e.printStackTrace();
            data.setLevel(0);
        }
        try {
            data.setPoint(Integer.parseInt(point));
        } catch (Exception e) {
            e.printStackTrace();
            data.setPoint(0);
        }
        return data;
    }

    @Override
    public void forgetPwd() {

    }

    /**
     * @param id
     *            用户id
     * @param username
     *            用户名
     * @param path
     *            请求地址
     */
    @Override
    public UserData changeUserName(String id, String username, String path)
            throws Exception {
        // Form keys are "id" and "username"; getFlag reads the reply's message from "tip".
        params.put("id", id);
        params.put("username", username);
        getFlag(path);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    @Override
    public boolean uploadTeacherData() {
        return false;
    }

    /**
     * @param id
     *            用户id
     * @param avatar
     *            头像地址
     * @param url
     *            请求地址
     */
    @Override
    public UserData changeUserPicture(String id, String avatar, String url)
            throws Exception {
        params.put("id", id);
        params.put("avatar", avatar);
        getFlag(url);
        data.setCode(flag);
        data.setDescription(description);
        // The branch only logs the current global object key and bucket name; it changes no state.
        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }

        return data;
    }

    @Override
    public UserData uploadStudentZDYData(String student_id, String content,
                                         String teacher_id, String student_answer, String answer_length,
                                         String path) throws Exception {
        // This variant posts free "content" in place of the library_id and homework_type that
        // uploadStudentData sends.
        params.put("student_id", student_id);
        params.put("content", content);
        params.put("teacher_id", teacher_id);
        params.put("student_answer", student_answer);
        params.put("answer_length", answer_length);
        // getFlagUploadStudentData inverts the server code: reply code 1 becomes flag 0, and any
        // other readable code becomes flag 1.
        getFlagUploadStudentData(path);
        data.setCode(flag);
        data.setDescription(description);
        // answer_length here is the method parameter, so data gets the value the caller sent;
        // avatar, name and add_time come from the reply fields.
        data.setAnswer_length(answer_length);
        data.setAvatar(student_avatar);
        data.setUsername(student_name);
        data.setAdd_time(add_time);

        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }

        return data;
    }

    /**
     * @param student_id
     *            学生id
     * @param library_id
     *            题库id
     * @param teacher_id
     *            老师id
     * @param student_answer
     *            学生答案地址
     * @param answer_length
     *            学生答案时长
     * @param homework_type
     *            作业类别
     * @param path
     *            请求地址
     */
    @Override
    public UserData uploadStudentData(String student_id, String library_id,
                                      String teacher_id, String student_answer, String answer_length,
                                      String homework_type, String path) throws Exception {
        // Posted fields are those of the eight-argument overload without "share".
        params.put("student_id", student_id);
        params.put("library_id", library_id);
        params.put("teacher_id", teacher_id);
        params.put("student_answer", student_answer);
        params.put("answer_length", answer_length);
        params.put("homework_type", homework_type);
        getFlagUploadStudentData(path);
        data.setCode(flag);
        data.setDescription(description);
        data.setAnswer_length(answer_length);
        data.setAvatar(student_avatar);
        data.setUsername(student_name);
        data.setAdd_time(add_time);

        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }

        return data;
    }

    /**
     * @param homework_type
     *            作业类别
     * @param shareStatus
     *            作业是否要加入广场
     * @param path
     *            请求地址
     */
    @Override
    public UserData uploadStudentData(String student_id, String library_id,
                                      String teacher_id, String student_answer, String answer_length,
                                      String homework_type, String shareStatus, String path) throws Exception {
        // The "share" field is sent alongside the same fields the seven-argument overload posts.
        params.put("share", shareStatus);
        params.put("student_id", student_id);
        params.put("library_id", library_id);
        params.put("teacher_id", teacher_id);
        params.put("student_answer", student_answer);
        params.put("answer_length", answer_length);
        params.put("homework_type", homework_type);
        getFlagUploadStudentData(path);
        data.setCode(flag);
        data.setDescription(description);
        data.setAnswer_length(answer_length);
        data.setAvatar(student_avatar);
        data.setUsername(student_name);
        data.setAdd_time(add_time);

        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }

        return data;
    }



    /**
     * @param id
     *            作业id
     * @param student_answer
     *            学生答案地址
     * @param answer_length
     *            学生答案时长
     * @param path
     *            请求地址
     */
    @Override
    public UserData uploadStudentDataAgain(String id, String student_answer,
                                           String answer_length, String path) throws Exception {
        params.put("id", id);
        params.put("student_answer", student_answer);
        params.put("answer_length", answer_length);
        // getFlagText reads the description from "text", not "tip". The student fields copied below
        // are whatever an earlier getFlagUploadStudentData call left.
        getFlagText(path);
        data.setCode(flag);
        data.setDescription(description);
        data.setAnswer_length(answer_length);
        data.setAvatar(student_avatar);
        data.setUsername(student_name);
        data.setAdd_time(add_time);

        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }
        return data;

    }

    /**
     * @param id
     *            话题id
     * @param teacher_id
     *            老师id
     * @param teacher_mark
     *            老师批阅地址
     * @param mark_length
     *            老师批阅时长
     * @param path
     *            请求地址
     * @return 始终为0
     */
    @Override
    public int getModifyWork(String id, String teacher_id,
                             String teacher_mark, String mark_length, String path)
            throws Exception {
        // Posts through getFlag_Teacher, which records "mark_time" on code 0; this overload does
        // not copy it into data.
        params.put("id", id);
        params.put("teacher_id", teacher_id);
        params.put("teacher_mark", teacher_mark);
        params.put("mark_length", mark_length);
        getFlag_Teacher(path);
        data.setCode(flag);
        data.setDescription(description);
        // The outcome stays in flag, description and the shared data object, which later calls
        // return.
        return 0;
    }

    /**
     * @param id
     *            话题id
     * @param teacher_id
     *            老师id
     * @param teacher_mark
     *            老师批阅地址
     * @param mark_length
     *            老师批阅时长
     * @param student_score
     *            学生评星
     * @param path
     *            请求地址
     */
    @Override
    public UserData getMyModifyWork(String id, String teacher_id,
                                    String teacher_mark, String mark_length, String student_score,
                                    String path) throws Exception {
        params.put("id", id);
        params.put("teacher_id", teacher_id);
        params.put("teacher_mark", teacher_mark);
        params.put("mark_length", mark_length);
        params.put("student_score", student_score);
        getFlag_Teacher(path);
        data.setCode(flag);
        data.setDescription(description);
        // mark_time is set only on reply code 0, so on any other outcome add_time gets the mark
        // time of an earlier request, or null if there was none.
        data.setAdd_time(mark_time);
        return data;
    }

    /**
     * @param id
     *            话题id
     * @param teacher_mark
     *            老师批阅地址
     * @param mark_length
     *            老师批阅时长
     * @param student_score
     *            学生评星
     * @param path
     *            请求地址
     */
    @Override
    public UserData getMyModifyWork(String id, String teacher_mark,
                                    String mark_length, String student_score, String path)
            throws Exception {
        // Same as the six-argument getMyModifyWork without "teacher_id", and add_time in data is
        // left as it was.
        params.put("id", id);
        params.put("teacher_mark", teacher_mark);
        params.put("mark_length", mark_length);
        params.put("student_score", student_score);
        getFlag_Teacher(path);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    /**
     * @param path
     *            请求地址
     */
    public void getFlag(String path) throws Exception {
        // Code 0 gives flag 0 and code 1 gives flag 1. A null or unparsable reply, or one missing
        // "code" or "tip", gives flag 2, and any other code leaves flag unchanged. For example,
        // {"code":1,"tip":"x"} yields flag 1 and description "x".
        String json = NetWork.Post(path, params);
        // Clearing right after the post keeps this request's fields out of the next request on the
        // same instance.
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("tip");
                Logger.i(TAG, "code=" + code);

                // code + "" turns the int into text, so 0 matches "0" and 1 matches "1"; a reply
                // code of 2 matches neither.
                if ("0".equals(code + "")) {
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                // A missing "tip" fails after code is stored, so code holds the new value while
                // flag becomes 2.
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    /**
     * @param path
     *            请求地址
     */
    public void getFlagText(String path) throws Exception {
        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                // Identical to getFlag except that the message key is "text", so a reply carrying
                // only "tip" ends in flag 2.
                description = jo.getString("text");
                Logger.i(TAG, "code=" + code);

                if ("0".equals(code + "")) {
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    /**
     * Parses a login reply. Code 0 with "user_id" fills id, username and avatar and gives flag 0,
     * and code 1 gives flag 1. A failure anywhere in the try is retried as a teacher reply, giving
     * flag 3 from "teacher_id", or flag 2 if that also fails.
     */
    public void getFlagLogin(String path) throws Exception {
        // jo stays null when the reply is not valid JSON, so the teacher retry throws
        // NullPointerException on jo.getString and the inner catch sets flag 2.
        JSONObject jo = null;
        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("tip");
                // Optional keys are read before the code is checked, so they are stored even for a
                // code-1 reply.
                if (jo.has("role")) {
                    role = jo.getString("role");
                }
                if (jo.has("level")) {
                    level = jo.getString("level");
                }
                if (jo.has("point")) {
                    point = jo.getString("point");
                }
                if (jo.has("stone")) {
                    stone = jo.getString("stone");
                }
                Logger.i(TAG, "code=" + code);

                if ("0".equals(code + "")) {
                    flag = 0;
                    // If "user_id" is missing this line throws after flag is already 0, and the
                    // catch then reads the teacher keys and overwrites flag with 3 or 2.
                    id = jo.getString("user_id");
                    username = jo.getString("username");
                    avatar = jo.getString("avatar");
                    Logger.i(TAG, "user_id=" + id);
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                // a response without user_id is read as a teacher login
                try {
                    id = jo.getString("teacher_id");
                    username = jo.getString("username");
                    avatar = jo.getString("avatar");
                    flag = 3;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // Reached for unparsable JSON, or when "teacher_id", "username" or "avatar" is
                    // absent in the retry.
                    flag = 2;
                    System.err.println("意外");
                }
            }

        } else {
            flag = 2;
        }
    }

    /**
     * Parses homework upload replies, where success is reply code 1 (flag 0) and other codes give
     * flag 1. The message comes from "text". A null reply and a parse failure both set a fixed
     * failure message with flag 2, so every path writes description.
     */
    private void getFlagUploadStudentData(String path) throws Exception {

        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("text");
                Logger.i(TAG, "code=" + code);

                // All four student keys must be present. A missing one throws after description is
                // set, and the catch then replaces the message and sets flag 2.
                if ("1".equals(code + "")) {
                    answer_length = jo.getString("answer_length");
                    student_name = jo.getString("student_name");
                    student_avatar = jo.getString("student_avatar");
                    add_time = jo.getString("add_time");
                    Logger.i(TAG, "answer_length=" + answer_length);
                    Logger.i(TAG, "student_name=" + student_name);
                    Logger.i(TAG, "student_avatar=" + student_avatar);
                    Logger.i(TAG, "add_time=" + add_time);

                    flag = 0;
                } else {
                    flag = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = 2;
                description = "作业添加失败！";
            }

        } else {
            description = "作业添加失败！";
            flag = 2;
        }
    }

    /**
     * Marking reply parser with its message in "text". Code 0 gives flag 0 and stores "mark_time",
     * and code 1 gives flag 1. A code-0 reply without "mark_time" throws and ends in flag 2.
     */
    public void getFlag_Teacher(String path) throws Exception {

        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("text");
                Logger.i(TAG, "code=" + code);

                if ("0".equals(code + "")) {
                    mark_time = jo.getString("mark_time");
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    @Override
    public boolean deleteOssFile(String objectKey) {
        // Passes the caller's key straight to the client against the "pigai" bucket; the boolean
        // comes from OSSClient. Keys produced by the uploads are kept in
        // GloableParameters.objectKey.
        return ossClient.deleteObject("pigai", objectKey);

    }

    /**
     * Same mapping as getFlagText: description from "text", code 0 or 1 to flag 0 or 1, and 2 on a
     * null or unreadable response.
     */
    public void getCancel(String path) throws Exception {
        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("text");
                Logger.i(TAG, "code=" + code);

                if ("0".equals(code + "")) {
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    /**
     * @param id   作业id
     * @param path 地址
     */
    @Override
    public int cancel_work(String id, String path) throws Exception {
        // Returns the flag directly and also fills the shared data object.
        params.put("id", id);
        getCancel(path);
        data.setCode(flag);
        data.setDescription(description);
        return flag;
    }

    @Override
    public UserData yzNeiCeMa(String code, String path) throws Exception {
        // The parameter code shadows the field of the same name. The form field "code" gets the
        // caller's value, and getFlag then overwrites the field with the reply's code.
        params.put("code", code);
        getFlag(path);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    @Override
    public UserData changeTeacherPwd(String oldPwd, String newPwd,
                                     String phone, String path) throws Exception {
        // The puts go into a HashMap, so their order here does not set the order of the posted
        // form fields.
        params.put("new_password", newPwd);
        params.put("old_password", oldPwd);
        params.put("phone", phone);
        getFlag(path);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    /**
     * Same mapping as getFlag, with the description read from "tip" and the teacher id from
     * "teacher_id".
     */
    public void getFlagSelectIdentity(String path) throws Exception {
        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                description = jo.getString("tip");
                // optString with a null default stores null when the key is missing, instead of
                // throwing and ending in flag 2.
                tecaherId = jo.optString("teacher_id", null);
                Logger.i(TAG, "code=" + code);

                if ("0".equals(code + "")) {
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                }
            } catch (Exception e) {
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    /**
     * 选择身份确定
     *
     * @param id
     *            用户id
     * @param verifyCode
     *            验证码
     * @param url
     *            请求地址
     */
    @Override
    public UserData selectIdentity(String id, String verifyCode, String url)
            throws Exception {
        params.put("user_id", id);
        params.put("verify_code", verifyCode);
        // Form keys are "user_id" and "verify_code". The teacher id from the reply is copied to
        // data even when flag is not 0.
        getFlagSelectIdentity(url);
        data.setCode(flag);
        data.setDescription(description);
        data.setTecaherId(tecaherId);
        return data;

    }

    /**
     * （学生）为老师作业评分
     *
     * @param id
     *            作业id
     * @param score
     *            评分
     * @param path
     *            请求地址
     */
    @Override
    public UserData stuToTeacherScore(String id, String score, String path)
            throws Exception {
        params.put("id", id);
        params.put("teacher_score", score);
        // Uses the "text" parser, so the reply's message key must be "text" for flag 0 or 1.
        getFlagText(path);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    @Override
    public UserData qiangZuoYe(String id, String url) throws Exception {
        params.put("id", id);
        // Sends only the homework id; the result comes back through the "text" parser.
        getFlagText(url);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    /**
     * 给学生布置作业
     *
     * @param id
     *            老师id
     * @param titleId
     *            题库id
     * @param stuIds
     *            学生
     * @param homework_type
     *            作业类别
     * @param url
     *            请求地址
     */
    @Override
    public UserData giveWorksToStudents(String id, String titleId,
                                        String stuIds, String homework_type, String url) throws Exception {
        // stuIds is posted as a single "student" field, in whatever form the caller built it.
        params.put("teacher_id", id);
        params.put("library_id", titleId);
        params.put("student", stuIds);
        params.put("homework_type", homework_type);
        getFlag(url);
        data.setCode(flag);
        data.setDescription(description);
        return data;
    }

    /**
     * @param student_id
     *            学生id
     * @param teacher_id
     *            老师id
     * @param url
     *            请求地址
     */
    @Override
    public UserData zhuiWenData(String student_id, String teacher_id,
                                String homework_id, String audio, String audio_length,
                                String origin, String url) throws Exception {
        params.put("student_id", student_id);
        params.put("teacher_id", teacher_id);
        params.put("audio", audio);
        params.put("homework_id", homework_id);
        params.put("audio_length", audio_length);
        // origin is posted as given.
        params.put("origin", origin);
        // getFlagZhuiWen fills description and add_time only on code 1, so after a code-0 reply
        // data gets the message and time left by an earlier request.
        getFlagZhuiWen(url);
        data.setCode(flag);
        data.setDescription(description);
        data.setAdd_time(add_time);
        return data;
    }

    /**
     * 提交追问
     *
     * @param url
     *            请求地址
     */
    private void getFlagZhuiWen(String url) throws Exception {
        String json = NetWork.Post(url, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                Logger.i(TAG, "code=" + code);

                // Code 0 counts as flag 0 without reading any other key.
                if ("0".equals(code + "")) {
                    flag = 0;
                } else if ("1".equals(code + "")) {
                    flag = 1;
                    // A code-1 reply missing "text" or "add_time" throws after flag is set to 1,
                    // and the catch changes it to 2.
                    description = jo.getString("text");
                    add_time = jo.getString("add_time");
                }
            } catch (Exception e) {
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    /**
     * @param id
     *            作业id
     * @param student_answer
     *            学生答案地址
     * @param answer_length
     *            学生答案时长
     * @param url
     *            请求地址
     */
    @Override
    public UserData uploadVipStudentData(String id, String student_answer,
                                         String answer_length, String url) throws Exception {
        // Posts only the homework id and the answer. The reply goes through
        // getFlagUploadStudentData, so reply code 1 means success.
        params.put("id", id);
        params.put("student_answer", student_answer);
        params.put("answer_length", answer_length);
        getFlagUploadStudentData(url);
        data.setCode(flag);
        data.setDescription(description);
        data.setAnswer_length(answer_length);
        data.setAvatar(student_avatar);
        data.setUsername(student_name);
        data.setAdd_time(add_time);

        if (flag == 1 || flag == 2) {
            Logger.i(TAG, "objectKey=" + GloableParameters.objectKey);
            Logger.i(TAG, "ConstantValue.BUCKETNAME=pigai");

        }

        return data;
    }

    /**
     * @param id
     *            学生id
     * @param large_image
     *            大图地址
     * @param thumbnails
     *            缩略图地址
     * @param path
     *            请求地址
     */
    @Override
    public UserData uploadZuoWenData(String id, String large_image, String thumbnails,
                                     String teacher_id, String homework_type, String path) throws Exception {
        params.put("student_id", id);
        params.put("large_image", large_image);
        params.put("thumbnails", thumbnails);
        params.put("teacher_id", teacher_id);
        params.put("homework_type", homework_type);
        // getZuoWenStudentData sets no description, so only the code is copied into data.
        getZuoWenStudentData(path);
        data.setCode(flag);
        return data;
    }

    /**
     * 把学生的作文图片提交
     *
     * @param path
     *            请求地址
     */
    private void getZuoWenStudentData(String path) throws Exception {

        String json = NetWork.Post(path, params);
        params.clear();
        Logger.i(TAG, "json=" + json);
        if (json != null) {
            try {
                JSONObject jo = new JSONObject(json);
                code = jo.getInt("code");
                Logger.i(TAG, "code=" + code);

                // Here only reply code 0 succeeds. Every other code, including 1, gives flag 2, so
                // this parser never yields flag 1.
                if ("0".equals(code + "")) {
                    flag = 0;
                } else {
                    flag = 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = 2;
            }

        } else {
            flag = 2;
        }
    }

    @Override
    public UserData uploadZuoWenData(String id, String large_image, String thumbnails,
                                     String teacher_id, String homework_type, String shareStatus, String path)
            throws Exception {
        // Same as the six-argument uploadZuoWenData plus the "share" field.
        params.put("share", shareStatus);
        params.put("student_id", id);
        params.put("large_image", large_image);
        params.put("thumbnails", thumbnails);
        params.put("teacher_id", teacher_id);
        params.put("homework_type", homework_type);
        getZuoWenStudentData(path);
        data.setCode(flag);
        return data;
    }
}
