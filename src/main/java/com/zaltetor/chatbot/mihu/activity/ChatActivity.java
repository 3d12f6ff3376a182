/*
 * Runs the chat screen: a vertical list of messages and a horizontal row of suggestion chips, each
 * backed by a list field shared with its adapter. setContents builds both lists before the
 * adapters are created, because the adapters are given those list objects. A user message or a
 * chip tap adds the user's message and a typing indicator. After a 1.5 second delay,
 * QueryProcessorUtil adds the reply. notifyChatDataSetChanged scrolls, refreshes the adapter and,
 * when the last message carries action ids, appends the matching chips.
 */
package com.zaltetor.chatbot.mihu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.adapter.ChatChipListAdapter;
import com.zaltetor.chatbot.mihu.common.adapter.ChatMessageListAdapter;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.util.CommonUtil;
import com.zaltetor.chatbot.mihu.common.util.DataProviderUtil;
import com.zaltetor.chatbot.mihu.common.util.DatabaseUtil;
import com.zaltetor.chatbot.mihu.common.util.QueryProcessorUtil;
import com.zaltetor.chatbot.mihu.common.util.ViewUtil;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;
import com.zaltetor.chatbot.mihu.common.vo.UserProfileVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.StringSubstitutor;
import org.apache.commons.text.WordUtils;

public class ChatActivity extends BasicActivity {
    /**
     * Delay in milliseconds before a reply is computed, so the typing indicator stays visible at
     * least this long.
     */
    private final int MIN_RESPONSE_DELAY_FROM_CHATBOT = 1500;

    private RecyclerView chatRecyclerView;
    private RecyclerView.Adapter chatRecycleViewAdapter;
    /**
     * The chat adapter holds this same list object, so it is changed in place and not reassigned
     * after setContents.
     */
    private List<ChatMessageVO> chatMessageVOList;
    private RecyclerView chipRecyclerView;
    private RecyclerView.Adapter chipRecycleViewAdapter;
    /**
     * Chip suggestions; cleared when a chip is tapped and refilled by the search processor or by
     * the action items of the last message.
     */
    private List<ChatMessageVO> chipMessageVOList;
    private EditText inputEditText;
    private UserProfileVO userProfileVO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Must run before the adapters are built: it fills userProfileVO and both lists the
        // adapters receive.
        setContents();

        chatRecyclerView = getChatRecyclerView();
        //initialize the adapter, and pass the required parameters
        chatRecycleViewAdapter = new ChatMessageListAdapter(this, chatMessageVOList);
        //Set the Adapter and LayoutManager to the RecyclerView
        chatRecyclerView.setAdapter(chatRecycleViewAdapter);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // set has fixed size  for the recyclerview
        chatRecyclerView.setHasFixedSize(true);
        // Scrolls to position 0, where the welcome message sits.
        notifyChatDataSetChanged(0);

        chipRecyclerView = getChipRecyclerView();
        //initialize the adapter, and pass the required parameters
        chipRecycleViewAdapter = new ChatChipListAdapter(this, this, chipMessageVOList);
        //Set the Adapter and LayoutManager to the RecyclerView
        chipRecyclerView.setAdapter(chipRecycleViewAdapter);
        chipRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // set has fixed size  for the recyclerview
        chipRecyclerView.setHasFixedSize(true);
        notifyChipDataSetChanged();
        DataProviderUtil.getInstance().checkForUpdatedDataItems(this);
    }

    private void setContents() {
        setPageTitle(R.string.title_chat);
        // createDefaultChatVoList reads the profile name, so the profile is loaded first.
        userProfileVO = DatabaseUtil.getInstance().loadUserProfile(this);
        chatMessageVOList = createDefaultChatVoList();
        chipMessageVOList = createDefaultChipVoList();

        inputEditText = findViewById(R.id.chat_edit_text_search);
        ImageButton searchSendButton = findViewById(R.id.chat_button_send);
        // input edit text change listener
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input hides the button too, so no empty message can be sent.
                if(StringUtils.isBlank(s))
                    searchSendButton.setVisibility(View.GONE);
                else
                    searchSendButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Send user input text
     */
    public void sendUserInput(View v) {
        // hide keyboard
        ViewUtil.getInstance().hideKeyboardFromWindow(getView(), this);
        // The trimmed text is both shown and processed; the send button is hidden for blank input.
        String userInputMessage = inputEditText.getText().toString().trim();
        ChatMessageVO chatMessageVO = new ChatMessageVO(ApplicationConstantEnum.SENT_BY_USER.getValue(), userInputMessage);
        inputEditText.setText(null);
        chatMessageVOList.add(chatMessageVO);
        // Scrolls to the user message just added at the last index.
        notifyChatDataSetChanged(chatMessageVOList.size() - 1);
        processUserInput(userInputMessage);
    }


    /**
     * Process user input and answer after a short delay
     * @param userInputMessage
     */
    private void processUserInput(String userInputMessage) {
        // Lowercases, strips every occurrence of the app name and trims, so addressing the bot by
        // name does not change matching.
        String formattedUserInputMessage = userInputMessage.toLowerCase().replace(getString(R.string.app_name).toLowerCase(), "").trim();
        // add typing indicator
        chatMessageVOList.add(createTypingIndicator());
        notifyChatDataSetChanged(chatMessageVOList.size() - 1);
        new Handler().postDelayed(()->{
            // Captured before any processor changes the list, then used as the scroll target so
            // the view lands where the replies begin.
            Integer typingIndicatorPosition =  chatMessageVOList.size() - 1;
            // Processors are tried in order (greetings, endings, search, no result); each one runs
            // only when every earlier one returned false, and the boolean argument tells them
            // whether the chip list is empty.
            boolean isProcessed = QueryProcessorUtil.getInstance().processUserGreetings(ChatActivity.this,
                    formattedUserInputMessage, CollectionUtils.isEmpty(chipMessageVOList), chatMessageVOList);
            //process user endings
            if(isProcessed || QueryProcessorUtil.getInstance().processUserEndings(
                    ChatActivity.this, formattedUserInputMessage, chatMessageVOList))
                notifyChatDataSetChanged(typingIndicatorPosition);
               // process user search
            else if(QueryProcessorUtil.getInstance().processUserInput(ChatActivity.this, formattedUserInputMessage, chatMessageVOList, chipMessageVOList)) {
                // The search processor receives the chip list, so the chip row is refreshed as
                // well as the chat list.
                notifyChipDataSetChanged();
                notifyChatDataSetChanged(typingIndicatorPosition);
                // process no result
            } else if(QueryProcessorUtil.getInstance().processNoResults(this, CollectionUtils.isEmpty(chipMessageVOList), chatMessageVOList))
                notifyChatDataSetChanged(typingIndicatorPosition);
        }, MIN_RESPONSE_DELAY_FROM_CHATBOT);
    }


    /**
     * Add result items for user chip input
     * @param id
     */
    public void processChipInput(String id, String text) {
        // hide keyboard
        ViewUtil.getInstance().hideKeyboardFromWindow(getView(), this);
        // Chips are cleared before the reply, so only chips from the new responses appear.
        hideChips();
        chatMessageVOList.add(new ChatMessageVO(ApplicationConstantEnum.SENT_BY_USER.getValue(), text));
        // add typing indicator
        chatMessageVOList.add(createTypingIndicator());
        // For example, with 3 messages before the tap, the user message gets index 3 and the
        // indicator index 4, which becomes the scroll target.
        Integer typingIndicatorPosition =  chatMessageVOList.size() - 1;
        notifyChatDataSetChanged(typingIndicatorPosition);
        new Handler().postDelayed(()->{
            List<ChatMessageVO> responseList = QueryProcessorUtil.getInstance().findSubItemsById(id, this);
            // remove the typing indicator and add sub items corresponding to selected chip
            chatMessageVOList.remove(chatMessageVOList.size() - 1);
            notifyChatDataSetChanged(typingIndicatorPosition);
            chatMessageVOList.addAll(responseList);
            // The second notify runs after addAll, so the action items of the newest response can
            // fill the chips.
            notifyChatDataSetChanged(typingIndicatorPosition);
        }, MIN_RESPONSE_DELAY_FROM_CHATBOT);
    }

    /**
     * Fetch default chat messages
     */
    private List<ChatMessageVO> createDefaultChatVoList() {
        // add user name and greeting message
        Map<String, String> params = new HashMap<>();
        // Lowercasing before capitalize turns 'aBC dEF' into 'Abc Def'.
        params.put("userName", WordUtils.capitalize(userProfileVO.getName().toLowerCase()));
        // find greetings message based on current time
        params.put("greetingTime", findGreetings());
        // Set user name inside welcome message
        StringSubstitutor substitutor = new StringSubstitutor(params);
        List<String> welcomeMessages = Arrays.asList(getResources().getStringArray(R.array.chatbot_welcome_messages));
        // One welcome template is picked at random each time the screen is created.
        String welcomeMessage = CommonUtil.getInstance().findRandomValueFromList(welcomeMessages);
        welcomeMessage = substitutor.replace(welcomeMessage);
        // create default chat message items
        List<ChatMessageVO> defaultChatMessageList = new ArrayList<>();
        defaultChatMessageList.add(new ChatMessageVO(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue(), welcomeMessage));
        return defaultChatMessageList;
    }

    /**
     * Find greeting text based on the current hour
     */
    private String findGreetings() {
        String greetingMessage;
        // 24-hour clock: 0–11 gives morning, 12–16 afternoon and 17–23 evening; for example, hour
        // 16 gives afternoon and hour 17 evening.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12) {
            greetingMessage =  getString(R.string.greeting_morning);
        } else if (hour < 17) {
            greetingMessage = getString(R.string.greeting_afternoon);
        } else {
            greetingMessage = getString(R.string.greeting_evening);
        }
        return greetingMessage;
    }

    /**
     * Find main list of keywords
     */
    private List<ChatMessageVO> createDefaultChipVoList() {
        return QueryProcessorUtil.getInstance().findAllMainItems(this);
    }

    private RecyclerView getChatRecyclerView(){
        return  findViewById(R.id.chat_recycler_view);
    }

    private RecyclerView getChipRecyclerView(){
        return  findViewById(R.id.chat_chip_recycler_view);
    }

    /**
     * Sets the data object for the chat list
     */
    private void notifyChatDataSetChanged(final int scrollPosition) {
        // The scroll is posted so it runs after the adapter notification at the end of this method
        // has been laid out.
        chatRecyclerView.post(() ->{
            chatRecyclerView.smoothScrollToPosition(scrollPosition);
        });

        // set chips for next query items
        ChatMessageVO chatMessageVO = chatMessageVOList.get(chatMessageVOList.size() - 1);
        if(ApplicationConstantEnum.TYPE_TEXT_ACTION_NEXT.getValue().equals(chatMessageVO.getType())
                && !StringUtils.isEmpty(chatMessageVO.getActionItems())) {
            // Action items are a comma-separated id list; for example, '3,7' gives the ids '3' and
            // '7'.
            List<String> actionItems = Arrays.asList(chatMessageVO.getActionItems().split(","));
            List<ChatMessageVO> mainChipVOList = QueryProcessorUtil.getInstance().findMainItemsByIds(actionItems, this);
            // Indexing by id lets chips be added in the order the action items list them, not the
            // order returned; unknown ids are skipped.
            Map<String, ChatMessageVO> chipVOsFromDb = new HashMap<>();
            for(ChatMessageVO vo : mainChipVOList) {
                chipVOsFromDb.put(vo.getId(), vo);
            }
            for(String actionItem : actionItems) {
                if(chipVOsFromDb.get(actionItem) != null)
                    chipMessageVOList.add(chipVOsFromDb.get(actionItem));
            }
            notifyChipDataSetChanged();
        }

        // notify after call normal chat notification
        chatRecycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the data object for the chip
     */
    private void notifyChipDataSetChanged() {
        // An empty chip list hides the row entirely instead of leaving blank space.
        if(!CollectionUtils.isEmpty(chipMessageVOList)) {
            chipRecyclerView.setVisibility(View.VISIBLE);
            // scroll back to the first chip
            chipRecyclerView.post(()-> {
                // Posted so the scroll applies after the adapter has laid out the new chips.
                chipRecyclerView.smoothScrollToPosition(0);
            });
        } else
            chipRecyclerView.setVisibility(View.GONE);
        chipRecycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Remove chips from the chip recycler view
     */
    private void hideChips() {
        chipMessageVOList.clear();
        notifyChipDataSetChanged();
    }

    /**
     * Create chat message for typing indicator
     */
    private ChatMessageVO createTypingIndicator() {
        // Only the sender and the indicator flag are set; no message text is given.
        ChatMessageVO chatMessageVO = new ChatMessageVO();
        chatMessageVO.setSentBy(ApplicationConstantEnum.SENT_BY_CHATBOT.getValue());
        chatMessageVO.setShowTypingIndicator(true);
        return  chatMessageVO;
    }

    /**
     * Root content view, passed when hiding the keyboard.
     */
    private View getView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //inflate main menu
        getMenuInflater().inflate(R.menu.app_main_menu, menu);
        return true;
    }
}
