/*
 * Reads the areaData table from a SQLite database that the constructor opens writable through
 * AreaDBHelper and keeps until close() is called. Rows form a tree: parent_id holds the parent's
 * pkid, and area_name is the display label. Each query binds its values as arguments, copies the
 * wanted columns out of the cursor and closes the cursor in a finally block, so every cursor is
 * released even when reading fails.
 */
package com.dormelix.city.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormelix.custom.bean.AreaDbInfo;
import com.dormelix.custom.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaDBManager {
    /**
     * Shared by every query method; after close() this handle can no longer be used.
     */
    protected SQLiteDatabase db;
    protected AreaDBHelper mDBHelper;

    public AreaDBManager(Context context) {
        mDBHelper = new AreaDBHelper(context);
        db = mDBHelper.getWritableDatabase();
    }

    /**
     * 查询basedata数据
     */
    public List<AreaDbInfo> queryBaseDataByTypeAndCode(String parent_id, String code) {
        // With an empty code the query is parent_id = ? ordered by pkid ascending; with code "12"
        // it adds pkid like "12%" and orders by forder descending, then code.
        List<AreaDbInfo> list = new ArrayList<AreaDbInfo>();
        Cursor c = null;
        String sql = "select * from areaData where parent_id = ?";
        String[] args;
        if (StringUtil.isNotEmpty(code)) {
            sql += " and pkid like ?" + " ORDER by forder DESC,code ASC ";
            args = new String[]{String.valueOf(parent_id), code + "%"};
        } else {
            sql += " ORDER by pkid ASC ";
            args = new String[]{String.valueOf(parent_id)};
        }
        Log.v("sql", sql);
        c = db.rawQuery(sql, args);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    AreaDbInfo info = new AreaDbInfo();
                    String name = c.getString(c.getColumnIndex("area_name"));
                    String pkid = c.getString(c.getColumnIndex("pkid"));
                    info.setPkid(pkid);
                    info.setName(name);
                    list.add(info);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Always orders by pkid, so its names line up with queryBaseDataByTypeAndCode's rows only when
     * code is empty, which is how CityPicker calls both.
     */
    public List<String> queryNameByTypeAndCode(String type, String code) {
        List<String> list = new ArrayList<String>();
        Cursor c = null;
        String sql = "select * from areaData where parent_id = ?";
        String[] args;
        if (StringUtil.isNotEmpty(code)) {
            sql += " and pkid like ?";
            args = new String[]{String.valueOf(type), code + "%"};
        } else {
            args = new String[]{String.valueOf(type)};
        }
        sql += " ORDER by pkid ASC ";
        Log.v("sql", sql);
        c = db.rawQuery(sql, args);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    String name = c.getString(c.getColumnIndex("area_name"));
                    list.add(name);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Description:根据名字来查询code
     */
    public String queryCodeByName(String name) {
        // Returns the pkid of the first matching row, or null when no row has that name.
        String code = null;
        String sql = "select distinct * from areaData where area_name=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(name)});
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                code = c.getString(c.getColumnIndex("pkid"));
            }
        } finally {
            c.close();
        }
        return code;
    }

    public ArrayList<String> queryNameByType(String type) {
        ArrayList<String> list = new ArrayList<String>();
        String sql = "select * from areaData where fenlei=?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(type)});
        try {
            if (c.getCount() > 0) {
                String name;
                c.moveToFirst();
                // The loop stops at the last row without reading it, so the last row is read after
                // the loop; an empty cursor yields an empty list.
                while (!c.isLast()) {
                    name = c.getString(c.getColumnIndex("area_name"));
                    list.add(name);
                    c.moveToNext();
                }
                name = c.getString(c.getColumnIndex("area_name"));
                list.add(name);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 根据 id 查询中文
     */
    public String queryNameByPkid(String pkid) {
        String name = null;
        String sql = "select * from areaData where pkid=?";
        Log.v("sql", sql);
        System.out.print(sql);
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(pkid)});
        try {
            if (c.getCount() > 0) {
                c.moveToFirst();
                name = c.getString(c.getColumnIndex("area_name"));
            }
        } finally {
            // Whatever StringUtil.isEmpty reports empty, including a name never set, is returned
            // as "", so callers get a string rather than the initial null.
            if (StringUtil.isEmpty(name)) {
                name = "";
            }
            c.close();
        }
        return name;
    }

    /**
     * 关闭数据库.
     */
    public void close() {
        Log.e("close ====== ", "关闭数据库.....");
        // Closes the held handle before the helper; the manager must not be queried afterwards.
        db.close();
        mDBHelper.close();
    }

    /**
     * 判断数据库表是否存在
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        // Shadows the field; the helper's readable database is used and is not closed here, only
        // the cursor.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mDBHelper.getReadableDatabase();
            // Counts sqlite_master entries of type table with the trimmed name; any exception
            // leaves the result false.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            cursor = db.rawQuery(sql, new String[]{tableName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

}
