/*
 * Binds teacher records to rows that show only a name and an avatar. Rows are recycled with a
 * Holder kept in each view's tag, and avatars load through FinalBitmap, with ic_launcher shown
 * when a load fails.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherData;
import com.jalrodex.ad.pigai.util.Logger;
import com.evnevo.more.mylistview.famous.PullListView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FaXianListViewAdapter1 extends BaseAdapter {

	private List<FamousTeacherData> datas;
	public LayoutInflater inflater;
	private Context context;
	private PullListView lv;
	private FamousTeacherData tiKuData;
	private int selectItem = -1;
	private FinalBitmap fb;
	
	public FaXianListViewAdapter1(Context context, List<FamousTeacherData> articleList,PullListView list){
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

		// A new row is inflated and its views looked up once, then the holder is cached in the
		// view's tag for recycled rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.faxian_list_item,
					null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.xm_pg_tv_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.xm_pg_iv_icron);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// tiKuData and the holder field are overwritten on every bind, and a null entry skips
		// setting the name and avatar.
		tiKuData = datas.get(position);
		
		if (tiKuData!=null) {
			holder.name.setText(tiKuData.getTeacher_name());
			
			fb.display(holder.iv, tiKuData.getTeacher_avatar());
		}
		
		Logger.i("tttt", "getView "+position +"   "+convertView);
		return convertView;
	}
	

	private Holder holder;

	class Holder {
		TextView name;
		ImageView iv;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
