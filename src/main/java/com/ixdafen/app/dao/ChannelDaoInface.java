package com.ixdafen.app.dao;

import android.content.ContentValues;

import com.ixdafen.app.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * 通道的增删改查dao
 */
public interface ChannelDaoInface {

    /**
     * 清空Feed表
     */
    void clearFeedTable();

    /**
     * 跟新缓存
     * @param values
     * @param whereClause
     * @param whereArgs
     * @return
     */
    boolean updateCache(ContentValues values, String whereClause, String[] whereArgs);

    /**
     * 新增缓存
     * @param item
     * @return
     */
    boolean addCache(ChannelItem item);

    /**
     * 删除缓存
     * @param selection
     * @param selectionArgs
     * @return
     */
    boolean deleteCache(String selection, String[] selectionArgs);

    /**
     * 查看缓存
     * @param selection
     * @param selectionArgs
     * @return
     */
    List<Map<String, String>> listCache(String selection, String[] selectionArgs);

    /**
     * 查看详情
     * @param selection
     * @param selectionArgs
     * @return
     */
    Map<String, String> viewCache(String selection, String[] selectionArgs);
}
