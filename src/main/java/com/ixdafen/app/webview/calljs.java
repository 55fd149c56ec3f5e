package com.ixdafen.app.webview;

import android.content.Intent;

public interface calljs {
    //返回键
    void back();
    //关闭窗口返回
    void close();
    //获取用户信息
    void getinfo();
    void callAndroid(String msg);
    //调用微信支付
    void WxPay(String msg);
    //调用支付宝支付
    void AliPay(String msg);
    //获取apk版本信息
    void getversion();
    //检测服务器有没有更新
    void updateapp();
    //检测地理位置
    void locations();
    //退出程序
    void exitapp();
    //打开视频
    void openvideo(String msg);
    //打开分享框
    void Openshare(String msg);
    //打开新窗体
    void openActivity(Intent intent);
    //下载文件
    void downloadfile();
    //部分界面设置没有返回
    void setisback(String msg);
}
