/*
 * Binds FamousTeacherActionData items to list rows and plays a row's student or teacher recording
 * when its length label is tapped. getView stores each item's audio reference as the tag of its
 * label and registers the adapter as the click listener. onClick reads that tag back and passes it
 * to MyMediaPlayer with the label's background animation. It then reports the playback through
 * SendActionUtil. One field holds the most recently started animation for every row.
 */
package com.jalrodex.ad.pigai.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.FamousTeacherActionData;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.evnevo.more.mylistview.PullListView;

import java.util.List;

public class TeacherActionListViewAdapter1 extends BaseAdapter implements View.OnClickListener{
	public LayoutInflater inflater;
	private List<FamousTeacherActionData> datas;
	/**
	 * Reassigned on each getView call, so it only refers to the row being bound at that moment.
	 */
	private Holder holder;
	private FamousTeacherActionData tiKuData;
	private Context context;
	private static final String TAG="TeacherActionListViewAdapter";
	private PullListView lv;
	/**
	 * Kept between clicks so the next tap can set the previously started animation to one-shot
	 * before a new one begins.
	 */
	private AnimationDrawable animationDrawable;
	
	public TeacherActionListViewAdapter1(Context context,List<FamousTeacherActionData> datas,PullListView lv) {
		this.datas=datas;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.lv=lv;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as zero rows rather than failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an id names a different item once the list is reordered or
		// shrunk.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row reuses the holder in its tag instead of searching the view tree again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_action_list_item, null);
			holder = new Holder();
			holder.dt_contents = (TextView) convertView.findViewById(R.id.dt_contents);
			holder.stu_ly = (TextView) convertView.findViewById(R.id.stu_ly);
			holder.teac_ly = (TextView) convertView.findViewById(R.id.teac_ly);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		tiKuData =  datas.get(position);
		if(tiKuData!=null){
			// The length is shown with two apostrophes appended, so an answer length of 12
			// displays as 12''.
			holder.stu_ly.setText(tiKuData.getAnswer_length()+"''");
			holder.teac_ly.setText(tiKuData.getMark_length()+"''");
			// The tags are what onClick later plays and matches against the list, so they must
			// carry the same values the getters return.
			holder.stu_ly.setTag(tiKuData.getStudent_answer());
			holder.teac_ly.setTag(tiKuData.getTeacher_mark());
			holder.stu_ly.setOnClickListener(this);
			holder.teac_ly.setOnClickListener(this);
			
			// Writing an empty string on null clears any text left from the item this recycled row
			// showed before.
			if(tiKuData.getContent()!=null){
			    holder.dt_contents.setText(tiKuData.getContent().trim());
			}else{
			    holder.dt_contents.setText("");
			}
			
		}
		Logger.i("tttt", "getView "+ position+"   "+convertView);
		return convertView;
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.stu_ly:
			// Switching the old animation to one-shot lets it finish its current cycle instead of
			// looping alongside the new one.
			if(animationDrawable!=null){
				animationDrawable.setOneShot(true);
			}
			
			Logger.i(TAG, "播放学生音频："+v.getTag());
			Logger.i(TAG, "播放学生音频："+"");
			// The label's background must be an AnimationDrawable, or this cast throws.
			animationDrawable = (AnimationDrawable) v.getBackground();
			if(v.getTag()!=null){
				MyMediaPlayer.getInstance().play(v.getTag().toString(),0,animationDrawable);
				// Every item whose student answer equals the tag sends one message, so duplicate
				// references produce several messages.
				for (FamousTeacherActionData data : datas) {
					if(v.getTag().equals(data.getStudent_answer())){
						
						SendActionUtil.message(context,"学生端名师页","学生端名师页","播放学生录音","录音时长："+data.getAnswer_length()+"s");
						Logger.i(TAG, "播放学生录音,录音时长："+data.getAnswer_length());
					}
				}
			}
			break;
		// Unlike the student branch, the background is read only when a tag is present.
		case R.id.teac_ly:
			if(animationDrawable!=null){
				animationDrawable.setOneShot(true);
			}
			if(v.getTag()!=null){
				animationDrawable = (AnimationDrawable) v.getBackground();
				MyMediaPlayer.getInstance().play(v.getTag().toString(),0,animationDrawable);
				Logger.i(TAG, "播放老师音频："+v.getTag());
				for (FamousTeacherActionData data : datas) {
					if(v.getTag().equals(data.getTeacher_mark())){
						
						SendActionUtil.message(context,"学生端名师页","学生端名师页","播放老师录音","录音时长："+data.getMark_length()+"s");
						Logger.i(TAG, "播放老师录音,录音时长："+data.getMark_length());
					}
				}
				
			}
			
			break;

		default:
			break;
		}
	}
	class Holder {
		TextView dt_contents;
		TextView stu_ly,teac_ly;
	}

}
