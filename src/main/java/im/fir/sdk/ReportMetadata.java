package im.fir.sdk;

import java.util.HashMap;

// 随错误报告提交的附加数据，由应用填写
public final class ReportMetadata extends HashMap<String, String> {
}
