/*
 * Acts as a lazily created singleton that wraps one MihuDB helper, answers read queries on the
 * APP_CONFIG and COUNTRY tables, and builds SQL selection fragments and LIKE arguments. The
 * database helper is built from whichever Context reaches getDB first and is reused afterward. The
 * user profile is cached in a static field after its first successful load, and
 * loadUserProfileForced clears that cache and re-reads it. Selection builders return text with ?
 * placeholders, and callers must supply the matching arguments in the same order.
 */
package com.zaltetor.chatbot.mihu.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.vo.UserProfileVO;
import com.zaltetor.chatbot.mihu.data.config.MihuDB;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseUtil {

    /**
     * Created on the first getDB call using that call's Context; Contexts passed on later calls
     * are ignored.
     */
    private MihuDB mihuDB = null;

    private static DatabaseUtil databaseUtilInstance;
    private static UserProfileVO userProfileVO;


    public static DatabaseUtil getInstance(){
        if(databaseUtilInstance == null){
            databaseUtilInstance= new DatabaseUtil();
        }
        return  databaseUtilInstance;
    }

    private MihuDB getDB(Context context){
        if(mihuDB== null){
            mihuDB = new MihuDB(context);
        }
        return mihuDB;
    }

    public SQLiteDatabase getReadableDatabase( Context context){
        return getDB(context).getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase( Context context){
        return getDB(context).getWritableDatabase();
    }

    /**
     * Returns size placeholders joined by commas, e.g. 3 gives "? , ? , ?"; a size of 0 or less
     * still yields a single "?".
     */
    public String createInPlaceHolder(int size){
        StringBuilder inPlaceHolder = new StringBuilder();
        // add first place holder manually
        inPlaceHolder.append("?");
        // append others as needed
        for(int i=1; i<size; i++){
            inPlaceHolder.append(" , ?");
        }
        return inPlaceHolder.toString();
    }

    public UserProfileVO loadUserProfile(Context context){
        // If none of the three keys has a row, the cache stays null, so the query runs again on
        // the next call.
        if(userProfileVO == null){

            String[] selectionArgs = {ApplicationConstantEnum.APP_CONFIG_KEY_USER_NAME.getValue()
                    , ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_CODE.getValue()
                    , ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_NAME.getValue() };

            String selection = "CONFIG_KEY IN (" + createInPlaceHolder(3) +")";
            SQLiteDatabase db = getReadableDatabase(context);
            Cursor cursor = db.query("APP_CONFIG",null,selection,selectionArgs,null,null,null);

            // The profile object exists only when rows came back, which is the only case in which
            // the loop below touches it.
            if(cursor.getCount()>0){
                userProfileVO = new UserProfileVO();
            }

            // Each row fills the one field whose key matches its CONFIG_KEY; a key without a row
            // leaves that field unset.
            while(cursor.moveToNext()){
                if(ApplicationConstantEnum.APP_CONFIG_KEY_USER_NAME.getValue().equals(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_KEY")))){
                    userProfileVO.setName(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_VALUE")));
                } else if(ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_CODE.getValue().equals(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_KEY")))){
                    userProfileVO.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_VALUE")));
                } else if(ApplicationConstantEnum.APP_CONFIG_KEY_USER_COUNTRY_NAME.getValue().equals(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_KEY")))){
                    userProfileVO.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow("CONFIG_VALUE")));
                }
            }

            cursor.close();
        }
        return userProfileVO;
    }

    /**
     * Clears the cache so the next load re-queries; the reloaded profile is not returned here.
     */
    public void loadUserProfileForced(Context context) {
        userProfileVO = null;
        loadUserProfile(context);
    }

    public Map<String, String> loadCountryCodeAndNames(Context context) {
        // A LinkedHashMap keeps the NAME ordering from the query; a duplicate CODE keeps its first
        // position but takes the later name.
        Map<String, String> countryLookup = new LinkedHashMap<String, String>();

        String[] projection = {"CODE", "NAME"};

        SQLiteDatabase db = getReadableDatabase(context);

        Cursor cursor = db.query("COUNTRY", projection, null, null, null, null, "NAME");

        while (cursor.moveToNext()) {
            countryLookup.put(cursor.getString(cursor.getColumnIndexOrThrow("CODE")), cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
        }

        cursor.close();
        return countryLookup;
    }

    /**
     * Wraps the column in commas so whole entries of a comma-separated list can be matched, e.g. a
     * stored "US,IN" becomes ",US,IN," and matches "%,IN,%"; the two placeholders need two
     * arguments.
     */
    public String createCountrySelection(String columnName){

        StringBuilder selection = new StringBuilder();
        selection.append("(','||");
        selection.append(columnName);
        selection.append("||',' LIKE ? OR ");
        selection.append("','||");
        selection.append(columnName);
        selection.append("||',' LIKE ? )");
        return selection.toString();
    }

    public String createLikeSelectionArg(String selectionArg){
        StringBuilder arg = new StringBuilder();
        arg.append("%");
        arg.append(selectionArg);
        arg.append("%");
        return arg.toString();
    }

    /**
     * Pairs with createCountrySelection: "IN" becomes "%,IN,%", which matches the entry IN but not
     * INX.
     */
    public String createLikeForExactInCommaSeparatedValues(String selectionArg){
        StringBuilder arg = new StringBuilder();
        arg.append("%,");
        arg.append(selectionArg);
        arg.append(",%");
        return arg.toString();
    }

    /**
     * Builds "(col LIKE ? OR col LIKE ? )" and appends one %value% argument per item to whereArgs
     * in the same order; an empty list gives "()".
     */
    public String createOrLikeCriteria(String column, List<String> selectionArgs, List<String> whereArgs ){
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        int count =1;
        for (String selectionArg : selectionArgs) {
            selection.append(column);
            selection.append(" LIKE ? ");

            whereArgs.add(createLikeSelectionArg(selectionArg));

            // count tracks how many items have been written, so OR goes after every item except
            // the last.
            if(count != selectionArgs.size() ){
                selection.append(" OR ");
                count++;
            }
        }
        selection.append(")");
        return  selection.toString();
    }

}
