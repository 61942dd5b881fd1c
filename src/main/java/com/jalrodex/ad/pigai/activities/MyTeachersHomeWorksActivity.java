/*
 * Shows the homework a student's teachers have assigned, as a pull-to-refresh list grouped under
 * date headings. onCreate binds views and listeners, reads the student id from the "user"
 * preferences and, when the network is up, requests the list. The response handler parses it into
 * dataList, shows the total_arrange count and builds a MyAdapter. The adapter calls getDate, which
 * lays items and their date headings out in one position space held in dateMap and contentMap, and
 * both getView and onItemClick read those maps. Tapping an item opens an essay, listening or
 * general homework screen, chosen by its homework type, and closes this one.
 */
package com.jalrodex.ad.pigai.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.HomeWorkType;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.bean.StudentsHomeWorksData;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.SharePreferenceUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.evnevo.more.mylistview.famous.PullListView;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.NetWork;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;

/**
 * 我的老师 最新作业
 *
 */
public class MyTeachersHomeWorksActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullListView.IXListViewListener {
    protected static final String TAG = "MyTeachersHomeWorksActivity";

    /**
     * Total count from the response's total_arrange node, shown in xm_pg_tv_number; null when the
     * node is absent.
     */
    private String weiPiGaiNum;

    private PullListView xm_pg_lv;

    private ProgressBar xm_pg_pb;

    private ImageView xm_pg_iv_fail;

    private ImageView xm_pg_rl_iv_back;

    /**
     * Current items; replaced by every initial or refresh response and appended to by the
     * single-argument askNet, which needs it to be non-null already.
     */
    private List<StudentsHomeWorksData> dataList;

    private FinalBitmap finalBitmap;

    private MyAdapter myAdapter;

    private String studentId;

    private SharePreferenceUtil sharePreferenceUtil;

    /**
     * Page parsed by the single-argument askNet; cleared once merged into dataList.
     */
    private List<StudentsHomeWorksData> loadMoreData;

    /**
     * local_min node of the last response that had items.
     */
    private String min;

    private Intent intent;

    /**
     * Position key of the most recent date heading while getDate walks the list.
     */
    private int myDateCode = 0;

    /**
     * Maps a row position to the date text of a heading row.
     */
    private HashMap<Integer, String> dateMap = new HashMap<Integer, String>();

    /**
     * Maps a row position to the homework item drawn there; together with dateMap its keys cover 0
     * to count-1 with no gaps or overlap.
     */
    private HashMap<Integer, StudentsHomeWorksData> contentMap = new HashMap<Integer, StudentsHomeWorksData>();

    private String timeYMD1;

    private String timeYMD;

    private TextView xm_pg_tv_number;

    /**
     * Tag built in onItemClick and forwarded as MYVIPHOMEWORKGA; startNormalHomeWork reads it, so
     * it has to be set before that call.
     */
    String dataStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_teachers_home_works);

        // Views must be bound before setListener and init touch them.
        findViewId();
        setListener();
        init();
    }

    /**
     * 初始化控件
     */
    private void findViewId() {
        xm_pg_rl_iv_back = (ImageView) findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_iv_fail = (ImageView) findViewById(R.id.xm_pg_iv_fail);
        xm_pg_lv = (PullListView) findViewById(R.id.xm_pg_lv);
        xm_pg_pb = (ProgressBar) findViewById(R.id.xm_pg_pb);
        xm_pg_tv_number = (TextView) findViewById(R.id.xm_pg_tv_number);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_iv_fail.setOnClickListener(this);
        xm_pg_lv.setPullLoadEnable(true);
        xm_pg_lv.setXListViewListener(this);
        xm_pg_lv.setOnItemClickListener(this);
    }

    /**
     * 初始化
     */
    private void init() {
        initSP();
        initView();
        // With no connection the retry image is shown instead; tapping it retries through onClick.
        if (!NetWork.netIsAvailable(getApplicationContext())) {
            fail();
        } else {
            initList();
        }

    }

    private void initView() {
        xm_pg_pb.setVisibility(View.VISIBLE);
        xm_pg_iv_fail.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.GONE);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        // Code 2 marks the first load, so a failed request replaces the list with the retry image.
        askNet("http://api.homework.example/v1/api/teacher_arrange_index?student_id=" + studentId, 2);
    }

    /**
     * 初始化SharePreference
     */
    private void initSP() {
        sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "user");
        // Appended to every request URL to select this student's homework.
        studentId = sharePreferenceUtil.getId();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xm_pg_rl_iv_back:
                finish();
                break;
            case R.id.xm_pg_iv_fail:
                // Retries only when a connection exists; otherwise the retry image stays and a
                // toast asks for a network.
                if (!NetWork.netIsAvailable(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    initList();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Code 1 keeps the current list on screen while refreshing, and a failed refresh only
        // shows a toast.
        askNet("http://api.homework.example/v1/api/teacher_arrange_index?student_id=" + studentId, 1);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter's getItem returns null for heading positions, which live only in dateMap, so
        // tapping a heading ends in the else branch.
        StudentsHomeWorksData homeWorksData = (StudentsHomeWorksData) xm_pg_lv.getItemAtPosition(position);
        if (homeWorksData != null) {
            if (StringUtils.isNotBlank(homeWorksData.getHomework_type())) {
                // Example: type 3 and id 42 give A_005_3_42; substring(5) below drops the A_005
                // prefix, reporting _3_42.
                dataStr = "A_005_" + homeWorksData.getHomework_type() + "_" + homeWorksData.getId();
            } else {
                // A blank type is reported with the 1+ marker.
                dataStr = "A_005_1+_" + homeWorksData.getId();
            }
            SendActionUtil.message1(getApplicationContext(), "进入_S_示例作业_" + dataStr.substring(5) + "_界面");
            // Type 2 opens the essay screen and type 3 the listening screen; any other type, blank
            // included, goes to the general screen. Every path finishes this activity after
            // starting the next.
            if ("2".equals(homeWorksData.getHomework_type())) {// 作文
                // Rebuilt with a longer suffix before being passed on, so the reported tag and the
                // forwarded tag differ.
                dataStr = "A_005_" + homeWorksData.getHomework_type() + "_" + homeWorksData.getId() + "_阅读_听题_do";
                intent = new Intent(MyTeachersHomeWorksActivity.this, ZuoWenActivity.class);
                intent.putExtra("MYVIPHOMEWORKGA", dataStr);
                intent.putExtra("tittleId", homeWorksData.getId());
                intent.putExtra("content", homeWorksData.getContent());
                intent.putExtra("title", homeWorksData.getTitle());
                intent.putExtra("audio", homeWorksData.getAudio());
                intent.putExtra("article", homeWorksData.getArticle());
                intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK3_4 + "");
                intent.putExtra("MyTeachersHomeWorksActivity", "MyTeachersHomeWorksActivity");
                startActivity(intent);
                finish();
            } else if ("3".equals(homeWorksData.getHomework_type())) {// 听力
                dataStr = "A_005_" + homeWorksData.getHomework_type() + "_" + homeWorksData.getId() + "_听题_do";
                intent = new Intent(MyTeachersHomeWorksActivity.this, ListeningActivity.class);
                intent.putExtra("MYVIPHOMEWORKGA", dataStr);
                intent.putExtra("tittleId", homeWorksData.getId());
                intent.putExtra("content", homeWorksData.getContent());
                intent.putExtra("title", homeWorksData.getTitle());
                intent.putExtra("audio", homeWorksData.getAudio());
                intent.putExtra("article", homeWorksData.getArticle());
                intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK5_6 + "");
                intent.putExtra("MyTeachersHomeWorksActivity", "MyTeachersHomeWorksActivity");
                startActivity(intent);
                finish();
            } else {
                startNormalHomeWork(homeWorksData);
            }
        } else {
            Logger.i(TAG, "操作频繁");
        }

    }

    /**
     * Opens the general homework screen with the TPO_TASK1_2 type. It forwards dataStr as last
     * built by onItemClick rather than building its own, then finishes this activity like the
     * other branches.
     */
    public void startNormalHomeWork(StudentsHomeWorksData homeWorksData) {
        SendActionUtil.message(getApplicationContext(), "do", "do", "click", "021_do_xmhw_" + homeWorksData.getTitle());
        intent = new Intent(MyTeachersHomeWorksActivity.this, HomeWorkActivity.class);
        intent.putExtra("MYVIPHOMEWORKGA", dataStr);
        String titleId = homeWorksData.getId();
        String content = homeWorksData.getContent();
        Logger.i(TAG, "titleId=" + titleId);
        intent.putExtra("tittleId", titleId);
        intent.putExtra("content", content);
        intent.putExtra("title", homeWorksData.getTitle());
        intent.putExtra("MyTeachersHomeWorksActivity", "MyTeachersHomeWorksActivity");
        intent.putExtra("HOMEWORKTYPE", HomeWorkType.TPO_TASK1_2 + "");
        startActivity(intent);
        finish();
    }

    /**
     * Image loader that falls back to the launcher icon when an image fails to load.
     */
    private void initFinalBitmap() {
        finalBitmap = FinalBitmap.create(getApplicationContext());
        finalBitmap.configLoadfailImage(R.drawable.ic_launcher);
    }

    /**
     * 按日期分组: dateMap 保存日期标题的位置, contentMap 保存作业条目的位置
     */
    public void getDate(List<StudentsHomeWorksData> list) {
        // 重置集合和显示时间字段
        myDateCode = 0;
        dateMap.clear();
        contentMap.clear();
        // A null or empty list leaves both maps empty, so the adapter reports no rows.
        if (list != null) {
            // Trace for dates A, A, B: i=0 puts heading A at 0 and the item at 1; i=1 puts the
            // item at 2; i=2 meets a new date, puts heading B at 1+2=3, then the item at 2+2=4.
            for (int i = 0; i < list.size(); i++) {
                timeYMD = TimeUtil.getTimeYMD(list.get(i).getAdd_time());
                if (i == 0) {
                    dateMap.put(myDateCode, timeYMD);
                }
                // Only the latest heading is compared, by containment, so grouping follows list
                // order: a date seen earlier but not just before starts another heading.
                if (!dateMap.get(myDateCode).contains(timeYMD)) {
                    // dateMap.size() counts headings added so far, so size plus i is the row right
                    // after the previous item.
                    myDateCode = dateMap.size() + i;
                    dateMap.put(myDateCode, timeYMD);
                }
                // Read after any new heading was added, so the item lands one row below its
                // heading.
                contentMap.put(dateMap.size() + i, list.get(i));
            }
            Logger.i(TAG, "dateMap.toString()=" + dateMap.toString());
            Logger.i(TAG, "contentMap.keySet()=" + contentMap.keySet().toString());
        }
    }

    /**
     * 联网
     *
     * @param path
     */
    private void askNet(String path) {
        // Appends a further page to dataList and regroups it; it relies on dataList and myAdapter
        // from an earlier successful two-argument request and never shows the retry image.
        Logger.i(TAG, path);
        ConstantValue.client.get(path, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, ending any refresh or load animation and stamping
                // the refresh time.
                stopLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content,
                                  Throwable throwable) {
                Logger.i(TAG, "statusCode=" + statusCode);

                Logger.i(TAG, "content=" + headers);

                Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int status, Header[] headers, byte[] content) {
                Logger.i(TAG, "status=" + status);

                // Decoded with the platform default charset.
                String mContent = new String(content);
                Logger.i(TAG, "content=" + mContent);

                loadMoreData = AndroidJsonUtil.getStudentsHomeWorksDataList(mContent);
                if (loadMoreData == null) {
                    Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    success();
                    // An empty page keeps the current list and only shows a toast.
                    if (loadMoreData.size() == 0) {
                        Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();

                    } else {
                        dataList.addAll(loadMoreData);
                        // Regrouping the whole list rebuilds both maps, so row positions shift to
                        // fit new headings before the adapter is notified.
                        getDate(dataList);
                        loadMoreData.clear();
                        min = JsonUtil.getNodeJson(mContent, "local_min");
                        myAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * @param path
     * @param code 1:刷新 2:初始化
     */
    private void askNet(String path, final int code) {
        Logger.i(TAG, path);
        // The first load hides the list and shows the progress bar; a refresh leaves the list
        // visible.
        if (2 == code) {
            initView();
        }
        ConstantValue.client.get(path, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                stopLoad();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content,
                                  Throwable throwable) {
                Logger.i(TAG, "statusCode=" + statusCode);

                Logger.i(TAG, "content=" + headers);

                Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                if (1 == code) {
                } else if (2 == code) {
                    fail();
                }
            }

            @Override
            public void onSuccess(int status, Header[] headers, byte[] content) {
                Logger.i(TAG, "status=" + status);

                String mContent = new String(content);
                Logger.i(TAG, "content=" + mContent);

                // Replaces dataList outright, so a refresh discards pages appended earlier.
                dataList = AndroidJsonUtil.getStudentsHomeWorksDataList(mContent);
                weiPiGaiNum = JsonUtil.getNodeJson(mContent, "total_arrange");
                if (dataList == null) {
                    if (1 == code) {

                    } else if (2 == code) {
                        // Only the first load falls back to the retry image; a failed refresh
                        // keeps the old list.
                        fail();
                    }
                    Toast.makeText(getApplicationContext(), "网络环境较差,请重试", Toast.LENGTH_SHORT).show();
                } else {
                    // A missing total_arrange node shows 0.
                    if (weiPiGaiNum == null) {
                        xm_pg_tv_number.setText("0");
                    } else {
                        xm_pg_tv_number.setText(weiPiGaiNum);
                    }
                    success();
                    // A new adapter is built for every response; its constructor runs getDate to
                    // regroup the maps before the list reads them.
                    myAdapter = new MyAdapter(dataList);
                    xm_pg_lv.setAdapter(myAdapter);
                    if (dataList.size() == 0) {
                        Toast.makeText(getApplicationContext(), "没有新数据了", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stored only when the response had items.
                        min = JsonUtil.getNodeJson(mContent, "local_min");
                        if (1 == code) {
                            Toast.makeText(getApplicationContext(), "刷新成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Failure state: only the retry image is visible.
     */
    private void fail() {
        xm_pg_pb.setVisibility(View.GONE);
        xm_pg_iv_fail.setVisibility(View.VISIBLE);
        xm_pg_lv.setVisibility(View.GONE);
    }

    /**
     * Success state: only the list is visible.
     */
    private void success() {
        xm_pg_pb.setVisibility(View.GONE);
        xm_pg_iv_fail.setVisibility(View.GONE);
        xm_pg_lv.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both pull gestures and shows the current time as the last refresh.
     */
    private void stopLoad() {
        xm_pg_lv.stopRefresh();
        xm_pg_lv.stopLoadMore();
        xm_pg_lv.setRefreshTime(getCurrentDate());
    }

    /**
     * Formats the current time, e.g. 2000-01-31 09:05:00 style, for the refresh label.
     */
    private String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        return sdf.format(new Date());
    }


    /**
     * Presents headings and items as one flat row list whose positions come from dateMap and
     * contentMap, shared with the activity; it keeps list only to decide whether there is anything
     * to show.
     */
    private class MyAdapter extends BaseAdapter {
        private ViewHolder holder;

        private List<StudentsHomeWorksData> list;

        public MyAdapter(List<StudentsHomeWorksData> list) {
            this.list = list;
            getDate(list);
        }

        @Override
        public int getCount() {
            // Headings plus items; for dates A, A, B this is 2 + 3 = 5.
            return list != null ? dateMap.size() + contentMap.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Null at heading positions, since those are stored only in dateMap.
            return contentMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // New rows inflate the layout once and cache their text views in a holder kept as the
            // view's tag; recycled rows reuse it.
            if (convertView == null) {
                convertView = View
                        .inflate(getApplicationContext(), R.layout.my_teacher_homeworks_list_item, null);
                holder = new ViewHolder();
                holder.tittle = (TextView) convertView.findViewById(R.id.xm_pg_tv_tittle);
                holder.content = (TextView) convertView.findViewById(R.id.xm_pg_tv_content);
                holder.time = (TextView) convertView.findViewById(R.id.xm_pg_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Logger.i(TAG, "position="+position);
            // Heading and item rows share one layout, so each branch resets visibility, color,
            // gravity and padding that a recycled row of the other kind may have changed.
            if (dateMap.get(position) != null) {
                holder.tittle.setVisibility(View.GONE);
                Logger.i(TAG, "dateMap.get(position)="+dateMap.get(position));
                holder.content.setText(dateMap.get(position));
                holder.content.setTextColor(Color.BLACK);
                holder.content.setGravity(Gravity.CENTER);
                // Headings get 10dp above and below and no side padding.
                holder.content.setPadding(0, DensityUtil.dip2px(getApplicationContext(),10), 0, DensityUtil.dip2px(getApplicationContext(),10));
            } else if (contentMap.get(position) != null) {
                // Items get 10dp at the sides and bottom and none at the top.
                holder.content.setPadding(DensityUtil.dip2px(getApplicationContext(), 10), 0, DensityUtil.dip2px(getApplicationContext(), 10), DensityUtil.dip2px(getApplicationContext(), 10));
                holder.content.setGravity(Gravity.CENTER_VERTICAL);
                // Status 0 is drawn gray, any other status black.
                if ("0".equals(contentMap.get(position).getHomework_status())) {
                    holder.tittle.setTextColor(Color.GRAY);
                    holder.content.setTextColor(Color.GRAY);
                } else {
                    holder.tittle.setTextColor(Color.BLACK);
                    holder.content.setTextColor(Color.BLACK);
                }
                holder.tittle.setVisibility(View.VISIBLE);
                // Title and content are trimmed, so items reaching this row need non-null values.
                holder.tittle.setText(contentMap.get(position).getTitle().trim());
                Logger.i(TAG, "contentMap.get(position).getContent()="+contentMap.get(position).getContent());
                holder.content.setText(contentMap.get(position).getContent().trim());
            }

            return convertView;
        }
    }

    /**
     * Caches the row's text views so getView skips repeated lookups.
     */
    class ViewHolder {
        TextView tittle;
        TextView content;
        TextView time;
    }
}
