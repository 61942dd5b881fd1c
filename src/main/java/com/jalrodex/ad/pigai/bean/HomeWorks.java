/*
 * Holds one homework submission as received for display. It carries the homework content and
 * media, the student's recording and score, and the marking teacher's recording, score and
 * profile. It also carries the uploading user's profile and a brain-dump detail. Two nested lists
 * hold like records and comment data. Every scalar value is a String, including scores, counts and
 * lengths, so any arithmetic or comparison needs parsing first. The class only stores and returns
 * values, apart from a long toString used for logging.
 */
package com.jalrodex.ad.pigai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes both lists, so their elements must be Serializable
 * whenever the lists are non-null.
 */
public class HomeWorks implements Serializable{
/**
 * Identifies the homework; equals and hashCode are not overridden here, so two instances with the
 * same id are still distinct objects.
 */
private String id;
private String title; // 标题
private String studentAnswer; //学生录音
private String studentScore;//学生分数
private String teacherMark; //老师点评音频文件
private String teacherAvatar;
private String teacherId;
private String teacherName;
private String teacherPhone;
private String teacherPost;
private String teacherProfile;
private String teacherSubject;
private String teacherCorrectCount;//老师点评作业数
private String teacherHighOpinion;//老师好评率
private String teacherScore; //老师给的分数
private String markTime;//作业批改时间
private String largeImage; // 作业图片
private String thumbnails; // 作业缩略图
private String homeworkType; // 发现作业或关注作业
private String addTime; //上传时间
private String zhanCount;//作业点赞数
private String homeworkCommentCount;//作业评论数
/**
 * Kept as text; a caller that wants seconds parses it and must handle null when no recording
 * exists.
 */
private String answerLength;//学生录音时长
/**
 * These fields start with a capital letter, unlike the rest, so their getters and setters use a
 * differently cased property name than the field itself.
 */
private String MobileUserId;//用户id
private String MobileUserUserName;//用户名称
private String MobileUserAvatar;//用户头像
private String MobileUserLevel;//用户称号
private String MobileUserPoint;
private String MobileUserStone;
private String MobileUserRole;
private String MobileUserBindStatus;
private String MobileUserPhone;//用户手机号码，可能为null
private String BrainDumpId;//细节ID
private String BrainDumpContent;//细节描述
/**
 * No comment states what these two brain-dump fields hold; they are passed through unchanged like
 * the rest.
 */
private String BrainDumpAudio;
private String BrainDumpArticle;
private List<ZanHomeWorks> zanHomeWorks; //用来判断是否赞
/**
 * Stored and returned by reference only; nothing in this class fills or reads it.
 */
private List<MyPingLunData> myPingLunDatas;
/**
 * Holds the teacher recording's length as text, the counterpart of answerLength for the student
 * recording.
 */
private String markLength;//老师录音时长

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getMobileUserId() {
	return MobileUserId;
}
/**
 * The parameter differs from the field only in the case of its first letter, so the plain
 * assignment targets the field without needing this.
 */
public void setMobileUserId(String mobileUserId) {
	MobileUserId = mobileUserId;
}
public String getMobileUserUserName() {
	return MobileUserUserName;
}
public void setMobileUserUserName(String mobileUserUserName) {
	MobileUserUserName = mobileUserUserName;
}
public String getMobileUserAvatar() {
	return MobileUserAvatar;
}
public void setMobileUserAvatar(String mobileUserAvatar) {
	MobileUserAvatar = mobileUserAvatar;
}
public String getBrainDumpId() {
	return BrainDumpId;
}
public void setBrainDumpId(String brainDumpId) {
	BrainDumpId = brainDumpId;
}
public String getBrainDumpContent() {
	return BrainDumpContent;
}
public void setBrainDumpContent(String brainDumpContent) {
	BrainDumpContent = brainDumpContent;
}
public String getMobileUserLevel() {
	return MobileUserLevel;
}
public void setMobileUserLevel(String mobileUserLevel) {
	MobileUserLevel = mobileUserLevel;
}
public String getStudentAnswer() {
	return studentAnswer;
}
public void setStudentAnswer(String studentAnswer) {
	this.studentAnswer = studentAnswer;
}
public String getTeacherMark() {
	return teacherMark;
}
public void setTeacherMark(String teacherMark) {
	this.teacherMark = teacherMark;
}
public String getLargeImage() {
	return largeImage;
}
public void setLargeImage(String largeImage) {
	this.largeImage = largeImage;
}
public String getThumbnails() {
	return thumbnails;
}
public void setThumbnails(String thumbnails) {
	this.thumbnails = thumbnails;
}
public String getHomeworkType() {
	return homeworkType;
}
public void setHomeworkType(String homeworkType) {
	this.homeworkType = homeworkType;
}
public String getAddTime() {
	return addTime;
}
public void setAddTime(String addTime) {
	this.addTime = addTime;
}
public String getMobileUserPoint() {
	return MobileUserPoint;
}
public void setMobileUserPoint(String mobileUserPoint) {
	MobileUserPoint = mobileUserPoint;
}
public String getMobileUserStone() {
	return MobileUserStone;
}
public void setMobileUserStone(String mobileUserStone) {
	MobileUserStone = mobileUserStone;
}
public String getMobileUserRole() {
	return MobileUserRole;
}
public void setMobileUserRole(String mobileUserRole) {
	MobileUserRole = mobileUserRole;
}
public String getMobileUserBindStatus() {
	return MobileUserBindStatus;
}
public void setMobileUserBindStatus(String mobileUserBindStatus) {
	MobileUserBindStatus = mobileUserBindStatus;
}
public String getMobileUserPhone() {
	return MobileUserPhone;
}
public void setMobileUserPhone(String mobileUserPhone) {
	MobileUserPhone = mobileUserPhone;
}
public String getZhanCount() {
	return zhanCount;
}
public void setZhanCount(String zhanCount) {
	this.zhanCount = zhanCount;
}
public String getHomeworkCommentCount() {
	return homeworkCommentCount;
}
public void setHomeworkCommentCount(String homeworkCommentCount) {
	this.homeworkCommentCount = homeworkCommentCount;
}
public String getTitle() {
	return title;
}
public void setTitle(String title) {
	this.title = title;
}

/**
 * Returned exactly as stored, so a missing value comes back as null rather than an empty string.
 */
public String getAnswerLength() {
	return answerLength;
}
public void setAnswerLength(String answerLength) {
	this.answerLength = answerLength;
}
/**
 * Builds its text from the stored fields and then repeats most of them through their getters, so
 * each of those values appears twice. It then appends the class, hashCode() and Object's own
 * toString. Because hashCode is not overridden, the last two depend on object identity and differ
 * between instances that hold equal data. The teacher profile fields, both scores, the mark time,
 * the brain-dump audio and article, markLength and both lists are not included.
 */
@Override
public String toString() {
	return "HomeWorks [id=" + id + ", title=" + title + ", studentAnswer="
			+ studentAnswer + ", teacherMark=" + teacherMark + ", largeImage="
			+ largeImage + ", thumbnails=" + thumbnails + ", homeworkType="
			+ homeworkType + ", addTime=" + addTime + ", zhanCount="
			+ zhanCount + ", homeworkCommentCount=" + homeworkCommentCount
			+ ", answerLength=" + answerLength + ", MobileUserId="
			+ MobileUserId + ", MobileUserUserName=" + MobileUserUserName
			+ ", MobileUserAvatar=" + MobileUserAvatar + ", MobileUserLevel="
			+ MobileUserLevel + ", MobileUserPoint=" + MobileUserPoint
			+ ", MobileUserStone=" + MobileUserStone + ", MobileUserRole="
			+ MobileUserRole + ", MobileUserBindStatus=" + MobileUserBindStatus
			+ ", MobileUserPhone=" + MobileUserPhone + ", BrainDumpId="
			+ BrainDumpId + ", BrainDumpContent=" + BrainDumpContent
			+ ", getId()=" + getId() + ", getMobileUserId()="
			+ getMobileUserId() + ", getMobileUserUserName()="
			+ getMobileUserUserName() + ", getMobileUserAvatar()="
			+ getMobileUserAvatar() + ", getBrainDumpId()=" + getBrainDumpId()
			+ ", getBrainDumpContent()=" + getBrainDumpContent()
			+ ", getMobileUserLevel()=" + getMobileUserLevel()
			+ ", getStudentAnswer()=" + getStudentAnswer()
			+ ", getTeacherMark()=" + getTeacherMark() + ", getLargeImage()="
			+ getLargeImage() + ", getThumbnails()=" + getThumbnails()
			+ ", getHomeworkType()=" + getHomeworkType() + ", getAddTime()="
			+ getAddTime() + ", getMobileUserPoint()=" + getMobileUserPoint()
			+ ", getMobileUserStone()=" + getMobileUserStone()
			+ ", getMobileUserRole()=" + getMobileUserRole()
			+ ", getMobileUserBindStatus()=" + getMobileUserBindStatus()
			+ ", getMobileUserPhone()=" + getMobileUserPhone()
			+ ", getZhanCount()=" + getZhanCount()
			+ ", getHomeworkCommentCount()=" + getHomeworkCommentCount()
			+ ", getTitle()=" + getTitle() + ", getAnswerLength()="
			+ getAnswerLength() + ", getClass()=" + getClass() + ", hashCode()="
			+ hashCode() + ", toString()=" + super.toString() + "]";
}
public String getStudentScore() {
	return studentScore;
}
public void setStudentScore(String studentScore) {
	this.studentScore = studentScore;
}
public String getBrainDumpAudio() {
	return BrainDumpAudio;
}
public void setBrainDumpAudio(String brainDumpAudio) {
	BrainDumpAudio = brainDumpAudio;
}
public String getBrainDumpArticle() {
	return BrainDumpArticle;
}
public void setBrainDumpArticle(String brainDumpArticle) {
	BrainDumpArticle = brainDumpArticle;
}
public List<ZanHomeWorks> getZanHomeWorks() {
	return zanHomeWorks;
}
public void setZanHomeWorks(List<ZanHomeWorks> zanHomeWorks) {
	this.zanHomeWorks = zanHomeWorks;
}
/**
 * The score is a String, so comparing two scores as text orders them by characters rather than
 * value; for example "9" sorts after "10".
 */
public String getTeacherScore() {
	return teacherScore;
}
public void setTeacherScore(String teacherScore) {
	this.teacherScore = teacherScore;
}
/**
 * Stored in whatever format the source supplies; this class neither parses nor validates it.
 */
public String getMarkTime() {
	return markTime;
}
public void setMarkTime(String markTime) {
	this.markTime = markTime;
}
public String getTeacherId() {
	return teacherId;
}
public void setTeacherId(String teacherId) {
	this.teacherId = teacherId;
}
public String getTeacherName() {
	return teacherName;
}
public void setTeacherName(String teacherName) {
	this.teacherName = teacherName;
}
public String getTeacherAvatar() {
	return teacherAvatar;
}
public void setTeacherAvatar(String teacherAvatar) {
	this.teacherAvatar = teacherAvatar;
}
public String getTeacherPost() {
	return teacherPost;
}
public void setTeacherPost(String teacherPost) {
	this.teacherPost = teacherPost;
}
public String getTeacherPhone() {
	return teacherPhone;
}
public void setTeacherPhone(String teacherPhone) {
	this.teacherPhone = teacherPhone;
}
public String getTeacherProfile() {
	return teacherProfile;
}
public void setTeacherProfile(String teacherProfile) {
	this.teacherProfile = teacherProfile;
}
public String getTeacherSubject() {
	return teacherSubject;
}
public void setTeacherSubject(String teacherSubject) {
	this.teacherSubject = teacherSubject;
}
public String getTeacherCorrectCount() {
	return teacherCorrectCount;
}
public void setTeacherCorrectCount(String teacherCorrectCount) {
	this.teacherCorrectCount = teacherCorrectCount;
}
/**
 * Kept as text exactly as received, so any unit or percent sign it carries stays part of the
 * value.
 */
public String getTeacherHighOpinion() {
	return teacherHighOpinion;
}
public void setTeacherHighOpinion(String teacherHighOpinion) {
	this.teacherHighOpinion = teacherHighOpinion;
}
/**
 * Null when no teacher recording length was supplied; callers that display it should check first.
 */
public String getMarkLength() {
	return markLength;
}
public void setMarkLength(String markLength) {
	this.markLength = markLength;
}
public List<MyPingLunData> getMyPingLunDatas() {
	return myPingLunDatas;
}
/**
 * Keeps the caller's list itself, so the caller and this object share one list and later edits on
 * either side are seen by both.
 */
public void setMyPingLunDatas(List<MyPingLunData> myPingLunDatas) {
	this.myPingLunDatas = myPingLunDatas;
}

}
