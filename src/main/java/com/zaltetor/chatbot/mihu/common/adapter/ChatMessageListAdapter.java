/*
 * Renders the chat history in a RecyclerView with two layouts. Messages whose sentBy matches the
 * chatbot value, case-insensitively, get the chatbot layout with avatar and typing indicator;
 * those matching the user value get the plain user layout. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. A chatbot item
 * flagged for the typing indicator shows only the animated indicator until it is rebound without
 * the flag.
 */
package com.zaltetor.chatbot.mihu.common.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;

import java.util.List;

/**
 * To create chat message layout in recycler view for the chat screen
 */
public class ChatMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. They must differ from each other and from the 0 returned for an unknown
     * sender.
     */
    private final int VIEW_TYPE_SENT_BY_CHATBOT = 100; //chatbot
    private final int VIEW_TYPE_SENT_BY_USER = 101; //user

    private List<ChatMessageVO> chatMessageVOList;
    private Context context;

    public ChatMessageListAdapter(Context context, List<ChatMessageVO> listData) {
        this.context = context;
        this.chatMessageVOList = listData;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageVO message = chatMessageVOList.get(position);

        if (ApplicationConstantEnum.SENT_BY_CHATBOT.getValue().equalsIgnoreCase(message.getSentBy())) {
            // If the message is sent by the chatbot, return VIEW_TYPE_SENT_BY_CHATBOT view.
            return VIEW_TYPE_SENT_BY_CHATBOT;
        } else if (ApplicationConstantEnum.SENT_BY_USER.getValue().equalsIgnoreCase(message.getSentBy())) {
            // If the message is sent by the user, return VIEW_TYPE_SENT_BY_USER view.
            return VIEW_TYPE_SENT_BY_USER;
        }

        //exception/error
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the chatbot one, including 0, gets the user layout.
        if (viewType == VIEW_TYPE_SENT_BY_CHATBOT) {
            // Inflate the chatbot message view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_by_chatbot, parent, false);
            return new ChatbotMessageHolder(view);
        } else {
            // Inflate the user message view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_by_user, parent, false);
            return new UserMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessageVO chatMessageVO = chatMessageVOList.get(holder.getAdapterPosition());

        // The cast holds because getItemViewType and onCreateViewHolder map the same type to the
        // same holder class.
        if (holder.getItemViewType() == VIEW_TYPE_SENT_BY_CHATBOT) {
            ChatbotMessageHolder chatMessageHolder = (ChatbotMessageHolder) holder;
            // Order matters here. bindTypingIndicator makes the avatar visible when no indicator
            // is shown, and bindAvatar then hides it again except on the first item, so only the
            // opening message shows the avatar.
            chatMessageHolder.bindTypingIndicator(chatMessageVO.isShowTypingIndicator(), context);
            if (!chatMessageVO.isShowTypingIndicator()) {
                chatMessageHolder.bindMessage(chatMessageVO.getMessage());
                // A null resource id leaves the image set by the layout.
                chatMessageHolder.bindAvatar(holder.getAdapterPosition() == 0, null);
            }
        } else if (holder.getItemViewType() == VIEW_TYPE_SENT_BY_USER) {
            ((UserMessageHolder) holder).bindMessage(chatMessageVO.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return chatMessageVOList.size();
    }

    /**
     * To hold Chatbot message with avatar picture provide bind methods for the various components
     *
     */
    private static class ChatbotMessageHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImageView;
        private TextView messageTextView;
        private ImageView typingIndicatorImageView;

        public ChatbotMessageHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.imageview_chatbot_avatar);
            messageTextView = itemView.findViewById(R.id.textview_chatbot);
            typingIndicatorImageView = itemView.findViewById(R.id.imageview_chatbot_typing_indicator);
        }

        public void bindMessage(String messageText) {
            // Chatbot text is parsed as HTML, and LinkMovementMethod makes its links tappable.
            messageTextView.setText(Html.fromHtml(messageText));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * bind sets visibility only; the image changes only when a resource id is given.
         */
        public void bindAvatar(boolean bind, Integer avatarPictureResourceId) {
            avatarImageView.setVisibility(bind ? View.VISIBLE : View.GONE);
            if (null != avatarPictureResourceId) {
                avatarImageView.setImageResource(avatarPictureResourceId);
            }
        }

        /**
         * Switches between the message with its avatar and the indicator image. Glide loads the
         * animated drawable on every bind, even when the indicator is hidden.
         */
        public void bindTypingIndicator(boolean isShow, Context context) {
            messageTextView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            avatarImageView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            typingIndicatorImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            Glide.with(context).load(R.drawable.typing_indicator).into(typingIndicatorImageView);
        }
    }

    /**
     * To hold user message layout.
     *
     */
    private static class UserMessageHolder extends RecyclerView.ViewHolder {

        private TextView messageTextView;

        public UserMessageHolder(View itemView) {
            super(itemView);
            messageTextView = itemView.findViewById(R.id.textview_user);
        }

        public void bindMessage(String messageText) {
            // What the user typed is shown as typed, not parsed as HTML.
            messageTextView.setText(messageText);
        }
    }
}
