/*
 * Plain holder for one tag title and its options. Each option wraps only a name, and all values
 * are read-only through getters.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * 标签及其选项
 */
public class Label {

    private String title;
    private List<OptionSetBean> optionSet;

    public String getTitle() {
        return title;
    }

    public List<OptionSetBean> getOptionSet() {
        return optionSet;
    }

    public static class OptionSetBean {

        private String optionName;

        public String getOptionName() {
            return optionName;
        }
    }
}
