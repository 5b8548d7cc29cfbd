/*
 * Parsed tag groups of a topic: each group has a name and a set of options, and each option has an
 * id and a name. These options carry ids, which the options in Label lack.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * subject_tag/find_by_subject：议题的标签组及选项
 */
public class LabelAllEntity {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean {

        private String name;
        private List<SetBean> set;

        public String getName() {
            return name;
        }

        public List<SetBean> getSet() {
            return set;
        }

        public static class SetBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
