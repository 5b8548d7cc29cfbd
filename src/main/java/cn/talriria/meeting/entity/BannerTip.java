/*
 * Holds one banner slide's title and image path, both filled in through setters.
 */
package cn.talriria.meeting.entity;

/**
 * 轮播的标题和图片
 */
public class BannerTip {

    private String title;
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
