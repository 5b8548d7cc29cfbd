package im.fir.sdk;

import java.util.HashMap;

// 当前用户的信息，由应用设置，随错误报告提交
public final class UserInfo extends HashMap<String, String> {
}
