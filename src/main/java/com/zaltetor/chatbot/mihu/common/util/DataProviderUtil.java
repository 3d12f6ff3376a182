/*
 * Loads chatbot reference data from CSV files into SQLite and keeps it current from a Drive
 * folder. On first setup, populateDataItemsFromAssetPath copies bundled CSVs into the app's
 * private files folder, then parses each one into a table chosen by its file name. Later,
 * checkForUpdatedDataItems reads the next due time from APP_CONFIG and, when the update is due and
 * the device is online, downloads changed files on a background thread. It then empties and
 * reloads only their tables and sets the next due time 20 days ahead. The local folder is shared
 * state: both the asset copy and the Drive download write to it, and every CSV parse reads from
 * it.
 */
package com.zaltetor.chatbot.mihu.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.google.common.io.ByteStreams;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.constants.CountryColumnHeaders;
import com.zaltetor.chatbot.mihu.common.constants.DataItemColumnHeaders;
import com.zaltetor.chatbot.mihu.common.constants.DataSubItemColumnHeaders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class DataProviderUtil {

    private static DataProviderUtil dataProviderUtilInstance;
    /**
     * Names both the assets subfolder holding the bundled CSV files and the subfolder of the app's
     * files directory they are copied to.
     */
    public final String dataItemFolder = "dataitems";

    /**
     * Creates the shared instance on the first call; later calls return it.
     */
    public static DataProviderUtil getInstance() {
        if(dataProviderUtilInstance == null) {
            dataProviderUtilInstance = new DataProviderUtil();
        }
        return dataProviderUtilInstance;
    }

    // copying files from assets to app local storage
    public void populateDataItemsFromAssetPath(Context context, SQLiteDatabase db) {
        // Any IOException is logged and ends the whole run, so a failed copy leaves later files
        // uncopied and no table loaded. Existing local files with the same names are overwritten,
        // and an empty assets folder means nothing is copied or loaded.
        try {
            String[] filesFromAssets = context.getAssets().list(dataItemFolder);
            if(!CommonUtil.getInstance().isArrayNotEmpty(filesFromAssets)) {
                return;
            }
            // The result of mkdir is not checked; an existing folder is left as is, and a folder
            // that could not be made surfaces as an exception when a target file is opened.
            new File(getLocalStorageDataItemFolderPath(context)).mkdir();

            for (String fileName : filesFromAssets) {
                String sourceFilePath = dataItemFolder + ApplicationConstantEnum.FILE_PATH_SEPARATOR.getValue() + fileName;
                String targetFilePath = findDataItemLocalStorageFilePath(context, fileName);

                try(InputStream assetsFileIs = context.getAssets().open(sourceFilePath);
                    FileOutputStream internalFileOs = new FileOutputStream(targetFilePath)) {
                    ByteStreams.copy(assetsFileIs, internalFileOs);
                }
            }
            // Loads every file now in the local folder, not only the copied ones, so files with
            // other names left there by an earlier Drive download are loaded too.
            populateDataItemsFromLocalStorage(context, db);
        }
        catch (IOException e) {
            Log.e(ApplicationConstantEnum.LOG_TAG.getValue(), String.valueOf(e.getMessage()));
        }
    }

    // populate db from data item files from app local storage
    private void populateDataItemsFromLocalStorage(Context context, SQLiteDatabase db) throws IOException {
        String dataItemFolderPath = getLocalStorageDataItemFolderPath(context);

        File dataItemFolderFile = new File(dataItemFolderPath);
        String[] filesFromLocalStorage = dataItemFolderFile.list();

        if(!CommonUtil.getInstance().isArrayNotEmpty(filesFromLocalStorage)) {
            return;
        }
        // Passing false means no table is emptied first, so rows are appended to whatever the
        // tables already hold.
        processEachFiles(context, db, Arrays.asList(filesFromLocalStorage), false);
    }

    /**
     * Chooses a loader by file name. Names containing "data_item" or "data_sub_item" go to the
     * table named after the file, "country.csv" goes to COUNTRY, and any other name is skipped.
     * For a periodic update the target table is emptied first, so the reloaded rows replace the
     * old ones instead of duplicating them.
     */
    private void processEachFiles(Context context, SQLiteDatabase db, Collection<String> fileNames, boolean isFromPeriodicUpdate)
            throws IOException {
        for (String fileName : fileNames) {
            if(fileName.contains("data_item")) {
                if(isFromPeriodicUpdate) {
                    deleteAllRecords(findTableNameFromFileName(fileName), db);
                }
                insertDataItem(fileName, context, db);
            }
            else if(fileName.contains("data_sub_item")) {
                if(isFromPeriodicUpdate) {
                    deleteAllRecords(findTableNameFromFileName(fileName), db);
                }
                insertDataSubItem(fileName, context, db);
            }
            else if(fileName.equals("country.csv")) {
                if(isFromPeriodicUpdate) {
                    deleteAllRecords(findTableNameFromFileName(fileName), db);
                }
                insertCountryDetails(fileName, context, db);
            }
        }
    }

    /**
     * Parses the local copy as CSV and inserts each row into the table named after the file, e.g.
     * "data_item_en.csv" into DATA_ITEM_EN.
     */
    private void insertDataItem(String fileName, Context context, SQLiteDatabase db)throws IOException {
        String filePath = findDataItemLocalStorageFilePath(context, fileName);
        String tableName = findTableNameFromFileName(fileName);

        try (Reader inputReader = new InputStreamReader(new FileInputStream(filePath))) {
            // The first row is taken as the header and columns are fetched by enum constant name,
            // so that row must name each of these columns or the lookup throws.
            Iterable<CSVRecord> records = CSVFormat.DEFAULT
                    .withHeader(DataItemColumnHeaders.class).withFirstRecordAsHeader()
                    .parse(inputReader);
            insertDataItemToDb(records, db, tableName);
        }
    }

    /**
     * Reuses one ContentValues across rows; each row puts all five keys, so nothing from the
     * previous row carries over. A failed insert returns -1, which is ignored, and the loop
     * continues.
     */
    private void insertDataItemToDb(Iterable<CSVRecord> records, SQLiteDatabase db, String tableName) {

        ContentValues values = new ContentValues();
        for (CSVRecord record : records) {
            values.put("ITEM_ID", record.get(DataItemColumnHeaders.ITEM_ID).trim());
            values.put("IS_MAIN_ITEM", record.get(DataItemColumnHeaders.IS_MAIN_ITEM).trim());
            values.put("APPLICABLE_COUNTRIES", record.get(DataItemColumnHeaders.APPLICABLE_COUNTRIES).trim());
            values.put("VALUE", record.get(DataItemColumnHeaders.VALUE).trim());
            values.put("KEYWORDS", record.get(DataItemColumnHeaders.KEYWORDS).trim());
            db.insert(tableName, null, values);
        }
    }

    /**
     * Works like insertDataItem, parsing with the seven sub item columns.
     */
    private void insertDataSubItem(String fileName, Context context, SQLiteDatabase db) throws IOException {
        String filePath = findDataItemLocalStorageFilePath(context, fileName);
        String tableName = findTableNameFromFileName(fileName);

        try (Reader inputReader = new InputStreamReader(new FileInputStream(filePath))) {
            Iterable<CSVRecord> records = CSVFormat.DEFAULT
                    .withHeader(DataSubItemColumnHeaders.class).withFirstRecordAsHeader()
                    .parse(inputReader);
            insertDataSubItemToDb(records, db, tableName);
        }
    }

    /**
     * Writes all seven trimmed sub item columns per row into the table named after the file,
     * overwriting every key of the shared ContentValues each time.
     */
    private void insertDataSubItemToDb(Iterable<CSVRecord> records, SQLiteDatabase db, String tableName) {

        ContentValues values = new ContentValues();
        for (CSVRecord record : records) {
            values.put("SUB_ITEM_ID", record.get(DataSubItemColumnHeaders.SUB_ITEM_ID).trim());
            values.put("ITEM_ID", record.get(DataSubItemColumnHeaders.ITEM_ID).trim());
            values.put("TYPE", record.get(DataSubItemColumnHeaders.TYPE).trim());
            values.put("APPLICABLE_COUNTRIES", record.get(DataSubItemColumnHeaders.APPLICABLE_COUNTRIES).trim());
            values.put("VALUE", record.get(DataSubItemColumnHeaders.VALUE).trim());
            values.put("KEYWORDS", record.get(DataSubItemColumnHeaders.KEYWORDS).trim());
            values.put("ACTION_ITEMS", record.get(DataSubItemColumnHeaders.ACTION_ITEMS).trim());
            db.insert(tableName, null, values);
        }
    }

    /**
     * Parses country.csv the same way; its rows always go to COUNTRY, which is also the name
     * derived from the file when the table is emptied.
     */
    private void insertCountryDetails(String fileName, Context context, SQLiteDatabase db) throws IOException {
        String filePath = findDataItemLocalStorageFilePath(context, fileName);

        try (Reader inputReader = new InputStreamReader(new FileInputStream(filePath))) {
            Iterable<CSVRecord> records = CSVFormat.DEFAULT
                    .withHeader(CountryColumnHeaders.class).withFirstRecordAsHeader()
                    .parse(inputReader);
            insertCountryToDb(records, db);
        }
    }

    /**
     * Inserts each trimmed CODE and NAME pair as one COUNTRY row.
     */
    private void insertCountryToDb(Iterable<CSVRecord> records, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        for (CSVRecord record : records) {
            values.put("CODE", record.get(CountryColumnHeaders.CODE).trim());
            values.put("NAME", record.get(CountryColumnHeaders.NAME).trim());
            db.insert("COUNTRY", null, values);
        }
    }

    /**
     * Returns the names of files whose local MD5 differed from Drive's, or that had no local copy
     * yet, and were downloaded.
     */
    public List<String> downloadDataItemFilesFromDriveToLocalStorage(Context context) throws IOException, NoSuchAlgorithmException {
        List<String> filesName =  new ArrayList<>();
        final NetHttpTransport httpTransport = new NetHttpTransport();
        final JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
        // Authenticates with the service account key stored in assets, limited to read-only Drive
        // access.
        GoogleCredential credential = GoogleCredential.fromStream(context.getAssets().open("mihu-sa-key.json"))
                .createScoped(Collections.singleton("https://www.googleapis.com/auth/drive.readonly"));
        Drive driveService = new Drive.Builder(httpTransport, jsonFactory, credential)
                .setApplicationName(context.getString(R.string.app_name)).build();

        // Lists the files whose parent is the folder named in the query, asking only for the ID,
        // name and MD5 that the comparison and download need.
        FileList result = driveService.files().list()
                .setQ("'YOUR_DRIVE_FOLDER_ID' in parents")
                .setSpaces("drive")
                .setFields("files(id, name, md5Checksum)")
                .execute();
        for(com.google.api.services.drive.model.File driveFile : result.getFiles()) {
            String fileName = driveFile.getName();
            String targetFilePath = findDataItemLocalStorageFilePath(context, fileName);
            // A file with no local copy yet has no checksum, so it is downloaded too.
            boolean isLocalFile = new File(targetFilePath).isFile();
            // Try-with-resources accepts a null resource and simply skips closing it, so one block
            // covers both cases; findCheckSum also closes the stream it reads.
            try (InputStream inputStream = isLocalFile ? new FileInputStream(targetFilePath) : null) {
                String localFileCheckSum = isLocalFile ? CommonUtil.getInstance().findCheckSum(inputStream) : "";
                // A name is added only after its download finishes; if a download throws, the
                // method exits and the caller gets no list.
                if(!localFileCheckSum.equals(driveFile.getMd5Checksum())) {
                    try (FileOutputStream targetStream = new FileOutputStream(targetFilePath)) {
                        driveService.files().get(driveFile.getId())
                                .executeMediaAndDownloadTo(targetStream);
                        filesName.add(fileName);
                    }
                }
            }
        }
        return filesName;
    }

    /**
     * Runs the periodic path: each named file's table is emptied and then reloaded from the local
     * copy just downloaded.
     */
    public void refreshDataItems(Context context, List<String> dataItemFiles) throws IOException {
        processEachFiles(context, DatabaseUtil.getInstance().getWritableDatabase(context), dataItemFiles, true);
    }

    /**
     * Builds <files dir>/dataitems/<fileName>, e.g. <files dir>/dataitems/country.csv.
     */
    public String findDataItemLocalStorageFilePath(Context context, String fileName) {
        return getLocalStorageDataItemFolderPath(context) + ApplicationConstantEnum.FILE_PATH_SEPARATOR.getValue() + fileName;
    }

    private String getLocalStorageDataItemFolderPath(Context context) {
        return context.getFilesDir() + ApplicationConstantEnum.FILE_PATH_SEPARATOR.getValue() + dataItemFolder;
    }

    /**
     * Drops ".csv" and upper-cases the rest, so "country.csv" maps to COUNTRY.
     */
    private String findTableNameFromFileName(String fileName) {
        return fileName.replace(".csv","").toUpperCase();
    }

    private void deleteAllRecords(String tableName, SQLiteDatabase db) {
        // A null where clause deletes every row of the table.
        db.delete(tableName, null, null);
    }

    /**
     * Stores local midnight 20 days ahead, with the month rolling over as needed: called at 15:30
     * on 20 January, it stores 9 February at 00:00:00.000. A conflicting row is replaced rather
     * than the insert failing.
     */
    public void updateNextDateForDataItemUpdate(SQLiteDatabase db) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 20);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nextDate = calendar.getTimeInMillis();

        ContentValues values = new ContentValues();
        values.put("CONFIG_KEY", ApplicationConstantEnum.APP_CONFIG_NEXT_DATE_FOR_DATA_ITEM_UPDATE.getValue());
        values.put("CONFIG_VALUE", nextDate);
        db.insertWithOnConflict("APP_CONFIG", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void checkForUpdatedDataItems(Context context) {
        // Does nothing while offline.
        if(CommonUtil.getInstance().isDeviceOnline(context)) {
            // With no stored row the value stays 0, so the first check always runs an update.
            long nextDateTimeForUpdate = 0L;
            String[] configKeys = {ApplicationConstantEnum.APP_CONFIG_NEXT_DATE_FOR_DATA_ITEM_UPDATE.getValue()};
            SQLiteDatabase db = DatabaseUtil.getInstance().getReadableDatabase(context);
            Cursor cursor = db.query("APP_CONFIG", null, "CONFIG_KEY = ? ", configKeys, null, null, null);
            // If several rows match, the last one read wins.
            while (cursor.moveToNext()) {
                nextDateTimeForUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("CONFIG_VALUE"));
            }
            cursor.close();

            long currentDateInMillis = Calendar.getInstance().getTimeInMillis();
            if(currentDateInMillis >= nextDateTimeForUpdate) {
                // Android forbids network calls on the main thread, so the download and reload run
                // on a new thread and this method returns before they finish.
                new Thread(() -> {
                    try{
                        List<String> filesName = downloadDataItemFilesFromDriveToLocalStorage(context);
                        if(CollectionUtils.isNotEmpty(filesName)) {
                            refreshDataItems(context, filesName);
                        }
                        // The due date moves ahead even when nothing changed, but an exception
                        // skips this line, so a failed run is retried on the next check.
                        updateNextDateForDataItemUpdate(DatabaseUtil.getInstance().getWritableDatabase(context));
                    }
                    catch (IOException | NoSuchAlgorithmException e) {
                        Log.e(ApplicationConstantEnum.LOG_TAG.getValue(), String.valueOf(e.getMessage()));
                    }
                }).start();
            }
        }
    }
}
