package cn.talriria.meeting.entity;

/**
 * 动态
 */
public class Dynamic {
}
