/*
 * Tests the account table kept by DBManger. Each test builds its own manager and reads the table
 * back through rows(), which prints every stored account as name/password/status, joined with
 * commas in the order queryUserAccount returns them. The first two tests call the store directly:
 * adding, resetting login status, updating and deleting by id or by name, and checking whether a
 * name exists. The third drives a real login on the login screen and checks what the store holds
 * once that screen finishes.
 */
package com.fenrofen.utils.dbutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenrofen.R;
import com.fenrofen.bean.UserAccount;
import com.fenrofen.global.AppConstants;
import com.fenrofen.host.AppTest;
import com.fenrofen.ui.LoginActivityNewest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

public class AccountStoreTest extends AppTest {

    /**
     * Flattens the table into one string, so a single assertEquals checks every row's order,
     * password and status together.
     */
    private static String rows(DBManger db) {
        return db.queryUserAccount().stream().map(u -> u.getUserName() + "/" + u.getUserPwd() + "/" + u.getUserLoginStatus())
                .collect(Collectors.joining(","));
    }

    @Test
    public void accountsAreStoredUpdatedAndDeletedByNameAndId() {
        DBManger db = new DBManger(RuntimeEnvironment.getApplication());
        db.addUserAccount(new UserAccount("a", "1", "true"));
        db.addUserAccount(new UserAccount("b", "2", "true"));
        // Resets every stored status to false, as the "a/1/false" expected below shows. The update
        // that follows then sets b back to true along with its new password.
        db.updateUserLoginDefaultStatus();
        db.updateUserAccount(new UserAccount("b", "3", "true"));
        assertEquals("a/1/false,b/3/true", rows(db));
        assertTrue(db.queryUserWhetherExist("a"));
        assertFalse(db.queryUserWhetherExist("c"));

        UserAccount first = new UserAccount();
        // Only the id is copied into an otherwise empty account, so deleting by id must not depend
        // on the name or password fields.
        first.setId(db.queryUserAccount().get(0).getId());
        db.deleteUserAccountBaseId(first);
        assertEquals("b/3/true", rows(db));
    }

    @Test
    public void namesMatchOnlyTheSameNameAndAMissingOneReadsAsEmpty() {
        DBManger db = new DBManger(RuntimeEnvironment.getApplication());
        // The names differ only by an underscore against a letter and by case. The asserts below
        // show that updates, lookups and deletes touch only the exact name.
        db.addUserAccount(new UserAccount("a_1", "1", "true"));
        db.addUserAccount(new UserAccount("ab1", "2", "true"));
        db.addUserAccount(new UserAccount("A_1", "3", "true"));
        db.updateUserAccount(new UserAccount("a_1", "4", "false"));
        db.updateUserPwd(new UserAccount("A_1", "5", "true"));
        assertEquals("a_1/4/false,ab1/2/true,A_1/5/true", rows(db));
        assertFalse(db.queryUserWhetherExist("AB1"));
        // An unknown name gives back an account whose name is null, not a null result.
        assertNull(db.queryUserBaseUserName("AB1").getUserName());
        db.deleteUserAccountBaseUserName(new UserAccount("a_1", "", ""));
        assertEquals("ab1/2/true,A_1/5/true", rows(db));
    }

    @Test
    public void aFourthLoginReplacesTheOldestOfThreeStoredAccounts() {
        // This static flag is set before the login screen is built, so that screen sees it when it
        // is created.
        AppConstants.LOG_IN_CATEGORY = true;
        Activity a = Robolectric.buildActivity(LoginActivityNewest.class).setup().get();
        DBManger db = new DBManger(a);
        for (String name : new String[]{"x1", "x2", "x3"}) {
            db.addUserAccount(new UserAccount(name, "p", "true"));
        }
        ((EditText) a.findViewById(R.id.et_account_number)).setText("440106199512309876");
        ((EditText) a.findViewById(R.id.et_user_pwd)).setText("wang2024");
        a.findViewById(R.id.btn_login).performClick();
        // The login has completed once the screen is finishing. The result below shows the oldest
        // account x1 dropped, x2 and x3 set to false, and the new account added last with status
        // true.
        waitFor(a::isFinishing);
        assertEquals("x2/p/false,x3/p/false,440106199512309876/wang2024/true", rows(db));
    }
}
