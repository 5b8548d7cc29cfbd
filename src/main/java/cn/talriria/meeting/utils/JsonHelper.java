package cn.talriria.meeting.utils;

import cn.talriria.meeting.entity.BindResultEntity;
import cn.talriria.meeting.entity.CityEntity;
import cn.talriria.meeting.entity.RegisterResultEntity;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.ThirdLoginResult;
import cn.talriria.meeting.entity.TopMenuEntity;
import cn.talriria.meeting.entity.TradeEntity;
import cn.talriria.meeting.entity.UserInfoEntity;

import com.google.gson.Gson;

/**
 * 把服务器的 JSON 应答解析为实体；解析失败返回 null
 */
public class JsonHelper {

    private static final Gson gson = new Gson();

    private static <E> E parse(String json, Class<E> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static UserInfoEntity getUserInfo(String json) {
        return parse(json, UserInfoEntity.class);
    }

    public static TopMenuEntity.LogoinEntity getlogoin(String json) {
        return parse(json, TopMenuEntity.LogoinEntity.class);
    }

    public static ThirdLoginResult getThirdlogoin(String json) {
        return parse(json, ThirdLoginResult.class);
    }

    public static BindResultEntity getbind(String json) {
        return parse(json, BindResultEntity.class);
    }

    public static RegisterResultEntity getRegPw(String json) {
        return parse(json, RegisterResultEntity.class);
    }

    public static RegisterReturnEntity getReg(String json) {
        return parse(json, RegisterReturnEntity.class);
    }

    public static CityEntity getCity(String json) {
        return parse(json, CityEntity.class);
    }

    public static TradeEntity getTrade(String json) {
        return parse(json, TradeEntity.class);
    }
}
