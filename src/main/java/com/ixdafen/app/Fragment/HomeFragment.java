/*
 * Runs the home screen: a map centred on the device's location, an ad banner, and a rotating tag
 * cloud of nearby red packets that the user can open. onCreateView builds the view tree once and
 * keeps it in parentView, then init() and bindListener() ask for location updates. The first fix
 * after each reset moves the map and calls getdata with the coordinates. That request's result
 * goes through redResultHandler into itemss_v, and initinterfaces shows those items in the tag
 * cloud. Tapping a tag opens the red packet dialog, whose open button posts a claim request;
 * mHandler's SERVER_RED branch handles the answer. Each entry point that needs a user first reads
 * the "uuid" value from the "user" preferences, and an empty value sends the user to the login
 * screen instead.
 */
package com.ixdafen.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import org.apache.http.Header;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixdafen.app.AppApplication;
import com.ixdafen.app.H6.GlideImageLoader;
import com.ixdafen.app.H6.Red;
import com.ixdafen.app.H6.Server_red;
import com.ixdafen.app.H6.TagCloudViewAdapter;
import com.ixdafen.app.R;
import com.ixdafen.app.RadarView;
import com.ixdafen.app.Red.CustomDialog;
import com.ixdafen.app.Red.OnRedPacketDialogClickListener;
import com.ixdafen.app.Red.RedPacketEntity;
import com.ixdafen.app.Red.RedPacketViewHolder;
import com.ixdafen.app.SuperSwipeRefreshLayout;
import com.ixdafen.app.bean.ChannelItem;
import com.ixdafen.app.bean.Meizi;
import com.ixdafen.app.entity.Banne;
import com.ixdafen.app.entity.GetRed;
import com.ixdafen.app.user.Public_Activity;
import com.ixdafen.app.user.SeachActivity;
import com.ixdafen.app.webview.PlayVideoActivity;
import com.ixdafen.app.webview.WebviewActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.ixdafen.app.utils.KeptResponseHandler;
import com.loopj.android.http.RequestParams;
import com.moxun.tagcloudlib.view.TagCloudView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.Circle;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.ItemizedOverlay;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OverlayItem;
import com.tencent.tencentmap.mapsdk.map.Projection;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;
import com.vise.log.ViseLog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.FlipVerticalTransformer;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragment extends Fragment implements TagCloudView.OnTagClickListener, TencentLocationListener
        , SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnBannerListener {
    /**
     * Root view kept across onCreateView calls, so the map, banner and listeners are built only
     * once per fragment instance.
     */
    private View parentView;
    private Activity activity;
    private TagCloudViewAdapter adapter;
    public final static int CHANNELREQUEST = 1;
    public final static int CHANNELRESULT = 10;
    public TagCloudView tagCloud;
    private ImageButton btnShowLocation;
    private TencentMap tencentMap;
    private TencentLocationRequest locationRequest;
    private TencentLocationManager locationManager;
    private Marker myLocation;
    private Circle accuracy;
    private Circle circle;
    private View mRedPacketDialogView;
    private CustomDialog mRedPacketDialog;
    private RedPacketViewHolder mRedPacketViewHolder;
    private MapView mapView;
    private SeekBar sbTransparency;
    private SeekBar sbWidth;
    private SeekBar sbHue;
    private UiSettings setting;
    /**
     * bannerUpdateCode and REFRESH_COMPLETE are handled by the same branch of mHandler.
     */
    static final int bannerUpdateCode = 2027;
    static final int REFRESH_COMPLETE = 0X1112;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private ViewGroup custInfowindow;
    SuperSwipeRefreshLayout mSwipeLayout;
    private ViewPager mViewPager;
    private int columnSelectIndex = 0;
    /**
     * Assigned by the TestOverlay constructor and read back through getint while that constructor
     * builds its overlay items.
     */
    public ArrayList<Meizi> itemss;
    /**
     * Latest successful location fix; it is updated on every good fix, even when the map is not
     * moved.
     */
    public LatLng lass;
    /**
     * Static, so every instance of the fragment shares these lists. titleslist holds one link per
     * banner slide, in slide order, and OnBannerClick reads it by slide position.
     */
    public static List<String> imglist = new ArrayList<String>();
    public static List<String> titleslist = new ArrayList<String>();
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    public EditText edit_search;
    public String main = "";
    /**
     * Backing list of the tag cloud adapter. It is cleared and refilled in place, so the adapter
     * created in initinterfaces keeps seeing the current items.
     */
    ArrayList<Red> itemss_v = new ArrayList<>();
    /**
     * Titles of the tags that are currently selected; onItemClick adds a title on selection and
     * removes it on deselection.
     */
    List<String> listClick = new ArrayList<>();
    private RadarView radarView;
    /**
     * While true, the next successful location fix moves the map and fetches red packets, then
     * clears the flag. init and the location button set it again.
     */
    Boolean isreset = true;
    private ImageView right_bottom, right_seach;
    Banner banner;
    /**
     * Message code that mHandler uses for the answer to a red packet claim.
     */
    static final int SERVER_RED = 4;
    public LinearLayout seachview;

    /**
     * Stores the given text under the "args" key of the fragment's arguments Bundle.
     */
    public static HomeFragment newInstance(String args) {
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view tree; later calls take the else branch and reuse
        // parentView.
        if (parentView == null) {
            Log.e("init", "init");
            parentView = inflater.inflate(R.layout.fragment_sub_content, container, false);
            btnShowLocation = parentView.findViewById(R.id.btn_show_location_v);
            // init(), called further down in this method, uses the manager and request created
            // here.
            locationManager = TencentLocationManager.getInstance(getActivity());
            locationRequest = TencentLocationRequest.create();
            mapView = parentView.findViewById(R.id.map);
            tencentMap = mapView.getMap();
            // Starting centre and zoom level, shown until the first location fix moves the map.
            LatLng lat = new LatLng(31.231592, 121.470337);
            tencentMap.setZoom(16);
            tencentMap.setCenter(lat);
            setting = mapView.getUiSettings();
            radarView = parentView.findViewById(R.id.radar);
            custInfowindow = setCustInfowindow();
            right_bottom = parentView.findViewById(R.id.right_bottom);
            right_seach = parentView.findViewById(R.id.right_seach);
            tagCloud = parentView.findViewById(R.id.tag_cloud);
            // Stays hidden until initinterfaces fills it with red packet data.
            tagCloud.setVisibility(View.INVISIBLE);
            seachview = parentView.findViewById(R.id.seachview);
            edit_search = parentView.findViewById(R.id.edit_search);
            // An empty "uuid" in the "user" preferences means nobody is logged in. In that case
            // the code sets AppApplication.state and opens the login screen with request code 200,
            // which onActivityResult hands to the superclass.
            edit_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                            .getString("uuid", "");
                    if (!"".equals(userid)) {
                        Intent intent = new Intent(getActivity(), SeachActivity.class);
                        startActivity(intent);

                    } else {
                        AppApplication.state = "public_login";
                        Intent intent = new Intent(getActivity(), Public_Activity.class);
                        startActivityForResult(intent, 200);
                    }

                }
            });
            // Same login check as the search field, so tapping the search container behaves like
            // tapping the field itself.
            seachview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                            .getString("uuid", "");
                    if (!"".equals(userid)) {
                        Intent intent = new Intent(getActivity(), SeachActivity.class);
                        startActivity(intent);

                    } else {
                        AppApplication.state = "public_login";
                        Intent intent = new Intent(getActivity(), Public_Activity.class);
                        startActivityForResult(intent, 200);
                    }
                }
            });
            radarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Third entry point to search, with the same login check as the two listeners above.
            right_seach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                            .getString("uuid", "");
                    if (!"".equals(userid)) {
                        Intent intent = new Intent(getActivity(), SeachActivity.class);
                        startActivity(intent);
                    } else {
                        AppApplication.state = "public_login";
                        Intent intent = new Intent(getActivity(), Public_Activity.class);
                        startActivityForResult(intent, 200);
                    }
                }
            });

            // Opens the web view with a fixed list page. WebviewActivity receives its title and
            // URL in a Bundle under the "PUSH" extra.
            right_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    Bundle data = new Bundle();
                    data.putString("title", "测试");
                    data.putString("url", "http://redpacket-server.example/web/index.php/h5/Conpon/getlist");
                    intent.putExtra("PUSH", data);
                    startActivity(intent);
                }
            });
            radarView.setVisibility(View.INVISIBLE);
            // Holds a single transformer class, which the banner callbacks read as index 0.
            List<Class<? extends ViewPager.PageTransformer>> transformers = new ArrayList<>();
            transformers.add(FlipVerticalTransformer.class);
            banner = parentView.findViewById(R.id.banner);
            // Loads the banner ads in the background; each callback below fills the banner and
            // starts it.
            OkHttpUtils//
                    .get()//
                    .url("http://redpacket-server.example/web/index.php/api/Getad/getlist")//
                    .build()//
                    .execute(new StringCallback() {
                        // On any request failure, the banner falls back to the images and titles
                        // held in AppApplication. titleslist is refilled with those titles so that
                        // click positions still match the slides.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e instanceof SocketTimeoutException) {
                            }
                            titleslist.clear();
                            titleslist.addAll(AppApplication.titles);
                            banner.setImages(AppApplication.images)
                                    .setBannerTitles(AppApplication.titles)
                                    .setImageLoader(new GlideImageLoader())
                                    .setOnBannerListener(HomeFragment.this)
                                    .setDelayTime(3600)
                                    .start();
                            banner.setBannerAnimation(transformers.get(0));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Both lists are cleared before the code is checked, so a response
                            // that is not 200 also drops the previous slides from the lists.
                            com.ixdafen.app.entity.Banne baselist = JSON.parseObject(response, com.ixdafen.app.entity.Banne.class);
                            imglist.clear();
                            titleslist.clear();
                            if (baselist.getCode() == 200) {
                                // For code 200, item i gives the image path and the click link for
                                // slide i. Example: with three items, slides 0 to 2 open links 0
                                // to 2.
                                for (int i = 0; i < baselist.getData().size(); i++) {
                                    imglist.add(baselist.getData().get(i).getPath().toString());
                                    titleslist.add(baselist.getData().get(i).getUrl().toString());
                                }
                                banner.setImages(imglist)
                                        .setBannerTitles(titleslist)
                                        .setImageLoader(new GlideImageLoader())
                                        .setOnBannerListener(HomeFragment.this)
                                        .setDelayTime(3600)
                                        .start();
                                banner.setBannerAnimation(transformers.get(0));

                            } else {
                                // Fallback for any other code. imglist stays empty here, and the
                                // banner shows AppApplication.images, with titleslist rebuilt from
                                // AppApplication.titles.
                                titleslist.addAll(AppApplication.titles);
                                banner.setImages(AppApplication.images)
                                        .setBannerTitles(AppApplication.titles)
                                        .setImageLoader(new GlideImageLoader())
                                        .setOnBannerListener(HomeFragment.this)
                                        .setDelayTime(3600)
                                        .start();
                                banner.setBannerAnimation(transformers.get(0));
                            }

                        }
                    });

        } else {
            // A view can have only one parent. The cached root is detached from its old container
            // before it is returned, because attaching it again would otherwise throw.
            Log.e("onCreateView", "exec");
            ViewGroup parent = (ViewGroup) parentView.getParent();
            if (parent != null) {
                parent.removeView(parentView);
            }
        }
        // Runs on every call, including reuse, so each recreation of the view sets isreset again
        // and registers for location updates again.
        init();
        bindListener();
        return parentView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the location listener so that no more fixes arrive after the fragment is
        // destroyed.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * An empty link means the slide has no target. Any other value opens in the web view with a
     * fixed title.
     */
    @Override
    public void OnBannerClick(int position) {
        if (!"".equals(titleslist.get(position))) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            Bundle data = new Bundle();
            data.putString("title", "测试");
            data.putString("url", titleslist.get(position));
            intent.putExtra("PUSH", data);
            startActivity(intent);
        }
    }

    /**
     * Handles the red packet claim result and the banner refresh codes on the thread the handler
     * was created on. Every branch for SERVER_RED dismisses the dialog and stops its animation
     * first.
     */
    private Handler mHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SERVER_RED:
                    Gson gson = new Gson();
                    // The claim response is parsed with Gson into Server_red, and its status
                    // chooses the branch.
                    Server_red json_red = gson.fromJson(msg.obj.toString(),
                            Server_red.class);
                    // Status 200 opens the video page. Its URL is the fixed page address with the
                    // response's url appended, the response's info is passed as "video", and
                    // "action" is set to "open".
                    if (json_red.getStatus() == 200) {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();

                        Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                        Bundle data = new Bundle();
                        data.putString("title", json_red.getTitle());
                        data.putString("url", "http://redpacket-server.example/web/index.php/index/Red/index" + json_red.getUrl());
                        data.putString("action", "open");
                        data.putString("video", json_red.getInfo());
                        intent.putExtra("PUSH", data);
                        startActivity(intent);

                    } else if (json_red.getStatus() == 201) {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();
                        Toast.makeText(getActivity(), "红包已领取结束" + "201", Toast.LENGTH_SHORT).show();

                    } else if (json_red.getStatus() == 204) {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();
                        Toast.makeText(getActivity(), "红包已领取结束" + "204", Toast.LENGTH_SHORT).show();

                    } else if (json_red.getStatus() == 304) {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();
                        Toast.makeText(getActivity(), "您的登录已过期请重新登录" + "304", Toast.LENGTH_SHORT).show();

                    } else if (json_red.getStatus() == 404) {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();
                        Toast.makeText(getActivity(), " 网络错误" + "404", Toast.LENGTH_SHORT).show();

                    } else {
                        mRedPacketDialog.dismiss();
                        mRedPacketViewHolder.stopAnim();
                        Toast.makeText(getActivity(), "服务器错误" + "504", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Both codes fall through to the same code: the banner is replaced with the string
                // array url4 from resources, and the refresh indicator stops.
                case bannerUpdateCode:
                case REFRESH_COMPLETE:
                    String[] res = getResources().getStringArray(R.array.url4);//is a reference to an array in resource file
                    List test = Arrays.asList(res);
                    List<String> aList = new ArrayList<String>(test);
                    banner.update(aList);
                    mSwipeLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }


    };

    /**
     * Receives the result of getdata. A message code of 200 or 204 rebuilds the tag cloud; any
     * other code (404, or 10 on failure) only shows a network message and reads the "results"
     * array.
     */
    @SuppressLint("HandlerLeak")
    Handler redResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200 || msg.what == 204) {
                // The old items are cleared first, so for 204 or an unexpected body code the cloud
                // ends up empty.
                itemss_v.clear();
                ArrayList<Meizi> list = new ArrayList<Meizi>();
                GetRed json = JSON.parseObject(msg.obj.toString(), GetRed.class);
                if (json.getCode() == 200) {
                    // Copies title, uuid, headurl and the isYES flag from each result into a new
                    // Red, keeping the server's order.
                    for (int i = 0; i < json.getResults().size(); i++) {
                        Meizi map = new Meizi();
                        Red res = new Red();
                        res.setTitle(json.getResults().get(i).getTitle());
                        res.setUuid(json.getResults().get(i).getUuid());
                        res.setHeadurl(json.getResults().get(i).getHeadurl());
                        res.setIsYES(json.getResults().get(i).isIsYES());
                        itemss_v.add(res);
                    }

                } else if (json.getCode() == 204) {
                    Toast.makeText(getActivity(), "暂无新红包数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "您当前的网络不太好", Toast.LENGTH_SHORT).show();
                }
                // Called for both 200 and 204, so the cloud is shown or refreshed even when the
                // list is empty.
                initinterfaces();

            } else {
                Log.e("update", "update");
                Toast.makeText(getActivity(), "您当前的网络不太好", Toast.LENGTH_SHORT).show();
                // Parsing the body as a JSON object fails with JSONException for the failure
                // message, whose obj is a status number, and the exception is only printed.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg.obj.toString());
                    JSONArray resultMessage = jsonObject.getJSONArray("results");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        }
    };

    @Override
    public void onRefresh() {
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            default:
                break;
        }
    }

    /**
     * The first call creates the adapter over itemss_v. Later calls only notify it, which is
     * enough because the same list object is changed in place. Radius percent is 0.6, and auto
     * scroll mode 2 is applied each time the cloud is made visible.
     */
    public void initinterfaces() {
        tagCloud.setOnTagClickListener(this);
        tagCloud.setRadiusPercent(0.6f);
        if (adapter == null) {
            adapter = new TagCloudViewAdapter(itemss_v);
            tagCloud.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        tagCloud.setVisibility(View.VISIBLE);
        tagCloud.setAutoScrollMode(2);
    }

    /**
     * Posts the coordinates as decimal strings under "lat" and "long". The response code chosen
     * here is turned into a message code for redResultHandler: 200 and 204 stay as they are, and
     * any other body code becomes 404.
     */
    public void getdata(double la, double lo) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("lat", Double.toString(la));
        params.add("long", Double.toString(lo));
        client.post("http://redpacket-server.example/web/index.php/api/Api/getdebug",
                params, new KeptResponseHandler() {
                    @Override
                    public void onSuccess(String res) {
                        // The body is parsed once here to choose the message code and again in
                        // redResultHandler to read the items.
                        GetRed json = JSON.parseObject(res, GetRed.class);
                        if (json.getCode() == 200) {
                            Log.e("数据请求成功", res);
                            Message message = new Message();
                            message.what = 200;
                            message.obj = res;
                            // The raw body travels as msg.obj, and redResultHandler handles it on
                            // the thread that owns that handler.
                            redResultHandler.sendMessage(message);
                            Log.e("数据请求成功", "10");
                        } else if (json.getCode() == 204) {
                            Log.e("数据请求成功", res);
                            Message message = new Message();
                            message.what = 204;
                            message.obj = res;
                            redResultHandler.sendMessage(message);
                            Log.e("数据请求成功", "10");
                        } else {
                            Log.e("数据请求成功", res);
                            Message message = new Message();
                            message.what = 404;
                            message.obj = res;
                            redResultHandler.sendMessage(message);
                            Log.e("数据请求成功", "10");
                        }
                        System.out.println(res);
                    }

                    // A transport failure sends message code 10 with the HTTP status as obj, which
                    // lands in redResultHandler's network error branch.
                    public void onFailure(int status, Header[] headers, byte[] body, Throwable e) {
                        Message message = new Message();
                        message.what = 10;
                        message.obj = status;
                        redResultHandler.sendMessage(message);
                        Log.e("网络请求数据错误", "网络请求数据错误");
                    }
                });
    }

    /**
     * Toggles the tapped tag's selected state. Selecting it shows the red packet dialog when a
     * user is logged in, or opens login otherwise; the title is recorded in listClick in both
     * cases. Example: two taps on the same tag add its title and then remove it.
     */
    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            String title = itemss_v.get(position).getTitle();
            String userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("uuid", "");
            if (!"".equals(userid)) {
                showDialog(itemss_v.get(position));
            } else {
                AppApplication.state = "public_login";
                Intent intent = new Intent(getActivity(), Public_Activity.class);
                Bundle data = new Bundle();
                startActivityForResult(intent, 200);
            }
            listClick.add(itemss_v.get(position).getTitle());
        } else {
            listClick.remove(itemss_v.get(position).getTitle());
        }
    }

    /**
     * Returns the Meizi at index s of itemss; TestOverlay reads it while building its overlay
     * items.
     */
    public Meizi getint(int s) {
        return itemss.get(s);
    }


    /**
     * Builds a vertical, centred layout with two black TextViews given the fixed ids 1 and 2. The
     * first view starts invisible. The literal ids are why the ResourceType lint check is
     * suppressed.
     */
    @SuppressLint("ResourceType")
    protected ViewGroup setCustInfowindow() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout root = new LinearLayout(getActivity());
        root.setLayoutParams(lp);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView tvTitle = new TextView(getActivity());
        tvTitle.setId(1);
        tvTitle.setLayoutParams(lp);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setVisibility(View.INVISIBLE);
        TextView tvSnipeet = new TextView(getActivity());
        tvSnipeet.setLayoutParams(lp);
        tvSnipeet.setId(2);
        tvSnipeet.setGravity(Gravity.CENTER);
        tvSnipeet.setTextColor(Color.BLACK);

        root.addView(tvTitle);
        root.addView(tvSnipeet);
        return root;
    }

    /**
     * Sets isreset so that the next fix moves the map and fetches data, then registers this
     * fragment for location updates.
     */
    protected void init() {
        isreset = true;
        locationManager.requestLocationUpdates(locationRequest, this);
    }

    /**
     * Registers for updates the same way as init, but logs the meaning of each result code from 0
     * to 3; any other code is not logged.
     */
    public void location() {
        int error = locationManager.requestLocationUpdates(
                locationRequest, this);
        switch (error) {
            case 0:
                Log.e("location", "成功注册监听器");
                break;
            case 1:
                Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                Log.e("location", "manifest 中配置的 key 不正确");
                break;
            case 3:
                Log.e("location", "自动加载libtencentloc.so失败");
                break;
        }
    }

    /**
     * The location button sets isreset again and registers again, so the next fix centres the map
     * and loads red packets anew.
     */
    protected void bindListener() {
        btnShowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isreset = true;
                int error = locationManager.requestLocationUpdates(
                        locationRequest, HomeFragment.this);

                switch (error) {
                    case 0:
                        Log.e("location", "成功注册监听器");
                        break;
                    case 1:
                        Log.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                        break;
                    case 2:
                        Log.e("location", "manifest 中配置的 key 不正确");
                        break;
                    case 3:
                        Log.e("location", "自动加载libtencentloc.so失败");
                        break;
                }
            }
        });
    }


    /**
     * The marker and the accuracy circle are created only on the first successful fix. Fixes that
     * arrive while isreset is false only update lass. Example: after init, the first fix creates
     * both, moves the map and calls getdata; a second fix neither moves the marker nor fetches
     * again.
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {//获取位置成功
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            lass = latLng;
            if (myLocation == null) {
                //创建设备图标
                myLocation = tencentMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.navigation))
                        .anchor(0.5f, 0.5f));
            }
            if (accuracy == null) {
                //创建定位精度圈
                accuracy = tencentMap.addCircle(new CircleOptions()
                        .center(latLng)//圆心点坐标（必填）
                        .radius(location.getAccuracy())//圆半径，单位：米（必填）
                        .fillColor(0x440000FF)//圆内部填充颜色
                        .strokeWidth(4));//绘制宽度
            }
            // Runs once per reset. It moves the marker and circle, animates the map at zoom 16,
            // turns off traffic, hand-drawn and satellite layers, and turns off scroll gestures,
            // so the map stays on the user. It then fetches red packets for this point and clears
            // the flag.
            if (isreset) {
                myLocation.setPosition(latLng);
                myLocation.setRotation(location.getBearing());
                tencentMap.animateTo(latLng);
                tencentMap.setZoom(16);
                accuracy.setCenter(latLng);
                accuracy.setRadius(location.getAccuracy());
                tencentMap.setTrafficEnabled(false);
                tencentMap.setHandDrawMapEnable(false);
                tencentMap.setSatelliteEnabled(false);
                myLocation.setDraggable(true);
                setting.setScrollGesturesEnabled(false);
                getdata(latLng.getLatitude(), latLng.getLongitude());
                isreset = false;
            }
        } else {
            // Failed fixes are only logged with the SDK's reason text; the map and the flag are
            // left as they were.
            Log.e("location", "location failed:" + reason);
        }
    }


    /**
     * Turns the location module status code into a Chinese label for the log line; any code
     * outside 0 to 5 logs an empty label.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        String statusStr = "";
        switch (status) {
            case 0:
                statusStr = "模块关闭";
                break;
            case 1:
                statusStr = "模块开启";
                break;
            case 2:
                statusStr = "权限被禁止";
                break;
            case 3:
                statusStr = "GPS可用，代表GPS开关打开，且搜星定位成功";
                break;
            case 4:
                statusStr = "GPS不可用，可能 gps 权限被禁止或无法成功搜星";
                break;
            case 5:
                statusStr = "位置信息开关关闭，在android M系统中，此时禁止进行wifi扫描";
                break;
            default:
                break;
        }
        Log.e("location", "location status:" + name + ", " + desc + " " + statusStr);
    }

    /**
     * Every request code, including 200 from the login screen, is passed to the superclass, and
     * nothing more is done here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }


    /**
     * Callback for taps on overlay items and on empty map space, registered with
     * TestOverlay.setOnTapListener.
     */
    interface OnTapListener {
        void onTap(OverlayItem itemInfo);

        void onEmptyTap(GeoPoint geoPoint);
    }

    /**
     * Map overlay with one item per Meizi. Each item is placed at its lat/lo and titled with its
     * list index, which draw() also paints as a label.
     */
    class TestOverlay extends ItemizedOverlay<OverlayItem> {

        private List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
        private OnTapListener onTapListener;

        public TestOverlay(Drawable defaultMarker, Context context, ArrayList<Meizi> items) {
            super(boundCenterBottom(defaultMarker));
            // Replaces the fragment's itemss, which getint reads in the loop below.
            itemss = items;
            List<LatLng> list = new ArrayList<LatLng>();
            for (int i = 0; i < itemss.size(); i++) {
                Meizi ss = getint(i);
                GeoPoint point = new GeoPoint(ss.getLat(), ss.getLo());
                overlayItems.add(new OverlayItem(point, i + "", ""));
            }
            radarView.stop();
            radarView.setVisibility(View.INVISIBLE);
            // populate() must come after overlayItems is filled, because ItemizedOverlay reads
            // size() and createItem() at that point.
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            return overlayItems.get(i);
        }


        @Override
        public int size() {
            return overlayItems.size();
        }

        /**
         * After the markers are drawn, each item's index is drawn in black at size 15, centred
         * horizontally on its screen point. The label is offset downward by the measured width of
         * "Yy".
         */
        @Override
        public void draw(Canvas canvas, MapView mapView) {
            super.draw(canvas, mapView);
            Projection projection = mapView.getProjection();
            Paint labelPaint = new Paint();
            labelPaint.setColor(Color.BLACK);
            labelPaint.setTextSize(15);

            float textHeight = labelPaint.measureText("Yy");
            // 绘制上文字说明
            for (int i = 0; i < overlayItems.size(); i++) {
                Point point = new Point();
                //把地理坐标转换成屏幕坐标
                projection.toPixels(overlayItems.get(i).getPoint(), point);
                float messageWidth = labelPaint.measureText(Integer.toString(i));
                canvas.drawText(Integer.toString(i), point.x - messageWidth / 2, point.y + textHeight, labelPaint);
            }

        }


        /**
         * Returns true in every case, so the tap is consumed whether or not a listener is set.
         */
        @Override
        protected boolean onTap(int i) {
            OverlayItem item = overlayItems.get(i);
            if (onTapListener != null) {
                onTapListener.onTap(item);
                Log.e("点击红包", "点击红包" + item);
                String title = item.getTitle();
                String sni = item.getSnippet();
            }
            return true;
        }

        /**
         * Passes taps on empty map space to the listener, if one has been set.
         */
        @Override
        public void onEmptyTap(GeoPoint geoPoint) {
            if (onTapListener != null) {
                onTapListener.onEmptyTap(geoPoint);
            }
        }

        public void setOnTapListener(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
        }
    }


    /**
     * Wraps the packet's title and head image with a fixed greeting text and opens the dialog for
     * that packet.
     */
    public void showDialog(Red index) {
        String title = index.getTitle();
        String logoSrc = index.getHeadurl();
        String content = "大吉大利，今晚吃鸡";

        RedPacketEntity data = new RedPacketEntity(title, logoSrc, content);
        showRedPacketDialog(data, index);
    }

    /**
     * The dialog view, holder and dialog are built on the first call and reused afterwards.
     * Because the dialog cannot be cancelled, it closes only through the close button or a claim
     * result. The click listener is set again on every call, so it always refers to the packet
     * passed in.
     */
    public void showRedPacketDialog(final RedPacketEntity data, final Red index) {
        //创建dialog
        if (mRedPacketDialogView == null) {
            mRedPacketDialogView = View.inflate(getActivity(), R.layout.dialog_red_packet, null);
            mRedPacketViewHolder = new RedPacketViewHolder(getActivity(), mRedPacketDialogView);
            mRedPacketDialog = new CustomDialog(getActivity(), mRedPacketDialogView, R.style.custom_dialog);
            mRedPacketDialog.setCancelable(false);
        }
        mRedPacketViewHolder.setData(data);
        //设置点击事件
        mRedPacketViewHolder.setOnRedPacketDialogClickListener(new OnRedPacketDialogClickListener() {

            @Override
            public void onCloseClick() {
                mRedPacketDialog.dismiss();
                mRedPacketViewHolder.stopAnim();
            }

            @Override
            public void onOpenClick() {
                ViseLog.d("获取点击的属性" + index.getUuid());
                // 延迟 600 毫秒后请求领取红包
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        //请求
                        String userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE)
                                .getString("uuid", "");
                        // Login is checked again at send time. The packet uuid and the user id are
                        // posted together, and an empty userid shows a "not logged in" message
                        // instead of sending.
                        if (!"".equals(userid)) {
                            OkHttpUtils//
                                    .post()//
                                    .url("http://redpacket-server.example/web/index.php/api/Api/server_red")//
                                    .addParams("uuid", String.valueOf(index.getUuid()))
                                    .addParams("userid", userid)
                                    .build()//
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ViseLog.d("获取错误..");
                                            mRedPacketDialog.dismiss();
                                            mRedPacketViewHolder.stopAnim();
                                            Toast.makeText(getActivity(), "超时,请重试", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            ViseLog.d("userInfo:" + response);
                                            // A non-empty body goes to mHandler as SERVER_RED for
                                            // status handling. An empty body only shows a toast
                                            // and leaves the dialog open.
                                            if (!TextUtils.isEmpty(response)) {
                                                Message msg = new Message();
                                                msg.what = SERVER_RED;
                                                msg.obj = response;
                                                mHandler.sendMessage(msg);
                                            } else {
                                                Toast.makeText(getActivity(), "服务器返回json错误null", Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    });

                        } else {
                            Toast.makeText(getActivity(), "没有登录  或者登录过期", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 600);
            }

        });
        // Shows the dialog, which is either newly built or the reused one with the new data and
        // listener.
        mRedPacketDialog.show();
    }


}
