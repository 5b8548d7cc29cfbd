/*
 * Holds a reply with an int result and a list of name, photo and job strings; entries carry no
 * user id, so they cannot be linked to a profile from this data alone.
 */
package cn.talriria.meeting.entity;

import java.util.List;

/**
 * user_stan/find_excreaper_by_orgid：机构的优秀意见者
 */
public class OrganGoodUser {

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
        private String photo;
        private String job;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getJob() {
            return job;
        }
    }
}
