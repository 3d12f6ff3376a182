/*
 * Opens the app's SQLite database. When the database is first created, it builds the four tables
 * and fills them from assets. SQLiteOpenHelper calls onCreate only when the database file does not
 * yet exist, so table creation and the initial data load run only at that point.
 */
package com.zaltetor.chatbot.mihu.data.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltetor.chatbot.mihu.common.util.DataProviderUtil;
import com.zaltetor.chatbot.mihu.data.query.CreateTableQuery;

public class MihuDB extends SQLiteOpenHelper {

    /**
     * Kept so that onCreate, which receives only the database, can reach the app's assets through
     * DataProviderUtil.
     */
    private Context context;
    private static final String DATABASE_NAME = "MihuDB.db";
    private static final int DATABASE_VERSION = 1;

    public MihuDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // All four tables are created before any asset data is written into them through the same
        // db handle.
        db.execSQL(CreateTableQuery.CREATE_APP_CONFIG_TABLE.getQuery());
        db.execSQL(CreateTableQuery.CREATE_COUNTRY_TABLE.getQuery());
        db.execSQL(CreateTableQuery.CREATE_DATA_ITEM_TABLE.getQuery());
        db.execSQL(CreateTableQuery.CREATE_DATA_SUB_ITEM_TABLE.getQuery());

        //Populate the data items from the assets
        DataProviderUtil.getInstance().populateDataItemsFromAssetPath(context, db);
        // Both DataProviderUtil calls get the db being created, so their writes happen inside the
        // same onCreate transaction as the table creation.
        DataProviderUtil.getInstance().updateNextDateForDataItemUpdate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
