/*
 * Process-wide static state shared between screens: cached lists of parsed server data, UpDownData
 * holders, preference handles, login handles and cache sub-folder names. Any class can read or
 * replace these values, and later readers see the change. Object and list fields stay null until
 * some code assigns them, so readers must handle null. The cache folder names are relative and
 * become real paths only when joined to a base directory such as fileCacheDir.
 */
package com.jalrodex.ad.pigai;

import android.widget.ImageView;

import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.bean.HotDetailData;
import com.jalrodex.ad.pigai.bean.MyPingLunData;
import com.jalrodex.ad.pigai.bean.PiGaiData;
import com.jalrodex.ad.pigai.bean.TeacherIcronData;
import com.jalrodex.ad.pigai.bean.TiKuData;
import com.jalrodex.ad.pigai.bean.TpoSecondData;
import com.jalrodex.ad.pigai.bean.TpoTitleData;
import com.jalrodex.ad.pigai.bean.UpDownData;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GloableParameters {
 
	public static ArrayList<ImageView> teacherIcronList;
	public static ArrayList<ImageView> menuList;
	public static UpDownData upDownData,upDownTPOData,upDownTeacherActionData;
    
	public static boolean isToRefresh=false;
	
	public static UpDownData upDownHotData,upDownFXData,upDownJJData;
	
	/**
	 * Starts as the string "0" rather than null, so reading it before anything assigns it gives
	 * "0".
	 */
	public static String teacherId="0";
	
	public static SharePreferenceUtil userInfo;
	//签到用
	public static SharePreferenceUtil userInfoSignIn;
	
    public static String fileCacheDir;
    
    public static boolean isDowning=false;
    
    public static String MyImageCachePath="image";//子目录
    public static String MyTeacherCachePath="famousTeacher";//子目录
    public static String MyHomeWorkCachePath="homework";//子目录
    public static String MyCachePath="audio";//子目录
    public static String MyNetCachePath="netWorkAudio";//子目录
    public static String logPath="logging";//子目录
    
    public static String status,objectKey;//登陆之后的状态

    /**
     * These four are built from MyTeacherCachePath when the class is initialized; with a '/'
     * separator the first is famousTeacher/haopingzuowen. Reassigning MyTeacherCachePath later
     * does not change them.
     */
    public static String MY_ZUOWEN_TEACHER_HAOPING = MyTeacherCachePath +File.separator+"haopingzuowen";
    public static String MY_ZUOWEN_TEACHER_QINLAO = MyTeacherCachePath +File.separator+"qinlaozuowen";
    public static String MY_TEACHER_HAOPING = MyTeacherCachePath +File.separator+"haoping";
    public static String MY_TEACHER_QINLAO = MyTeacherCachePath +File.separator+"qinlao";
   
    public static Tencent mTencent;
    
    public static QQAuth mQQAuth;
    
    public static String audioPath, tpoContent, jjContent;
    
    public static List<HotDetailData> piGaiHotJson;
    public static List<TiKuData> tiKuJson, tiKuJiJingJson, tiKuHotJson;
	public static List<PiGaiData> piGaiJson;
	public static List<TpoTitleData> tpoTitle, jjTitle;
	public static List<TpoSecondData> tpoSecond;
	public static List<FamousTeacherData> ftListJson,ftListJsonQinLaoBang,ftListJsonQinLaoBangZuowen,ftListJsonZuowen;
	public static List<FamousTeacherActionData> ftActionJson;
	/**
	 * Lists of lists: each inner list is one separate group of MyPingLunData entries.
	 */
	public static List<List<MyPingLunData>> teacherPingLun,homeWorksPingLun,homeWorksDaiPingJiaPingLun;
	public static List<TeacherIcronData> teacherData,teacherZuoWenData;

}
