/*
 * Parsed education reply: a result code and a list of records, each with school name, degree code
 * and start time. Both levels are Serializable, so the whole reply or a single record can be put
 * into an Intent.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;
import java.util.List;

/**
 * education/find_all：教育经历
 */
public class EducationEntity implements Serializable {

    private int result;
    private List<ResponseBean> response;

    public int getResult() {
        return result;
    }

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {

        private String schoolName;
        private String education;
        private long starTime;

        public String getSchoolName() {
            return schoolName;
        }

        /**
         * Degree code as a string; Constants.EDUCATION turns it into a degree name.
         */
        public String getEducation() {
            return education;
        }

        public long getStarTime() {
            return starTime;
        }
    }
}
