/*
 * Holds only a static reference that other screens read to reach it.
 */
package com.jalrodex.ad.pigai.activities;

/**
 * 选老师和题目的界面; 目前只有 HomeWorkActivity 用到的 instance
 */
public class SelectTeacherAndQuestionActivity extends BaseActivity {
	public static SelectTeacherAndQuestionActivity instance;
}
