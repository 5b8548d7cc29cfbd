/*
 * Gson target for the avatar upload reply, read by getUserPhoto. Here result is a String, and the
 * new photo value sits one level down, under info.
 */
package cn.talriria.meeting.entity;

/**
 * user_info/upload_photo：上传头像的结果
 */
public class UserIconEntity {

    private String result;
    private InfoBean info;

    public String getResult() {
        return result;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
