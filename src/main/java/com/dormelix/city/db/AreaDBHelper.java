/*
 * Creates and fills the area database the first time it is opened: onCreate makes the areaData
 * table and loads it from the raw resource area, one row per "code name" line. Parent and level
 * are worked out from the code length. onUpgrade drops the table and reruns onCreate, so raising
 * VERSION reloads every row from the resource.
 */
package com.dormelix.city.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.dormelix.custom.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 省市区数据库。首次打开时建表 areaData，并从 res/raw/area（每行“行政区划代码 名称”）导入：
 * 省的代码2位、上级为"0"，市4位、区县6位，上级是去掉末两位的代码。
 */
public class AreaDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "area.db";
	private static final int VERSION = 1;
	private final Context context;

	public AreaDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// forder is filled with 0 for every row; code duplicates pkid.
		db.execSQL("create table areaData (pkid text primary key, area_name text, parent_id text,"
				+ " fenlei text, forder integer, code text)");
		SQLiteStatement insert = db.compileStatement(
				"insert into areaData (pkid, area_name, parent_id, fenlei, forder, code) values (?, ?, ?, ?, 0, ?)");
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.area), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines with no space are skipped; the name is everything after the first space,
				// so a name may itself contain spaces.
				int space = line.indexOf(' ');
				if (space < 0) {
					continue;
				}
				String code = line.substring(0, space);
				insert.bindString(1, code);
				insert.bindString(2, line.substring(space + 1));
				// Parent is the code without its last two digits, e.g. 123456 -> 1234 -> 12; codes
				// of two characters or fewer get "0".
				insert.bindString(3, code.length() > 2 ? code.substring(0, code.length() - 2) : "0");
				// Level from length: 2 digits give 1, 4 give 2, 6 give 3; an odd length rounds
				// down.
				insert.bindString(4, String.valueOf(code.length() / 2));
				insert.bindString(5, code);
				insert.executeInsert();
			}
			reader.close();
		} catch (IOException e) {
			// Rethrown unchecked so SQLiteOpenHelper's surrounding transaction is not committed
			// and no half-filled table is kept.
			throw new IllegalStateException("res/raw/area", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists areaData");
		onCreate(db);
	}
}
