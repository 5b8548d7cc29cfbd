/*
 * Checks the login screen that Host.launch reaches. It is LoginActivity when no
 * "authenticatedUser" preference map is saved and MainActivity when one is. Account login with a
 * phone or an email is matched against the logins table of Host.server. A success stores userId,
 * userName and logoName in that map, while refusals and visitor entry leave it empty. accountLogin
 * and savedUser are also used by SignUpTest.
 */
package cn.talriria.meeting.ui.login;

import static cn.talriria.meeting.Host.click;
import static cn.talriria.meeting.Host.next;
import static cn.talriria.meeting.Host.toastAfter;
import static cn.talriria.meeting.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.talriria.meeting.AppTest;
import cn.talriria.meeting.Host;
import cn.talriria.meeting.MainActivity;
import cn.talriria.meeting.R;
import cn.talriria.meeting.standin.Server.Rec;
import cn.talriria.meeting.standin.Users;
import cn.talriria.meeting.utils.DataHelper;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

    /** The login screen in account mode, as the splash opens it without a saved user. */
    public static LoginActivity accountLogin() {
        // The cast holds only when no user is saved, which is why the login loop clears the
        // preference before each call.
        LoginActivity login = (LoginActivity) Host.launch();
        click(login, R.id.tv_login_account_toggle);
        return login;
    }

    static HashMap<String, Object> savedUser(Activity activity) {
        // Returns the map stored under "authenticatedUser". Tests treat an empty map as no saved
        // user.
        return DataHelper.getPreferencesData("authenticatedUser", activity);
    }

    @Test
    public void splashOpensLoginWithoutSavedUserAndMainWithOne() {
        Activity login = Host.launch();
        assertTrue(login instanceof LoginActivity);

        HashMap<String, Object> user = new HashMap<>();
        user.put("userId", "u1");
        user.put("userName", "张三");
        // Saving just userId and userName is enough for the next launch to skip login and open
        // MainActivity.
        DataHelper.savePreferencesData("authenticatedUser", user, login);
        assertTrue(Host.launch() instanceof MainActivity);
    }

    @Test
    public void passwordLoginWithPhoneOrEmailSavesTheUserAndOpensMain() {
        Rec byPhone = Users.add(Host.server, "张三", "13800000001", "abc123");
        Rec byMail = Users.add(Host.server, "李四", "lisi@example.com", "pw4567");
        for (Rec user : new Rec[]{byPhone, byMail}) {
            // The previous round's login saved a user, so it is cleared here; otherwise launch
            // would open MainActivity and the cast in accountLogin would fail.
            DataHelper.clearPreferencesData("authenticatedUser", RuntimeEnvironment.getApplication());
            LoginActivity login = accountLogin();
            // Account and password are read back from the user's logins row, with the account in
            // thirdId. This covers the phone user and the email user alike.
            String account = Host.server.one("logins", "userId", user.s("id")).s("thirdId");
            type(login, R.id.ed_login_account, account);
            type(login, R.id.ed_login_password, Host.server.one("logins", "userId", user.s("id")).s("password"));
            assertEquals("登录成功", toastAfter(() -> click(login, R.id.btn_login_submit)));
            assertTrue(next(login) instanceof MainActivity);
            assertEquals(user.s("id"), savedUser(login).get("userId"));
            assertEquals(user.s("name"), savedUser(login).get("userName"));
            assertEquals(account, savedUser(login).get("logoName"));
        }
    }

    @Test
    public void passwordLoginRefusals() {
        Users.add(Host.server, "王五", "13800000002", "right1");
        LoginActivity login = accountLogin();
        type(login, R.id.ed_login_account, "13800000002");
        type(login, R.id.ed_login_password, "wrong1");
        // The refusals depend on their order, because each step changes only one field. A known
        // account with a wrong password comes first, then an unknown phone. With an empty password
        // the unknown phone gives 请输入密码, and with both fields empty the account message wins. A
        // malformed account with an empty password gives the rule message, so the format is
        // checked before the password.
        assertEquals("账号或密码不正确，请重新输入", toastAfter(() -> click(login, R.id.btn_login_submit)));
        type(login, R.id.ed_login_account, "13899999999");
        assertEquals("用户不存在，请重新输入", toastAfter(() -> click(login, R.id.btn_login_submit)));
        type(login, R.id.ed_login_password, "");
        assertEquals("请输入密码", toastAfter(() -> click(login, R.id.btn_login_submit)));
        type(login, R.id.ed_login_account, "");
        assertEquals("请输入账号", toastAfter(() -> click(login, R.id.btn_login_submit)));
        type(login, R.id.ed_login_account, "not-an-account");
        assertEquals("账号不合符规则，请重新输入", toastAfter(() -> click(login, R.id.btn_login_submit)));
        assertTrue(savedUser(login).isEmpty());
    }

    @Test
    public void visitorEntersMainWithoutSavedUser() {
        Activity login = Host.launch();
        // Entering as a visitor opens MainActivity and finishes the login screen without saving
        // any user.
        click(login, R.id.tv_login_youke);
        assertTrue(next(login) instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertTrue(savedUser(login).isEmpty());
    }
}
