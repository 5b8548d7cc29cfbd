package im.fir.sdk;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// 客户端配置：应用的 key、接口地址、附加标记与数据、用户信息
final class ApiConfig {
    private static final String HOST = "http://bughd.local/api/";

    final String apiKey;
    final Set<String> extraFlags = new LinkedHashSet<>();
    final Map<String, String> extraData = new HashMap<>();
    UserInfo userInfo;

    ApiConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    /** The address of an endpoint: install, startup, extra, errors or version. */
    String endpoint(String name) {
        return HOST + name;
    }
}
