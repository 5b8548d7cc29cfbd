/*
 * Mutable tag holder whose id, name and hot flag are set through setters and returned unchanged.
 */
package cn.talriria.meeting.entity;

/**
 * 首页的一个分类标签（推荐标签或议题类型）
 */
public class MenuEntity {

    private String id;
    private String name;
    /**
     * Starts false and is read through ishot() rather than an is- or get-prefixed getter.
     */
    private boolean ishot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean ishot() {
        return ishot;
    }

    public void setIshot(boolean ishot) {
        this.ishot = ishot;
    }
}
