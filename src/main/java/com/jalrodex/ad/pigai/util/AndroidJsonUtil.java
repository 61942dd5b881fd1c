/*
 * Turns JSON response text into the app's bean and entity objects, with one static parser per
 * response shape and no state shared between calls. Each parser builds a JSONObject from the
 * string, walks a named array (usually "data") and copies named keys into a fresh bean through its
 * setters. The loop is bounded either by the array's own length or by a separate "count" or
 * "total" field. Nested user, teacher, brain dump and like blocks are read only when present and
 * not JSON null. The parsers declared with throws Exception pass every error to the caller, while
 * most others print the stack trace and return null.
 */
package com.jalrodex.ad.pigai.util;

import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.HomeWorkComments;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.bean.HotDetailData;
import com.jalrodex.ad.pigai.bean.JingHuaData;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.MyStudentsData;
import com.jalrodex.ad.pigai.bean.NotificationCentersInfo;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.StudentDetailsData;
import com.jalrodex.ad.pigai.bean.StudentsHomeWorksData;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.bean.JalroDexDeData;
import com.jalrodex.ad.pigai.bean.ZanHomeWorks;
import com.jalrodex.ad.pigai.teacheractivity.entity.DTEntity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntity;
import com.jalrodex.ad.pigai.teacheractivity.entity.StuAnswerEntityAtWo;
import com.evnevo.more.domain.More;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidJsonUtil {
    /**
     * Log tag passed to every Logger.i call in this class, so the list-size and optional-field
     * messages from all parsers can be filtered under one name.
     */
    private static final String TAG = "AndroidJsonUtil";

 // 解析批改详情的数据
    public static List<HomeWorkComments> getHomeWorksComments(String jsonString) throws Exception {
        // Builds one HomeWorkComments per element of the top-level homework_comments array, in
        // array order. Nothing here is caught, so the caller receives either the complete list or
        // the first exception raised while reading a required key.
        List<HomeWorkComments> list = new ArrayList<HomeWorkComments>();
        list.clear();
        JSONObject jsonObj = new JSONObject(jsonString);
        // getJSONArray throws JSONException when homework_comments is absent or not an array, so
        // an empty result needs the key present with an empty array.
        JSONArray jsonObj1 = jsonObj.getJSONArray("homework_comments");// 批改详情

        // Every field read re-fetches element i and casts it to JSONObject; an element that is not
        // an object throws ClassCastException, which also reaches the caller.
        for (int i = 0; i < jsonObj1.length(); i++) {
            HomeWorkComments data = new HomeWorkComments();
            // The six scalar keys id through zhan_count are required, and getString throws when
            // any is missing, which aborts the whole parse; the mobile_user and zhan_comments
            // blocks below are optional.
            data.setId((((JSONObject) jsonObj1.get(i)).getString("id")));
            data.setContent((((JSONObject) jsonObj1.get(i)).getString("content")));
            data.setAudio((((JSONObject) jsonObj1.get(i)).getString("audio")));
            data.setAudioLength((((JSONObject) jsonObj1.get(i)).getString("audio_length")));
            data.setCreatedAt((((JSONObject) jsonObj1.get(i)).getString("created_at")));
            data.setZhanCount((((JSONObject) jsonObj1.get(i)).getString("zhan_count")));
            // The user block is copied only when the key exists and is not JSON null; otherwise
            // the comment keeps the bean's default user fields. Once the block is present, all
            // nine user keys are required.
            if (((JSONObject) jsonObj1.get(i)).has("mobile_user") &&
                    !((JSONObject) jsonObj1.get(i)).isNull("mobile_user")) {
                JSONObject jsonObject2 = ((JSONObject) jsonObj1.get(i)).getJSONObject("mobile_user");
                data.setMobileUserId(jsonObject2.getString("id"));
                data.setMobileUsersername(jsonObject2.getString("username"));
                data.setMobileUserAvatar(jsonObject2.getString("avatar"));
                data.setMobileUserLevel(jsonObject2.getString("level"));
                data.setMobileUserPoint(jsonObject2.getString("point"));
                data.setMobileUserStone(jsonObject2.getString("stone"));
                data.setMobileUserRole(jsonObject2.getString("role"));
                data.setMobileUserBindStatus(jsonObject2.getString("bind_status"));
                data.setMobileUserPhone(jsonObject2.getString("phone"));
            }

            //点赞信息
            List<ZanHomeWorks> zanHomeWorks = new ArrayList<ZanHomeWorks>();

            // A fresh like list is built for each comment and assigned even when zhan_comments is
            // absent or null, so every parsed comment has a list set on it, empty in that case.
            if (((JSONObject) jsonObj1.get(i)).has("zhan_comments") &&
                    !((JSONObject) jsonObj1.get(i)).isNull("zhan_comments")) {
                JSONArray jsonArray = ((JSONObject) jsonObj1.get(i)).getJSONArray("zhan_comments");
                for (int k = 0; k < jsonArray.length(); k++) {
                    ZanHomeWorks zanHomeWorks2 = new ZanHomeWorks();
                    zanHomeWorks2.setId((((JSONObject) jsonArray.get(k)).getString("id")));
                    // The like's homework id comes from homework_comment_id here, while
                    // getHomeWork and getHomeWorks fill the same setter from homework_id, so the
                    // value's meaning depends on which parser built the bean.
                    zanHomeWorks2.setHomework_id(((JSONObject) jsonArray.get(k)).getString("homework_comment_id"));
                    zanHomeWorks2.setStudent_id(((JSONObject) jsonArray.get(k)).getString("student_id"));
                    zanHomeWorks.add(zanHomeWorks2);
                }
            }

            // Logs the parsed like count and then the count read back through the bean after
            // assignment; a comment with two zhan_comments entries logs zanHomeWorks=2.
            Logger.i(TAG, "zanHomeWorks=" + zanHomeWorks.size());
            data.setZanHomeWorks(zanHomeWorks);
            Logger.i(TAG, "datazanHomeWorks1=" + data.getZanHomeWorks().size());
            list.add(data);
        }
        return list;
    }

    // 解析点赞返回的数据
    public static List<List<ZanHomeWorks>> getZanHomeWorks(String jsonString) throws Exception {
        List<List<ZanHomeWorks>> myLists = new ArrayList<List<ZanHomeWorks>>();
        myLists.clear();
        List<ZanHomeWorks> list = new ArrayList<ZanHomeWorks>();
        list.clear();
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray jsonObj1 = jsonObj.getJSONArray("home_works");
        for (int i = 0; i < jsonObj1.length(); i++) {
            JSONObject object = (JSONObject) jsonObj1.get(i);
        }

        return myLists;
    }

    /**
     * Parses one homework from the home_work object, then attaches the optional user, brain dump
     * and teacher blocks and always sets a like list and an examine list. As in the other throwing
     * parsers, a missing required key propagates as an exception.
     */
    public static HomeWorks getHomeWork(String jsonString) throws Exception {
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONObject jsonObj1 = jsonObj.getJSONObject("home_work");
        HomeWorks data = new HomeWorks();
        // Thirteen keys from id to teacher_score are mandatory; mark_length alone is optional, so
        // a homework without it keeps the bean's default value for that field.
        data.setId(jsonObj1.getString("id"));
        data.setStudentAnswer(jsonObj1.getString("student_answer"));
        data.setTeacherMark(jsonObj1.getString("teacher_mark"));
        data.setLargeImage(jsonObj1.getString("large_image"));
        data.setThumbnails(jsonObj1.getString("thumbnails"));
        data.setHomeworkType(jsonObj1.getString("homework_type"));
        // created_at is stored through setAddTime, the same mapping getHomeWorks uses, so beans
        // from both parsers carry the creation time in the add-time field.
        data.setAddTime(jsonObj1.getString("created_at"));
        data.setZhanCount(jsonObj1.getString("zhan_count"));
        data.setHomeworkCommentCount(jsonObj1.getString("homework_comment_count"));
        data.setAnswerLength(jsonObj1.getString("answer_length"));
        data.setStudentScore(jsonObj1.getString("student_score"));
        data.setMarkTime(jsonObj1.getString("mark_time"));
        data.setTeacherScore(jsonObj1.getString("teacher_score"));
        // Only the key's presence is tested here, whereas the nested blocks below test both has
        // and isNull before reading.
        if (jsonObj1.has("mark_length")) {
            data.setMarkLength(jsonObj1.getString("mark_length"));
        }

        // The user block is optional as a whole; when present, every one of its nine keys, phone
        // included, must exist or the parse fails.
        if (jsonObj1.has("mobile_user") && !jsonObj1.isNull("mobile_user")) {
            JSONObject jsonObject2 = jsonObj1.getJSONObject("mobile_user");
            data.setMobileUserId(jsonObject2.getString("id"));
            data.setMobileUserUserName(jsonObject2.getString("username"));
            data.setMobileUserAvatar(jsonObject2.getString("avatar"));
            data.setMobileUserLevel(jsonObject2.getString("level"));
            data.setMobileUserPoint(jsonObject2.getString("point"));
            data.setMobileUserStone(jsonObject2.getString("stone"));
            data.setMobileUserRole(jsonObject2.getString("role"));
            data.setMobileUserBindStatus(jsonObject2.getString("bind_status"));
            data.setMobileUserPhone(jsonObject2.getString("phone"));
        }
        // 脑洞信息
        if (jsonObj1.has("brain_dump") && !jsonObj1.isNull("brain_dump")) {
            JSONObject jsonObject = jsonObj1.getJSONObject("brain_dump");
            data.setBrainDumpId(jsonObject.getString("id"));
            data.setBrainDumpContent(jsonObject.getString("content"));
            data.setTitle(jsonObject.getString("title"));
            data.setBrainDumpArticle(jsonObject.getString("article"));
            data.setBrainDumpAudio(jsonObject.getString("audio"));
        }
        //老师！
        if (jsonObj1.has("teacher") && !jsonObj1.isNull("teacher")) {
            JSONObject jsonObjectTeacher = jsonObj1.getJSONObject("teacher");
            data.setTeacherId(jsonObjectTeacher.getString("id"));
            data.setTeacherAvatar(jsonObjectTeacher.getString("teacher_avatar"));
            data.setTeacherCorrectCount(jsonObjectTeacher.getString("correct_count"));
            data.setTeacherHighOpinion(jsonObjectTeacher.getString("high_opinion"));
            data.setTeacherName(jsonObjectTeacher.getString("teacher_name"));
            data.setTeacherPhone(jsonObjectTeacher.getString("phone"));
            data.setTeacherPost(jsonObjectTeacher.getString("teacher_post"));
            data.setTeacherProfile(jsonObjectTeacher.getString("profile"));
            data.setTeacherSubject(jsonObjectTeacher.getString("subject"));
        }
        //点赞信息
        List<ZanHomeWorks> zanHomeWorks = new ArrayList<ZanHomeWorks>();

        // Likes are read from zhan_homeworks here, not from zhan_comments as in
        // getHomeWorksComments; the list is assigned either way, so an absent key yields an empty
        // list.
        if (jsonObj1.has("zhan_homeworks") && !jsonObj1.isNull("zhan_homeworks")) {
            JSONArray jsonArray = jsonObj1.getJSONArray("zhan_homeworks");
            for (int i = 0; i < jsonArray.length(); i++) {
                ZanHomeWorks zanHomeWorks2 = new ZanHomeWorks();
                zanHomeWorks2.setId((((JSONObject) jsonArray.get(i)).getString("id")));
                zanHomeWorks2.setHomework_id(((JSONObject) jsonArray.get(i)).getString("homework_id"));
                zanHomeWorks2.setStudent_id(((JSONObject) jsonArray.get(i)).getString("student_id"));
                zanHomeWorks.add(zanHomeWorks2);
            }
        }

        Logger.i(TAG, "zanHomeWorks=" + zanHomeWorks.size());
        data.setZanHomeWorks(zanHomeWorks);
        Logger.i(TAG, "datazanHomeWorks1=" + data.getZanHomeWorks().size());

        //批改信息
        List<MyPingLunData> homeworkExamines = new ArrayList<MyPingLunData>();

        // Each examine entry becomes a MyPingLunData carrying ids, audio path, audio length and
        // creation time. origin is stored through setCode, the same mapping getPingLunDataList
        // uses, so beans from both parsers keep origin in one field.
        if (jsonObj1.has("homework_examines") && !jsonObj1.isNull("homework_examines")) {
            JSONArray jsonArray1 = jsonObj1.getJSONArray("homework_examines");
            for (int j = 0; j < jsonArray1.length(); j++) {
                MyPingLunData homeworkExamines2 = new MyPingLunData();
                homeworkExamines2.setId((((JSONObject) jsonArray1.get(j)).getString("id")));
                homeworkExamines2.setHomework_id(((JSONObject) jsonArray1.get(j)).getString("homework_id"));
                homeworkExamines2.setStudent_id(((JSONObject) jsonArray1.get(j)).getString("student_id"));
                homeworkExamines2.setAudioPath(((JSONObject) jsonArray1.get(j)).getString("audio"));
                homeworkExamines2.setAudioLength(((JSONObject) jsonArray1.get(j)).getString("audio_length"));
                homeworkExamines2.setAudioTime(((JSONObject) jsonArray1.get(j)).getString("created_at"));
                homeworkExamines2.setCode(((JSONObject) jsonArray1.get(j)).getString("origin"));
                homeworkExamines2.setTeacher_id(((JSONObject) jsonArray1.get(j)).getString("teacher_id"));
                homeworkExamines2.setUpdated_at(((JSONObject) jsonArray1.get(j)).getString("updated_at"));
                homeworkExamines.add(homeworkExamines2);
            }
        }

        Logger.i(TAG, "homeworkExamines=" + homeworkExamines.size());
        // Assigned even when homework_examines is absent or null, so every parsed homework has an
        // examine list, and the following log then reports a size of 0.
        data.setMyPingLunDatas(homeworkExamines);
        Logger.i(TAG, "datahomeworkExamines1=" + data.getMyPingLunDatas().size());
        return data;
    }

    // 解析消息通知中心的数据
    public static List<NotificationCentersInfo> getNotificationCentersInfos(String jsonString) throws Exception {
        // Maps each notification_centers element to a NotificationCentersInfo and unpacks the
        // payload embedded in its content string. Nothing is caught, so one malformed entry fails
        // the whole call.
        List<NotificationCentersInfo> list = new ArrayList<NotificationCentersInfo>();
        list.clear();

        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray jsonObj1 = jsonObj.getJSONArray("notification_centers");
        for (int i = 0; i < jsonObj1.length(); i++) {
            NotificationCentersInfo data = new NotificationCentersInfo();
            data.setId((((JSONObject) jsonObj1.get(i)).getString("id")));
            data.setStudent_id((((JSONObject) jsonObj1.get(i)).getString("student_id")));
            data.setContent_type((((JSONObject) jsonObj1.get(i)).getString("content_type")));
            data.setAlert((((JSONObject) jsonObj1.get(i)).getString("alert")));
            data.setTitle((((JSONObject) jsonObj1.get(i)).getString("title")));
            data.setCreated_at((((JSONObject) jsonObj1.get(i)).getString("created_at")));
            // content is stored as raw text and also parsed below, because the homework and
            // notification fields live inside that string rather than on the entry itself.
            data.setContent((((JSONObject) jsonObj1.get(i)).getString("content")));
            // The content string is parsed as a second JSONObject; text that is not a valid
            // object, or one lacking homework_id, notification_type or homework_type, raises
            // JSONException and ends the whole parse.
            JSONObject jsonObject = new JSONObject(((JSONObject) jsonObj1.get(i)).getString("content"));
            data.setHomeworkId(jsonObject.getString("homework_id"));
            data.setNotificationType(jsonObject.getString("notification_type"));
            data.setHomeworkType(jsonObject.getString("homework_type"));
            list.add(data);
        }
        return list;
    }

    // 解析一排作业的数据
    public static List<HomeWorks> getHomeWorks(String jsonString) throws Exception {
        // Parses the home_works array into HomeWorks beans. It reads fewer fields than
        // getHomeWork: there is no teacher block, no examine list and no mark_time, teacher_score
        // or mark_length. Exceptions propagate to the caller.
        List<HomeWorks> list = new ArrayList<HomeWorks>();
        list.clear();
        JSONObject jsonObj = new JSONObject(jsonString);
        JSONArray jsonObj1 = jsonObj.getJSONArray("home_works");
        for (int i = 0; i < jsonObj1.length(); i++) {
            HomeWorks data = new HomeWorks();
            // Eleven scalar keys are required per entry; a single entry missing one throws, and
            // the entries built so far are discarded with the local list.
            data.setId((((JSONObject) jsonObj1.get(i)).getString("id")));
            data.setStudentAnswer((((JSONObject) jsonObj1.get(i)).getString("student_answer")));
            data.setTeacherMark((((JSONObject) jsonObj1.get(i)).getString("teacher_mark")));
            data.setLargeImage((((JSONObject) jsonObj1.get(i)).getString("large_image")));
            data.setThumbnails((((JSONObject) jsonObj1.get(i)).getString("thumbnails")));
            data.setHomeworkType((((JSONObject) jsonObj1.get(i)).getString("homework_type")));
            data.setAddTime((((JSONObject) jsonObj1.get(i)).getString("created_at")));
            data.setZhanCount((((JSONObject) jsonObj1.get(i)).getString("zhan_count")));
            data.setHomeworkCommentCount((((JSONObject) jsonObj1.get(i)).getString("homework_comment_count")));
            data.setAnswerLength((((JSONObject) jsonObj1.get(i)).getString("answer_length")));
            data.setStudentScore((((JSONObject) jsonObj1.get(i)).getString("student_score")));

            // Optional user block under the same rule as getHomeWork: it is skipped when absent or
            // null, and otherwise all nine keys are required.
            if (((JSONObject) jsonObj1.get(i)).has("mobile_user") &&
                    !((JSONObject) jsonObj1.get(i)).isNull("mobile_user")) {
                JSONObject jsonObject2 = ((JSONObject) jsonObj1.get(i)).getJSONObject("mobile_user");
                data.setMobileUserId(jsonObject2.getString("id"));
                data.setMobileUserUserName(jsonObject2.getString("username"));
                data.setMobileUserAvatar(jsonObject2.getString("avatar"));
                data.setMobileUserLevel(jsonObject2.getString("level"));
                data.setMobileUserPoint(jsonObject2.getString("point"));
                data.setMobileUserStone(jsonObject2.getString("stone"));
                data.setMobileUserRole(jsonObject2.getString("role"));
                data.setMobileUserBindStatus(jsonObject2.getString("bind_status"));
                data.setMobileUserPhone(jsonObject2.getString("phone"));
            }

            // Optional brain dump, whose title also becomes the homework's title through setTitle.
            if (((JSONObject) jsonObj1.get(i)).has("brain_dump") &&
                    !((JSONObject) jsonObj1.get(i)).isNull("brain_dump")) {
                JSONObject jsonObject = ((JSONObject) jsonObj1.get(i)).getJSONObject("brain_dump");
                data.setBrainDumpId(jsonObject.getString("id"));
                data.setBrainDumpContent(jsonObject.getString("content"));
                data.setTitle(jsonObject.getString("title"));
                data.setBrainDumpArticle(jsonObject.getString("article"));
                data.setBrainDumpAudio(jsonObject.getString("audio"));
            }
            //点赞信息
            List<ZanHomeWorks> zanHomeWorks = new ArrayList<ZanHomeWorks>();

            // Each homework gets its own new like list, so no two beans share a list object; an
            // absent or null zhan_homeworks yields an empty list.
            if (((JSONObject) jsonObj1.get(i)).has("zhan_homeworks") &&
                    !((JSONObject) jsonObj1.get(i)).isNull("zhan_homeworks")) {
                JSONArray jsonArray = ((JSONObject) jsonObj1.get(i)).getJSONArray("zhan_homeworks");
                for (int k = 0; k < jsonArray.length(); k++) {
                    ZanHomeWorks zanHomeWorks2 = new ZanHomeWorks();
                    zanHomeWorks2.setId((((JSONObject) jsonArray.get(k)).getString("id")));
                    zanHomeWorks2.setHomework_id(((JSONObject) jsonArray.get(k)).getString("homework_id"));
                    zanHomeWorks2.setStudent_id(((JSONObject) jsonArray.get(k)).getString("student_id"));
                    zanHomeWorks.add(zanHomeWorks2);
                }
            }

            Logger.i(TAG, "zanHomeWorks=" + zanHomeWorks.size());
            data.setZanHomeWorks(zanHomeWorks);
            Logger.i(TAG, "datazanHomeWorks1=" + data.getZanHomeWorks().size());
            list.add(data);
        }
        return list;
    }

    /**
     * Reads question-bank entries for one section. code is a zero-based index into data, and that
     * element's library array supplies the entries; for example, code 1 reads data[1].library and
     * returns one TiKuData per library item.
     */
    public static List<TiKuData> getTiKuDataList(String jsonString, int code) {
        // A null input returns null instead of throwing, and a caught JSONException also returns
        // null, while an empty library yields an empty list.
        if (jsonString == null) return null;
        try {
            List<TiKuData> list = new ArrayList<TiKuData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            // Here count only acts as a gate: at 0 the data array is never touched and an empty
            // list is returned. Otherwise the loop follows the library array's own length, not
            // count.
            int total = j.getInt("count");
            if (total != 0) {
                // A code that is negative or not below the length of data makes get throw
                // JSONException, which is caught, so the method returns null.
                JSONArray jsonObj1 = ((JSONObject) j.getJSONArray("data").get(code)).getJSONArray("library");

                for (int i = 0; i < jsonObj1.length(); i++) {
                    // The cast assumes object elements; a non-object library element throws
                    // ClassCastException, which the JSONException catch does not handle, so it
                    // reaches the caller.
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    TiKuData data = new TiKuData();
                    data.setId(json.getString("id"));
                    data.setTitle(json.getString("title"));
                    data.setContent(json.getString("content"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads title entries from data, where each carries gmat_title and gmat_recommend; the
     * recommend value is stored through setNum, and the title goes into the TPO title field.
     */
    public static List<TpoTitleData> getJJTitleDataList(String jsonString) {
        if (jsonString == null) return null;

        try {
            List<TpoTitleData> list = new ArrayList<TpoTitleData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            // count, not the array length, bounds the loop. With count 2 and four entries only the
            // first two are read, while a count above the array length makes get throw, and the
            // method returns null.
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    TpoTitleData data = new TpoTitleData();
                    data.setTpoTitle(json.getString("gmat_title"));
                    data.setNum(json.getString("gmat_recommend"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads brain dump entries from the braindumps array into TpoSecondData. The list is created
     * before the try so the catch can fall through to it, and with no count field the array length
     * bounds the loop.
     */
    public static List<TpoSecondData> getTpoTitleTwoDataList(String jsonString) {
        if (jsonString == null) return null;
        List<TpoSecondData> list = new ArrayList<TpoSecondData>();
        try {
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            // A missing braindumps key throws inside the try, so the caller receives an empty list
            // rather than null; only a null input string returns null.
            JSONArray jsonObj1 = j.getJSONArray("braindumps");

            for (int i = 0; i < jsonObj1.length(); i++) {
                JSONObject json = ((JSONObject) jsonObj1.get(i));
                TpoSecondData data = new TpoSecondData();
                data.setId(json.getString("id"));
                data.setTitle(json.getString("title"));
                data.setTpo_title(json.getString("tpo_title"));
                data.setContent(json.getString("content"));
                data.setArticle(json.getString("article"));
                data.setAudio(json.getString("audio"));
                list.add(data);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // on a parse error the entries read so far are still returned
        return list;
    }

    /**
     * Uses the same count-bounded walk over data as getJJTitleDataList, but each TpoTitleData gets
     * only tpo_title, leaving its num field at the bean's default.
     */
    public static List<TpoTitleData> getTpoTitleDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<TpoTitleData> list = new ArrayList<TpoTitleData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            // A count of 0 skips data entirely, so a response with count 0 may omit the data key
            // and still yield an empty list.
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    TpoTitleData data = new TpoTitleData();
                    data.setTpoTitle(json.getString("tpo_title"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the top-level local_min value as a string. A missing key or text that fails to parse
     * prints the stack trace and returns null.
     */
    public static String getLocalMin(String jsonString) {

        try {
            JSONObject j = new JSONObject(jsonString);
            return j.getString("local_min");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads a page of a student's homework entries using only per-entry fields. Unlike
     * getStudentDetailsDataList it copies no top-level summary and sets no count on any entry.
     */
    public static List<StudentDetailsData> getStudentDetailsDataLoadMoreList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<StudentDetailsData> list = new ArrayList<StudentDetailsData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            // A count of 0 yields an empty list without reading data; otherwise count bounds the
            // loop, and a count larger than the array makes the method return null.
            if (total != 0) {

                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    StudentDetailsData data = new StudentDetailsData();
                    // Twelve keys per entry, from id to mark_time, are all required, so a single
                    // entry missing a teacher field turns the whole page into a null return.
                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setAdd_time(json.getString("add_time"));

                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_length(json.getString("mark_length"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setMark_time(json.getString("mark_time"));
                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a student's homework list with the top-level summary (total_count, mark_count,
     * mark_average and the student's name, avatar and role) placed on the first element. With
     * count 3 the result has three entries: index 0 carries the summary, count 3 and item fields,
     * while indexes 1 and 2 carry only item fields.
     */
    public static List<StudentDetailsData> getStudentDetailsDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<StudentDetailsData> list = new ArrayList<StudentDetailsData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            // With count 0 the list still receives one element holding only the summary and a
            // count of 0, so a successful parse never returns an empty list.
            if (total == 0) {
                StudentDetailsData data = new StudentDetailsData();
                data.setTotal_count(j.getString("total_count"));
                data.setMark_count(j.getString("mark_count"));
                data.setMark_average(j.getString("mark_average"));
                data.setStudent_name(j.getString("student_name"));
                data.setStudent_avatar(j.getString("student_avatar"));
                data.setStudent_role(j.getString("student_role"));
                data.setCount(0);
                list.add(data);
            } else {

                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    StudentDetailsData data = new StudentDetailsData();
                    // Only index 0 receives the summary and count; the summary keys are read from
                    // the top-level object j, not from the entry.
                    if (i == 0) {
                        data.setCount(total);
                        data.setTotal_count(j.getString("total_count"));
                        data.setMark_count(j.getString("mark_count"));
                        data.setMark_average(j.getString("mark_average"));
                        data.setStudent_name(j.getString("student_name"));
                        data.setStudent_avatar(j.getString("student_avatar"));
                        data.setStudent_role(j.getString("student_role"));
                    }

                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setAdd_time(json.getString("add_time"));

                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_length(json.getString("mark_length"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setMark_time(json.getString("mark_time"));
                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads teacher cards from data, bounded by count, with six required keys each: id, avatar,
     * name, profile, score and correct count.
     */
    public static List<FamousTeacherData> getMyFamousTeacherDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<FamousTeacherData> list = new ArrayList<FamousTeacherData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    FamousTeacherData data = new FamousTeacherData();
                    data.setId(json.getString("id"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setProfile(json.getString("profile"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setTeacher_correct(json.getString("teacher_correct"));

                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads only the first element of data into a single JalroDexDeData and ignores later
     * elements. An empty data array makes get(0) throw JSONException, so the method returns null.
     */
    public static JalroDexDeData getQiangRenWu(String jsonString) {

        if (jsonString == null) return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArrayObj1 = jsonObject.getJSONArray("data");

            JSONObject json = ((JSONObject) jsonArrayObj1.get(0));

            JalroDexDeData data = new JalroDexDeData();
            // Thirteen keys are required, ending with article, and a missing one returns null from
            // the whole call.
            data.setStudent_id(json.getString("student_id"));
            data.setId(json.getString("id"));
            data.setContent(json.getString("content"));
            data.setTittle(json.getString("title"));
            data.setStudent_name(json.getString("student_name"));
            data.setStudent_answer(json.getString("student_answer"));
            data.setStudent_avatar(json.getString("student_avatar"));
            data.setAdd_time(json.getString("add_time"));
            data.setAnswer_length(json.getString("answer_length"));
            data.setStudent_role(json.getString("student_role"));
            data.setHomework_type(json.getString("homework_type"));
            data.setAudio(json.getString("audio"));
            data.setArticle(json.getString("article"));
            // The image keys are optional: each is copied only when present, so entries without
            // pictures parse and keep the bean's default image fields.
            if (json.has("large_image")) {
                data.setLarge_image(json.getString("large_image"));
            }
            if (json.has("thumbnails")) {
                data.setThumbnails(json.getString("thumbnails"));
            }
            return data;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds JalroDexDeData from a count-bounded walk over data, reading student identity, status,
     * score, type and media fields, but no library_id and no teacher marking fields.
     */
    public static List<JalroDexDeData> getAtWoDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<JalroDexDeData> list = new ArrayList<JalroDexDeData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    JalroDexDeData data = new JalroDexDeData();
                    data.setStudent_id(json.getString("student_id"));
                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setTittle(json.getString("title"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    // Both image keys are optional, and each one found is logged, so the log shows
                    // which entries carry pictures.
                    if (json.has("thumbnails")) {
                        Logger.i(TAG, "有thumbnails");
                        data.setThumbnails(json.getString("thumbnails"));
                    }
                    if (json.has("large_image")) {
                        Logger.i(TAG, "有large_image");
                        data.setLarge_image(json.getString("large_image"));
                    }
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds JalroDexDeData for marked work. Besides the student fields it requires library_id and
     * the marking fields teacher_mark, mark_time, mark_length and teacher_score, but reads no
     * homework_type, audio, article or image keys.
     */
    public static List<JalroDexDeData> getJalroDexDeDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<JalroDexDeData> list = new ArrayList<JalroDexDeData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            // count bounds the loop; a count of 0 returns an empty list without reading data.
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    JalroDexDeData data = new JalroDexDeData();
                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setTittle(json.getString("title"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setLibrary_id(json.getString("library_id"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_time(json.getString("mark_time"));
                    data.setMark_length(json.getString("mark_length"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists homework entries from data, each carrying title, time, content, status, library id,
     * type and media keys, with no student or teacher identity fields.
     */
    public static List<StudentsHomeWorksData> getStudentsHomeWorksDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<StudentsHomeWorksData> list = new ArrayList<StudentsHomeWorksData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    StudentsHomeWorksData data = new StudentsHomeWorksData();

                    data.setTitle(json.getString("title"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setContent(json.getString("content"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setLibrary_id(json.getString("library_id"));
                    data.setId(json.getString("id"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps data entries to MyStudentsData with id, avatar, name and student_works, all read as
     * strings, and count bounds the loop.
     */
    public static List<MyStudentsData> getMyStudentsDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<MyStudentsData> list = new ArrayList<MyStudentsData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    MyStudentsData data = new MyStudentsData();
                    data.setStudent_id(json.getString("student_id"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_works(json.getString("student_works"));

                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the same six-key teacher mapping as getMyFamousTeacherDataList, except that entries
     * come from the array named date. When count is non-zero and date is absent, getJSONArray
     * throws and the method returns null.
     */
    public static List<FamousTeacherData> getFamousTeacherDataList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<FamousTeacherData> list = new ArrayList<FamousTeacherData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("date");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));

                    FamousTeacherData data = new FamousTeacherData();
                    data.setId(json.getString("id"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setProfile(json.getString("profile"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setTeacher_correct(json.getString("teacher_correct"));

                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds PiGaiData with student-side fields from data, bounded by the array length rather than
     * a count. Fifteen core keys are required, while the image keys sit in their own try so that
     * an error there still keeps the entry.
     */
    public static List<PiGaiData> getDaiPiGaiDataList(String jsonString) {

        // A null input is rejected with IllegalArgumentException, which is not caught below,
        // rather than giving a null return.
        if (jsonString == null) throw new IllegalArgumentException(
                "jsonString 不能为空");
        try {
            List<PiGaiData> list = new ArrayList<PiGaiData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray jsonObj1 = j.getJSONArray("data");
            // The length check only guards the loop, so an empty data array still returns an empty
            // list.
            if (jsonObj1.length() != 0) {
                for (int i = 0; i < jsonObj1.length(); i++) {
                    JSONObject json = (JSONObject) jsonObj1.get(i);
                    PiGaiData data = new PiGaiData();

                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setTitle(json.getString("title"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setLibrary_id(json.getString("library_id"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    // The inner catch takes any Exception from the image reads, and the finally
                    // adds the entry in every case. An unreadable thumbnails key therefore leaves
                    // that entry with large_image set but no thumbnails.
                    try {
                        if (json.has("large_image")) {
                            data.setLarge_image(json.getString("large_image"));
                        }
                        if (json.has("thumbnails")) {
                            data.setThumbnails(json.getString("thumbnails"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "抓获了异常");
                    }finally {
                        list.add(data);
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns one inner list per data element, keeping indexes aligned with the data array, so an
     * element without examine contributes an empty list. For data
     * [{examine:[a,b]},{},{examine:[c]}] the inner lists have sizes 2, 0 and 1.
     */
    public static List<List<MyPingLunData>> getPingLunDataList(String jsonString) {

        try {
            List<List<MyPingLunData>> list = new ArrayList<List<MyPingLunData>>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray jsonObj1 = j.getJSONArray("data");
            for (int i = 0; i < jsonObj1.length(); i++) {
                List<MyPingLunData> list1 = new ArrayList<MyPingLunData>();
                JSONObject json = (JSONObject) jsonObj1.get(i);
                // Only the key's presence is tested; an examine value that is not an array makes
                // getJSONArray throw, and the whole method returns null.
                if (json.has("examine")) {
                    JSONArray examines = json.getJSONArray("examine");
                    for (int k = 0; k < examines.length(); k++) {
                        JSONObject myJson = (JSONObject) examines.get(k);
                        MyPingLunData data = new MyPingLunData();
                        data.setAudioLength(myJson.getString("audio_length"));
                        data.setAudioPath(myJson.getString("audio"));
                        data.setAudioTime(myJson.getString("created_at"));
                        // origin is stored through setCode as in getHomeWork, and only these four
                        // fields are set, so ids stay at the bean's defaults.
                        data.setCode(myJson.getString("origin"));
                        list1.add(data);
                    }
                }
                list.add(list1);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Builds PiGaiData for marked work, adding teacher marking and profile fields to the student
     * fields. Unlike getDaiPiGaiDataList, large_image and thumbnails are required here, so an
     * entry lacking either makes the whole call return null.
     */
    public static List<PiGaiData> getPiGaiDataList(String jsonString) {

        if (jsonString == null) throw new IllegalArgumentException(
                "jsonString 不能为空");
        try {
            List<PiGaiData> list = new ArrayList<PiGaiData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray jsonObj1 = j.getJSONArray("data");

            if (jsonObj1.length() != 0) {
                for (int i = 0; i < jsonObj1.length(); i++) {
                    JSONObject json = (JSONObject) jsonObj1.get(i);
                    PiGaiData data = new PiGaiData();

                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setTitle(json.getString("title"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setLibrary_id(json.getString("library_id"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setTeacher_id(json.getString("teacher_id"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_time(json.getString("mark_time"));
                    data.setMark_length(json.getString("mark_length"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setTeacher_count(json.getString("teacher_count"));
                    // teacher_profile is stored through setTeacher_des, so the bean's description
                    // field carries the teacher's profile text.
                    data.setTeacher_des(json.getString("teacher_profile"));
                    data.setTeacher_average(json.getString("teacher_average"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    data.setLarge_image(json.getString("large_image"));
                    data.setThumbnails(json.getString("thumbnails"));
                    list.add(data);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Reads a count-bounded page of entries pairing a student's answer with the teacher's mark.
     * All eleven keys are required, and a null input throws IllegalArgumentException rather than
     * returning null.
     */
    public static List<HotDetailData> getHotDetailDataList(String jsonString) {

        if (jsonString == null) throw new IllegalArgumentException(
                "jsonString 不能为空");
        try {
            List<HotDetailData> list = new ArrayList<HotDetailData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));


                    HotDetailData data = new HotDetailData();
                    data.setId(json.getString("id"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_time(json.getString("mark_time"));
                    data.setMark_length(json.getString("mark_length"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same pairing as getHotDetailDataList, but each entry also carries title, content,
     * score, role, type and media fields, with both image keys optional per entry.
     */
    public static List<FamousTeacherActionData> getFamousTeacherActionDataList(String jsonString) {

        if (jsonString == null) throw new IllegalArgumentException(
                "jsonString 不能为空");
        try {
            List<FamousTeacherActionData> list = new ArrayList<FamousTeacherActionData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    FamousTeacherActionData data = new FamousTeacherActionData();

                    data.setTitle(json.getString("title"));
                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));


                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_time(json.getString("mark_time"));
                    data.setMark_length(json.getString("mark_length"));

                    data.setStudent_score(json.getString("student_score"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    if (json.has("large_image")) {
                        data.setLarge_image(json.getString("large_image"));
                    }
                    if (json.has("thumbnails")) {
                        data.setThumbnails(json.getString("thumbnails"));
                    }
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Overload that reads question-bank entries directly from data, bounded by count, instead of
     * from one section's library. A null input here throws IllegalArgumentException, whereas the
     * two-argument form returns null.
     */
    public static List<TiKuData> getTiKuDataList(String jsonString) {

        if (jsonString == null) throw new IllegalArgumentException(
                "jsonString 不能为空");
        try {
            List<TiKuData> list = new ArrayList<TiKuData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);

            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    TiKuData data = new TiKuData();

                    data.setId(json.getString("id"));

                    data.setTitle(json.getString("title"));
                    data.setContent(json.getString("content"));
                    list.add(data);
                }
            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps student answers to StuAnswerEntity, bounded by count. student_name and student_avatar
     * go into the entity's username and avatar fields.
     */
    public static List<StuAnswerEntity> getStuAnswerEntityList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<StuAnswerEntity> list = new ArrayList<StuAnswerEntity>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    StuAnswerEntity data = new StuAnswerEntity();

                    data.setId(json.getString("id"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setUsername(json.getString("student_name"));
                    data.setAvatar(json.getString("student_avatar"));
                    data.setContent(json.getString("content"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setHomework_status(json.getString("homework_status"));
                    data.setStudent_score(json.getString("student_score"));

                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps entries to StuAnswerEntityAtWo. Here username and avatar come from keys of those same
     * names, not from student_name and student_avatar, and teacher_id, title, teacher_mark and
     * mark_length are also required.
     */
    public static List<StuAnswerEntityAtWo> getStuAnswerEntityAtWoList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<StuAnswerEntityAtWo> list = new ArrayList<StuAnswerEntityAtWo>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    StuAnswerEntityAtWo data = new StuAnswerEntityAtWo();

                    data.setId(json.getString("id"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setTeacher_id(json.getString("teacher_id"));

                    data.setUsername(json.getString("username"));
                    data.setAvatar(json.getString("avatar"));
                    data.setContent(json.getString("content"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setHomework_status(json.getString("homework_status"));

                    data.setTitle(json.getString("title"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_length(json.getString("mark_length"));
                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps each data entry to a DTEntity holding student and teacher identity, marking, score,
     * role, type and media fields. Only the two image keys are optional, and count bounds the
     * loop.
     */
    public static List<DTEntity> getDTEntityList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<DTEntity> list = new ArrayList<DTEntity>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("count");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    DTEntity data = new DTEntity();

                    data.setId(json.getString("id"));
                    data.setContent(json.getString("content"));
                    data.setTitle(json.getString("title"));
                    data.setStudent_name(json.getString("student_name"));
                    data.setStudent_avatar(json.getString("student_avatar"));
                    data.setStudent_answer(json.getString("student_answer"));
                    data.setAnswer_length(json.getString("answer_length"));
                    data.setAdd_time(json.getString("add_time"));
                    data.setTeacher_name(json.getString("teacher_name"));
                    data.setTeacher_avatar(json.getString("teacher_avatar"));
                    data.setTeacher_mark(json.getString("teacher_mark"));
                    data.setMark_length(json.getString("mark_length"));
                    data.setMark_time(json.getString("mark_time"));
                    data.setTeacher_id(json.getString("teacher_id"));
                    data.setTeacher_score(json.getString("teacher_score"));
                    data.setStudent_id(json.getString("student_id"));
                    data.setStudent_score(json.getString("student_score"));
                    data.setStudent_role(json.getString("student_role"));
                    data.setHomework_type(json.getString("homework_type"));
                    data.setAudio(json.getString("audio"));
                    data.setArticle(json.getString("article"));
                    if (json.has("large_image")) {
                        data.setLarge_image(json.getString("large_image"));
                    }
                    if (json.has("thumbnails")) {
                        data.setThumbnails(json.getString("thumbnails"));
                    }
                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads More entries, with the loop bounded by the total field instead of count. id is read
     * with getInt, so an id that cannot be read as a number throws and the method returns null.
     */
    public static List<More> getMoreAppList(String jsonString) {

        if (jsonString == null) return null;

        try {
            List<More> list = new ArrayList<More>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            int total = j.getInt("total");
            if (total != 0) {
                JSONArray jsonObj1 = j.getJSONArray("data");

                for (int i = 0; i < total; i++) {
                    JSONObject json = ((JSONObject) jsonObj1.get(i));
                    More data = new More();
                    data.setId(json.getInt("id"));
                    data.setCategory(json.getString("category"));
                    data.setCreated_at(json.getString("created_at"));
                    data.setDownload(json.getString("download"));
                    data.setIntroduction(json.getString("introduction"));
                    data.setName(json.getString("name"));
                    data.setPicture(json.getString("picture"));
                    data.setUpdated_at(json.getString("updated_at"));
                    data.setUpload(json.getString("upload"));
                    list.add(data);
                }

            }
            return list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads every data element by array length, with no count field. Each entry needs id, content
     * and the key categroy exactly as written.
     */
    public static List<JingHuaData> getJingHuaData(String jsonString) {
        if (jsonString == null) return null;
        List<JingHuaData> list;
        try {
            list = new ArrayList<JingHuaData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray data = j.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = ((JSONObject) data.get(i));
                JingHuaData data1 = new JingHuaData();
                data1.setId(json.getString("id"));
                data1.setContent(json.getString("content"));
                data1.setCategroy(json.getString("categroy"));
                list.add(data1);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Entries are always read from the "data" array.
     *
     * @param jsonString 总体Json串
     * @param dataArray not used
     */

    public static List<TeacherIcronData> getTeacherData(String jsonString,String dataArray) {
        // A null input returns null before parsing. correct_count is read with getInt while
        // high_opinion stays a string, and the loop runs over the whole data array by its length.
        if (jsonString == null)return null;
        List<TeacherIcronData> list;
        try {
            list = new ArrayList<TeacherIcronData>();
            list.clear();
            JSONObject j = new JSONObject(jsonString);
            JSONArray data = j.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = ((JSONObject) data.get(i));
                TeacherIcronData data1 = new TeacherIcronData();
                data1.setId(json.getString("id"));
                data1.setCorrect_count(json.getInt("correct_count"));
                data1.setHigh_opinion(json.getString("high_opinion"));
                data1.setProfile(json.getString("profile"));
                data1.setTeacher_avatar(json.getString("teacher_avatar"));
                data1.setTeacher_name(json.getString("teacher_name"));
                list.add(data1);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
