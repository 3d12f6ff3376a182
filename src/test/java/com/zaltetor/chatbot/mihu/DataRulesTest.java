package com.zaltetor.chatbot.mihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zaltetor.chatbot.mihu.activity.UserProfileActivity;
import com.zaltetor.chatbot.mihu.common.util.DataProviderUtil;
import com.zaltetor.chatbot.mihu.common.util.DatabaseUtil;
import com.zaltetor.chatbot.mihu.common.util.QueryProcessorUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Loading the CSV files into their tables, a new file on Drive, and a refresh that fails.
 */
public class DataRulesTest extends MihuTestBase {

    /**
     * Overwrites a file in the local dataitems folder; Files.write creates no folders, so
     * dataitems must already exist.
     */
    private void writeLocal(String name, String content) throws Exception {
        Files.write(new File(app.getFilesDir(), "dataitems/" + name).toPath(), content.getBytes());
    }

    @Test
    public void refreshReloadsEachFileIntoItsOwnTable() throws Exception {
        // The database is opened before any file is written here.
        db();
        // The padded value checks that names are trimmed on load, since the assertion expects
        // plain Germany.
        writeLocal("country.csv", "CODE,NAME\nDE, Germany \n");
        writeLocal("data_item.csv", "ITEM_ID,IS_MAIN_ITEM,APPLICABLE_COUNTRIES,VALUE,KEYWORDS\nitem_1,Y,ALL,Passport,\"passport,id\"\n");
        // sub_1 is limited to DE and FR through a quoted country list that holds a comma; sub_2
        // applies to ALL.
        writeLocal("data_sub_item.csv", "SUB_ITEM_ID,ITEM_ID,TYPE,APPLICABLE_COUNTRIES,VALUE,KEYWORDS,ACTION_ITEMS\n"
                + "sub_1,item_1,TEXT,\"DE,FR\",Bring a photo.,photo,\nsub_2,item_1,TEXT,ALL,Renew it in time.,renew,\n");
        // A file that is not a table is passed with the others, and the refresh must not fail on
        // it.
        writeLocal("notes.txt", "not a table");

        DataProviderUtil.getInstance().refreshDataItems(app,
                List.of("country.csv", "data_item.csv", "data_sub_item.csv", "notes.txt"));

        assertEquals(Map.of("DE", "Germany"), DatabaseUtil.getInstance().loadCountryCodeAndNames(app));
        assertEquals(1, count("DATA_ITEM"));
        assertEquals(2, count("DATA_SUB_ITEM"));
        // With a German profile both sub-items pass the country filter and come back in table
        // order.
        storeProfile("Lena", "DE", "Germany");
        assertEquals(List.of("Bring a photo.", "Renew it in time."),
                texts(QueryProcessorUtil.getInstance().findSubItemsById("item_1", app)));
    }

    @Test
    public void refreshDownloadsAFileThatIsNotLocalYet() throws Exception {
        storeProfile("Asha", "IN", "India");
        File folder = driveFolderWithNewSubItem();
        // extra.csv exists only on the Drive side, so the refresh must download it into dataitems.
        Files.write(new File(folder, "extra.csv").toPath(), "CODE,NAME\n".getBytes());
        startDriveStandIn(folder);
        UserProfileActivity account = launch(UserProfileActivity.class, null);
        account.findViewById(R.id.user_profile_refresh_content).performClick();
        waitFor(() -> app.getString(R.string.refresh_data_success).equals(dialogMessage()));
        // 14 is the bundled 13 rows plus NEW_SUB_ITEM.
        assertEquals(14, count("DATA_SUB_ITEM"));
        assertTrue(new File(app.getFilesDir(), "dataitems/extra.csv").isFile());
    }

    @Test
    public void refreshReportsAFailureThatHasNoMessage() throws Exception {
        storeProfile("Asha", "IN", "India");
        // Replaces the singleton with one whose download throws an IOException that carries no
        // message.
        setStatic(DataProviderUtil.class, "dataProviderUtilInstance", new DataProviderUtil() {
            @Override
            public List<String> downloadDataItemFilesFromDriveToLocalStorage(Context context) throws IOException {
                throw new IOException();
            }
        });
        try {
            UserProfileActivity account = launch(UserProfileActivity.class, null);
            account.findViewById(R.id.user_profile_refresh_content).performClick();
            // A failure without a message still shows a dialog, with the refresh_invalid_time
            // text.
            waitFor(() -> app.getString(R.string.refresh_invalid_time).equals(dialogMessage()));
        } finally {
            // Reset to null so later tests are not left with the throwing instance.
            setStatic(DataProviderUtil.class, "dataProviderUtilInstance", null);
        }
    }
}
