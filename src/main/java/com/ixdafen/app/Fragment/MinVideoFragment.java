/*
 * Shows a two-column grid of pictures fetched page by page from a JSON web API, with pull-down
 * refresh at the top and loading of more pages when scrolling stops near the bottom. onCreateView
 * builds the view once and starts the first load; setListener wires the scroll and pull handlers
 * that call getdata with "init", "update" or any other status. getdata sends the request and, on
 * success, hands the response body to the Handler hm with a code (10, 27 or 22). That code picks
 * how the parsed "results" entries are merged into meizis. The page counter pagr and the loading
 * flag are shared by the scroll listener, the request callbacks and the next request.
 */
package com.ixdafen.app.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import org.apache.http.Header;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdafen.app.R;
import com.ixdafen.app.adapter.GridAdapter;
import com.ixdafen.app.bean.Meizi;
import com.loopj.android.http.AsyncHttpClient;
import com.ixdafen.app.utils.KeptResponseHandler;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class MinVideoFragment extends Fragment  {

    private RecyclerView recyclerview;
    private  GridAdapter mAdapter;
    private CoordinatorLayout coordinatorLayout;
    private GridLayoutManager mLayoutManager;
    private ArrayList<Meizi> meizis = new ArrayList<>();
    private ItemTouchHelper itemTouchHelper;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Next page number to request. It starts at 1 and goes up by one after every successful
     * response of any kind, so a top refresh also moves it on.
     */
    private int pagr = 1;
    /**
     * Adapter position of the last visible row. It is refreshed on every scroll event and read
     * when scrolling stops.
     */
    private int lastVisibleItem;
    /**
     * Set while a bottom load is on its way, so a second stop near the bottom does not ask for the
     * same page again.
     */
    private boolean loading;


    /**
     * Stores args under "args", the key onCreateView reads back.
     */
    public static MinVideoFragment newInstance(String args) {
        MinVideoFragment fragment = new MinVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Root view kept across onCreateView calls, so the list and its data survive the fragment's
     * view being recreated.
     */
    private View parentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates and wires everything and starts the initial load; later calls
        // return the same view.
        if (parentView == null) {
            Log.e("init","init");
            parentView = inflater.inflate(R.layout.activity_grid, container, false);
            getArguments().getString("args");
            recyclerview = parentView.findViewById(R.id.grid_recycler);
            recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerview.getItemAnimator().setChangeDuration(0);
            mPtrFrame=parentView.findViewById(R.id.rotate_header_video);
            // Two columns, vertical. This manager replaces the one set above and is the one the
            // scroll logic queries.
            mLayoutManager = new GridLayoutManager(getActivity(),2, GridLayoutManager.VERTICAL,false);
            recyclerview.setLayoutManager(mLayoutManager);
            ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerview.setAdapter(mAdapter = new GridAdapter(getActivity(),meizis));
            setListener();
            getdata("init");

        } else {
            Log.e("onCreateView", "exec");
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned for reuse.
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null)
                parent.removeView(parentView);
        }
        return parentView;
    }


    private  void setListener() {

        // Allows dragging in all four directions on grid or staggered layouts and no swiping;
        // long-press drag is off.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager || recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return true;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动停止且接近底部时加载下一页
                if(
                       newState == RecyclerView.SCROLL_STATE_IDLE )
                if (lastVisibleItem+2 >= mLayoutManager.getItemCount() && !loading) {
                    loading = true;
                    getdata("update");
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
             }
        });

        // This listener takes RecyclerView's single settable slot next to the one added above, so
        // both receive scroll events.
        recyclerview.setOnScrollListener((new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the first visible child is not cut off at
                // the top. An empty list counts as top 0, so it stays enabled.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                mPtrFrame.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        }));
        // The header keys its last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed right after the request is sent; the new entries appear
                // later, when hm receives them.
                getdata("update_top");
                mPtrFrame.refreshComplete();
                Log.e("===OK====","====OK===");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        // Pull resistance is 1.7, and a refresh needs a pull of 1.2 times the header height. With
        // pull-to-refresh off, the refresh starts on release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        // It takes 200 ms to spring back and 1000 ms to close the header after a refresh, and the
        // header stays visible while refreshing.
        mPtrFrame.setDurationToClose(200);
       mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);
    }



    /**
     * Merges each response by its code: 10 is the first page, 27 an appended page, and any other
     * code is handled as a top refresh.
     */
    Handler hm = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10) {
                try {
                    JSONObject itemObject = new JSONObject(msg.obj.toString());
                    JSONArray jsonData = itemObject.getJSONArray("results");
                    // The first page is applied only while the list is still empty; otherwise it
                    // is logged and dropped.
                    if (meizis != null && meizis.size() != 0) {
                        Log.e("错了","错了");
                    } else {
                        ArrayList<Meizi> newsLists = new ArrayList<>();
                        // Reads every entry of the page; a final page may hold fewer than ten.
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject json = jsonData.getJSONObject(i);
                            Meizi set = new Meizi();
                            set.setUrl(json.getString("url"));
                            Log.e("数据","数据"+json.getString("url"));
                            newsLists.add(set);
                        }
                        meizis = newsLists;
                        // The list is replaced, so a new adapter is made on it; until then the
                        // later branches use the one made with the view.
                        recyclerview.setAdapter(   mAdapter = new GridAdapter(getActivity(),meizis));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else if(msg.what == 27){
                Log.e("更新","更新");
                try {
                    JSONObject itemObject = new JSONObject(msg.obj.toString());
                    JSONArray jsonData = itemObject.getJSONArray("results");
                    if (meizis != null  || meizis.size() != 0 ) {
                        ArrayList<Meizi> newsLists = new ArrayList<>();
                        for (int i = 0; i < jsonData.length(); i++) {
                            Meizi set = new  Meizi();
                            set.setUrl(jsonData.getJSONObject(i).getString("url"));
                            meizis.add(set);
                        }
                        // New rows sit at the end: with 10 old and 10 new entries, the size is 20,
                        // and rows 10 to 19 are reported as inserted.
                        mAdapter.notifyItemRangeInserted(meizis.size() - jsonData.length(), jsonData.length());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else{
                // Code 22 lands here, and so does 404 from a failed request. Its status code does
                // not parse as a JSON object, so a JSONException is thrown and only printed.
                Log.e("顶部加载","顶部加载");
                try {
                    JSONObject itemObject = new JSONObject(msg.obj.toString());
                    JSONArray jsonData = itemObject.getJSONArray("results");
                    if (meizis != null  || meizis.size() != 0 ) {

                        ArrayList<Meizi> newsLists = new ArrayList<>();
                        for (int i = 0; i < jsonData.length(); i++) {
                            Meizi set = new  Meizi();
                            set.setUrl(jsonData.getJSONObject(i).getString("url"));
                            // Each entry goes to index 0, so a page a, b, c ends up at the top as
                            // c, b, a.
                            meizis.add(0,set);
                        }
                        // Every existing position has shifted, so the whole list is rebound rather
                        // than a range.
                        mAdapter.notifyDataSetChanged();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    };


    /**
     * Requests page pagr with a page size of 10 and posts the body to hm with the code that
     * matches status. The page counter moves on only on success.
     */
    public void getdata(String status){
        if(status=="init"){
            AsyncHttpClient client = new AsyncHttpClient();
            // Page size is fixed at 10; the handler reads as many entries as come back.
            client.get("http://gank.io/api/data/福利/10/"+pagr, new KeptResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Message message = new Message();
                    message.what=10;
                    message.obj=response;
                    hm.sendMessage(message);
                    Log.e("数据请求成功","10");
                    // Advanced after posting, so the next request of any status asks for the
                    // following page.
                    pagr++;
                    System.out.println(response);
                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Message message = new Message();
                    // Failures post code 404 with the HTTP status code, which hm handles in its
                    // last branch.
                    message.what=404;
                    message.obj=statusCode;
                    hm.sendMessage(message);
                    Log.e("网络请求数据错误","网络请求数据错误");
                }
            });
        } else  if(status=="update"){
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://gank.io/api/data/福利/10/"+pagr, new KeptResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Message message = new Message();
                    message.what=27;
                    message.obj=response;
                    hm.sendMessage(message);
                    Log.e("数据请求成功","27");
                    System.out.println(response);
                    pagr++;
                    // Cleared on both success and failure, so the next stop near the bottom can
                    // load again.
                    loading = false;

                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Message message = new Message();
                    message.what=404;
                    message.obj=statusCode;
                    hm.sendMessage(message);
                    Log.e("网络请求数据错误","网络请求数据错误");
                    loading = false;
                }
            });


        }else{
            AsyncHttpClient client = new AsyncHttpClient();
            client.get("http://gank.io/api/data/福利/10/"+pagr, new KeptResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Message message = new Message();
                    // Any status other than "init" or "update" comes here, and its entries are
                    // merged at the top.
                    message.what=22;
                    message.obj=response;
                    hm.sendMessage(message);
                    Log.e("数据请求成功","22");
                    System.out.println(response);
                    pagr++;


                }

                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Message message = new Message();
                    message.what=404;
                    message.obj=statusCode;
                    hm.sendMessage(message);
                    Log.e("网络请求数据错误","网络请求数据错误");
                }
            });


        }
    }

}
