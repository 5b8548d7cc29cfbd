/*
 * Lists conversations one per row in the platform's simple text row, and ArrayAdapter fills each
 * row from the conversation's toString.
 */
package cn.talriria.meeting.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 私信编辑列表：每个会话一行
 */
public class LetterEditAdapter extends ArrayAdapter<Conversation> {

    public LetterEditAdapter(List<Conversation> conversations, Context context) {
        super(context, android.R.layout.simple_list_item_1, conversations);
    }
}
