/*
 * Holds shared constants: the JSON media type for request bodies, messaging SDK credentials, the
 * guest viewing limit, text sizes, picker option lists, and two code-to-text maps built once when
 * the class loads.
 */
package cn.talriria.meeting.base;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 全局常量
 */
public class Constants {

    /**
     * Content type for OkHttp request bodies sent as UTF-8 JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** 融云应用的 App Key 与 App Secret */
    public static final String APP_KEY = "YOUR_RONG_APP_KEY";
    public static final String APP_SECRET = "YOUR_RONG_APP_SECRET";

    /** 游客最多可查看的议题数 */
    public static final int SEE_NUM = 30;

    /** 正文字号（sp），按设置的档位 0-3 取 */
    public static final int[] txtsize = {14, 16, 18, 20};

    /** 学历，下标即学历代码 */
    public static final String[] degreelist = {"初中及以下", "高中", "大专", "本科", "硕士", "博士"};

    /** 收入 */
    public static final String[] incomearr = {"3000以下", "3000-5000", "5000-8000", "8000-12000", "12000-20000", "20000以上"};

    public static final String[] citylist = {"北京", "上海", "广州", "深圳", "杭州", "南京", "武汉", "成都"};

    /** 学历代码 → 学历 */
    public static final Map<String, String> EDUCATION = new HashMap<>();

    /** 举报原因，键为 "0" 到 "n-1" */
    public static final HashMap<String, String> INFORM = new HashMap<>();

    static {
        // Maps the keys "0" to "5" to degree names; for example, "3" gives the fourth entry, so an
        // education code is the string form of its degreelist index.
        for (int i = 0; i < degreelist.length; i++) {
            EDUCATION.put("" + i, degreelist[i]);
        }
        String[] reasons = {"垃圾广告", "色情低俗", "人身攻击", "违法信息", "虚假信息", "其他"};
        // Keys are string indices, so reasons[2] is stored under "2"; adding a reason adds one
        // more key.
        for (int i = 0; i < reasons.length; i++) {
            INFORM.put("" + i, reasons[i]);
        }
    }
}
