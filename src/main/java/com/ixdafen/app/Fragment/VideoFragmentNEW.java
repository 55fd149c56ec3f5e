/*
 * Shows a list of video entries in a recycler view with a load-more footer and a pull-to-refresh
 * header, filling it with rows built in code from fixed URLs and numbered titles. Every data
 * request goes through initData, which turns a status word into a message code and queues it on
 * hm; hm's handler then builds the rows and changes the views. Code 10 creates the adapter and
 * wires the footer, the detach listener and the refresh header, while codes 12 and 20 add rows to
 * that adapter, so they need code 10 to have run for the current view. The first visible hint with
 * an empty list triggers code 10, and onDestroyView empties the list so a recreated view starts
 * over. Playback is released when the tab is hidden, when the fragment pauses, or when the row
 * holding the current player is detached in state 2.
 */
package com.ixdafen.app.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.loadmore.DefaultFootItem;
import com.cjj.loadmore.OnLoadMoreListener;
import com.cjj.loadmore.RecyclerViewWithFooter;
import com.ixdafen.app.R;
import com.ixdafen.app.adapter.VideoRecyclerAdapter;
import com.ixdafen.app.bean.VideoEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class VideoFragmentNEW extends Fragment {
    public static final int SET_NEWSLIST = 0;
    /**
     * Static, so one counter is shared by every instance of this fragment; each onCreate lowers it
     * by one.
     */
    public static int page = 0; //页数
    /**
     * Rows handed to the adapter; setUserVisibleHint treats an empty list as not yet loaded, and
     * code 10 replaces the whole list with a new one.
     */
    public ArrayList<VideoEntity> vodeilist = new ArrayList<VideoEntity>();
    private boolean loading = false; //判断当前是否处于载入状态
    /**
     * Static and shared by every instance; code 10 sets it to 4.
     */
    public static int videoIndexs = 1;
    public VideoRecyclerAdapter mAdapter = null;
    public int firstVisible = 0;  //第一个位置
    public int visibleCount = 0; //可见的个数
    public int totalCount = 0; //总数量
    private TextView notify_view_text;
    Activity activity;
    RecyclerViewWithFooter recyclerview_video;
    String text;
    int channel_id;
    ImageView detail_loading;
    private static final String TAG = "NewsFragment";
    private PtrClassicFrameLayout mPtrFrame;
    private RelativeLayout notify_view;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new Thread() {
                public void run() {
                }

                ;
            }.start();
            Log.e("#############", "" + msg);
        }
    };
    ListView mListView;
    /**
     * Bound to the looper of the thread that constructs the fragment, so every branch runs there
     * and may touch views; 404 and 402 only show a notice, 10 builds the first page, 12 handles
     * pull-to-refresh and 20 handles load-more.
     */
    Handler hm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 404) {
                initNotify("网络超时,休息一会");
            } else if (msg.what == 402) {
                initNotify("请求错误,休息一会");
            } else if (msg.what == 10) {
                // Ten rows numbered 0 to 9, all with the same video and image URL and fixed counts
                // of 10.
                final ArrayList<VideoEntity> newsLists = new ArrayList<VideoEntity>();
                for (int i = 0; i < 10; i++) {
                    VideoEntity video = new VideoEntity();
                    video.setVideo_url("http://192.168.0.101/Public/video/video.mp4");
                    video.setViedo_img("http://b.hiphotos.baidu.com/zhidao/pic/item/d833c895d143ad4bf8d5b2d980025aafa40f062b.jpg");
                    video.setTitle("标题" + i);
                    video.setUsername("我是自媒体" + i);
                    video.setPaly_count(10);
                    video.setT_count(10);
                    newsLists.add(video);
                }
                // The field now refers to this new list, which is also passed to the new adapter
                // below.
                vodeilist = newsLists;

                // A new adapter replaces any earlier one each time code 10 is handled.
                mAdapter = new VideoRecyclerAdapter(getActivity(), vodeilist);
                recyclerview_video.setAdapter(mAdapter);
                recyclerview_video.setFootItem(new DefaultFootItem());
                // 下面是加载更多的代码
                recyclerview_video.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Load-more waits 2000 ms before asking for code 20, so the footer stays
                        // visible for that time. It waits on hm, which drops it with the view.
                        hm.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initData("update");
                            }
                        }, 2000);
                    }
                });

                // The listener is added rather than set, so each code 10 handled for the same view
                // adds one more.
                recyclerview_video.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {

                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                        //手动释放内存
                        if (JCVideoPlayerManager.getCurrentJcvd() != null) {
                            JCVideoPlayer videoPlayer = JCVideoPlayerManager.getCurrentJcvd();
                            // The detached row is cast to ViewGroup, so each row root must be one;
                            // the current player must be a direct child of that row to match, and
                            // only state 2 leads to releasing every video.
                            if (((ViewGroup) view).indexOfChild(videoPlayer) != -1) {
                                if (videoPlayer.currentState == 2) {
                                    JCVideoPlayer.releaseAllVideos();
                                }
                            }
                        }

                    }
                });

                videoIndexs = 4;

                //*******************************下拉刷新**************************************//
                mPtrFrame.setLastUpdateTimeRelateObject(this);
                mPtrFrame.setPtrHandler(new PtrHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        // Pulling far enough queues code 12, whose branch closes the header again
                        // through refreshComplete.
                        initData("ajax");
                        Log.e("===OK====", "====OK===");
                    }

                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        // Refresh may start only when the content is scrolled to its top, as the
                        // library's default check decides.
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }
                });
                // Finger movement is divided by 1.7, refresh triggers after pulling 1.2 header
                // heights, the header returns in 200 ms and closes in 1000 ms once refresh
                // completes.
                mPtrFrame.setResistance(1.7f);
                mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
                mPtrFrame.setDurationToClose(200);
                mPtrFrame.setDurationToCloseHeader(1000);
                // With false, refresh starts on release rather than as soon as the threshold is
                // crossed, and the header stays shown while refreshing.
                mPtrFrame.setPullToRefresh(false);
                mPtrFrame.setKeepHeaderWhenRefresh(true);

                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                initNotify("初始化10条更新");
            } else if (msg.what == 12) {

                final ArrayList<VideoEntity> newsLists = new ArrayList<VideoEntity>();
                // 1000 rows are made and each goes straight to addDatanew, so mAdapter must
                // already exist from code 10.
                for (int i = 0; i < 1000; i++) {
                    VideoEntity video = new VideoEntity();
                    video.setVideo_url("http://192.168.0.101/Public/video/video.mp4");
                    video.setViedo_img("http://b.hiphotos.baidu.com/zhidao/pic/item/d833c895d143ad4bf8d5b2d980025aafa40f062b.jpg");
                    video.setTitle("标题" + i);
                    video.setUsername("新的数据" + i);
                    video.setPaly_count(10);
                    video.setT_count(10);
                    newsLists.add(video);
                    mAdapter.addDatanew(video);

                }
                initNotify("发现10条更新");
                // Closes the header that onRefreshBegin left open.
                mPtrFrame.refreshComplete();
                loading = false;
                Log.e("####更新数据成功########", "更新数据成功");

            } else if (msg.what == 20) {

                final ArrayList<VideoEntity> newsLists = new ArrayList<VideoEntity>();
                // The same 1000 rows with a different video URL, each appended through
                // addDataLast; like code 12 this needs mAdapter from code 10.
                for (int i = 0; i < 1000; i++) {
                    VideoEntity video = new VideoEntity();
                    video.setVideo_url("http://m.videohost.example/Public/video.mp4");
                    video.setViedo_img("http://b.hiphotos.baidu.com/zhidao/pic/item/d833c895d143ad4bf8d5b2d980025aafa40f062b.jpg");
                    video.setTitle("标题" + i);
                    video.setUsername("我是自媒体" + i);
                    video.setPaly_count(10);
                    video.setT_count(10);
                    newsLists.add(video);
                    mAdapter.addDataLast(video);

                }
                // The footer gets setEnd and then setLoading, in this order, after all rows are
                // added.
                recyclerview_video.setEnd();
                recyclerview_video.setLoading();
                initNotify("发现10条更新");
                mPtrFrame.refreshComplete();
                loading = false;
                Log.e("####数据成功########", "数据成功");

            }

        }
    };

    /**
     * With no arguments, the text is empty and the channel is 0; a bundle lacking the keys gives
     * null text and id 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        text = arguments != null ? arguments.getString("text") : "";
        channel_id = arguments != null ? arguments.getInt("id", 0) : 0;
        page = page - 1;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept for onCreateView, which inflates through this activity.
        this.activity = activity;
        super.onAttach(activity);

    }

    /**
     * When the tab becomes visible with an empty list, this loads the first page and returns
     * after super.setUserVisibleHint runs.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {

            // Worked case: the first visible hint finds the list empty and queues code 10, and
            // once that has filled 10 rows, later hints see size 10 and take the else branch until
            // onDestroyView empties the list.
            if (vodeilist == null || vodeilist.size() == 0) {
                Log.e("==可见===", "?" + isVisibleToUser);
                initNotify("数据是空的,加载代码");
                initData("init");
                super.setUserVisibleHint(isVisibleToUser);
                return;
            } else {
                initNotify("数据不是空的,加载代码");
            }

        } else {
            Log.e("==不可见===", "?" + isVisibleToUser);
        }

        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab stops every video so none keeps playing off screen.
        if (!isVisibleToUser) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflated view takes no layout params from container.
        View view= LayoutInflater.from(activity).inflate(R.layout.layout_list,null);
        recyclerview_video = view.findViewById(R.id.recyclerview_video);
        recyclerview_video.setItemAnimator(new DefaultItemAnimator());
        // A change duration of 0 lets rebound rows update without the default cross-fade.
        recyclerview_video.getItemAnimator().setChangeDuration(0);
        recyclerview_video.setLayoutManager(new LinearLayoutManager(getActivity()));
        //*******************************下拉刷新**************************************//
        mPtrFrame = view.findViewById(R.id.rotate_header_video);
        notify_view= view.findViewById(R.id.notify_view_video);
        notify_view_text= view.findViewById(R.id.notify_view_text_video);
        return view;
    }



    private void initNotify(String s) {
    }

    /**
     * Maps the status word to a message code: init to 10, ajax to 12, update to 20; any other
     * value sends nothing. The message is queued, so hm handles it after the current call returns.
     */
    private void initData(String status) {
        //获取数据

        if (status == "init") {
            Message s = new Message();
            s.what = 10;
            s.obj = s;
            hm.sendMessage(s);
        } else if (status == "ajax") {
            Message s = new Message();
            s.what = 12;
            s.obj = s;
            hm.sendMessage(s);
        } else if (status == "update") {
            Message s = new Message();
            s.what = 20;
            s.obj = s;
            hm.sendMessage(s);
        }

    }

    public void getdata() {

        Log.e("####适配器运行########", "适配器运行");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the host stops playback as well, apart from the release on a hidden tab.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("onDestroyView", "channel_id = " + channel_id);
        // The adapter, the rows and the messages waiting for them are dropped with the view, so
        // the next visible hint sends code 10 again for the new view.
        mAdapter = null;
        vodeilist = new ArrayList<VideoEntity>();
        hm.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "channel_id = " + channel_id);
    }
}
