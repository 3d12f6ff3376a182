/*
 * Answers chat requests from a local SQLite store of main items and their sub-items, turning rows
 * into ChatMessageVO lists for the conversation and for suggestion chips. The listing methods
 * query the item or sub-item table directly with a country filter. Free-text input goes through
 * processUserInput, which tries three search strategies in turn against a LEFT OUTER JOIN built by
 * formDataItemSubItemJoinQuery. Each search hands its cursor to processUserInputSearchResults,
 * which keeps rows whose item and sub-item countries fit the user, re-queries every joined row for
 * the surviving item ids, and then either shows one item's sub-items or offers several items as
 * chips. The greeting, ending, no-result and search paths that add a reply first drop the last
 * message of the list, which is expected to be a typing indicator.
 */
package com.zaltetor.chatbot.mihu.common.util;

import android.content.Context;
import android.database.Cursor;

import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.comparator.DataItemVOComparator;
import com.zaltetor.chatbot.mihu.common.comparator.DataSubItemVOComparator;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;
import com.zaltetor.chatbot.mihu.common.vo.DataItemVO;
import com.zaltetor.chatbot.mihu.common.vo.DataSubItemVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * class that contains query utilities
 */
public class QueryProcessorUtil {

    /**
     * Prefix for item-table columns in the join query; the text before the dot is also used as the
     * table alias in formDataItemSubItemJoinQuery, so changing it renames both.
     */
    private String itemAlias = "item.";

    /**
     * Prefix for sub-item-table columns in the join query; as with itemAlias, the part before the
     * dot becomes the table alias.
     */
    private String subItemAlias = "subItem.";

    /**
     * Column aliases given to the join query's SELECT list and read back by mapDataItemToVO,
     * mapSubDataItemToVO and processUserInputSearchResults; they keep apart item and sub-item
     * columns that share the names ITEM_ID, VALUE and APPLICABLE_COUNTRIES, so each must stay
     * identical in both places.
     */
    private final String joinColumnDataItemId = "DataItem_ItemId";

    private final String joinColumnDataItemValue = "DataItem_Value";

    private final String joinColumnDataItemCountries = "DataItem_Countries";

    private final String joinColumnSubItemId = "SubItem_SubItemId";

    private final String joinColumnSubItemDataItemId = "SubItem_ItemId";

    private final String joinColumnSubItemValue = "SubItem_Value";

    private final String joinColumnSubItemType = "SubItem_Type";

    private final String joinColumnSubItemActions = "SubItem_Actions";

    private final String joinColumnSubItemCountries = "SubItem_Countries";

    private static QueryProcessorUtil queryProcessorUtilInstance = null;

    /**
     * Created on first call and reused afterwards; the instance holds only fixed strings.
     */
    public static QueryProcessorUtil getInstance() {
        if (null == queryProcessorUtilInstance) {
            queryProcessorUtilInstance = new QueryProcessorUtil();
        }
        return queryProcessorUtilInstance;
    }

    /**
     * method to find the table name based on MAIN ITEM or SUB ITEM
     */
    private String findTableName(boolean isMainItem, Context context) {
        // The context is not used; the two table names are fixed.
        return isMainItem ? "DATA_ITEM"
                : "DATA_SUB_ITEM";
    }

    /**
     * method to find all main data items
     */
    @SuppressWarnings("Duplicates")
    public List<ChatMessageVO> findAllMainItems(Context context) {
        List<DataItemVO> dataItems = new ArrayList<>();

        // The argument array binds IS_MAIN_ITEM first, then the all-countries pattern and the
        // user-country pattern for the placeholders of the country selection, so a main item shows
        // when it is marked for every country or for the user's own.
        String selection = "IS_MAIN_ITEM = ? AND " +
                DatabaseUtil.getInstance().createCountrySelection("APPLICABLE_COUNTRIES");
        String[] selectionArgs = new String[]{
                ApplicationConstantEnum.Y.getValue(),
                DatabaseUtil.getInstance().createLikeForExactInCommaSeparatedValues(
                        ApplicationConstantEnum.COUNTRY_ALL.getValue()),
                getUserCountryLikeCriteria(context)
        };
        // sort the values based on the ascending order of length
        String sortOrder = "LENGTH(ITEM_ID),ITEM_ID";
        // Ordering by length before value keeps numeric-looking ids in numeric order: ids 10, 2
        // and 1 come back as 1, 2, 10, where plain text order would give 1, 10, 2.
        Cursor cursor = DatabaseUtil.getInstance().getReadableDatabase(context).query(findTableName(true, context),
                // The array of columns to return (pass null to get all)
                null,
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );
        // Plain column names are read because this is a single-table query.
        while (cursor.moveToNext()) {
            DataItemVO dataItemVO = mapDataItemToVO(cursor, false);
            dataItems.add(dataItemVO);
        }
        cursor.close();
        // Passing true re-sorts the items with DataItemVOComparator before they become chat
        // messages, so that comparator's order is what callers finally see.
        return mapDataItemVoToChatMessageVo(dataItems, true);
    }

    /**
     * method to find the sub items for the given item id
     */
    @SuppressWarnings("Duplicates")
    public List<ChatMessageVO> findSubItemsById(String itemId, Context context) {
        List<DataSubItemVO> dataSubItems = new ArrayList<>();

        // Filters on the parent ITEM_ID column of the sub-item table, so every sub-item of that
        // item that is available to the user is returned.
        String selection = "ITEM_ID = ? AND " +
                DatabaseUtil.getInstance().createCountrySelection("APPLICABLE_COUNTRIES");
        String[] selectionArgs = {
                itemId,
                DatabaseUtil.getInstance().createLikeForExactInCommaSeparatedValues(
                        ApplicationConstantEnum.COUNTRY_ALL.getValue()),
                getUserCountryLikeCriteria(context)
        };
        // sort the values based on the ascending order of length
        String sortOrder = "LENGTH(SUB_ITEM_ID),SUB_ITEM_ID";
        Cursor cursor = DatabaseUtil.getInstance().getReadableDatabase(context).query(findTableName(false, context),
                // The array of columns to return (pass null to get all)
                null,
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                sortOrder               // The sort order
        );
        while (cursor.moveToNext()) {
            DataSubItemVO dataSubItemVO = mapSubDataItemToVO(cursor, false);
            dataSubItems.add(dataSubItemVO);
        }
        cursor.close();
        // The sub-items are re-sorted, and consecutive examples are merged into one message, by
        // mapSubItemsToChatMessageVOs.
        return mapSubItemsToChatMessageVOs(dataSubItems);
    }

    /**
     * method to find the main items for the given item ids
     */
    @SuppressWarnings("Duplicates")
    public List<ChatMessageVO> findMainItemsByIds(List<String> itemIds, Context context) {
        List<DataItemVO> dataItems = new ArrayList<>();

        // One placeholder per id comes before the country placeholders, so selectionArgs must list
        // the ids first and the two country patterns after them, as built below.
        String selection = "ITEM_ID IN ("
                + DatabaseUtil.getInstance().createInPlaceHolder(itemIds.size()) + ") AND " +
                DatabaseUtil.getInstance().createCountrySelection("APPLICABLE_COUNTRIES");

        List<String> selectionArgsTemp = new ArrayList<>(itemIds);
        // add the country filters
        selectionArgsTemp.add(DatabaseUtil.getInstance().createLikeForExactInCommaSeparatedValues(ApplicationConstantEnum.COUNTRY_ALL.getValue()));
        selectionArgsTemp.add(getUserCountryLikeCriteria(context));
        String[] selectionArgs = selectionArgsTemp.toArray(new String[0]);
        // No sort order and no comparator sort follow, so the messages keep whatever order the
        // database returns, not the order of itemIds.
        Cursor cursor = DatabaseUtil.getInstance().getReadableDatabase(context).query(findTableName(true, context),
                // The array of columns to return (pass null to get all)
                null,
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        while (cursor.moveToNext()) {
            DataItemVO dataItemVO = mapDataItemToVO(cursor, false);
            dataItems.add(dataItemVO);
        }
        cursor.close();
        return mapDataItemVoToChatMessageVo(dataItems, false);
    }

    /**
     * method to process the user greetings
     */
    public boolean processUserGreetings(Context context, String userInput, boolean isType, List<ChatMessageVO> chatMessageVoList) {
        //check for greetings
        List<String> greetingKeys = Arrays.asList(context.getResources().getStringArray(R.array.chat_greeting_keywords));
        // An empty or null input counts as a greeting; otherwise the lower-cased input must equal
        // one keyword exactly, so "hello there" would not match a keyword "hello".
        if (StringUtils.isEmpty(userInput) || greetingKeys.contains(userInput.toLowerCase())) {
            removeTypingIndicator(chatMessageVoList);
            // isType picks the reply set for typed text; otherwise a reply meant for typed or chip
            // input is drawn at random.
            if (isType) {
                List<String> greetingValuesTypeValues = Arrays.asList(context.getResources().getStringArray(R.array.chat_greeting_type_query));
                chatMessageVoList.add(new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                        CommonUtil.getInstance().findRandomValueFromList(greetingValuesTypeValues)));
            } else {
                List<String> greetingValues = Arrays.asList(context.getResources().getStringArray(R.array.chat_greeting_type_or_chips));
                chatMessageVoList.add(new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                        CommonUtil.getInstance().findRandomValueFromList(greetingValues)));
            }
            // True means a reply has replaced the typing indicator.
            return true;
        }
        return false;
    }

    /**
     * method to process the user ending
     */
    public boolean processUserEndings(Context context, String userInput, List<ChatMessageVO> chatMessageVoList) {
        List<String> chatEndings = Arrays.asList(context.getResources().getStringArray(R.array.chat_ending_keywords));
        // Matches only when the whole lower-cased input equals an ending keyword.
        if (chatEndings.contains(userInput.toLowerCase())) {
            removeTypingIndicator(chatMessageVoList);
            List<String> endingResponse = Arrays.asList(context.getResources().getStringArray(R.array.chat_ending_response));
            ChatMessageVO outgoingVO = new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                    CommonUtil.getInstance().findRandomValueFromList(endingResponse));
            chatMessageVoList.add(outgoingVO);
            return true;
        }
        return false;
    }

    /**
     * method to process the case of no results
     */
    public boolean processNoResults(Context context, boolean isType, List<ChatMessageVO> chatMessageVoList) {
        // Always drops the last message, adds exactly one reply and returns true.
        removeTypingIndicator(chatMessageVoList);
        if (isType) {
            ChatMessageVO outgoingVO = new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                    context.getString(R.string.chat_no_results_type_query));
            chatMessageVoList.add(outgoingVO);
        } else {
            ChatMessageVO outgoingVO = new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                    CommonUtil.getInstance().findRandomValueFromList(
                            Arrays.asList(context.getResources().getStringArray(R.array.chat_no_results_type_or_chips))));
            chatMessageVoList.add(outgoingVO);
        }
        return true;
    }

    /**
     * method to process the user input
     */
    public boolean processUserInput(Context context, String userInput, List<ChatMessageVO> chatMessageVoList, List<ChatMessageVO> chatChipVoList) {
        // The short-circuit order runs the strictest search first: the whole cleaned phrase, then
        // whole comma-delimited word matches, then loose substring matches. A later strategy runs
        // only when the earlier ones report no match.
        return processUserInputWithMatchingKeywords(context, userInput, chatMessageVoList, chatChipVoList)
                || processUserInputExactlyContainsInKeywords(context, userInput, chatMessageVoList, chatChipVoList)
                || processUserInputPartiallyContainsInKeywords(context, userInput, chatMessageVoList, chatChipVoList);
    }

    /**
     * method to find the partial match for the given user input
     */
    @SuppressWarnings("Duplicates")
    private boolean processUserInputPartiallyContainsInKeywords(Context context, String userInput, List<ChatMessageVO> chatMessageVoList,
                                                                List<ChatMessageVO> chatChipVoList) {
        // Words are kept bare here, so each LIKE tests raw column text and can match inside longer
        // values or keywords.
        List<String> userInputWords = extractWordsFromUserInput(userInput, context, false);
        if (CollectionUtils.isNotEmpty(userInputWords)) {
            String finalItemVal = "LOWER(" + itemAlias + "VALUE)";
            String finalKeywordVal = "LOWER(" + itemAlias + "KEYWORDS)";
            String finalSubItemKeywordVal = "LOWER(" + subItemAlias + "KEYWORDS)";

            // createOrLikeCriteria receives selectionArgs to fill, and placeholders bind by
            // position, so the three calls must stay in the same order as their criteria appear in
            // the WHERE clause.
            List<String> selectionArgs = new ArrayList<>();
            String itemValLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalItemVal, userInputWords, selectionArgs);
            String keywordLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalKeywordVal, userInputWords, selectionArgs);
            String subItemKeywordLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalSubItemKeywordVal, userInputWords, selectionArgs);

            StringBuilder query = formDataItemSubItemJoinQuery(context);
            query.append(" WHERE ").append(itemValLikeCriteria).append(" OR ").append(keywordLikeCriteria)
                    .append(" OR ").append(subItemKeywordLikeCriteria);

            // The cursor is handed over and closed by processUserInputSearchResults.
            Cursor cursor = DatabaseUtil.getInstance().getWritableDatabase(context).rawQuery(query.toString(), selectionArgs.toArray(new String[0]));
            return processUserInputSearchResults(context, chatMessageVoList, chatChipVoList, cursor);
        }
        return false;
    }

    /**
     * method to find the exact match for the given user input
     */
    @SuppressWarnings("Duplicates")
    private boolean processUserInputExactlyContainsInKeywords(Context context, String userInput, List<ChatMessageVO> chatMessageVoList,
                                                              List<ChatMessageVO> chatChipVoList) {
        // With addComma true, each word arrives as ",word," to be compared with the comma-wrapped
        // columns below.
        List<String> userInputWords = extractWordsFromUserInput(userInput, context, true);
        if (CollectionUtils.isNotEmpty(userInputWords)) {
            // Wrapping each column in commas lets a ",word," pattern line up with the first or
            // last entry of a comma-separated list as well as the middle ones; for KEYWORDS
            // "tax,vat" the compared text is ",tax,vat,".
            String finalItemVal = "','||LOWER(" + itemAlias + "VALUE)||','";
            String finalKeywordVal = "','||LOWER(" + itemAlias + "KEYWORDS)||','";
            String finalSubItemKeywordVal = "','||LOWER(" + subItemAlias + "KEYWORDS)||','";

            List<String> selectionArgs = new ArrayList<>();
            String itemValLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalItemVal, userInputWords, selectionArgs);
            String keywordLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalKeywordVal, userInputWords, selectionArgs);
            String subItemKeywordLikeCriteria = DatabaseUtil.getInstance().createOrLikeCriteria(finalSubItemKeywordVal, userInputWords, selectionArgs);

            StringBuilder query = formDataItemSubItemJoinQuery(context);
            query.append(" WHERE ").append(itemValLikeCriteria).append(" OR ").append(keywordLikeCriteria)
                    .append(" OR ").append(subItemKeywordLikeCriteria);

            Cursor cursor = DatabaseUtil.getInstance().getWritableDatabase(context).rawQuery(query.toString(), selectionArgs.toArray(new String[0]));
            return processUserInputSearchResults(context, chatMessageVoList, chatChipVoList, cursor);
        }
        return false;
    }

    /**
     * method to process the user input if the user input matches with keywords
     */
    @SuppressWarnings("Duplicates")
    private boolean processUserInputWithMatchingKeywords(Context context, String userInput, List<ChatMessageVO> chatMessageVoList,
                                                         List<ChatMessageVO> chatChipVoList) {
        // Uses the whole cleaned phrase rather than single words.
        String finalUserInput = extractUserInput(userInput, context);
        if (!StringUtils.isEmpty(finalUserInput)) {
            StringBuilder query = formDataItemSubItemJoinQuery(context);
            // The three placeholders bind, in order, the lowered phrase for an exact VALUE match
            // and the same comma-list pattern for item KEYWORDS and for sub-item KEYWORDS.
            query.append(" WHERE (LOWER(").append(itemAlias).append("VALUE").append(")")
                    .append(" = ?").append(" OR ").append("','||LOWER(").append(itemAlias).append("KEYWORDS").append(")||',' LIKE ?")
                    .append(" OR ").append("','||LOWER(").append(subItemAlias).append("KEYWORDS").append(")||',' LIKE ? )");
            String keywordLikeCriteria = DatabaseUtil.getInstance().createLikeForExactInCommaSeparatedValues(finalUserInput.toLowerCase());
            String[] selectionArgs = new String[]{finalUserInput.toLowerCase(), keywordLikeCriteria, keywordLikeCriteria};
            Cursor cursor = DatabaseUtil.getInstance().getWritableDatabase(context).rawQuery(query.toString(), selectionArgs);
            return processUserInputSearchResults(context, chatMessageVoList, chatChipVoList, cursor);
        }
        return false;
    }

    /**
     * method to process the user input querying results
     */
    private boolean processUserInputSearchResults(Context context, List<ChatMessageVO> chatMessageVoList, List<ChatMessageVO> chatChipVoList,
                                                  Cursor cursor) {
        // An empty cursor is closed and reported as no match, so processUserInput falls through to
        // the next strategy.
        if (cursor.getCount() > 0) {
            List<String> itemIds = new ArrayList<>();
            // The join yields one row per item and sub-item pair, so an id may be added more than
            // once, which IN accepts. An item with no sub-items gets null sub-item countries from
            // the LEFT OUTER JOIN, and validateCountry rejects empty values, so such items are
            // never collected.
            while (cursor.moveToNext()) {
                // filter the applicable countries for item and sub item
                if (validateCountry(cursor.getString(cursor.getColumnIndexOrThrow(joinColumnDataItemCountries)), context)
                        && validateCountry(cursor.getString(cursor.getColumnIndexOrThrow(joinColumnSubItemCountries)), context)) {
                    itemIds.add(cursor.getString(cursor.getColumnIndexOrThrow(joinColumnDataItemId)));
                }
            }
            cursor.close();
            // Returning before the clear keeps the existing chips when no row passes the country
            // checks.
            if (CollectionUtils.isEmpty(itemIds)) {
                return false;
            }

            chatChipVoList.clear();

            // Re-queries all joined rows of the matched items, not only the rows that matched, so
            // a hit on one keyword still brings every sub-item of its item.
            StringBuilder query = formDataItemSubItemJoinQuery(context);
            query.append(" WHERE ").append(itemAlias).append("ITEM_ID").append(" IN (").append(DatabaseUtil.getInstance().createInPlaceHolder(itemIds.size())).append(")");
            String[] selectionArgs = itemIds.toArray(new String[0]);
            Cursor resultCursor = DatabaseUtil.getInstance().getWritableDatabase(context).rawQuery(query.toString(), selectionArgs);
            // Sets drop repeats only as far as the VO classes define equality.
            Set<DataItemVO> dataItemVoSet = new HashSet<>();
            Set<DataSubItemVO> dataSubItemVoSet = new HashSet<>();

            while (resultCursor.moveToNext()) {
                DataItemVO dataItemVO = mapDataItemToVO(resultCursor, true);
                // Each row is checked again because the re-query has no country filter. Items and
                // sub-items are filtered separately, so an item stays even when some of its
                // sub-items are dropped.
                if (validateCountry(dataItemVO.getApplicableCountries(), context)) {
                    dataItemVoSet.add(dataItemVO);
                }
                DataSubItemVO dataSubItemVO = mapSubDataItemToVO(resultCursor, true);
                if (validateCountry(dataSubItemVO.getApplicableCountries(), context)) {
                    dataSubItemVoSet.add(dataSubItemVO);
                }
            }
            resultCursor.close();

            // The last message is dropped only once results are certain, so a failing strategy
            // leaves the list untouched.
            removeTypingIndicator(chatMessageVoList);

            // One distinct item means the answer is known, so its sub-items are shown directly;
            // several items become chips, sorted by DataItemVOComparator, after a random
            // suggestion line.
            if (dataItemVoSet.size() == 1) {
                chatMessageVoList.addAll(mapSubItemsToChatMessageVOs(new ArrayList<>(dataSubItemVoSet)));
            } else {
                ChatMessageVO userInputChats = new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(),
                        CommonUtil.getInstance().findRandomValueFromList(
                                Arrays.asList(context.getResources().getStringArray(R.array.chat_user_input_suggestions))));
                chatMessageVoList.add(userInputChats);
                chatChipVoList.addAll(mapDataItemVoToChatMessageVo(new ArrayList<>(dataItemVoSet), true));
            }
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * method to extract the user search key by removing
     * common words and question mark
     */
    private String extractUserInput(String userInput, Context context) {
        // Every question mark is dropped after lower-casing. Each keyword is then removed as a
        // plain substring anywhere in the text, in array order. If the array held "what is ", then
        // "What is VAT?" would become "what is vat" and then "vat".
        String finalUserInput = userInput.toLowerCase().replace("?", "");
        final String[] tokens = context.getResources().getStringArray(R.array.chat_question_keywords);
        for (String token : tokens) {
            finalUserInput = finalUserInput.replace(token, "");
        }
        return finalUserInput.trim();
    }

    /**
     * method to extract the user search key by removing
     * common articles
     */
    private List<String> extractWordsFromUserInput(String userInput, Context context, boolean addComma) {
        List<String> keywordsFromUserInput = new ArrayList<>();
        List<String> commonArticles = Arrays.asList(context.getResources().getStringArray(R.array.chat_common_articles));
        // Splitting on single spaces turns repeated spaces into empty words, and an input reduced
        // to nothing yields one empty word; empty words are left out, as they would match every
        // item. The article check is case-sensitive on lower-cased text.
        for (String keyword : extractUserInput(userInput, context).split(" ")) {
            if (!keyword.isEmpty() && !commonArticles.contains(keyword)) {
                // The comma form is for the comma-wrapped columns of
                // processUserInputExactlyContainsInKeywords, so that the comparison is against
                // whole entries bounded by commas.
                if (addComma) {
                    keywordsFromUserInput.add("," + keyword + ",");
                } else {
                    keywordsFromUserInput.add(keyword);
                }
            }
        }
        return keywordsFromUserInput;
    }

    /**
     * method to map cursor to DataItemVO
     */
    private DataItemVO mapDataItemToVO(Cursor cursor, boolean isJoinQuery) {
        DataItemVO dataItemVO = new DataItemVO();
        // isJoinQuery switches between the aliased names of formDataItemSubItemJoinQuery and the
        // plain table column names; getColumnIndexOrThrow throws IllegalArgumentException if the
        // cursor lacks the chosen column.
        dataItemVO.setItemId(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnDataItemId : "ITEM_ID")));
        dataItemVO.setValue(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnDataItemValue : "VALUE")));
        dataItemVO.setApplicableCountries(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery
                ? joinColumnDataItemCountries : "APPLICABLE_COUNTRIES")));
        return dataItemVO;
    }

    /**
     * method to map cursor to DataSubItemVO
     */
    private DataSubItemVO mapSubDataItemToVO(Cursor cursor, boolean isJoinQuery) {
        DataSubItemVO dataSubItemVO = new DataSubItemVO();
        // In join rows for an item without sub-items every sub-item column is null, so these
        // fields come back null.
        dataSubItemVO.setSubItemId(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnSubItemId : "SUB_ITEM_ID")));
        dataSubItemVO.setItemId(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnSubItemDataItemId : "ITEM_ID")));
        dataSubItemVO.setValue(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnSubItemValue : "VALUE")));
        dataSubItemVO.setActionItems(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnSubItemActions : "ACTION_ITEMS")));
        dataSubItemVO.setType(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery ? joinColumnSubItemType : "TYPE")));
        dataSubItemVO.setApplicableCountries(cursor.getString(cursor.getColumnIndexOrThrow(isJoinQuery
                ? joinColumnSubItemCountries : "APPLICABLE_COUNTRIES")));
        return dataSubItemVO;
    }

    /**
     * method to map DataItemVO to ChatMessageVO
     */
    private List<ChatMessageVO> mapDataItemVoToChatMessageVo(List<DataItemVO> dataItemVOList, boolean sortValues) {
        List<ChatMessageVO> chatMessages = new ArrayList<>();
        // Null or empty input gives an empty list; with sortValues the caller's list is sorted in
        // place.
        if (CollectionUtils.isNotEmpty(dataItemVOList)) {
            if (sortValues) {
                // sort the dataItems
                Collections.sort(dataItemVOList, new DataItemVOComparator());
            }
            for (DataItemVO dataItemVO : dataItemVOList) {
                ChatMessageVO chatMessage = new ChatMessageVO(dataItemVO);
                chatMessages.add(chatMessage);
            }
        }
        return chatMessages;
    }

    /**
     * method to map DataSubItemVO to ChatMessageVO
     */
    private List<ChatMessageVO> mapSubItemsToChatMessageVOs(List<DataSubItemVO> dataSubItemList) {
        List<ChatMessageVO> chatMessages = new ArrayList<>();
        // The list is sorted in place first, so DataSubItemVOComparator decides which examples end
        // up next to each other and are merged.
        if (CollectionUtils.isNotEmpty(dataSubItemList)) {
            // sort the dataSubItems
            Collections.sort(dataSubItemList, new DataSubItemVOComparator());

            // Consecutive TYPE_TEXT_EXAMPLE entries are merged into one comma-joined message,
            // placed just before the next entry of another type or at the end. For example,
            // example "a", example "b", text "c", example "d" gives "a,b", "c", then "d".
            boolean isExample = false;
            StringBuilder exampleValues = new StringBuilder();
            for (DataSubItemVO dataSubItemVO : dataSubItemList) {
                ChatMessageVO chatMessage = new ChatMessageVO(dataSubItemVO);
                if (ApplicationConstantEnum.TYPE_TEXT_EXAMPLE.getValue().equals(chatMessage.getType())) {
                    isExample = true;
                    exampleValues.append(chatMessage.getMessage()).append(",");
                } else {
                    if (isExample) {
                        ChatMessageVO newChatMessage = new ChatMessageVO();
                        // Drops the trailing comma added after the last example.
                        newChatMessage.setMessage(exampleValues.substring(0, exampleValues.length() - 1));
                        newChatMessage.setType(ApplicationConstantEnum.TYPE_TEXT_EXAMPLE.getValue());
                        newChatMessage.setSentBy(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue());
                        chatMessages.add(newChatMessage);
                        chatMessages.add(chatMessage);
                        isExample = false;
                        exampleValues.setLength(0);
                    } else {
                        chatMessages.add(chatMessage);
                    }
                }
            }
            // Emits the examples that end the list, since no later entry of another type is left
            // to emit them.
            if (isExample) {
                ChatMessageVO newChatMessage = new ChatMessageVO();
                newChatMessage.setMessage(exampleValues.substring(0, exampleValues.length() - 1));
                newChatMessage.setType(ApplicationConstantEnum.TYPE_TEXT_EXAMPLE.getValue());
                newChatMessage.setSentBy(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue());
                chatMessages.add(newChatMessage);
            }
        }
        return chatMessages;
    }

    /**
     * method to remove the typing indicator from the list of ChatMessageVOList
     */
    private void removeTypingIndicator(List<ChatMessageVO> chatMessageVoList) {
        // Removes whatever entry is last. On an empty list remove throws
        // IndexOutOfBoundsException, so a message must be present before any reply path runs.
        chatMessageVoList.remove(chatMessageVoList.size() - 1);
    }

    /**
     * method to return the LIKE criteria for the user country code
     */
    private String getUserCountryLikeCriteria(Context context) {
        // Builds the same comma-list pattern used for the all-countries value, from the stored
        // profile's country code, for binding to the country selection.
        return DatabaseUtil.getInstance().createLikeForExactInCommaSeparatedValues(
                DatabaseUtil.getInstance().loadUserProfile(context).getCountryCode());
    }

    /**
     * Loads the user profile on each call; validateCountry calls it for every row it checks.
     */
    private String getUserCountry(Context context) {
        return DatabaseUtil.getInstance().loadUserProfile(context).getCountryCode();
    }

    /**
     * method to validate user country code is available in the given country codes
     */
    private boolean validateCountry(String availableCountryCodes, Context context) {
        // True only for a non-empty list that contains the all-countries value or the user's code,
        // tested as a regular expression match anywhere in the text; for a list "IN,US" and user
        // "US", the pattern ".*US.*" matches.
        return !(StringUtils.isEmpty(availableCountryCodes) || !(availableCountryCodes.matches(
                ".*" + ApplicationConstantEnum.COUNTRY_ALL.getValue() + ".*")
                || availableCountryCodes.matches(".*" + getUserCountry(context) + ".*")));
    }

    /**
     * method to form join query for data item and sub item
     */
    @SuppressWarnings("Duplicates")
    private StringBuilder formDataItemSubItemJoinQuery(Context context) {
        // Builds "SELECT <aliased columns> FROM DATA_ITEM item LEFT OUTER JOIN DATA_SUB_ITEM
        // subItem ON item.ITEM_ID = subItem.ITEM_ID" with no WHERE clause, returned as a builder
        // so each caller appends its own conditions.
        StringBuilder query = new StringBuilder();
        //select columns
        query.append("SELECT ").append(subItemAlias).append("SUB_ITEM_ID").append(" AS ").append(joinColumnSubItemId)
                .append(",").append(subItemAlias).append("ITEM_ID").append(" AS ").append(joinColumnSubItemDataItemId)
                .append(",").append(subItemAlias).append("VALUE").append(" AS ").append(joinColumnSubItemValue)
                .append(",").append(subItemAlias).append("ACTION_ITEMS").append(" AS ").append(joinColumnSubItemActions)
                .append(",").append(subItemAlias).append("TYPE").append(" AS ").append(joinColumnSubItemType)
                .append(",").append(subItemAlias).append("APPLICABLE_COUNTRIES").append(" AS ").append(joinColumnSubItemCountries)
                .append(",")
                .append(itemAlias).append("ITEM_ID").append(" AS ").append(joinColumnDataItemId)
                .append(",").append(itemAlias).append("VALUE").append(" AS ").append(joinColumnDataItemValue)
                .append(",").append(itemAlias).append("APPLICABLE_COUNTRIES").append(" AS ").append(joinColumnDataItemCountries);
        //FROM TABLE
        query.append(" FROM ").append(findTableName(true, context)).append(" ").append(itemAlias.substring(0, itemAlias.lastIndexOf(".")));
        //JOIN CONDITION
        query.append(" LEFT OUTER JOIN ").append(findTableName(false, context)).append(" ").append(subItemAlias.substring(0, subItemAlias.lastIndexOf(".")))
                .append(" ON ").append(itemAlias).append("ITEM_ID").append(" = ").append(subItemAlias).append("ITEM_ID");
        return query;
    }

}
