/*
 * Binds comment records to rows that show the commenter's avatar, name and time, plus either text
 * or a tappable voice clip, and drives clip playback through the shared MyMediaPlayer instance.
 * getView decides per row between text and voice, then stores the clip address on the play icon
 * and the icon on the clip container, so onClick can recover both. onPauseAndResumeAndPlay
 * compares the tapped address with isTheSameUrl to pause, resume or restart. play then either
 * plays the cached file or hands the download to MyCacheUtil, and every bind rereads isTheSameUrl
 * and the player state to pick each row's icon.
 */
package com.jalrodex.ad.pigai.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.BeanMyCommentReceive;
import com.jalrodex.ad.pigai.util.FileOperate;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.MyCacheUtil;
import com.jalrodex.ad.pigai.util.MyMediaPlayer;
import com.jalrodex.ad.pigai.view.CustomImageView;

import java.util.List;

public class AdapterMyCommentListView extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater inflater;
    private List<BeanMyCommentReceive> data;
    private MyCacheUtil myCacheUtil;
    private String TAG ="wsk";
    
    /**
     * Built once in the constructor and passed to every download that play starts, so all
     * downloads from this adapter share one dialog.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Address of the clip last started from this adapter; it starts empty, so the first tap takes
     * the fresh-play branch, and getView compares each row's clip with it to choose that row's
     * icon.
     */
    private String isTheSameUrl = "";
    DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();
    
    public AdapterMyCommentListView(Context context,List<BeanMyCommentReceive> data) {
        this.myCacheUtil = MyCacheUtil.getInstance(context);
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        initDg(context);
    }
    
    /**
     * The dialog is cancelable, so the user can dismiss it while a download runs.
     */
    private void initDg(Context context){
        mProgressDialog 
        = new ProgressDialog(context);
        mProgressDialog.setMessage("正在加载，请稍候");
        mProgressDialog.setCancelable(true);
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up once, then the holder is cached in the
        // view's tag and reused whenever the list recycles the row.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_item_mycomment_listview, null);
            holder = new ViewHolder();
            holder.userHeader = (CustomImageView) convertView.findViewById(R.id.item_comment_userIcon);
            holder.userName = (TextView) convertView.findViewById(R.id.item_comment_userName);
            holder.content = (TextView) convertView.findViewById(R.id.item_comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.item_comment_time);
            
            holder.videoContainer = (RelativeLayout) convertView.findViewById(R.id.item_comment_video);
            holder.videoLength = (TextView) convertView.findViewById(R.id.item_comment_video_length);
            holder.videoPlayIcon = (ImageView) convertView.findViewById(R.id.item_comment_video_icon);
            // Avatar border: stroke shown, width 6, fixed RGB colour.
            holder.userHeader.setShowStroke(true);
            holder.userHeader.setWidth(6);
            holder.userHeader.setColor(Color.rgb(0x15,0xef,0xd1));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        //网络头像 
        setUserAvatar(holder.userHeader, data.get(position).getAvatar());
        holder.userName.setText(data.get(position).getUsername());
        holder.time.setText(data.get(position).getCreate_at());
        // Content that is null, empty or the literal text "null" marks a voice comment; any other
        // content is shown as text and the voice block is hidden.
        if(data.get(position).getContent()==null||data.get(position).getContent().equals("")||data.get(position).getContent().equals("null")){
        	holder.content.setVisibility(View.GONE);
        	holder.videoContainer.setVisibility(View.VISIBLE);
        	// Tag chain read by onClick: the container carries the icon and the icon carries the
        	// clip address.
        	holder.videoPlayIcon.setTag(data.get(position).getAudio());
        	// The icon is reset on every bind because a recycled row may still show another row's
        	// state: only the row whose clip equals isTheSameUrl shows yuyin_zt, and only while
        	// the player is playing; every other row shows yuyin_bf.
        	if(isTheSameUrl.equals(data.get(position).getAudio())){
        		if(MyMediaPlayer.getInstance().isPlaying()){
        			holder.videoPlayIcon.setImageResource(R.drawable.yuyin_zt);
        		}else{
        			holder.videoPlayIcon.setImageResource(R.drawable.yuyin_bf);
        		}
        	}else{
        		holder.videoPlayIcon.setImageResource(R.drawable.yuyin_bf);
        	}
        	holder.videoContainer.setTag(holder.videoPlayIcon);
    		holder.videoContainer.setOnClickListener(this);
    		// The length gets two apostrophes appended, e.g. 12 is shown as 12''.
    		holder.videoLength.setText(data.get(position).getAudio_length()+ "''");
	    }else{
        	holder.videoContainer.setVisibility(View.GONE);
        	holder.content.setVisibility(View.VISIBLE);
        	holder.content.setText(data.get(position).getContent());
        }
        return convertView;
    }
    
    /**
     * 设置用户头像 网络
     * @param xm_pg_user_icon
     * @param url
     */
    private void setUserAvatar(final CustomImageView xm_pg_user_icon,
            String url) {
    	
        // Success and failure both call initImage on the avatar view; start and cancel do nothing.
        ImageLoader.getInstance().displayImage(url,
        		xm_pg_user_icon, userPicOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                    	xm_pg_user_icon.initImage();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                    	xm_pg_user_icon.initImage();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
    }
    
    class ViewHolder{
        CustomImageView userHeader;
        TextView userName;
        TextView content;
        TextView time;
        RelativeLayout videoContainer;
        TextView videoLength;
        ImageView videoPlayIcon;
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_comment_video:
			// Unwraps the tag chain set in getView: container, then icon, then clip address.
			ImageView img = (ImageView)v.getTag();
			String myAudioPathString = (String)img.getTag();
            onPauseAndResumeAndPlay(img,myAudioPathString);
			break;
		}
		
	}
	
	/**
	 * 与上一次的链接相比 如果是相同的 则是 暂停 继续 重播 否则 是重新播放
	 * @param sAudioPath
	 */
	public void onPauseAndResumeAndPlay(ImageView mImageView,String sAudioPath) {

		// No clip started yet, or a different clip: remember the new address and play from the
		// start; same clip and finished: play again; same clip and playing: pause; otherwise
		// resume. E.g. tapping clip A three times plays, pauses and resumes it, and then tapping B
		// stops A and plays B.
		Logger.i(TAG, "sAudioPath="+sAudioPath);

		if ("".equals(isTheSameUrl)) {
			Logger.i(TAG, "重新播放1");
			isTheSameUrl = sAudioPath;
			play(sAudioPath,mImageView);
		} else if (isTheSameUrl.equals(sAudioPath)) {

			if (MyMediaPlayer.getInstance().isCompleted()) {
				Logger.i(TAG, "重新播放2");
				play(sAudioPath,mImageView);
			} else if (MyMediaPlayer.getInstance().isPlaying()) {
				Logger.i(TAG, "暂停");
				mImageView.setImageResource(R.drawable.yuyin_bf);
				// notifyDataSetChanged rebinds the visible rows, so getView updates their icons
				// from the new state.
				this.notifyDataSetChanged();
				MyMediaPlayer.getInstance().pause();
			} else {
				Logger.i(TAG, "继续");
				mImageView.setImageResource(R.drawable.yuyin_zt);
				this.notifyDataSetChanged();
				MyMediaPlayer.getInstance().resume();
			}
		} else {
			Logger.i(TAG, "重新播放3");
			isTheSameUrl = sAudioPath;
			play(sAudioPath,mImageView);
		}
	}

	/**
	 * Stops any current clip first, then builds the cache file name from MyCachePath plus the
	 * address from its last '/' on; e.g. an address ending in "x/clip.amr" maps to MyCachePath +
	 * "/clip.amr". The address must contain '/', since substring(-1) throws.
	 */
	public void play(String sAudioPath,final ImageView mImageView) {

		MyMediaPlayer.getInstance().stopPlay();
			
		String subsAudio = GloableParameters.MyCachePath
				+ sAudioPath.substring(sAudioPath.lastIndexOf("/"));

		Logger.i(TAG, "subsAudio="+subsAudio);

		// The local file is played only when it exists on disk and MyCacheUtil.dao also finds the
		// address; in every other case the clip is downloaded to subsAudio with the dialog, icon
		// and adapter passed along.
		if (FileOperate.isFile(subsAudio)) {
			if (MyCacheUtil.dao.find(sAudioPath)) {
				Logger.i(TAG, "播放本地" + subsAudio);
				MyMediaPlayer.getInstance().play(subsAudio, 1,mImageView,this);
			} else {
				myCacheUtil.down(sAudioPath, subsAudio,mProgressDialog,mImageView,this);
			}
		} else {
			myCacheUtil.down(sAudioPath, subsAudio,mProgressDialog,mImageView,this);
		}

	}
    
}
