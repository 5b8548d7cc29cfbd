/*
 * Parsed tag tally reply, nested four levels deep: a result and a response, then a list of tag
 * groups, each with its name and a list of option counts. Each count pairs an option name with how
 * many times it was chosen. The counts carry no id, so an option can be matched only by its name.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_tag/count：每组标签各选项被选的次数
 */
public class LabelEntity {

    private int result;
    private ResponseBean response;

    public int getResult() {
        return result;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {

        private List<TagBean> tag;

        public List<TagBean> getTag() {
            return tag;
        }

        public static class TagBean {

            private String name;
            private List<CountBean> count;

            public String getName() {
                return name;
            }

            public List<CountBean> getCount() {
                return count;
            }

            public static class CountBean {

                /**
                 * Option name; this is the only key tying a count to an option.
                 */
                private String name;
                private int total;

                public String getName() {
                    return name;
                }

                public int getTotal() {
                    return total;
                }
            }
        }
    }
}
