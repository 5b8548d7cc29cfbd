/*
 * Exercises SMS quick login, registration, password recovery, profile completion and third-party
 * login, following the screens the login page leads to. Each code is taken with Host.codeSentTo
 * after the send tap and typed in as a user would. Afterwards the logins, users and education
 * tables of `server` are checked. registerBySms turns quick login of an unknown phone into
 * RegisterActivityPw and returns the PersonalDataActivity that follows. Later tests fill that
 * profile with wheel pickers driven by Host.pick and Host.confirm. Loops that log in more than
 * once clear "authenticatedUser" first, so Host.launch shows the login screen again.
 */
package cn.talriria.meeting.ui.login;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.codeSentTo;
import static cn.talriria.meeting.Host.confirm;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.pick;
import static cn.talriria.meeting.Host.server;
import static cn.talriria.meeting.Host.text;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.Host.type;
import static cn.talriria.meeting.ui.login.LoginTest.accountLogin;
import static cn.talriria.meeting.ui.login.LoginTest.savedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.MainActivity;
import cn.talriria.meeting.R;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.ui.seting.PassWordRActivity;
import cn.talriria.meeting.ui.seting.PassWordReActivity;
import cn.talriria.meeting.utils.DataHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.UMShareAPI;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignUpTest extends AppTest {

    /** Quick login: the code for the phone arrives by SMS and is typed in. */
    private static void quickLogin(LoginActivity login, String phone) {
        type(login, R.id.ed_login_account, phone);
        // codeSentTo is called only after the send tap has given its toast, so a code exists for
        // that phone.
        assertEquals("验证码已发送到手机，请注意查收", toastAfter(() -> click(login, R.id.tv_login_submitcaptcha)));
        // Quick login takes the SMS code in the password field.
        type(login, R.id.ed_login_password, codeSentTo(phone));
    }

    /** Quick login of a phone the stand-in doesn't know: name and password, then the profile screen. */
    private static PersonalDataActivity registerBySms(LoginActivity login, String phone, String name) {
        quickLogin(login, phone);
        // A phone with no logins row leads to RegisterActivityPw, not to MainActivity.
        click(login, R.id.btn_login_submit);
        RegisterActivityPw password = next(login, RegisterActivityPw.class);
        type(password, R.id.ed_register_name, name);
        type(password, R.id.ed_register_pw, "pass12");
        assertEquals("注册成功", toastAfter(() -> click(password, R.id.btn_registerpw_submit)));
        return next(password, PersonalDataActivity.class);
    }

    private static Rec loginOf(String account) {
        // thirdId holds the login account: a phone, an email or, for third-party logins, the
        // platform uid.
        return server.one("logins", "thirdId", account);
    }

    @Test
    public void smsLoginOfAKnownPhoneOpensMain() {
        Rec user = Users.add(server, "赵六", "13800000011", "abc123");
        LoginActivity login = (LoginActivity) Host.launch();
        quickLogin(login, "13800000011");
        assertEquals("快速登录成功", toastAfter(() -> click(login, R.id.btn_login_submit)));
        assertTrue(next(login) instanceof MainActivity);
        assertEquals(user.s("id"), savedUser(login).get("userId"));
    }

    @Test
    public void smsLoginOfAnUnknownPhoneRegistersItThenAsksForTheProfile() {
        LoginActivity login = (LoginActivity) Host.launch();
        PersonalDataActivity profile = registerBySms(login, "13800000012", "新用户");
        Rec created = server.one("users", "id", loginOf("13800000012").s("userId"));
        assertEquals("新用户", created.s("name"));
        assertEquals(created.s("id"), savedUser(login).get("userId"));
        // A user registered by SMS is saved with userImg "".
        assertEquals("", savedUser(login).get("userImg"));

        // Going back from the profile skips it and lands on MainActivity.
        click(profile, R.id.btn_registerpw_back);
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void aWrongOrStaleCodeIsRefused() {
        LoginActivity login = (LoginActivity) Host.launch();
        quickLogin(login, "13800000013");
        String code = text(login, R.id.ed_login_password);
        // The wrong code is chosen to differ from the real one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(login, R.id.ed_login_password, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请重新输入", toastAfter(() -> click(login, R.id.btn_login_submit)));

        // a second code sent after the first has its own ten minutes
        Host.pass(Duration.ofMinutes(5));
        // Worked through: the first code is sent at minute 0 and the second at minute 5. A submit
        // at minute 11 is 6 minutes after the second code and is accepted, opening
        // RegisterActivityPw. At minute 16 it is 11 minutes after and is refused as stale.
        quickLogin(login, "13800000013");
        Host.pass(Duration.ofMinutes(6));
        click(login, R.id.btn_login_submit);
        assertTrue(next(login) instanceof RegisterActivityPw);

        Host.pass(Duration.ofMinutes(5));
        assertEquals("验证码已失效，请重新获取", toastAfter(() -> click(login, R.id.btn_login_submit)));
    }

    @Test
    public void registerWithPhoneOrEmail() {
        Users.add(server, "已注册", "13800000014", "abc123");
        for (String account : new String[]{"13800000015", "new@example.com"}) {
            DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
            Activity login = Host.launch();
            click(login, R.id.tv_login_register);
            RegisterActivity register = next(login, RegisterActivity.class);
            type(register, R.id.ed_register_num, "13800000014");
            // Each round first tries the phone that is already registered, which is refused before
            // any code is sent.
            assertEquals("该账号已存在", toastAfter(() -> click(register, R.id.tv_timertextview)));

            type(register, R.id.ed_register_num, account);
            // Only the sending matters here, so the toast text is not checked.
            toastAfter(() -> click(register, R.id.tv_timertextview));
            type(register, R.id.ed_register_captcha, codeSentTo(account));
            click(register, R.id.btn_register_submit);
            RegisterActivityPw password = next(register, RegisterActivityPw.class);
            // A name of only spaces is refused, with the message for a wrong nickname or password.
            type(password, R.id.ed_register_name, "  ");
            type(password, R.id.ed_register_pw, "pass12");
            assertEquals("昵称或密码输入错误，请重试", toastAfter(() -> click(password, R.id.btn_registerpw_submit)));
            type(password, R.id.ed_register_name, "新人");
            assertEquals("注册成功", toastAfter(() -> click(password, R.id.btn_registerpw_submit)));
            click(next(password, PersonalDataActivity.class), R.id.btn_registerpw_back);
            // Skipping the profile finishes RegisterActivity and opens MainActivity from the login
            // screen.
            assertTrue(register.isFinishing());
            assertTrue(next(login) instanceof MainActivity);
            // loginTypeId is "2" for an account containing "@" and "1" otherwise, and the password
            // is stored as typed.
            assertEquals(account.contains("@") ? "2" : "1", loginOf(account).s("loginTypeId"));
            assertEquals("pass12", loginOf(account).s("password"));
        }
    }

    @Test
    public void anAccountTakenMeanwhileIsRefusedAtRegistration() {
        Activity login = Host.launch();
        click(login, R.id.tv_login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.ed_register_num, "13800000016");
        toastAfter(() -> click(register, R.id.tv_timertextview));
        type(register, R.id.ed_register_captcha, codeSentTo("13800000016"));
        click(register, R.id.btn_register_submit);
        RegisterActivityPw password = next(register, RegisterActivityPw.class);
        // The phone is taken only after RegisterActivityPw has opened, so the refusal has to come
        // at the final submit, after the code step.
        Users.add(server, "抢先", "13800000016", "abc123");
        type(password, R.id.ed_register_name, "后来");
        type(password, R.id.ed_register_pw, "pass12");
        assertEquals("登陆名已存在，请找回密码或重新选择账号", toastAfter(() -> click(password, R.id.btn_registerpw_submit)));
    }

    @Test
    public void aNameOfTwelveCharactersIsAccepted() {
        // registerBySms asserts the 注册成功 toast, so a 12-character name passing through it is the
        // whole check.
        registerBySms((LoginActivity) Host.launch(), "13800000010", "十二个字的昵称正好可以用");
    }

    /**
     * On a profile form: picks 广东 › 深圳 and 金融 › 保险; reopens each picker, taps another choice and leaves it (取消 on
     * the area, back on the industry); then reopens each and confirms without a tap.
     */
    public static void pickThenCancelAnotherThenReopenAndConfirm(Activity form) {
        // Area and industry use the same province and city wheel ids, so one loop serves both.
        // Province 2, city 1 is the choice that must survive.
        for (int picker : new int[]{R.id.txt_place, R.id.txt_trade}) {
            click(form, picker);
            pick(R.id.province, 2);
            pick(R.id.city, 1);
            confirm();
            click(form, picker);
            pick(R.id.province, 0);
            pick(R.id.city, 2);
            // The area picker is left with its negative button and the industry picker with back.
            // Neither should replace the earlier choice with the abandoned one.
            if (picker == R.id.txt_place) {
                Host.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                Host.dialog().onBackPressed();
            }
            Host.idle();
            // Confirming a reopened picker without touching its wheels must keep the earlier
            // choice.
            click(form, picker);
            confirm();
        }
    }

    @Test
    public void reopenedPickersCancelledOrConfirmedWithoutAChoiceKeepTheChosenAreaAndIndustry() {
        LoginActivity login = (LoginActivity) Host.launch();
        PersonalDataActivity profile = registerBySms(login, "13800000019", "重开");
        // The pickers are opened only once citylist and templist are loaded.
        Host.until(() -> profile.citylist != null && profile.templist != null);
        pickThenCancelAnotherThenReopenAndConfirm(profile);
        assertEquals("广东 深圳", text(profile, R.id.txt_place).trim());
        assertEquals("金融 - 保险", text(profile, R.id.txt_trade));
        assertEquals("资料提交成功", toastAfter(() -> click(profile, R.id.btn_registerpw_submit)));
        Rec user = server.one("users", "id", loginOf("13800000019").s("userId"));
        // The stored ids must be those of 广东 深圳 and 金融 - 保险: "4403" and "302".
        assertEquals("4403", user.s("areaId"));
        assertEquals("302", user.s("professionId"));
    }

    /** The profile after registering: every field, stored on the user by user_info/perfect_about_userinfo. */
    @Test
    public void completeTheProfile() {
        LoginActivity login = (LoginActivity) Host.launch();
        PersonalDataActivity profile = registerBySms(login, "13800000017", "资料");
        Host.until(() -> profile.citylist != null && profile.templist != null);

        // btn_mam is stored as sex "1".
        click(profile, R.id.btn_mam);
        click(profile, R.id.txt_birthday);
        ((DatePicker) Host.dialog().findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        confirm();
        // corrected to a later year
        click(profile, R.id.txt_birthday);
        ((DatePicker) Host.dialog().findViewById(R.id.date_picker)).updateDate(1992, 4, 20);
        confirm();
        assertEquals("1992-05-20", text(profile, R.id.txt_birthday));
        // a second province with fewer cities after a third city was chosen
        click(profile, R.id.txt_place);
        pick(R.id.province, 0);
        pick(R.id.city, 2);
        confirm();
        click(profile, R.id.txt_place);
        // After city 2 of province 0, switching to province 1 and confirming without a city must
        // show that province's first city, 上海 黄浦区.
        pick(R.id.province, 1);
        confirm();
        assertEquals("上海 黄浦区", text(profile, R.id.txt_place).trim());
        click(profile, R.id.txt_trade);
        // The industry picker also changes province after a city was picked and confirms without a
        // new city.
        pick(R.id.province, 0);
        pick(R.id.city, 2);
        pick(R.id.province, 2);
        confirm();
        // The degree and income pickers confirm a single wheel index. Degree index 3 is stored on
        // the education row as "3", and income index 2 as "2".
        click(profile, R.id.txt_degree);
        pick(R.id.province, 3);
        confirm();
        click(profile, R.id.txt_income);
        pick(R.id.province, 2);
        confirm();
        // The school goes to an education row for the user, and the profession text goes to the
        // user's job field.
        type(profile, R.id.txt_school, "北京大学");
        type(profile, R.id.txt_profession, "工程师");
        click(profile, R.id.txt_schooltime);
        ((DatePicker) Host.dialog().findViewById(R.id.date_picker)).updateDate(2008, 8, 1);
        confirm();
        assertEquals("资料提交成功", toastAfter(() -> click(profile, R.id.btn_registerpw_submit)));

        Rec user = server.one("users", "id", loginOf("13800000017").s("userId"));
        assertEquals("1", user.s("sex"));
        assertEquals("3101", user.s("areaId"));
        assertEquals("301", user.s("professionId"));
        assertEquals("2", user.s("income"));
        assertEquals("工程师", user.s("job"));
        // bornDate is checked only by length, not by its exact form.
        assertTrue(user.s("bornDate").length() > 6);
        List<Rec> schools = server.all("education", "userId", user.s("id"));
        assertEquals("北京大学", schools.get(0).s("schoolName"));
        assertEquals("3", schools.get(0).s("education"));
        // After the submission, MainActivity is the next activity started from the login screen.
        assertTrue(next(login) instanceof MainActivity);
    }

    @Test
    public void forgottenPasswordByPhoneOrEmail() {
        Users.add(server, "健忘", "13800000018", "old111");
        Users.add(server, "健忘二", "forget@example.com", "old222");
        for (String account : new String[]{"13800000018", "forget@example.com"}) {
            // The previous round's login saved a user, so it is cleared for Host.launch to show
            // the login screen.
            DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
            Activity login = Host.launch();
            click(login, R.id.tv_login_forget);
            PassWordRActivity recover = next(login, PassWordRActivity.class);
            type(recover, R.id.ed_register_num, account);
            toastAfter(() -> click(recover, R.id.tv_timertextview));
            // a second code sent five minutes later has its own ten minutes
            Host.sendASecondCodeFiveMinutesLater(recover);
            type(recover, R.id.ed_register_captcha, codeSentTo(account));
            click(recover, R.id.btn_re_submit);
            PassWordReActivity reset = next(recover, PassWordReActivity.class);
            // The reset screen has a loading view, which must be gone before the new password is
            // typed.
            Host.until(() -> reset.findViewById(R.id.loading).getVisibility() == View.GONE);
            type(reset, R.id.ed_register_num, "new333");
            type(reset, R.id.ed_register_numb, "new333");
            assertEquals("密码修改成功", toastAfter(() -> click(reset, R.id.btn_registerpw_submit)));
            // A successful reset finishes the recovery screen.
            assertTrue(recover.isFinishing());

            // Logging in again proves the change: the old password is refused and the new one
            // accepted.
            LoginActivity again = accountLogin();
            type(again, R.id.ed_login_account, account);
            type(again, R.id.ed_login_password, account.contains("@") ? "old222" : "old111");
            assertEquals("账号或密码不正确，请重新输入", toastAfter(() -> click(again, R.id.btn_login_submit)));
            type(again, R.id.ed_login_password, "new333");
            assertEquals("登录成功", toastAfter(() -> click(again, R.id.btn_login_submit)));
        }
    }

    @Test
    public void recoveringAnUnknownAccountIsRefused() {
        Activity login = Host.launch();
        click(login, R.id.tv_login_forget);
        PassWordRActivity recover = next(login, PassWordRActivity.class);
        type(recover, R.id.ed_register_num, "13800000019");
        // An unknown account is refused already when the code is requested.
        assertEquals("该账号不存在", toastAfter(() -> click(recover, R.id.tv_timertextview)));
    }

    @Test
    public void thirdPartyLoginFindsOrCreatesTheUser() {
        int[] buttons = {R.id.ln_weixin, R.id.ln_qq, R.id.ln_bo};
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
        for (int i = 0; i < buttons.length; i++) {
            // The uid and name for each platform are read from UMShareAPI.ACCOUNTS, and these are
            // the values the login is expected to store.
            String uid = UMShareAPI.ACCOUNTS.get(platforms[i]).get("uid");
            // Two logins per platform: the first must create the user and the second must find it,
            // leaving one logins row per uid.
            for (int time = 0; time < 2; time++) {
                DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
                LoginActivity login = (LoginActivity) Host.launch();
                int button = buttons[i];
                click(login, button);
                assertTrue(next(login) instanceof MainActivity);
                // The toast is read after MainActivity has opened, since the click itself gives no
                // toast to wait on.
                assertEquals("登录成功", Host.toast());
                Rec third = server.one("logins", "thirdId", uid);
                // loginTypeId follows button order: "3", "4" and "5" for i = 0, 1 and 2.
                assertEquals("" + (3 + i), third.s("loginTypeId"));
                assertEquals(third.s("userId"), savedUser(login).get("userId"));
                assertEquals(UMShareAPI.ACCOUNTS.get(platforms[i]).get("name"), savedUser(login).get("userName"));
            }
            assertEquals(1, server.all("logins", "thirdId", uid).size());
        }
    }
}
