/*
 * Converts server JSON strings into entity classes using one shared Gson instance. Every public
 * method is a single call to parse with a fixed target class, so supporting a new reply means
 * adding an entity and one such method. Gson matches JSON keys to field names, leaves fields with
 * no matching key at their defaults (null, or 0 for int), and ignores keys that have no matching
 * field.
 */
package cn.talriria.meeting.utils;

import cn.talriria.meeting.entity.AccessoryEntity;
import cn.talriria.meeting.entity.BindResultEntity;
import cn.talriria.meeting.entity.BlackEntity;
import cn.talriria.meeting.entity.BoundAllEntity;
import cn.talriria.meeting.entity.CityEntity;
import cn.talriria.meeting.entity.CollEntity;
import cn.talriria.meeting.entity.CollStatusEntity;
import cn.talriria.meeting.entity.DisHotEntity;
import cn.talriria.meeting.entity.DynamicEntity;
import cn.talriria.meeting.entity.EducationEntity;
import cn.talriria.meeting.entity.FollowResult;
import cn.talriria.meeting.entity.HotMenuEntity;
import cn.talriria.meeting.entity.InfoListEntity;
import cn.talriria.meeting.entity.KeepDiscuss;
import cn.talriria.meeting.entity.KeepResultEntity;
import cn.talriria.meeting.entity.KeepUserEntity;
import cn.talriria.meeting.entity.LabelAllEntity;
import cn.talriria.meeting.entity.LabelEntity;
import cn.talriria.meeting.entity.LabelSuggEntity;
import cn.talriria.meeting.entity.LatelyEntity;
import cn.talriria.meeting.entity.MessageEntity;
import cn.talriria.meeting.entity.MessageSetEntity;
import cn.talriria.meeting.entity.MyInfoEntity;
import cn.talriria.meeting.entity.MyKeepMeEntity;
import cn.talriria.meeting.entity.MyMeKeep;
import cn.talriria.meeting.entity.MySugg;
import cn.talriria.meeting.entity.MydraftEntity;
import cn.talriria.meeting.entity.MyreplyEntity;
import cn.talriria.meeting.entity.OrganDynamicEntity;
import cn.talriria.meeting.entity.OrganGoodUser;
import cn.talriria.meeting.entity.OrganInfoEntity;
import cn.talriria.meeting.entity.PeopleMessageEntity;
import cn.talriria.meeting.entity.PingListEntity;
import cn.talriria.meeting.entity.ProfessorMessageEntity;
import cn.talriria.meeting.entity.RegisterResultEntity;
import cn.talriria.meeting.entity.RegisterReturnEntity;
import cn.talriria.meeting.entity.SearchResultEntity;
import cn.talriria.meeting.entity.SendMessageEntity;
import cn.talriria.meeting.entity.SuggCollEntity;
import cn.talriria.meeting.entity.ThirdLoginResult;
import cn.talriria.meeting.entity.TopMenuEntity;
import cn.talriria.meeting.entity.TopTuiEntity;
import cn.talriria.meeting.entity.TradeEntity;
import cn.talriria.meeting.entity.UserIconEntity;
import cn.talriria.meeting.entity.UserInfoEntity;
import cn.talriria.meeting.entity.UserKeepStatus;
import cn.talriria.meeting.entity.ZanEntity;

import com.google.gson.Gson;

/**
 * 把服务器的 JSON 应答解析为实体；解析失败返回 null
 */
public class JsonHelper {

    /**
     * Gson instances are thread-safe, so this one static instance serves every caller.
     */
    private static final Gson gson = new Gson();

    /**
     * Returns null in three cases: malformed JSON, a type mismatch such as a word where an int
     * field expects a number, and null or empty input, for which Gson itself returns null. Callers
     * must check for null before reading result.
     */
    private static <E> E parse(String json, Class<E> type) {
        try {
            // The target class comes from the caller, so the generic return type matches it
            // without a cast.
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            // The stack trace goes to standard error; the caller only sees null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A reply with an empty match list still parses and gives a response list of size zero.
     */
    public static UserInfoEntity getUserInfo(String json) {
        return parse(json, UserInfoEntity.class);
    }

    /**
     * The login reply maps to the nested LogoinEntity, whose response is a single object. If the
     * reply has an array in that position, parsing fails and this returns null.
     */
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

    /**
     * Industry items inherit their fields from CityEntity.ResponseBean. Gson fills inherited
     * fields as well, so items in this reply and the city reply share one shape.
     */
    public static TradeEntity getTrade(String json) {
        return parse(json, TradeEntity.class);
    }

    public static DisHotEntity getDisHot(String json) {
        return parse(json, DisHotEntity.class);
    }

    public static AccessoryEntity getAccessory(String json) {
        return parse(json, AccessoryEntity.class);
    }

    public static LabelEntity getLabel(String json) {
        return parse(json, LabelEntity.class);
    }

    public static FollowResult getFollowResult(String json) {
        return parse(json, FollowResult.class);
    }

    public static ProfessorMessageEntity getProfessMessage(String json) {
        return parse(json, ProfessorMessageEntity.class);
    }

    public static LabelSuggEntity getLabelSugg(String json) {
        return parse(json, LabelSuggEntity.class);
    }

    public static PeopleMessageEntity getPeopleMessage(String json) {
        return parse(json, PeopleMessageEntity.class);
    }

    public static PingListEntity getPinglist(String json) {
        return parse(json, PingListEntity.class);
    }

    public static SendMessageEntity getSendMessage(String json) {
        return parse(json, SendMessageEntity.class);
    }

    public static LabelAllEntity getLabelDou(String json) {
        return parse(json, LabelAllEntity.class);
    }

    /**
     * The agree-toggle reply keeps only the integer result; any other keys are dropped.
     */
    public static ZanEntity getZanstatus(String json) {
        return parse(json, ZanEntity.class);
    }

    public static CollEntity getCollstatus(String json) {
        return parse(json, CollEntity.class);
    }

    public static CollStatusEntity getstatus(String json) {
        return parse(json, CollStatusEntity.class);
    }

    public static MydraftEntity getMydraft(String json) {
        return parse(json, MydraftEntity.class);
    }

    public static MyMeKeep getmekeep(String json) {
        return parse(json, MyMeKeep.class);
    }

    public static MyKeepMeEntity getkeepme(String json) {
        return parse(json, MyKeepMeEntity.class);
    }

    public static KeepUserEntity getKeepUser(String json) {
        return parse(json, KeepUserEntity.class);
    }

    public static KeepDiscuss getKeepDiscuss(String json) {
        return parse(json, KeepDiscuss.class);
    }

    public static SuggCollEntity getSuggcoll(String json) {
        return parse(json, SuggCollEntity.class);
    }

    public static MyInfoEntity getMyInfo(String json) {
        return parse(json, MyInfoEntity.class);
    }

    public static EducationEntity getedu(String json) {
        return parse(json, EducationEntity.class);
    }

    public static OrganDynamicEntity getOrganDynamic(String json) {
        return parse(json, OrganDynamicEntity.class);
    }

    public static OrganGoodUser getOrganGood(String json) {
        return parse(json, OrganGoodUser.class);
    }

    public static KeepResultEntity getkeepfriend(String json) {
        return parse(json, KeepResultEntity.class);
    }

    public static OrganInfoEntity getOrganInfo(String json) {
        return parse(json, OrganInfoEntity.class);
    }

    public static MySugg getMySugg(String json) {
        return parse(json, MySugg.class);
    }

    /**
     * This entity has no result field, so callers can only inspect the response list.
     */
    public static UserKeepStatus getKeepStatus(String json) {
        return parse(json, UserKeepStatus.class);
    }

    /**
     * Topic types reuse TopMenuEntity's outer class: a result code plus an id/name list.
     */
    public static TopMenuEntity getDisMenu(String json) {
        return parse(json, TopMenuEntity.class);
    }

    public static HotMenuEntity getHotMenu(String json) {
        return parse(json, HotMenuEntity.class);
    }

    /**
     * A non-numeric messageTotal or recordTotal makes the whole parse fail and return null, not
     * just that one field.
     */
    public static TopTuiEntity getTopTui(String json) {
        return parse(json, TopTuiEntity.class);
    }

    public static SearchResultEntity getSearchResult(String json) {
        return parse(json, SearchResultEntity.class);
    }

    /**
     * UserIconEntity declares result as a String, and Gson reads a JSON number into a String
     * field, so a numeric result still parses.
     */
    public static UserIconEntity getUserPhoto(String json) {
        return parse(json, UserIconEntity.class);
    }

    public static MyreplyEntity getmyreply(String json) {
        return parse(json, MyreplyEntity.class);
    }

    public static LatelyEntity getLately(String json) {
        return parse(json, LatelyEntity.class);
    }

    public static BlackEntity getblacklist(String json) {
        return parse(json, BlackEntity.class);
    }

    public static MessageSetEntity getMessageSet(String json) {
        return parse(json, MessageSetEntity.class);
    }

    public static BoundAllEntity getbindAll(String json) {
        return parse(json, BoundAllEntity.class);
    }

    public static DynamicEntity getDynamic(String json) {
        return parse(json, DynamicEntity.class);
    }

    public static MessageEntity getMessage(String json) {
        return parse(json, MessageEntity.class);
    }

    public static InfoListEntity getUserInfoList(String json) {
        return parse(json, InfoListEntity.class);
    }
}
