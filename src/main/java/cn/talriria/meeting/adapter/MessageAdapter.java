package cn.talriria.meeting.adapter;

/**
 * 消息页的分页适配器（MessageActivity 只声明了它的字段，没有使用）
 */
public class MessageAdapter {
}
