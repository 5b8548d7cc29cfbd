/*
 * Education record built only through setters, and Serializable so it can travel in an Intent.
 * starTime is a plain long, so it is 0 until a caller sets it.
 */
package cn.talriria.meeting.entity;

import java.io.Serializable;

/**
 * 教育经历：学历代码（Constants.degreelist 的下标）、学校、入学时间（-65000000 为未填）
 */
public class Education implements Serializable {

    private String education;
    private String schoolName;
    private long starTime;

    public void setEducation(String education) {
        this.education = education;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }
}
