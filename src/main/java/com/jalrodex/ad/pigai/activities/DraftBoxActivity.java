/*
 * Shows the signed-in student's saved drafts as a list and lets the user reopen or delete them.
 * initData reads the student id from the "user" preferences and loads ten lists from the draft
 * DAO, where the same index in each list describes the same draft. MyAdapter draws rows from
 * content and currentTime only. Tapping a row copies that index's values into an Intent for the
 * editing screen that matches its homework type, and a long press offers to delete one draft or
 * all of them. Returning from another screen triggers onRestart, which reloads the lists and
 * switches between the list and the empty placeholder.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.dao.MyCaoGaoXiangDao;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.evnevo.more.util.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DraftBoxActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = "DraftBoxActivity";
    private ListView xm_pg_rl_lv_draftbox;
    private ImageView xm_pg_draft_back;
    private MyAdapter adapter;
    /**
     * One holder field shared by every getView call; it is reassigned on each call, so it only
     * describes the row currently being bound.
     */
    private ViewHolder holder;
    //草稿箱
    private MyCaoGaoXiangDao caoGaoXiangDao;
    /**
     * Parallel lists filled by initData: every list must stay the same length and order as
     * content, because onItemClick and the delete handler index them all by the same row position.
     */
    private List<String> content;
    private List<Long> currentTime;
    private String studentId;
    //草稿箱为空时显示的线性布局
    private LinearLayout xm_pg_draft_ll;

    //list中的所有
    private List<String> myHomeWorkType;
    private List<String> titleId;
    private List<String> title;
    private List<String> tpotitle;
    private List<String> tpo;
    private List<Integer> audioTimeLength;
    private List<String> path;
    /**
     * Never changed here, so every draft opened from this screen sends true under the
     * "IsDraftBoxActivity" extra.
     */
    private boolean IsDraftBoxActivity = true;
    private List<String> myTeachersHomeworksActivity;//老师题目

    /**
     * Created in initData and used by the long-press handler to show the delete dialog.
     */
    private MyDialog myDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draftbox);
        findView();
        setListener();
        initData();
    }

    @Override
    protected void onRestart() {
        //从别的activity返回时，改变数据的数据源
        initData();
        // initData has already read currentTime, so this line reads the same column again before
        // the adapter refresh.
        currentTime = caoGaoXiangDao.findCurrentTime(studentId);
        adapter.notifyDataSetChanged();
        // An empty box swaps the list for the placeholder layout, and a filled one swaps it back.
        if(content.size()==0){
            xm_pg_rl_lv_draftbox.setVisibility(View.GONE);
            xm_pg_draft_ll.setVisibility(View.VISIBLE);
        }else{
            xm_pg_rl_lv_draftbox.setVisibility(View.VISIBLE);
            xm_pg_draft_ll.setVisibility(View.GONE);
        }
        // The base restart callback runs last, after the data and visibility are already up to
        // date.
        super.onRestart();
    }

    /**
     * Rebuilds the DAO, the dialog, every list and a fresh adapter on each call, so it also serves
     * as the reload step for onRestart.
     */
    private void initData() {
        SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(
                DraftBoxActivity.this, "user");

        // All queries below are filtered by this id, so only the current user's drafts are listed.
        studentId = preferenceUtil.getId();
        myDialog = new MyDialog(this);
        caoGaoXiangDao = new MyCaoGaoXiangDao(getApplicationContext());
        //查询包含homeworktype，content等信息
        content = caoGaoXiangDao.findContent(studentId);
        currentTime = caoGaoXiangDao.findCurrentTime(studentId);
        myHomeWorkType = caoGaoXiangDao.findMyHomeWorkType(studentId);
        titleId = caoGaoXiangDao.findTitleId(studentId);
        title = caoGaoXiangDao.findTitle(studentId);
        audioTimeLength = caoGaoXiangDao.findAudioTimeLength(studentId);
        path = caoGaoXiangDao.findAudioPath(studentId);
        tpotitle = caoGaoXiangDao.findTpoTitle(studentId);
        tpo = caoGaoXiangDao.findTpo(studentId);
        myTeachersHomeworksActivity = caoGaoXiangDao.findMyTeachersHomeworksActivity(studentId);
        adapter = new MyAdapter();
        xm_pg_rl_lv_draftbox.setAdapter(adapter);

        // Only hides the list when the box is empty and never shows it again; onRestart and the
        // delete handlers take care of the other visibility changes.
        if (content.size() == 0) {
            //如果草稿箱内没有数据
            xm_pg_rl_lv_draftbox.setVisibility(View.GONE);
            xm_pg_draft_ll.setVisibility(View.VISIBLE);
        }
    }

    private void findView() {
        xm_pg_rl_lv_draftbox = (ListView) findViewById(R.id.xm_pg_rl_lv_draftbox);
        xm_pg_draft_back = (ImageView) findViewById(R.id.xm_pg_draft_back);
        xm_pg_draft_ll = (LinearLayout) findViewById(R.id.xm_pg_draft_ll);
    }

    private void setListener() {
        xm_pg_rl_lv_draftbox.setOnItemClickListener(this);
        xm_pg_rl_lv_draftbox.setOnItemLongClickListener(this);
        // The back image is the only view that is given this click listener, which is why onClick
        // checks just one id.
        xm_pg_draft_back.setOnClickListener(this);

    }

    //草稿箱item点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Every list is read at the same position, which depends on the DAO returning all columns
        // in matching row order.
        String homeWorkType = myHomeWorkType.get(position);
        String myContent = content.get(position);
        String titleid = titleId.get(position);
        String mTitle = title.get(position);
        String tpoTitle = tpotitle.get(position);
        String mTpo = tpo.get(position);
        String mTeachersHomeworksActivity = myTeachersHomeworksActivity.get(position);
        String mPath = path.get(position);
        int audiotimelength = audioTimeLength.get(position).intValue();

        Logger.i(TAG, "myHomeWorkType=" + homeWorkType);
        // These three types and the two task types in the next branch send the same extras to
        // HomeWorkActivity; for example, a "JIJING" draft and a "TPO_TASK5_6" draft both reopen
        // with their title, content, audio path and audio length.
        if (homeWorkType.equals("TPO_TASK1_2") || homeWorkType.equals("JINGHUA") || homeWorkType.equals("JIJING")) {
            Intent intent = new Intent(DraftBoxActivity.this, HomeWorkActivity.class);
            intent.putExtra("studentId", studentId);
            intent.putExtra("tittleId", titleid);
            intent.putExtra("title", mTitle);
            intent.putExtra("tpoTitle", tpoTitle);
            intent.putExtra("tpo", mTpo);
            intent.putExtra("content", myContent);
            intent.putExtra("HOMEWORKTYPE", homeWorkType);
            intent.putExtra("MyTeachersHomeWorksActivity", mTeachersHomeworksActivity);
            intent.putExtra("AudioPath", mPath);
            intent.putExtra("IsDraftBoxActivity", IsDraftBoxActivity);
            intent.putExtra("AudioTimeLength", audiotimelength);
            startActivity(intent);
        } else if (homeWorkType.equals("TPO_TASK3_4") || homeWorkType.equals("TPO_TASK5_6")) {
            Intent intent = new Intent(DraftBoxActivity.this, HomeWorkActivity.class);
            intent.putExtra("studentId", studentId);
            intent.putExtra("tittleId", titleid);
            intent.putExtra("title", mTitle);
            intent.putExtra("tpoTitle", tpoTitle);
            intent.putExtra("tpo", mTpo);
            intent.putExtra("content", myContent);
            intent.putExtra("HOMEWORKTYPE", homeWorkType);
            intent.putExtra("MyTeachersHomeWorksActivity", mTeachersHomeworksActivity);
            intent.putExtra("AudioPath", mPath);
            intent.putExtra("IsDraftBoxActivity", IsDraftBoxActivity);
            intent.putExtra("AudioTimeLength", audiotimelength);
            startActivity(intent);
        } else if (homeWorkType.equals("COMPOSITION")) {
            // Composition drafts open the picture screen without any extras, so none of the
            // draft's fields are passed on.
            Intent intent = new Intent(DraftBoxActivity.this, ZuowenPictureActivity.class);
            startActivity(intent);
        } else {
            // Any homework type that is not handled above only shows a toast, and no screen is
            // opened.
            Toast.makeText(DraftBoxActivity.this, "参数传递有误", Toast.LENGTH_SHORT).show();
        }

    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count comes from content alone, so clearing content is enough to empty the
            // visible list.
            return content.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every row; click handling reads the parallel lists by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                //inflate初始化一个item//缓存，优化listview的卡顿
                convertView = View.inflate(getApplicationContext(), R.layout.draftbox_list_item, null);
                holder.xm_pg_tv_afriend = (TextView) convertView.findViewById(R.id.xm_pg_tv_afriend);
                holder.xm_pg_tv_date = (TextView) convertView.findViewById(R.id.xm_pg_tv_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.xm_pg_tv_afriend.setText(content.get(position));
            //currentTime转时间字符串
            SimpleDateFormat sDateFormat = new SimpleDateFormat("MM-dd HH:mm");
            // The stored value is used as epoch milliseconds; for example, a draft saved on 5
            // March at 14:07 local time is shown as "03-05 14:07".
            Date date = new Date(currentTime.get(position));
            String time = sDateFormat.format(date);
            holder.xm_pg_tv_date.setText(time);
            return convertView;
        }

    }

    class ViewHolder {
        TextView xm_pg_tv_afriend, xm_pg_tv_date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.xm_pg_draft_back:
                finish();
                break;

        }

    }

    //list 长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The first listener deletes the pressed row and the second deletes every draft for the
        // student; both close the dialog when they finish.
        myDialog.showDraftDg(
                //清除单个
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The database row is chosen by audio path and student id, so the path is
                        // read before the in-memory lists are changed.
                        caoGaoXiangDao.delete(path.get(position), studentId);
                        content.remove(position);
                        //其余列表同步移除，保持与content下标一致
                        currentTime.remove(position);
                        myHomeWorkType.remove(position);
                        titleId.remove(position);
                        title.remove(position);
                        tpotitle.remove(position);
                        tpo.remove(position);
                        audioTimeLength.remove(position);
                        path.remove(position);
                        myTeachersHomeworksActivity.remove(position);
                        adapter.notifyDataSetChanged();
                        // Emptiness is checked by querying the database again rather than by
                        // looking at the in-memory list.
                        if (caoGaoXiangDao.findContent(studentId).size() == 0) {
                            xm_pg_rl_lv_draftbox.setVisibility(View.GONE);
                            xm_pg_draft_ll.setVisibility(View.VISIBLE);
                        }
                        myDialog.dlg.dismiss();

                    }
                },
                //清除全部
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        caoGaoXiangDao.deleteAll(studentId);
                        // Only content is cleared, and because getCount reads just content the
                        // list shows no rows after the refresh.
                        content.removeAll(content);
                        adapter.notifyDataSetChanged();
                        if (caoGaoXiangDao.findContent(studentId).size() == 0) {
                            xm_pg_rl_lv_draftbox.setVisibility(View.GONE);
                            xm_pg_draft_ll.setVisibility(View.VISIBLE);
                        }
                        myDialog.dlg.dismiss();

                    }
                });

        // Returning true marks the long press as handled, so the ordinary item click is not fired
        // for the same touch.
        return true;
    }


}
