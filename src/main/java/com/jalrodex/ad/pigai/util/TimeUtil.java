/*
 * Static helpers that turn a millisecond duration into mm:ss text and turn date-time strings in
 * yyyy-MM-dd HH:mm:ss or yyyy-MM-dd'T'HH:mm:ss form into shorter display text: a Chinese
 * year-month-day date, a month-day-time stamp, a day-relative label, or an elapsed-time phrase.
 * Each string method parses with a fresh SimpleDateFormat in the default time zone and compares
 * against the current clock where needed. When no accepted pattern parses, it prints the stack
 * trace and returns the input string unchanged. No state is kept between calls.
 */
package com.jalrodex.ad.pigai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换
 */
public class TimeUtil
{

	/**
	 * 毫秒数转换为 mm:ss，超过10分钟返回 00:00
	 */
	public static String getTimeCount(int time)
	{
		// Integer division drops the sub-second part, e.g. 65,999 ms becomes 65 s, giving minute 1
		// and second 5.
		int totalSecond = time / 1000;

		int minute = totalSecond / 60;
		int second = totalSecond - minute * 60;

		String minute0, second0;
		// Pads each part to two digits, so 65 s gives 01:05.
		if (minute < 10)
		{
			minute0 = "0" + minute;
		}
		else
		{
			minute0 = minute + "";
		}
		if (second < 10)
		{
			second0 = "0" + second;
		}
		else
		{
			second0 = second + "";
		}

		// The padded minute is parsed back, and only 11 minutes or more return 00:00, so 600,000
		// ms still gives 10:00.
		if (Integer.parseInt(minute0) > 10)
		{
			return "00:00";
		}
		return minute0 + ":" + second0;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 解析成 yyyy年MM月dd日
	 */
	public static String getTimeYMD(String string)
	{
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds;
			// Any parse failure, including input with the T separator, jumps to the catch, and the
			// original string is returned.
			millionSeconds = sdf.parse(string).getTime();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
			// Keeps only year, month and day with Chinese unit characters; the time of day is
			// dropped.
			string = sdf1.format(millionSeconds);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 解析，失败时按 yyyy-MM-dd'T'HH:mm:ss 解析
	 */
	public static String getTime1(String string)
	{
		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds;
			// Tried first; if it throws, the catch retries the same text with the T pattern.
			millionSeconds = sdf.parse(string).getTime();
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
			string = sdf1.format(millionSeconds);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				// Second attempt, for the form with a literal T; if this also fails, string still
				// holds the input and is returned as is.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				long millionSeconds;
                millionSeconds = sdf.parse(string).getTime();
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
                string = sdf1.format(millionSeconds);
			}
			catch(ParseException e1)
			{
				e1.printStackTrace();
			}

		}
		return string;
	}

    /**
     * yyyy-MM-dd'T'HH:mm:ss 解析成 MM-dd HH:mm
     */
    public static String getTime1Guoji(String string)
    {
        try
        {
            // Only the T form is accepted here, so a space-separated value fails and is returned
            // unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            long millionSeconds;
            millionSeconds = sdf.parse(string).getTime();
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
            string = sdf1.format(millionSeconds);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return string;
    }


	/**
	 * yyyy-MM-dd HH:mm:ss 解析成 上午、下午、日期等格式
	 */
	public static String getTime(String times)
	{
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds;
			millionSeconds = (dateFormat.parse(times)).getTime();// 毫秒转换

			// The calendar starts at now and is moved to 23:59:59 of today, so sub1 measures how
			// far the time lies before the end of today rather than before now.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			Date todayLast = c.getTime();
			long sub1 = c.getTimeInMillis() - millionSeconds;
			dateFormat.format(todayLast);

			// Branches run from the largest gap down: more than two days before tonight's end
			// shows MM-dd HH:mm, and more than one day shows 昨天 with 24-hour time.
			if (sub1 > 24 * 60 * 60 * 1000 * 2)
			{
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
				times = dateFormat1.format(millionSeconds);
			}
			else if (sub1 > 24 * 60 * 60 * 1000)
			{
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
				times = "昨天 " + dateFormat1.format(millionSeconds);
			}
			else if (sub1 > 12 * 60 * 60 * 1000)
			{
				// Over 12 hours before 23:59:59 means earlier than about noon today, e.g. 09:00
				// today gives sub1 near 15 hours and the label 上午 09:00.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
				times = "上午 " + dateFormat1.format(millionSeconds);
			}
			else
			{
				// The remaining times are after about noon today, or later than tonight's end, and
				// use the 12-hour hh pattern, so 15:30 shows as 下午 03:30.
				SimpleDateFormat dateFormat1 = new SimpleDateFormat("hh:mm");
				times = "下午 " + dateFormat1.format(millionSeconds);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 解析成 年前，月前等格式
	 */
	public static String getTimeAll(String times)
	{
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long millionSeconds;
			millionSeconds = (dateFormat.parse(times)).getTime();// 毫秒转换
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.getTime();
			// The gap is measured from the current clock, so a time in the future gives a negative
			// value and falls through to 刚刚.
			long sub1 = System.currentTimeMillis() - millionSeconds;
			// Units are tested largest first with long arithmetic, and each count is floored;
			// months are 30-day blocks and years 365-day blocks. E.g. a 90-minute gap of 5,400,000
			// ms misses every larger unit and gives 1小时前, and 400 days gives 1年前.
			if (sub1 >= 365 * 24 * 60 * 60 * 1000L)
			{// 年
				int count = (int) (sub1 / (365 * 24 * 60 * 60 * 1000L));
				times = count + "年前";
			}
			else if (sub1 >= 30 * 24 * 60 * 60 * 1000L)
			{// 个月
				int count = (int) (sub1 / (30 * 24 * 60 * 60 * 1000L));
				times = count + "月前";
			}
			else if (sub1 >= 7 * 24 * 60 * 60 * 1000L)
			{
				int count = (int) (sub1 / (7 * 24 * 60 * 60 * 1000L));
				times = count + "周前"; // 周
			}
			else if (sub1 >= 24 * 60 * 60 * 1000L)
			{// 天
				int count = (int) (sub1 / (24 * 60 * 60 * 1000L));
				times = count + "天前";
			}
			else if (sub1 >= 60 * 60 * 1000L)
			{// 小时
				int count = (int) (sub1 / (60 * 60 * 1000L));
				times = count + "小时前";
			}
			else if (sub1 >= 60 * 1000L)
			{// 分钟
				int count = (int) (sub1 / (60 * 1000L));
				times = count + "分钟前";
			}
			else if (sub1 >= 5 * 1000L)
			{// 秒
				// Gaps from 5 to 59 seconds show whole seconds, e.g. 42,800 ms gives 42秒前.
				int count = (int) (sub1 / (1000L));
				times = count + "秒前";
			}
			else
			{// 5秒内
				times = "刚刚";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return times;
	}

	/**
	 * yyyy-MM-dd'T'HH:mm:ss 解析成 年前，月前等格式
	 */
	public static String getTimeAllGuoJi(String times)
	{
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			long millionSeconds;
			millionSeconds = (dateFormat.parse(times)).getTime();// 毫秒转换
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);
			c.getTime();
			// Same buckets and thresholds as getTimeAll; only the accepted input pattern differs,
			// so a space-separated value is returned unchanged.
			long sub1 = System.currentTimeMillis() - millionSeconds;
			if (sub1 >= 365 * 24 * 60 * 60 * 1000L)
			{// 年
				int count = (int) (sub1 / (365 * 24 * 60 * 60 * 1000L));
				times = count + "年前";
			}
			else if (sub1 >= 30 * 24 * 60 * 60 * 1000L)
			{// 个月
				int count = (int) (sub1 / (30 * 24 * 60 * 60 * 1000L));
				times = count + "月前";
			}
			else if (sub1 >= 7 * 24 * 60 * 60 * 1000L)
			{
				int count = (int) (sub1 / (7 * 24 * 60 * 60 * 1000L));
				times = count + "周前"; // 周
			}
			else if (sub1 >= 24 * 60 * 60 * 1000L)
			{// 天
				int count = (int) (sub1 / (24 * 60 * 60 * 1000L));
				times = count + "天前";
			}
			else if (sub1 >= 60 * 60 * 1000L)
			{// 小时
				int count = (int) (sub1 / (60 * 60 * 1000L));
				times = count + "小时前";
			}
			else if (sub1 >= 60 * 1000L)
			{// 分钟
				int count = (int) (sub1 / (60 * 1000L));
				times = count + "分钟前";
			}
			else if (sub1 >= 5 * 1000L)
			{// 秒
				int count = (int) (sub1 / (1000L));
				times = count + "秒前";
			}
			else
			{// 5秒内
				times = "刚刚";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return times;
	}
}
