/*
 * Shows a news list inside a fragment, using a RecyclerView wrapped in a pull-to-refresh frame,
 * and builds the rows from an HTTP JSON response. When the fragment becomes visible with no rows,
 * initData sends a GET request. Its callback posts a Message to the handler hm, and the message's
 * what code picks the work: 10 builds the first list and adapter, 18 adds rows at the top, 200
 * adds ten fixed rows at the bottom, and 404 or 402 only shows a notice. The handler code uses
 * recyclerView, mPtrFrame and the notice views, so onCreateView must already have run. Codes 18
 * and 200 also need an existing mAdapters. The shared state is items, mAdapters, flag and the
 * static page. onDestroyView clears items and mAdapters so that the next visible view loads again.
 */
package com.ixdafen.app.HomeFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import org.apache.http.Header;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdafen.app.DetailsActivity;
import com.ixdafen.app.Fragment.DateTools;
import com.ixdafen.app.Fragment.NewsAd;
import com.ixdafen.app.R;
import com.ixdafen.app.bean.NewsEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.ixdafen.app.utils.KeptResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuFragment extends Fragment {
    private static final String TAG = "SuFragment";
    /**
     * Read from the "fragmentIndex" argument in onCreateView. Nothing else in this class reads it.
     */
    private int mFragmentIndex;
    private PtrClassicFrameLayout mPtrFrame;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until code 10 parses at least one row or list() runs, and reset to null in
     * onDestroyView. Codes 18 and 200 call it without a null check.
     */
    public NewsAd mAdapters;
    private TextView notify_view_text;
    private RelativeLayout notify_view;
    ImageView detail_loading;
    /**
     * Set in onAttach. It is the context for NewsAd and for the DetailsActivity intent, and it
     * runs the slide transition.
     */
    Activity activity;
    /**
     * Set to "loading" when initData starts a request. Set back to "ok" only after code 10, 18 or
     * 200 is handled, so after a 404 it stays "loading".
     */
    private String flag = "ok";
    /**
     * Static, so every SuFragment instance shares one value. The code 200 branch reads it to
     * choose a title.
     */
    public static int page = 0;
    /**
     * The rows behind the current adapter. The visibility check treats an empty list as "never
     * loaded".
     */
    ArrayList<NewsEntity> items = new ArrayList<NewsEntity>();
    public Thread newThread;

    String text;
    int channel_id;
    /**
     * 在创建fragment调用此方法来接收外界传入的参数
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing Bundle is allowed here: text falls back to "" and channel_id to 0. A
        // channel_id of 0 matches none of the channel branches.
        Bundle bundle = getArguments(); //获取传进来的Bundle对象
        text = bundle != null ? bundle.getString("text") : "";
        channel_id = bundle != null ? bundle.getInt("id",0) : 0;
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onAttach(Activity activity) {
        // The Activity is kept so the handler can still build the adapter and start activities
        // after the asynchronous request returns.
        this.activity=activity;
        super.onAttach(activity);
        Log.e("==SuFragment===","onAttach");
    }

    /**
     * 当fragment的UI界面对用户可见或者不可见时触发此方法
     * UI可见时isVisibleToUser=true,不可见时isVisibleToUser=false
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(new BrowserCompatHostnameVerifier());
        // A load starts only when the fragment becomes visible and has no rows. A visible fragment
        // that already has rows just shows a notice. The early return still calls super, so super
        // is called exactly once on every path.
        if(isVisibleToUser){

            Log.e("==可见===","?"+isVisibleToUser);
            if(items==null||items.size()==0){
                initNotify("数据是空的,加载代码");
                initData("init");
                super.setUserVisibleHint(isVisibleToUser);
                return;
            }else{
                if(items!=null){
                    initNotify("item不是空的,更新代码 不用更新");
                }

            }
        }else{
            Log.e("==不可见===","?"+isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.v(TAG, "MainActivity --> onStart");
    }
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * fragment. Network callbacks send Messages here, and rows and views are then changed on that
     * thread. The what code picks the branch: 404 and 402 only post a notice.
     */
    Handler hm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==404){
                initNotify("网络超时,休息一会");
            }else if(msg.what==402){
                initNotify("请求错误,休息一会");
            }else if(msg.what==10){
                initNotify("加载数据");
                Log.e("初始化","初始化");
                // 解析Json
                try {
                    Log.e("初始化-TRY","初始化-TRY");
                    System.out.println(msg.obj);
                    // Expects an object whose "c_data" object holds a "c_list" array, where each
                    // element has a "c_Titlenews" string. Any missing key throws JSONException and
                    // skips the rest of the try block. items and mAdapters then keep their earlier
                    // values, while the pull frame setup below still runs.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    JSONObject resultJSON_data = jsonObject.getJSONObject("c_data");
                    JSONArray resultJsonArray = resultJSON_data.getJSONArray("c_list");
                    JSONObject resultJsonObject;
                    ArrayList<NewsEntity> newsLists = new ArrayList<NewsEntity>();
                    // Every entry of c_list becomes a row. An empty c_list leaves items empty, so
                    // no adapter is built.
                    for (int i = 0; i < resultJsonArray.length(); i++) {
                        resultJsonObject = resultJsonArray.getJSONObject(i);

                        NewsEntity news = new NewsEntity();
                        // Ids come from the loop index, so every response numbers its rows again
                        // from 0.
                        news.setId(i);
                        news.setNewsId(i);
                        news.setCollectStatus(false);
                        news.setCommentNum(i+10);
                        news.setInterestedStatus(true);
                        news.setLikeStatus(true);
                        news.setReadStatus(false);
                        news.setNewsCategory("推荐 来自新增加的数据"+ DateTools.getTime());
                        news.setNewsCategoryId(1);
                        news.setSource_url("https://www.baidu.com/");
                        news.setTitle(resultJsonObject.getString("c_Titlenews"));
                        List<String> url_list = new ArrayList<String>();

                        // Odd indexes get three pictures and even indexes get one. For example,
                        // i=3 gets picOne, picTwo and picThr, while i=2 gets only picOne.
                        if (i%2==1){
                            String  url1 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            String  url2 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            String  url3 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";

                            news.setPicOne(url1);
                            news.setPicTwo(url2);
                            news.setPicThr(url3);
                            news.setSource_url("https://www.baidu.com/");
                            url_list.add(url1);
                            url_list.add(url2);
                            url_list.add(url3);
                        }else{
                            news.setSource_url("https://www.toutiao.com/");
                            news.setTitle(resultJsonObject.getString("c_Titlenews"));
                            String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            news.setPicOne(url);
                            url_list.add(url);
                        }


                        news.setPicList(url_list);
                        news.setPublishTime((long) i);
                        news.setReadStatus(false);
                        news.setSource("手机腾讯网测试" + i);
                        news.setSummary("腾讯数码讯（编译：Kai）谷歌眼镜可能是目前最酷的可穿戴数码设备，你可以戴着它去任何地方（只要法律法规允许或是没有引起众怒），作为手机的第二块“增强现实显示屏”来使用。"+
                                "另外，虽然它仍未正式销售，但谷歌近日在美国市场举行了仅限一天的开放购买活动，价格则为1500美元（约合人民币9330元），"+
                                "虽然仍十分昂贵，但至少可以满足一些尝鲜者的需求，也预示着谷歌眼镜的公开大规模销售离我们越来越近了。");
                        news.setMark(i);
                        // Index 4 is turned into a large promoted row with a single picture. Its
                        // title from the response is replaced, and url_list is emptied and
                        // refilled with one URL. This check runs after the parity branch, so it
                        // wins over the even-index setup.
                        if (i==4){
                            news.setTitle("新闻标题0000000");
                            news.setLocal("推广 广告");
                            news.setIsLarge(true);
                            String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            news.setSource_url("http://www.baidu.com");
                            news.setPicOne(url);
                            url_list.clear();
                            url_list.add(url);
                        }else{
                            news.setIsLarge(false);
                        }

                        // Rows are placed into three time groups by index. Indexes 0 to 2 use the
                        // DateTools.getTime value as it is, 3 to 5 subtract 86400, and 6 onward
                        // subtract 86400*2 = 172800. For example, at i=4 the time is getTime minus
                        // 86400. The product is computed as an int and fits easily.
                        if (i<=2){
                            news.setPublishTime(Long.valueOf(DateTools.getTime()));
                        }else if (i>2&&i<=5){
                            news.setPublishTime(Long.valueOf(DateTools.getTime())-86400);
                        }else{
                            news.setPublishTime(Long.valueOf(DateTools.getTime())-86400*2);
                        }

                        newsLists.add(news);
                    }

                    // items is replaced only after every entry parsed, so a failure partway
                    // through the loop never leaves a half-built list.
                    items=newsLists;
                    //这个时候向容器中增加item
                    if (items.size()==0){

                    }else{
                        mAdapters = new NewsAd(activity, items);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // mAdapters is still null here if the JSON failed or c_list was empty on a first
                // load. Then no listeners are attached and the RecyclerView keeps no adapter.
                if (mAdapters!=null){
                    mAdapters.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Log.e("点击事件", "点击事件");
                            final Intent intent = new Intent(activity, DetailsActivity.class);
                            // In channel 3 the adapter position is shifted down by one and
                            // position 0 opens nothing. For example, a tap at position 3 opens the
                            // item at index 2. Other channels use the position as it is.
                            if (channel_id==3){
                                    if (position==0){
                                    }else{
                                        intent.putExtra("news", mAdapters.getItem(position-1));
                                        startActivity(intent);
                                        activity.overridePendingTransition(
                                                R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                            }else{
                                intent.putExtra("news", mAdapters.getItem(position));
                                startActivity(intent);
                                activity.overridePendingTransition(
                                        R.anim.slide_in_right, R.anim.slide_out_left);
                            }




                        }
                    });
                    //实现上坦加载功能
                    mAdapters.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                        @Override
                        public void onLoadMoreRequested() {
                            Log.e("上啦加载", "end");
                        }
                    });

                    recyclerView.setAdapter(mAdapters);
                }else{
                    Log.e("列表适配器没有注册","它是空的因为json try 解析错误 或者数据错误没有解析");
                }

                // Inside handleMessage, this is the Handler, not the fragment, so the last-update
                // time is tied to the handler object.
                mPtrFrame.setLastUpdateTimeRelateObject(this);
                mPtrFrame.setPtrHandler(new PtrHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                    }
                    @Override
                    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                    }
                });

                // Resistance 1.7 makes the pull move slower than the finger. A pull past 1.2 times
                // the header height triggers a refresh. The header takes 200 ms to close after a
                // release and 1000 ms after a refresh.
                mPtrFrame.setResistance(1.7f);
                mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
                mPtrFrame.setDurationToClose(200);
                mPtrFrame.setDurationToCloseHeader(1000);
                // The frame is disabled, so a user pull does not start a refresh. The
                // refreshComplete calls in codes 18 and 200 only close the header if one is
                // showing.
                mPtrFrame.setEnabled(false);
                mPtrFrame.setKeepHeaderWhenRefresh(true);
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                initNotify("发现10条更新");
                flag="ok";
            }else if(msg.what==18){
                try {
                    Log.e("更新-TRY","更新-TRY");
                    System.out.println(msg.obj);

                    // This response shape differs from code 10: rows are read from "data" instead
                    // of "c_data", and each entry also needs a "c_url" string that is appended to
                    // the source URL.
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    JSONObject resultJSON_data = jsonObject.getJSONObject("data");
                    JSONArray resultJsonArray = resultJSON_data.getJSONArray("c_list");
                    JSONObject resultJsonObject;
                    ArrayList<NewsEntity> newsLists = new ArrayList<NewsEntity>();
                    for (int i = 0; i <resultJsonArray.length(); i++) {
                        Log.e("更新-循环","更新-循环");
                        resultJsonObject = resultJsonArray.getJSONObject(i);

                        NewsEntity news = new NewsEntity();
                        news.setId(i);
                        news.setNewsId(i);
                        news.setCollectStatus(false);
                        news.setCommentNum(i+10);
                        news.setInterestedStatus(true);
                        news.setLikeStatus(true);
                        news.setReadStatus(false);
                        news.setNewsCategory("推荐 来自新增加的数据"+ DateTools.getTime());
                        news.setNewsCategoryId(1);
                        news.setSource_url("https://www.toutiao.com/"+resultJsonObject.getString("c_url"));

                        news.setTitle(resultJsonObject.getString("c_Titlenews"));
                        List<String> url_list = new ArrayList<String>();

                        if (i%2==1){
                            String  url1 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            String  url2 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            String  url3 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";

                            news.setPicOne(url1);
                            news.setPicTwo(url2);
                            news.setPicThr(url3);
                            news.setSource_url("https://www.toutiao.com/"+resultJsonObject.getString("c_url"));
                            url_list.add(url1);
                            url_list.add(url2);
                            url_list.add(url3);
                        }else{
                            news.setSource_url("https://www.toutiao.com/");
                            // Even indexes replace the title from the response with a fixed test
                            // title plus the index.
                            news.setTitle("测试数据olds"+i);
                            String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            news.setPicOne(url);
                            url_list.add(url);
                        }


                        news.setPicList(url_list);
                        news.setPublishTime((long) i);
                        news.setReadStatus(false);
                        news.setSource("手机腾讯网测试" + i);
                        news.setSummary("腾讯数码讯（编译：Kai）谷歌眼镜可能是目前最酷的可穿戴数码设备，你可以戴着它去任何地方（只要法律法规允许或是没有引起众怒），作为手机的第二块“增强现实显示屏”来使用。"+
                                "另外，虽然它仍未正式销售，但谷歌近日在美国市场举行了仅限一天的开放购买活动，价格则为1500美元（约合人民币9330元），"+
                                "虽然仍十分昂贵，但至少可以满足一些尝鲜者的需求，也预示着谷歌眼镜的公开大规模销售离我们越来越近了。");
                        news.setMark(i);
                        if (i==4){
                            // Index 4 keeps the response title after a fixed prefix instead of
                            // replacing it completely.
                            news.setTitle("新闻标题0000000"+resultJsonObject.getString("c_Titlenews"));
                            news.setLocal("推广 广告");
                            news.setIsLarge(true);
                            String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                            news.setSource_url("http://www.baidu.com");
                            news.setPicOne(url);
                            url_list.clear();
                            url_list.add(url);
                        }else{
                            news.setIsLarge(false);
                        }

                        if (i<=2){
                            news.setPublishTime(Long.valueOf(DateTools.getTime()));
                        }else if (i>2&&i<=5){
                            news.setPublishTime(Long.valueOf(DateTools.getTime())-86400);
                        }else{
                            news.setPublishTime(Long.valueOf(DateTools.getTime())-86400*2);
                        }
                        // Each row is put at index 0, so the response ends up reversed at the top
                        // of the list. For example, with c_list entries 0, 1 and 2, the list then
                        // starts 2, 1, 0. The adapter is told of a change after every single
                        // insert, not once at the end.
                        mAdapters.add(0,news);
                        mAdapters.notifyDataSetChanged();
                    }
                    Log.e("更新-成功更新","更新-成功更新");
                    // These steps run only if every entry parsed. A JSONException leaves flag at
                    // "loading" and the refresh header open.
                    initNotify("成功更新");
                    flag="ok";
                    mPtrFrame.refreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(msg.what==200){
                // Needs an adapter created by code 10 or list(). Load-more is turned off while
                // rows are added and turned back on at the end.
                System.out.println("TOPS是否在加载？" + mAdapters.isLoading());
                mAdapters.setEnableLoadMore(false);
                Log.e("实时刷新UI","00000000000000000");
                Log.e("启动线程刷新","---------------启动线程刷新---------------------");
                // These ten rows are built from fixed values and the message text is not read.
                // newsLists stays empty because each row goes straight to the adapter.
                ArrayList<NewsEntity> newsLists = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    NewsEntity news = new NewsEntity();
                    news.setId(i);
                    news.setNewsId(i);
                    news.setCollectStatus(false);
                    news.setCommentNum(i + 10);
                    news.setInterestedStatus(true);
                    news.setLikeStatus(true);
                    news.setReadStatus(false);
                    news.setNewsCategory("推荐 来自新增加的数据" + Math.random());
                    news.setNewsCategoryId(1);
                    news.setSource_url("http://www.baidu.com");

                    // Every page value gives the same title. Even indexes then replace it at the
                    // parity branch below.
                    if (page==0){
                        news.setTitle("DSFDFSDF");
                    }else if (page==1){
                        news.setTitle("DSFDFSDF");
                    }else if (page==2){
                        news.setTitle("DSFDFSDF");
                    }else {
                        news.setTitle("DSFDFSDF");
                    }
                    List<String> url_list = new ArrayList<String>();

                    if (i%2==1){
                        String  url1 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                        String  url2 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                        String  url3 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";

                        news.setPicOne(url1);
                        news.setPicTwo(url2);
                        news.setPicThr(url3);
                        news.setSource_url("http://www.baidu.com");
                        url_list.add(url1);
                        url_list.add(url2);
                        url_list.add(url3);
                    }else{
                        news.setTitle("测试数据");
                        String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                        news.setPicOne(url);
                        url_list.add(url);
                    }


                    news.setPicList(url_list);
                    news.setPublishTime((long) i);
                    news.setReadStatus(false);
                    news.setSource("手机腾讯网测试" );
                    news.setSummary("腾讯数码讯（编译：Kai）谷歌眼镜可能是目前最酷的可穿戴数码设备，你可以戴着它去任何地方（只要法律法规允许或是没有引起众怒），作为手机的第二块“增强现实显示屏”来使用。"+
                            "另外，虽然它仍未正式销售，但谷歌近日在美国市场举行了仅限一天的开放购买活动，价格则为1500美元（约合人民币9330元），"+
                            "虽然仍十分昂贵，但至少可以满足一些尝鲜者的需求，也预示着谷歌眼镜的公开大规模销售离我们越来越近了。");
                    news.setMark(i);
                    if (i==4){
                        news.setTitle("新闻标题0000000"+i);
                        news.setLocal("推广 广告");
                        news.setIsLarge(true);
                        String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                        news.setSource_url("http://www.baidu.com");
                        news.setPicOne(url);
                        url_list.clear();
                        url_list.add(url);
                    }else{
                        news.setIsLarge(false);
                    }
                    // Only index 2 gets comment text.
                    if (i==2){
                        news.setComment("评论部分，说的非常好。");
                    }

                    if (i<=2){
                        news.setPublishTime(Long.valueOf(DateTools.getTime()));
                    }else if (i>2&&i<=5){
                        news.setPublishTime(Long.valueOf(DateTools.getTime())-86400);
                    }else{
                        news.setPublishTime(Long.valueOf(DateTools.getTime())-86400*2);
                    }
                    // addlast puts each row at the end, so the ten rows keep their index order 0
                    // to 9 after the existing rows.
                    mAdapters.addlast(news);
                }
                // 加载完后改变标志位
                initNotify("成功更新");
                flag="ok";
                mAdapters.setEnableLoadMore(true);
                // loadMoreComplete tells the adapter that this page has finished. The flag set
                // just before allows further load-more requests.
                mAdapters.loadMoreComplete();
                System.out.println("是否在加载？" + mAdapters.isLoading());
                mPtrFrame.refreshComplete();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("==SuFragment===","onCreateView");
        // Reads arguments without a null check, unlike onCreate, so the fragment must be created
        // with an arguments Bundle.
        mFragmentIndex = getArguments().getInt("fragmentIndex");
        // The layout is inflated with no parent, so it is not attached here. The fragment manager
        // adds the returned view to the container.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.menu, null);
        recyclerView= view.findViewById(R.id.recyclerViewnew);
        notify_view=view.findViewById(R.id.notify_view_new);
        notify_view_text=view.findViewById(R.id.notify_view_text_new);
        // recyclerView, the notice views and mPtrFrame are all kept in fields. The handler
        // branches use them after the request returns.
        mPtrFrame=view.findViewById(R.id.rotate_header_list_view_frame_new);

        // A vertical LinearLayoutManager is set here. An adapter is set later, by code 10 or
        // list().
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    public void initNotify(final String message){
        // The banner appears 1000 ms after the call and hides 2000 ms after that, so it is visible
        // from about 1 to 3 seconds. Both Handlers use the looper of the calling thread, and every
        // caller shown here runs on the main thread. A later call replaces the text, but an
        // earlier hide timer can still hide the banner.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notify_view_text.setText(message);
                notify_view.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        notify_view.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }, 1000);
    }
    private void initData(final String status ) {


        // Marks a request as in progress before the call is sent. The message handler sets the
        // flag back to "ok" when it succeeds.
        flag="loading";
        if (channel_id == 1) {
            Log.e("当前的ID","1");
        } else if (channel_id == 2) {
            Log.e("当前的ID","2");
        } else if (channel_id == 3) {
            Log.e("当前的ID","3");
        } else if (channel_id == 4) {
            Log.e("当前的ID","4");
        }

        // The status value picks the what code that a success posts: "init" posts 10, "ajax" posts
        // 18 and "foot" posts 200. The response text is passed in obj. Any other status sends no
        // request, and flag stays "loading".
        if(status=="init"){
            Log.e("初始化","初始化");
            // A new AsyncHttpClient is made for each request. Its callbacks only send Messages to
            // hm and never touch views directly.
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://news-api.example:1989/api/Api/debug", new KeptResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    // 获取请求信息
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = s;
                    hm.sendMessage(msg);
                    Log.e("数据请求成功","数据请求成功");
                    Log.e("打印结束","打印结束");
                }

                // Every failure, whatever its cause, is reported as 404, and the HTTP status code
                // is put in obj. The handler shows the same notice for all of them.
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // 获取网络请求信息
                    Message msg=new Message();
                    msg.what=404;
                    msg.obj=i;
                    hm.sendMessage(msg);
                    Log.e("网络请求数据错误","来自init");
                }
            });
        }else  if(status=="ajax"){
            AsyncHttpClient client =new AsyncHttpClient();
            client.get("http://news-api.example:1989/api/Api/debug", new KeptResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    // 获取请求信息
                    Message msg=new Message();
                    msg.what=18;
                    msg.obj=s;
                    hm.sendMessage(msg);
                    Log.e("数据请求成功","数据请求成功");
                    System.out.println(s);
                }

                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // 获取网络请求信息
                    Message msg=new Message();
                    msg.what=404;
                    msg.obj=i;
                    hm.sendMessage(msg);
                    Log.e("网络请求数据错误","网络请求数据错误");
                }
            });
        }else if(status=="foot"){
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://news-api.example:1989/api/Api/debug", new KeptResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    // 获取请求信息
                    Message msg=new Message();
                    msg.what=200;
                    msg.obj=s;
                    hm.sendMessage(msg);
                    Log.e("数据请求成功","数据请求成功");
                    System.out.println(s);
                }

                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // 获取网络请求信息
                    Message msg=new Message();
                    msg.what=404;
                    msg.obj=i;
                    hm.sendMessage(msg);
                    Log.e("网络请求数据错误","网络请求数据错误");
                }
            });
        }
    }

    /**
     * Fills the list with ten fixed rows and installs the adapter, but only when no adapter
     * exists, so calling it again does nothing. It needs recyclerView from onCreateView and
     * activity from onAttach. Unlike the handler branches, it sets no publish time groups and no
     * click listeners.
     */
    public void list(){
        if(mAdapters==null){
            ArrayList<NewsEntity> newsLists = new ArrayList<NewsEntity>();
            for (int i = 0; i <10; i++) {
                NewsEntity news = new NewsEntity();
                news.setId(i);
                news.setNewsId(i);
                news.setCollectStatus(false);
                news.setCommentNum(i+10);
                news.setInterestedStatus(true);
                news.setLikeStatus(true);
                news.setReadStatus(false);
                news.setNewsCategory("推荐 来自新增加的数据");
                news.setNewsCategoryId(1);
                news.setSource_url("https://www.toutiao.com/");
                news.setTitle("dfdfdfdf");
                List<String> url_list = new ArrayList<String>();

                if (i%2==1){
                    String  url1 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                    String  url2 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                    String  url3 = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";

                    news.setPicOne(url1);
                    news.setPicTwo(url2);
                    news.setPicThr(url3);
                    news.setSource_url("https://www.toutiao.com/");
                    url_list.add(url1);
                    url_list.add(url2);
                    url_list.add(url3);
                }else{
                    news.setSource_url("https://www.toutiao.com/");
                    news.setTitle("测试数据olds"+i);
                    String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                    news.setPicOne(url);
                    url_list.add(url);
                }
                news.setPicList(url_list);
                news.setPublishTime((long) i);
                news.setReadStatus(false);
                news.setSource("手机腾讯网测试" + i);
                news.setSummary("腾讯数码讯（编译：Kai）谷歌眼镜可能是目前最酷的可穿戴数码设备，你可以戴着它去任何地方（只要法律法规允许或是没有引起众怒），作为手机的第二块“增强现实显示屏”来使用。"+
                        "另外，虽然它仍未正式销售，但谷歌近日在美国市场举行了仅限一天的开放购买活动，价格则为1500美元（约合人民币9330元），"+
                        "虽然仍十分昂贵，但至少可以满足一些尝鲜者的需求，也预示着谷歌眼镜的公开大规模销售离我们越来越近了。");
                news.setMark(i);

                // As in the handler branches, index 4 is reset to one large promoted picture after
                // the parity branch.
                if (i==4){
                    news.setTitle("新闻标题0000000"+i);
                    news.setLocal("推广 广告");
                    news.setIsLarge(true);
                    String url = "http://pic66.nipic.com/file/20150511/13629256_135451223000_2.jpg";
                    news.setSource_url("http://www.baidu.com");
                    news.setPicOne(url);
                    url_list.clear();
                    url_list.add(url);
                }else{
                    news.setIsLarge(false);
                }
                newsLists.add(news);
            }
            items=newsLists;
            //这个时候向容器中增加item
            mAdapters = new NewsAd(activity, items);
            recyclerView.setAdapter(mAdapters);
        }

    }

    /**
     * Returns true when the visible height plus the scroll offset reaches the full content height.
     * For example, with a range of 1000, an extent of 400 and an offset of 600 it returns true,
     * and with an offset of 599 it returns false. A null view gives false.
     */
    protected boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
    @Override
    public void onDestroyView() {
        // super runs first, and then the adapter reference and rows are dropped.
        super.onDestroyView();
        // items is dropped with the adapter, so the visibility check loads again for a recreated
        // view.
        mAdapters=null;
        items=new ArrayList<NewsEntity>();
    }

}
