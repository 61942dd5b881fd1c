/*
 * Binds teacher records to ranking rows that show a name, an avatar, a correction count, a star
 * rating and a mask picked by score; for student users the rating, count and small icon are
 * hidden. Rows are recycled through a Holder kept in each view's tag, and avatars load through
 * FinalBitmap, which shows ic_launcher when a load fails.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.mylistview.famous.PullListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FaXianListViewAdapter extends BaseAdapter {

	private List<FamousTeacherData> datas;
	public LayoutInflater inflater;
	private Context context;
	
	private PullListView lv;
	private FamousTeacherData tiKuData;
	private int selectItem = -1;
	private SharePreferenceUtil sharePreferenceUtil;
	private FinalBitmap fb;
	
	public FaXianListViewAdapter(Context context, List<FamousTeacherData> articleList,PullListView list){
		// Preferences named "user", read on every bind to check whether the current user is a
		// student.
		sharePreferenceUtil = new SharePreferenceUtil(context, "user");
		this.datas = articleList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		lv = list;
		fb = FinalBitmap.create(context);
		fb.configLoadfailImage(R.drawable.ic_launcher);
	}
	@Override
	public int getCount() {
		// A null list is shown as zero rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.famous_tacher_paihang_item,
					null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tea_name);
			//图片
			holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_tea_pic);
			holder.yuan = (ImageView) convertView.findViewById(R.id.xm_pg_iv_my_yuan);
			holder.xm_pg_rl_iv_little = (ImageView) convertView.findViewById(R.id.xm_pg_rl_iv_little);
			//数量
			holder.num = (TextView) convertView.findViewById(R.id.xm_pg_num);
			holder.rt = (RatingBar) convertView.findViewById(R.id.xm_pg_star);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A null entry skips the name, avatar, count and score binding.
		tiKuData = datas.get(position);
		float teacherScore = 0;
		if (tiKuData!=null) {
			holder.name.setText(tiKuData.getTeacher_name());
			
			fb.display(holder.iv, tiKuData.getTeacher_avatar());
			// Count and score treat null, empty and the literal text "null" as missing: a missing
			// count shows "0", and a missing score stays 0.
			if (tiKuData.getTeacher_correct()!=null &&!"".equals(tiKuData.getTeacher_correct())
					&&!"null".equals(tiKuData.getTeacher_correct())) {
				holder.num.setText(tiKuData.getTeacher_correct());
			}else {
				holder.num.setText("0");
			}
			if (tiKuData.getTeacher_score()!=null &&!"".equals(tiKuData.getTeacher_score())
					&&!"null".equals(tiKuData.getTeacher_score())) {
				// A present score must be numeric text, since Float.parseFloat throws otherwise;
				// e.g. "3.5" gives 3.5 stars and the normal mask, while a missing score gives 0
				// stars and the grey mask.
				teacherScore = Float.parseFloat(tiKuData.getTeacher_score());
			}
			holder.rt.setRating(teacherScore);
			if (teacherScore>=3) {
				holder.yuan.setImageResource(R.drawable.student_pic_mask90);
			}else {
				holder.yuan.setImageResource(R.drawable.student_pic_grey_mask90);
			}
		}
		if (sharePreferenceUtil.getIsStudent()) {
			holder.rt.setVisibility(View.GONE);
			holder.num.setVisibility(View.GONE);
			holder.xm_pg_rl_iv_little.setVisibility(View.GONE);
		}
		
		
		Logger.i("tttt", "getView "+position +"   "+convertView);
		return convertView;
	}
	

	/**
	 * Holder of the row currently being bound; each getView call overwrites it.
	 */
	private Holder holder;

	class Holder {
		TextView name;
		// 数量
		TextView num;
		ImageView iv,yuan,xm_pg_rl_iv_little;
		RatingBar rt;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
