/*
 * Shows each ChatMessageVO as a Chip in a RecyclerView and, on a tap, passes that item's id and
 * message to ChatActivity.processChipInput. The list is held by reference, so the owner must call
 * the notify methods after changing it.
 */
package com.zaltetor.chatbot.mihu.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.zaltetor.chatbot.mihu.R;
import com.zaltetor.chatbot.mihu.activity.ChatActivity;
import com.zaltetor.chatbot.mihu.common.vo.ChatMessageVO;

import java.util.List;

/**
 * To create chat chip layout in recycler view for the chat screen
 *
 */
public class ChatChipListAdapter extends RecyclerView.Adapter<ChatChipListAdapter.ChipMessageHolder> {

    /**
     * Held by reference, not copied; getItemCount reads its current size.
     */
    private List<ChatMessageVO> chipMessageVOList;
    private Context context;
    /**
     * Holders call the activity of their own adapter through this field, so a closed chat screen
     * is released with its adapter.
     */
    private ChatActivity chatActivity;

    public ChatChipListAdapter(Context context, ChatActivity chatActivity, List<ChatMessageVO> listData) {
        this.context = context;
        this.chatActivity = chatActivity;
        this.chipMessageVOList = listData;
    }

    @Override
    public ChipMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_chip, parent, false);
        return new ChipMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(ChipMessageHolder holder, int position) {
        // Reads the holder's current adapter position instead of the position argument, and
        // rebinds both the label and the click action, because holders are recycled across items.
        ChatMessageVO chatMessageVO = chipMessageVOList.get(holder.getAdapterPosition());
        holder.bindMessage(chatMessageVO.getMessage());
        holder.bindClickAction(chatMessageVO.getId(), chatMessageVO.getMessage());
    }

    @Override
    public int getItemCount() {
        return chipMessageVOList.size();
    }

    /**
     * To hold Chip message provide bind methods for the various components
     *
     */
    public class ChipMessageHolder extends RecyclerView.ViewHolder {

        private Chip messageChip;

        public ChipMessageHolder(View itemView) {
            super(itemView);
            messageChip = itemView.findViewById(R.id.chip_chat);
        }

        public void bindMessage(String messageText) {
            messageChip.setText(messageText);
        }

        public void bindClickAction(String id, String message) {
            // Each bind replaces the previous listener, so a recycled chip never sends the id and
            // message of the item it showed before.
            messageChip.setOnClickListener(view -> chatActivity.processChipInput(id, message)
            );
        }
    }
}
