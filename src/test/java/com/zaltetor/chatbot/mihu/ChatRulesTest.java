/*
 * Drives the chat screen through typed questions and chip taps, then checks the texts left in its
 * message and chip lists. Each test stores a profile first, since the country code decides which
 * topics and answers appear. The ask helper waits 1.5 s so the delayed answer has replaced the
 * typing indicator before the lists are read. Indexes given to textsFrom skip the welcome message
 * at 0 and, where asked is taken, every earlier turn.
 */
package com.zaltetor.chatbot.mihu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltetor.chatbot.mihu.activity.ChatActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The rules behind the chat: the search strategies and their order, the countries, the answers
 * that don't come from a search, merged examples, and a closed chat's release.
 */
public class ChatRulesTest extends MihuTestBase {

    @Test
    public void searchTriesExactThenCommaWrappedThenPartialWords() throws Exception {
        ChatActivity chat = chat("Asha", "IN", "India");
        // exact keyword: only Fees, where a partial "fee" would find Visa's "fees" too
        ask(chat, "What is fee?");
        // Index 1 skips the welcome message at 0, so the list is the echoed question followed by
        // every answer it produced.
        assertEquals(List.of("What is fee?", "Fees depend on the document and on your country."), textsFrom(chat, 1));

        // whole words: Passport (renew) and Fees (fee), where partial words would add Visa (fees)
        int asked = messages(chat).size();
        ask(chat, "how do I renew the fee");
        // When several topics match, the reply is the first suggestion text and the matching
        // topics become chips instead of answers.
        assertEquals(List.of(app.getResources().getStringArray(R.array.chat_user_input_suggestions)[0]),
                textsFrom(chat, asked + 1));
        assertEquals(List.of("Passport", "Fees"), texts(chips(chat)));

        // part of a word
        asked = messages(chat).size();
        ask(chat, "phot");
        assertEquals(List.of("Photos must be recent and in colour."), textsFrom(chat, asked + 1));

        // two spaces between parts of words, and a question with no words left, match no more
        asked = messages(chat).size();
        // Two parts that both point to Photos still give a single answer, and the empty piece
        // between the two spaces adds no match.
        ask(chat, "colo  phot");
        assertEquals(List.of("Photos must be recent and in colour."), textsFrom(chat, asked + 1));
        asked = messages(chat).size();
        ask(chat, "What is?");
        // With no words left to search, the reply is the plain no-results text rather than a
        // suggestion list.
        assertEquals(List.of(app.getString(R.string.chat_no_results_type_query)), textsFrom(chat, asked + 1));
    }

    @Test
    public void eachRunOfExamplesBecomesOneMessage() throws Exception {
        ChatActivity chat = chat("Asha", "IN", "India");
        // Rows in table order are two TEXT_EXAMPLE, one TEXT and two TEXT_EXAMPLE, so the expected
        // result is two merged messages split by the lone plain text.
        String[][] subItems = {{"sub_14", "TEXT_EXAMPLE", "a"}, {"sub_15", "TEXT_EXAMPLE", "b"}, {"sub_16", "TEXT", "c"},
                {"sub_17", "TEXT_EXAMPLE", "d"}, {"sub_18", "TEXT_EXAMPLE", "e"}};
        for (String[] subItem : subItems) {
            ContentValues values = new ContentValues();
            values.put("SUB_ITEM_ID", subItem[0]);
            values.put("ITEM_ID", "item_10");
            values.put("TYPE", subItem[1]);
            values.put("APPLICABLE_COUNTRIES", "ALL");
            values.put("VALUE", subItem[2]);
            values.put("KEYWORDS", subItem[2]);
            // The rows go straight into DATA_SUB_ITEM under item_10, the topic labelled Contact us
            // below.
            db().insert("DATA_SUB_ITEM", null, values);
        }
        // Called as a chip tap would be, with the item id and the label that becomes the echoed
        // message.
        chat.processChipInput("item_10", "Contact us");
        idle(1500);
        // Expected: the tap label, the bundled Contact us answer, then a,b and d,e joined with
        // commas on either side of the lone c.
        assertEquals(List.of("Contact us", "Use Send feedback on My account to write to us.", "a,b", "c", "d,e"),
                textsFrom(chat, 1));
    }

    @Test
    public void aClosedChatIsReleased() throws Exception {
        storeProfile("Asha", "IN", "India");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        idle(100);
        // A weak reference lets the test see whether anything still holds the activity once it is
        // destroyed.
        WeakReference<ChatActivity> chat = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Clearing the controller drops the test's own strong path to the activity.
        controller = null;
        // Up to 20 rounds of garbage collection with a 50 ms pause, about one second, stopping as
        // soon as the activity is collected.
        for (int i = 0; i < 20 && chat.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(chat.get());
    }

    @Test
    public void countriesLimitTopicsAndAnswers() throws Exception {
        ChatActivity chat = chat("Sam", "US", "United States");
        ask(chat, "visa");
        // Index 2 skips the welcome and the echoed question; the US profile gets the general visa
        // answer, a US-only line, then the see-also heading.
        assertEquals(List.of("A visa lets you enter another country for a given time.",
                "US citizens can travel to many countries without a visa.", "See also:"), textsFrom(chat, 2));

        // The new country takes effect by storing the profile again and launching a fresh chat;
        // the earlier chat is not reused.
        storeProfile("Sam", "GB", "United Kingdom");
        chat = launch(ChatActivity.class, null);
        ask(chat, "ssn");
        // For GB, ssn finds nothing, and with the main-topic chips on screen the reply is the
        // first text of the type-or-chips no-results array.
        assertEquals(List.of(app.getResources().getStringArray(R.array.chat_no_results_type_or_chips)[0]),
                textsFrom(chat, 2));
        ask(chat, "driving test");
        // Index 4 skips the welcome and the first question-and-reply pair plus the new echo.
        assertEquals(List.of("Apply for a driving licence once you pass the driving test."), textsFrom(chat, 4));
    }

    @Test
    public void greetingsEndingsAndNoResultsAnswerByWhetherChipsShow() throws Exception {
        ChatActivity chat = chat("Asha", "IN", "India");
        ask(chat, "Hi Mihu");
        // With the main-topic chips still on screen, the greeting reply comes from the
        // type-or-chips array.
        assertEquals(app.getResources().getStringArray(R.array.chat_greeting_type_or_chips)[0], textsFrom(chat, 2).get(0));
        ask(chat, "Thank you");
        assertEquals(app.getResources().getStringArray(R.array.chat_ending_response)[0], textsFrom(chat, 4).get(0));

        // an answer without next topics leaves no chips
        ask(chat, "contact");
        // Index 8 counts the welcome, three question-and-reply pairs and the echoed hello, so the
        // contact answer is taken to be one message.
        ask(chat, "hello");
        assertEquals(app.getResources().getStringArray(R.array.chat_greeting_type_query)[0], textsFrom(chat, 8).get(0));
        ask(chat, "weather");
        // Without chips, a question that finds nothing gets the plain type-query string.
        assertEquals(app.getString(R.string.chat_no_results_type_query), textsFrom(chat, 10).get(0));
    }

    @Test
    public void chatRowsShowWhoSentThemAndTheTypingIndicator() {
        ChatActivity chat = chat("Asha", "IN", "India");
        ((TextView) chat.findViewById(R.id.chat_edit_text_search)).setText("visa");
        chat.findViewById(R.id.chat_button_send).performClick();
        idle(100);
        // Rows 0 to 2 are the welcome, the question and the pending answer; row 0 shows the bot
        // avatar and row 1 the user's text.
        RecyclerView rows = chat.findViewById(R.id.chat_recycler_view);
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.imageview_chatbot_avatar).getVisibility());
        assertEquals("visa", ((TextView) rows.getChildAt(1).findViewById(R.id.textview_user)).getText().toString());
        // Before the delay passes, the answer row shows only the typing indicator, with its text
        // hidden.
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.imageview_chatbot_typing_indicator).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.textview_chatbot).getVisibility());

        // After 1.5 s the same row holds the answer, and the avatar stays hidden on it while row 0
        // shows it.
        idle(1500);
        View answer = rows.getChildAt(2);
        assertEquals("A visa lets you enter another country for a given time.",
                ((TextView) answer.findViewById(R.id.textview_chatbot)).getText().toString());
        assertEquals(View.GONE, answer.findViewById(R.id.imageview_chatbot_avatar).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.imageview_chatbot_typing_indicator).getVisibility());
    }
}
