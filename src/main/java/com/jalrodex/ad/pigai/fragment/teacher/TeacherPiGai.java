package com.jalrodex.ad.pigai.fragment.teacher;

import android.support.v4.app.Fragment;

/**
 * 老师端底部“批改”页；TeacherHomeActivity只创建它，不显示它
 */
public class TeacherPiGai extends Fragment {
}
