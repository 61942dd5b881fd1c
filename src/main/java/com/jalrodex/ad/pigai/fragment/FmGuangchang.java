/*
 * Shows a pull-to-refresh list of shared homework entries fetched from a paged HTTP endpoint, with
 * an optional promotional banner as the first row. onCreateView binds the views, wires the
 * listeners, builds the sort popup and starts a first load. initNetData then serves three modes
 * chosen by a code: 1 is a full load with spinner and failure image, 2 is a pull refresh, and 3
 * appends the next page. The shared homeWorks list, the myPage counter and the isConnecting flag
 * tie these requests to the adapter, which reads homeWorks directly. After a full load that
 * produced a list, initHuoDong fetches the banner data, and the adapter shows the banner only
 * while mHongBaoPath is set.
 */
package com.jalrodex.ad.pigai.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalrodex.ad.pigai.ConstantValue;
import com.jalrodex.ad.pigai.GloableParameters;
import com.jalrodex.ad.pigai.R;
import com.jalrodex.ad.pigai.activities.BannerWebViewActivity;
import com.jalrodex.ad.pigai.activities.CommentDetailsActivity;
import com.jalrodex.ad.pigai.bean.HomeWorks;
import com.jalrodex.ad.pigai.util.AndroidJsonUtil;
import com.jalrodex.ad.pigai.util.DensityUtil;
import com.jalrodex.ad.pigai.util.ImageLoaderConfigOptionsUtils;
import com.jalrodex.ad.pigai.util.Logger;
import com.jalrodex.ad.pigai.util.SendActionUtil;
import com.jalrodex.ad.pigai.util.TimeUtil;
import com.jalrodex.ad.pigai.view.CustomImageView;
import com.evnevo.more.mylistview.PullListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广场
 *
 */
public class FmGuangchang extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullListView.IXListViewListener, AbsListView.OnScrollListener {

    /**
     * 广场列表
     */
    public  List<HomeWorks> homeWorks;
    /**
     * Set to the latest instance in onCreateView; being public and static, it is reachable without
     * a reference to the fragment.
     */
    public static FmGuangchang instance;
    /**
     * Replaced with a new adapter on every full load, on every refresh and on an empty reply;
     * initHuoDong and load-more call notifyDataSetChanged on whichever instance is current.
     */
    public static MyAdapter myAdapter;
    private FragmentActivity activity;
    private View view;
    /**
     * 广场列表
     */
    private PullListView xm_pg_lv;
    /**
     * The popup and its three sort options are built once in initPopWindow and reused for every
     * showPop.
     */
    private View popVew;
    private PopupWindow popupWindow;
    private TextView xm_pg_tv_sort1, xm_pg_tv_sort2, xm_pg_tv_sort3;
    /**
     * 广场排序按钮
     */
    private ImageView xm_pg_rl_iv_sort, xm_pg_rl_iv_back, xm_pg_iv_fail;
    /**
     * 广场获取的page
     */
    private int myPage = 2;
    /**
     * 广场进度旋转的小家伙
     */
    private RelativeLayout xm_pg_pb;
    /**
     * 广场是否联网
     */
    private boolean isConnecting = false;
    /**
     * Sent as the sort query parameter; the sort popup sets it to time, score or hot before
     * reloading page 1.
     */
    private String mSort = "time";// 默认时间排序

    /**
     * These are the only two values getItemViewType returns; Android requires view types to lie
     * between 0 and getViewTypeCount() minus 1, here 0 and 1.
     */
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;

    /**
     * Shared by every row bind: getView overwrites these on each call, so each holds the holder of
     * the row of that type most recently bound.
     */
    ViewHolder holder = null;
    FirstViewHolder firstHolder = null;

    /**
     * userPicOptions is used for avatars in setUserAvatar, and mOptions for the banner image.
     */
    DisplayImageOptions userPicOptions = ImageLoaderConfigOptionsUtils.getUserPicOptions();
    DisplayImageOptions mOptions = ImageLoaderConfigOptionsUtils.getOptionsWithe();

    /**
     * Banner state filled by initHuoDong. mHongBaoPath also acts as the switch for the banner row:
     * when it is null, getView hides the banner.
     */
    private String mHuoDongUrl;
    private String mHongBaoPath;
    private String mActiveId;
    private String myName;
    private Intent intent;
    
    /**
     * Becomes true the first time the list reports more than 10 items, so onScroll enables
     * load-more only once; nothing resets it.
     */
    private boolean isSetingLoad = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fm_guangchang, null);
        instance = this;
        activity = getActivity();
        // The order matters: findViewId fills the view fields that setListener and init use, and
        // activity must already be set because the popup and the requests use it.
        findViewId();
        setListener();
        init();
        return view;
    }

    private void init() {
        SendActionUtil.message1(activity, "进入_S_广场菜单界面");
        // The popup is built once here; showPop only positions and shows it.
        initPopWindow();
        // Code 1 with page 1 is the full load: the spinner is shown, the failure image appears if
        // no list results, and the banner is fetched on success.
        initNetData(1, 1, mSort);
    }

    /**
     * 初始化活动
     */
    private void initHuoDong() {
        // These are the client-wide retry settings shared by every request on
        // ConstantValue.client. They are lowered to 0 only after a successful reply with a body. A
        // failed or empty reply leaves the library's default retry count in place.
        ConstantValue.client.setMaxRetriesAndTimeout(AsyncHttpClient.DEFAULT_MAX_RETRIES, 20 * 1000);
        RequestParams params = new RequestParams();
        // app_name is sent as a query parameter and is also checked against each returned entry
        // below.
        params.put("app_name", "小马批改");
        ConstantValue.client.get("http://appbg.service-host.example/prize_actives.json", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    Logger.i("FmGuangchang", "arg0==" + statusCode);
                    if (responseBody != null) {
                        String mContent = new String(responseBody);
                        Logger.i("FmGuangchang", "mContent==" + mContent);
                        JSONObject jsonObject = new JSONObject(mContent);
                        if (jsonObject.has("prize_actives") && !jsonObject.isNull("prize_actives")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("prize_actives");
                            // The name, id and image come from the last entry whose app_name
                            // matches.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
                                if ("小马批改".equals(jsonObject1.getString("app_name"))) {
                                    myName = jsonObject1.getString("name");
                                    mActiveId = jsonObject1.getString("id");
                                    mHuoDongUrl = jsonObject1.getString("img_url");
                                    // The path combines the current user id with the matched
                                    // active id; because it becomes non-null here, the banner row
                                    // turns visible on the next bind.
                                    mHongBaoPath = "http://appbg.service-host.example/winnings?user_id=" + GloableParameters.userInfo.getId() + "&active_id=" + mActiveId;
                                    // Each match triggers a rebind, so row 0 in getView sees the
                                    // new mHongBaoPath and loads mHuoDongUrl into the banner.
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        ConstantValue.client.setMaxRetriesAndTimeout(0, 20 * 1000);
                    }
                } catch (Exception e) {
                    // getString throws when a key is missing, which ends the loop; fields set by
                    // earlier matches are kept.
                    e.printStackTrace();
                    System.err.println("活动信息出错");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed banner request changes no fields, so the banner stays as the last
                // successful call left it.
                Logger.i("FmGuangchang", "arg0==" + statusCode);
            }
        });
    }

    /**
     * code selects the mode: 1 is a full load of the given page with spinner and failure image, 2
     * is a pull refresh, and 3 appends the given page; page and sort go into the query string.
     */
    private void initNetData(final int code, int page, String sort) {
        // Only the full load touches the spinner and failure image; refresh and load-more rely on
        // the list's own indicators, which onFinish stops.
        if (code == 1) {
            xm_pg_iv_fail.setVisibility(View.GONE);
            xm_pg_pb.setVisibility(View.VISIBLE);
        }
        Logger.i("FmGuangchang", "path==http://appbg.service-host.example/xmpg/v2/home_works?page=" + page + "&student_id=" + GloableParameters.userInfo.getId() + "&sort=" + sort);
        ConstantValue.client.get("http://appbg.service-host.example/xmpg/v2/home_works?page=" + page + "&student_id=" + GloableParameters.userInfo.getId() + "&sort=" + sort, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // isConnecting stays true from start to finish of the request; onRefresh and
                // onLoadMore check it so a pull does not start a second request while one is
                // running.
                isConnecting = true;
                Logger.i("FmGuangchang", "正在访问网络。。。"+isConnecting);
            }

            @Override
            public void onFinish() {
                // The library calls onFinish after onSuccess or onFailure, so homeWorks here
                // already reflects this reply.
                super.onFinish();
                isConnecting = false;
                Logger.i("FmGuangchang", "访问网络结束。。。"+isConnecting);
                if (code == 1) {
                    // A failed request leaves homeWorks as it was, so after an earlier successful
                    // load a failing full reload still hides the failure image and refetches the
                    // banner.
                    if (homeWorks != null) {
                        xm_pg_iv_fail.setVisibility(View.GONE);
                        xm_pg_pb.setVisibility(View.GONE);
                        // The banner is fetched only after a full load that produced a list, never
                        // after refresh or load-more.
                        initHuoDong();
                    } else {
                        xm_pg_iv_fail.setVisibility(View.VISIBLE);
                        xm_pg_pb.setVisibility(View.GONE);
                    }
                }
                // Both the refresh and load-more indicators are stopped, whichever one started the
                // request, and the refresh time label is updated.
                stopLoad(xm_pg_lv);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                doSuccess(code, statusCode, responseBody);
            }

            // Results are written to the shared homeWorks field, which the adapter reads directly
            // instead of the list passed to its constructor.
            public void doSuccess(int code, int statusCode, byte[] responseBody) {
                try {
                    Logger.i("FmGuangchang", "arg0==" + statusCode);
                    if (responseBody != null) {
                        String mContent = new String(responseBody);
                        Logger.i("FmGuangchang", "content=" + mContent);
                        // For codes 1 and 2 the field is overwritten before the empty check, so an
                        // empty reply is bound at once, leaving only the banner row.
                        if (3 != code) {
                            // A null parse result makes homeWorks null; nothing is bound, and for
                            // code 1 onFinish then shows the failure image.
                            homeWorks=AndroidJsonUtil.getHomeWorks(mContent);
                            if (homeWorks!=null&&homeWorks.size() == 0) {
                            	Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
                            	xm_pg_lv.setAdapter(myAdapter = new MyAdapter(homeWorks));
                            	return;
                            }
                        }
                        if (homeWorks!=null) {
							if (3 != code) {
								// Page 1 is now loaded, so the next load-more asks for page 2;
								// myPage returns to 2 after every full load or refresh.
								myPage = 2;
								myAdapter = new MyAdapter(homeWorks);
								xm_pg_lv.setAdapter(myAdapter);
							} else {
								// Load-more parses the reply separately and appends it to the
								// existing list instead of replacing it; if homeWorks is still
								// null, the whole branch is skipped.
								List<HomeWorks> homeWorks2=AndroidJsonUtil.getHomeWorks(mContent);
								if (homeWorks2.size() == 0) {
									Toast.makeText(activity, "没有新数据了", Toast.LENGTH_SHORT).show();
								} else {
									// myPage advances only on a non-empty page: when page 2
									// arrives with items it becomes 3, while an empty page keeps
									// it at 2, so the next pull asks for page 2 again.
									myPage++;
									homeWorks.addAll(homeWorks2);
									// notifyDataSetChanged is enough because the adapter reads
									// homeWorks, the very list just appended to.
									myAdapter.notifyDataSetChanged();
								}
							}
						}
                    }
                } catch (Exception e) {
                    // Any parse or binding exception stops here; the spinner and failure image are
                    // still settled by onFinish, which runs afterward.
                    e.printStackTrace();
                    System.err.println("解析异常，在finish中处理");
                }
            }

            // Nothing is done here; onFinish still runs after a failure and, for code 1, shows the
            // failure image only if homeWorks is null.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }


    private void setListener() {
        xm_pg_rl_iv_sort.setOnClickListener(this);
        xm_pg_rl_iv_back.setOnClickListener(this);
        xm_pg_iv_fail.setOnClickListener(this);
        xm_pg_lv.setOnItemClickListener(this);
        xm_pg_lv.setXListViewListener(this);

            // Pull to refresh is on from the start, while load-more stays off until onScroll sees
            // more than 10 items.
            xm_pg_lv.setPullRefreshEnable(true);
            xm_pg_lv.setPullLoadEnable(false);

        xm_pg_lv.setOnScrollListener(this);
        // Footer dividers are switched on together with load-more in onScroll.
        xm_pg_lv.setFooterDividersEnabled(false);
	}

	private void findViewId() {
        xm_pg_lv = (PullListView) view.findViewById(R.id.xm_pg_lv);
        xm_pg_rl_iv_back = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_back);
        xm_pg_iv_fail = (ImageView) view.findViewById(R.id.xm_pg_iv_fail);
        xm_pg_rl_iv_sort = (ImageView) view.findViewById(R.id.xm_pg_rl_iv_sort);
        xm_pg_pb = (RelativeLayout) view.findViewById(R.id.xm_pg_pb);
    }

    private void initPopWindow() {
        popVew = View.inflate(activity, R.layout.pop_window_guangchang_sort, null);
        xm_pg_tv_sort1 = (TextView) popVew.findViewById(R.id.xm_pg_tv_sort1);
        xm_pg_tv_sort2 = (TextView) popVew.findViewById(R.id.xm_pg_tv_sort2);
        xm_pg_tv_sort3 = (TextView) popVew.findViewById(R.id.xm_pg_tv_sort3);
        xm_pg_tv_sort1.setOnClickListener(this);
        xm_pg_tv_sort2.setOnClickListener(this);
        xm_pg_tv_sort3.setOnClickListener(this);
        // The final true makes the popup focusable, so it takes touch focus while it is shown.
        popupWindow = new PopupWindow(popVew, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_sort_anim_style);
        // An empty background drawable is set so the popup can be dismissed by touching outside it
        // on platform versions that need a background for that.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void showPop() {
        Logger.i("FmGuangchang", "显示pop");
        // The negative x offset shifts the popup left of the sort button's left edge by 60 dp
        // converted to pixels.
        int xoff = -DensityUtil.dip2px(activity, 60);
        Logger.i("FmGuangchang", "xoff==" + xoff);
        popupWindow.showAsDropDown(xm_pg_rl_iv_sort, xoff, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the failure image retries the full load with the current sort.
            case R.id.xm_pg_iv_fail:
                initNetData(1, 1, mSort);
                break;
            case R.id.xm_pg_rl_iv_sort:
                showPop();
                break;
            case R.id.xm_pg_tv_sort1:
                SendActionUtil.message(activity, "square", "square", "click", "B_排序_最新分享");
                popupWindow.dismiss();
                // Resetting all three options before highlighting the chosen one keeps exactly one
                // option highlighted.
                initSortBgView();
                xm_pg_tv_sort1.setBackgroundResource(R.color.jalrodex_pg_gray);
                xm_pg_tv_sort1.setTextColor(Color.rgb(21, 240, 208));
                // The sort is stored before reloading, so later refreshes and load-more requests
                // keep using it.
                mSort = "time";
                // A sort change reloads page 1 as a full load; unlike onRefresh, this call does
                // not check isConnecting.
                initNetData(1, 1, mSort);
                break;
            case R.id.xm_pg_tv_sort2:
                SendActionUtil.message(activity, "square", "square", "click", "B_排序_最高得分");
                popupWindow.dismiss();
                initSortBgView();
                xm_pg_tv_sort2.setBackgroundResource(R.color.jalrodex_pg_gray);
                xm_pg_tv_sort2.setTextColor(Color.rgb(21, 240, 208));
                mSort = "score";
                initNetData(1, 1, mSort);
                break;
            case R.id.xm_pg_tv_sort3:
                SendActionUtil.message(activity, "square", "square", "click", "B_排序_最热评论");
                popupWindow.dismiss();
                initSortBgView();
                xm_pg_tv_sort3.setBackgroundResource(R.color.jalrodex_pg_gray);
                xm_pg_tv_sort3.setTextColor(Color.rgb(21, 240, 208));
                mSort = "hot";
                initNetData(1, 1, mSort);
                break;

            default:
                break;
        }
    }

    private void initSortBgView() {
        // Background resource 0 clears the background, and the text color returns to black.
        xm_pg_tv_sort1.setBackgroundResource(0);
        xm_pg_tv_sort2.setBackgroundResource(0);
        xm_pg_tv_sort3.setBackgroundResource(0);

        xm_pg_tv_sort1.setTextColor(Color.BLACK);
        xm_pg_tv_sort2.setTextColor(Color.BLACK);
        xm_pg_tv_sort3.setTextColor(Color.BLACK);
    }

    @Override
    public void onRefresh() {
        // Refresh uses code 2, which replaces the list with page 1 but neither shows the spinner
        // nor fetches the banner.
        if (!isConnecting) {
            initNetData(2, 1, mSort);
        }
    }

    @Override
    public void onLoadMore() {
        if (!isConnecting) {
            // myPage is the next page to fetch: 2 right after a full load or refresh, and higher
            // after each non-empty append.
            initNetData(3, myPage, mSort);
        }
    }

    /**
     * 广场点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int mPosition = position;
        Logger.i("FmGuangchang", "mPosition==" + mPosition);
        // Only clicks at positions above 0 open the details screen.
        if (mPosition>0) {
			// The item is read at mPosition minus 1, and the position passed on is mPosition minus
			// 2; for a click at position 3 that means getItemAtPosition(2) and an extra of 1.
			HomeWorks myData = (HomeWorks) xm_pg_lv.getItemAtPosition(mPosition-1);
			if (myData != null) {
				Intent intent = new Intent();
				intent.setClass(activity, CommentDetailsActivity.class);
				Bundle bundle = new Bundle();
				// The entry travels as a Serializable under the key HomeWorks, so its class must
				// stay serializable.
				bundle.putSerializable("HomeWorks", myData);
				intent.putExtras(bundle);
				intent.putExtra("mPosition", mPosition - 2);
				Logger.i("FmGuangchang", "mPosition==" + (mPosition - 1));
				startActivity(intent);
				SendActionUtil.message(activity, "广场", "广场", "click", "E点击列表");
			}
		}
    }

    /**
     * Loads the avatar with the avatar options; both completion and failure call initImage on the
     * view, while start and cancel do nothing.
     */
    private void setUserAvatar(final CustomImageView xm_pg_user_icon, String path) {
        ImageLoader.getInstance().displayImage(path, xm_pg_user_icon, userPicOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                xm_pg_user_icon.initImage();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                xm_pg_user_icon.initImage();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    private void stopLoad(PullListView lv) {
        lv.stopRefresh();
        lv.stopLoadMore();
        // The label gets the time of this call, formatted by getCurrentDate.
        lv.setRefreshTime(getCurrentDate());
    }

    private String getCurrentDate() {
        // A new formatter is created on each call; the pattern gives year-month-day followed by
        // hours, minutes and seconds in 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.i("FmGuangchang", "firstVisibleItem==" + firstVisibleItem);
        Logger.i("FmGuangchang", "visibleItemCount==" + visibleItemCount);
        Logger.i("FmGuangchang", "totalItemCount==" + totalItemCount);
        // totalItemCount is the count reported by the list; once it exceeds 10, load-more and
        // footer dividers are switched on.
        if (totalItemCount > 10) {
        	// The flag makes this run once; later scrolls skip it even if a refresh shrinks the
        	// list again.
        	if (!isSetingLoad) {
        		isSetingLoad = true;
        		xm_pg_lv.setPullLoadEnable(true);
        		xm_pg_lv.setFooterDividersEnabled(true);
			}
		}
        
    }

    /**
     * Adapter with one extra row: position 0 is the banner, and position n shows homeWorks entry n
     * minus 1. It reads the fragment's homeWorks field rather than keeping its own list.
     */
    public class MyAdapter extends BaseAdapter {


        private int itemViewType;
        private String student_score2;
        DisplayImageOptions options = ImageLoaderConfigOptionsUtils.getOptions();

        public MyAdapter(List<HomeWorks> datas) {
        }

        @Override
        public int getCount() {
            // For example, 5 entries give 6 rows, and a null list still gives 1 row so the banner
            // row can show.
            return homeWorks != null ? homeWorks.size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return homeWorks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? FIRST_TYPE : OTHERS_TYPE;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle banner views only into banner rows and entry
            // views only into entry rows, so the getTag casts below get the matching holder class.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            itemViewType = getItemViewType(position);
            Logger.i("FmGuangchang", "itemViewType==" + itemViewType);
            switch (itemViewType) {
                case FIRST_TYPE:
                    View firstItemView = convertView;
                    // A new banner view is inflated and its holder kept as the view's tag; a
                    // recycled one reuses that holder.
                    if (firstItemView == null) {
                        Logger.i("FmGuangchang", "firstItemView==null");
                        firstItemView = View.inflate(activity, R.layout.list_guanggao_item, null);
                        firstHolder = new FirstViewHolder();
                        firstHolder.linear_banner = (FrameLayout) firstItemView.findViewById(R.id.linear_banner);
                        firstHolder.linear_close = (ImageView) firstItemView.findViewById(R.id.linear_close);
                        firstHolder.linear_banner_image = (ImageView) firstItemView.findViewById(R.id.linear_banner_image);
                        firstHolder.linear_banner.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The banner opens BannerWebViewActivity with the current path and
                                // name as extras; the intent field is reassigned on each click.
                                intent = new Intent(activity, BannerWebViewActivity.class);
                                intent.putExtra("hongbaoPath", mHongBaoPath);
                                intent.putExtra("myName", myName);
                                startActivity(intent);
                            }
                        });
                        firstHolder.linear_close.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Closing hides the banner and clears mHongBaoPath, so later
                                // rebinds keep it hidden until initHuoDong sets the path again
                                // after the next full load.
                                firstHolder.linear_banner.setVisibility(View.GONE);
                                firstHolder.linear_close.setVisibility(View.GONE);
                                mHongBaoPath = null;
                            }
                        });
                        firstItemView.setTag(firstHolder);
                    } else {
                        Logger.i("FmGuangchang", "firstItemView!=null");
                        Logger.i("FmGuangchang", "firstItemView!=null class==" + firstItemView.getTag().getClass().toString());
                        firstHolder = (FirstViewHolder) firstItemView.getTag();
                    }
                    // mHongBaoPath decides visibility on every bind, so a recycled banner view
                    // always matches the current state.
                    if (mHongBaoPath != null) {
                        firstHolder.linear_close.setVisibility(View.VISIBLE);
                        firstHolder.linear_banner.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(mHuoDongUrl, firstHolder.linear_banner_image, mOptions);
                    } else {
                        firstHolder.linear_close.setVisibility(View.GONE);
                        firstHolder.linear_banner.setVisibility(View.GONE);
                    }
                    return firstItemView;
                case OTHERS_TYPE:
                    View othersItemView = convertView;
                    if (othersItemView == null) {
                        Logger.i("FmGuangchang", "othersItemView==null");
                        othersItemView = View.inflate(activity, R.layout.lsit_item_guangchang, null);
                        holder = new ViewHolder();
                        holder.xm_pg_tv_level = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_level);
                        holder.xm_pg_tv_content = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_content);
                        holder.xm_pg_tv_nick_name = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_nick_name);
                        holder.xm_pg_tv_time = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_time);
                        holder.xm_pg_tv_zuan = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_zuan);
                        holder.xm_pg_tv_home_work_comment_count = (TextView) othersItemView.findViewById(R.id.xm_pg_tv_home_work_comment_count);
                        holder.xm_pg_iv_composition = (ImageView) othersItemView.findViewById(R.id.xm_pg_iv_composition);
                        holder.xm_pg_user_icon = (CustomImageView) othersItemView.findViewById(R.id.xm_pg_user_icon);
                        // Stroke settings are applied once, when the view is created, not on
                        // rebind.
                        holder.xm_pg_user_icon.setShowStroke(true);
                        holder.xm_pg_user_icon.setWidth(6);
                        holder.xm_pg_user_icon.setColor(Color.rgb(21, 239, 209));
                        othersItemView.setTag(holder);
                    } else {
                        Logger.i("FmGuangchang", "othersItemView!=null");
                        Logger.i("FmGuangchang", "othersItemView!=null class==" + othersItemView.getTag().getClass().toString());
                        holder = (ViewHolder) othersItemView.getTag();
                    }


                    // The badge background follows the logged-in user's VIP flag in
                    // GloableParameters, not the entry, so every row gets the same background.
                    if (GloableParameters.userInfo.getIsVipStudent()) {
                        holder.xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_1_1);
                    } else {
                        holder.xm_pg_tv_level.setBackgroundResource(R.drawable.me_jb_2_1);
                        holder.xm_pg_tv_level.setPadding(0, 0, 0, 0);
                        holder.xm_pg_tv_level.setGravity(Gravity.CENTER);
                    }


                    // point converts the row position to a list index: row 1 shows
                    // homeWorks.get(0).
                    int point=position-1;
                    // An entry whose thumbnail contains http shows the image and hides the text,
                    // while any other value, including null, shows the brain-dump text; both
                    // branches set both visibilities because the view may be recycled.
                    if (homeWorks.get(point).getThumbnails() != null
                            && homeWorks.get(point).getThumbnails().contains("http")) {
                        ImageLoader.getInstance().displayImage(homeWorks.get(point).getThumbnails(), holder.xm_pg_iv_composition, options);
                        holder.xm_pg_tv_content.setVisibility(View.GONE);
                        holder.xm_pg_iv_composition.setVisibility(View.VISIBLE);
                    } else {
                        holder.xm_pg_iv_composition.setVisibility(View.GONE);
                        holder.xm_pg_tv_content.setVisibility(View.VISIBLE);
                        holder.xm_pg_tv_content.setText(homeWorks.get(point).getBrainDumpContent());
                    }

                    holder.xm_pg_tv_level.setText("Lv."+homeWorks.get(point).getMobileUserLevel());
                    holder.xm_pg_tv_time.setText(TimeUtil.getTimeAllGuoJi(homeWorks.get(point).getAddTime()));
                    holder.xm_pg_tv_zuan.setText(homeWorks.get(point).getZhanCount());
                    holder.xm_pg_tv_home_work_comment_count.setText(homeWorks.get(point).getHomeworkCommentCount());
                    holder.xm_pg_tv_nick_name.setText(homeWorks.get(point).getMobileUserUserName());
                    setUserAvatar(holder.xm_pg_user_icon, homeWorks.get(point).getMobileUserAvatar());
                    return othersItemView;

            }
            // Reached only for a view type other than the two above, which getItemViewType never
            // returns.
            return convertView;
        }
    }

    /**
     * Holds the banner row's views, stored as that view's tag.
     */
    class FirstViewHolder {
        FrameLayout linear_banner;
        ImageView linear_close;
        ImageView linear_banner_image;
    }

    /**
     * Holds one entry row's views, stored as the row's tag so rebinds skip findViewById.
     */
    private class ViewHolder {
        TextView xm_pg_tv_level;// 等级
        TextView xm_pg_tv_content;// 内容
        TextView xm_pg_tv_nick_name;// 友好昵称
        TextView xm_pg_tv_time;// 时间
        TextView xm_pg_tv_home_work_comment_count;// 评论数
        TextView xm_pg_tv_zuan;// 钻数
        ImageView xm_pg_iv_composition;// 图片展示内容
        CustomImageView xm_pg_user_icon;

    }
}
