/*
 * Wraps one private SharedPreferences file, named by the caller, as typed getters and setters for
 * user and app state such as points, account ids, role and one-shot flags. The constructor opens
 * the file and keeps one editor that every setter reuses. Each setter writes one key and commits
 * it at once, so a later getter on any instance over the same file sees the value. Getters fall
 * back to fixed defaults when a key was never written or after clear().
 */
package com.jalrodex.ad.pigai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil
{
	/**
	 * Every getter reads through this handle, and its file name is fixed for the life of the
	 * object.
	 */
	private SharedPreferences	sp;
	/**
	 * Created once and shared by every setter; because each setter commits right after its put, no
	 * edit is left pending between calls.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * MODE_PRIVATE keeps the file to this app, and different fileName values give separate stores.
	 */
	public SharePreferenceUtil(Context context, String fileName)
	{
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Removes every key in this file, not only the ones this class names; afterwards each getter
	 * returns its default, e.g. getName gives 匿名 and getisFirst gives true.
	 */
	public void clear()
	{
		editor.clear();
		editor.commit();
	}

	public void setUserCurrentPoint(int currentPoint)
	{
		editor.putInt("currentPoint", currentPoint);
		editor.commit();
	}

	/**
	 * Returns 0 when never set, so callers cannot tell an unset value from a stored 0; the other
	 * int getters behave the same way.
	 */
	public int getUserCurrentPoint()
	{
		return sp.getInt("currentPoint", 0);
	}

	public void setUserCountPoint(int countPoint)
	{
		editor.putInt("countPoint", countPoint);
		editor.commit();
	}

	public int getUserCountPoint()
	{
		return sp.getInt("countPoint", 0);
	}

	public void setOrigin(String origin)
	{
		editor.putString("origin", origin);
		editor.commit();
	}

	public String getOrigin()
	{
		// Null means nothing was stored yet, as for most string getters here, so callers need a
		// null check.
		return sp.getString("origin", null);
	}

	public void setIsNeedLogin(boolean isNeedLogin)
	{
		editor.putBoolean("isNeedLogin", isNeedLogin);
		editor.commit();
	}

	public boolean getIsNeedLogin()
	{
		return sp.getBoolean("isNeedLogin", false);
	}

	public void setLevel(int level)
	{
		editor.putInt("level", level);
		editor.commit();
	}

	public int getLevel()
	{
		return sp.getInt("level", 0);
	}

	public void setPoint(int point)
	{
		editor.putInt("point", point);
		editor.commit();
	}

	public int getPoint()
	{
		return sp.getInt("point", 0);
	}

	public void setStone(int stone)
	{
		editor.putInt("stone", stone);
		editor.commit();
	}

	public int getStone()
	{
		return sp.getInt("stone", 0);
	}

	public void setSinaId(String sinaId)
	{
		editor.putString("sinaId", sinaId);
		editor.commit();
	}

	public String getSinaId()
	{
		return sp.getString("sinaId", null);
	}

	public void setOpenId(String openId)
	{
		editor.putString("openId", openId);
		editor.commit();
	}

	public String getOpenId()
	{
		return sp.getString("openId", null);
	}

	public void setBindStatus(String bindStatus)
	{
		editor.putString("bindStatus", bindStatus);
		editor.commit();
	}

	public String getBindStatus()
	{
		// Defaults to the string 0 rather than null, so an unset bind status reads the same as a
		// stored 0.
		return sp.getString("bindStatus", "0");
	}

	public void setSignInTime(String signInTime)
	{
		editor.putString("signInTime", signInTime);
		editor.commit();
	}

	public String getSignInTime()
	{
		return sp.getString("signInTime", null);
	}

	public void setPhone(String phone)
	{
		editor.putString("phone", phone);
		editor.commit();
	}

	public String getPhone()
	{
		return sp.getString("phone", null);
	}

	public void setPhoneNormal(String phoneNormal)
	{
		editor.putString("phoneNormal", phoneNormal);
		editor.commit();
	}

	public String getPhoneNormal()
	{
		return sp.getString("phoneNormal", null);
	}

	public void setPasswd(String passwd)
	{
		editor.putString("passwd", passwd);
		editor.commit();
	}

	public String getPasswd()
	{
		return sp.getString("passwd", null);
	}

	public void setId(String id)
	{
		editor.putString("id", id);
		editor.commit();
	}

	public String getId()
	{
		return sp.getString("id", null);
	}

	public String getRole()
	{
		// An unset role reads as 1.
		return sp.getString("role", "1");
	}

	public void setRole(String role)
	{
		editor.putString("role", role);
		editor.commit();
	}

	public String getName()
	{
		return sp.getString("name", "匿名");
	}

	public void setName(String name)
	{
		editor.putString("name", name);
		editor.commit();
	}

	public String getImg()
	{
		// Both image getters fall back to the literal img, not null; the remote value lives under
		// img and the local path under imgLocalPath, so setImg and setLocalImg never overwrite
		// each other.
		return sp.getString("img", "img");
	}

	public void setLocalImg(String img)
	{
		editor.putString("imgLocalPath", img);
		editor.commit();
	}

	public String getLocalImg()
	{
		return sp.getString("imgLocalPath", "img");
	}

	public void setImg(String img)
	{
		editor.putString("img", img);
		editor.commit();
	}

	public void setIsFirst(boolean isFirst)
	{
		editor.putBoolean("isFirst", isFirst);
		editor.commit();
	}

	public boolean getisFirst()
	{
		// Defaults to true, so a fresh or cleared file reports a first run until setIsFirst(false)
		// is stored.
		return sp.getBoolean("isFirst", true);
	}

	public void setIsZuoWenTeacher(boolean isCompositionTeacher)
	{
		// The stored key is isCompositionTeacher, not a spelling taken from the method name, so
		// any direct read of the preference file must use this key.
		editor.putBoolean("isCompositionTeacher", isCompositionTeacher);
		editor.commit();
	}

	public boolean getIsZuoWenTeacher()
	{
		return sp.getBoolean("isCompositionTeacher", false);
	}

	public void setIsStudent(boolean isStudent)
	{
		editor.putBoolean("isStudent", isStudent);
		editor.commit();
	}

	public boolean getIsStudent()
	{
		// Defaults to true, as do isFirst, isDoHomeWork and isSetNickName; every other boolean
		// here defaults to false.
		return sp.getBoolean("isStudent", true);
	}

	public void setIsVipStudent(boolean isStudent)
	{
		editor.putBoolean("isVipStudent", isStudent);
		editor.commit();
	}

	public boolean getIsVipStudent()
	{
		return sp.getBoolean("isVipStudent", false);
	}

	public void setIsDoHomeWork(boolean isDoHomeWork)
	{
		editor.putBoolean("isDoHomeWork", isDoHomeWork);
		editor.commit();
	}

	public boolean getIsDoHomeWork()
	{
		return sp.getBoolean("isDoHomeWork", true);
	}

	public void setIsSetNickName(boolean isSetNickName)
	{
		editor.putBoolean("isSetNickName", isSetNickName);
		editor.commit();
	}

	public boolean getIsSetNickName()
	{
		return sp.getBoolean("isSetNickName", true);
	}

	public void setIsSuccess(boolean isSuccess)
	{
		editor.putBoolean("isSuccess", isSuccess);
		editor.commit();
	}

	public boolean getIsSuccess()
	{
		return sp.getBoolean("isSuccess", false);
	}

	public void setIsHasNotifition(boolean isHasNotifition)
	{
		editor.putBoolean("isHasNotifition", isHasNotifition);
		editor.commit();
	}

	public boolean getIsHasNotifition()
	{
		return sp.getBoolean("isHasNotifition", false);
	}

	public void setIsHasPingLun(boolean isHasPingLun)
	{
		editor.putBoolean("isHasPingLun", isHasPingLun);
		editor.commit();
	}

	public boolean getIsHasPingLun()
	{
		return sp.getBoolean("isHasPingLun", false);
	}

	public void setIsClickBanners(boolean isClickBanners)
	{
		editor.putBoolean("isClickBanners", isClickBanners);
		editor.commit();
	}

	public boolean getIsClickBanners()
	{
		return sp.getBoolean("isClickBanners", false);
	}

	public void setTeacherId(String id)
	{
		editor.putString("teacherId", id);
		editor.commit();
	}

	public String getTeacherId()
	{
		// Kept under teacherId, apart from the id key used by getId, and null when unset.
		return sp.getString("teacherId", null);
	}
}
