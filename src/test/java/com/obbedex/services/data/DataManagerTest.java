/*
 * Checks DataManager's stored login list and its encrypted per-app user-centre file. setUp starts
 * the stub servers and opens a game through TestSdk so that MuMuSdkImpl has an application, then
 * takes the DataManager singleton. The first test drives switchLogin, saveLoginInfo, removeLogin
 * and clearLoginStates, and reads the order back through uids(). The second test saves user-centre
 * entries, drops the singleton so they are read afresh, and then overwrites the file with data
 * that decrypts but is not a store.
 */
package com.obbedex.services.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.obbedex.services.TestSdk;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.crypto.ByteCipher;
import com.obbedex.services.data.db.DbHelper;
import com.obbedex.services.data.store.UserCenterStore;
import com.obbedex.stub.StubServers;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored logins and the encrypted per-app files, as a new process reads them back. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private DataManager dm;

    @Before
    public void setUp() {
        StubServers.start();
        TestSdk.game();
        dm = DataManager.getInstance();
    }

    /**
     * Each entry is logged in with token "t" + uid, so clearLoginStates later has a flag and a
     * token to clear.
     */
    private static LoginInfo login(int uid) {
        LoginInfo i = new LoginInfo();
        i.setUid(uid);
        i.setToken("t" + uid);
        i.setLogin(true);
        return i;
    }

    /**
     * Renders the list in stored order as space-separated uids, marking the prior login with "*",
     * e.g. "3* 2 1".
     */
    private String uids() {
        StringBuilder s = new StringBuilder();
        for (LoginInfo i : dm.getLoginList()) s.append(i.getUid()).append(i.isPriorLogin() ? "*" : "").append(' ');
        return s.toString().trim();
    }

    @Test
    public void theCurrentLoginComesFirstAndAnotherIsPromotedWhenItIsRemoved() {
        dm.switchLogin(login(1));
        dm.saveLoginInfo(login(2));
        dm.switchLogin(login(3));
        assertEquals("3* 2 1", uids());
        // Switching to 2 marks it and moves it first, and the other entries are expected in the
        // order 1 then 3.
        dm.switchLogin(login(2));
        assertEquals("2* 1 3", uids());
        // Removing the unmarked entry 1 leaves 2 as the marked one.
        dm.removeLogin(login(1));
        assertEquals("2* 3", uids());
        // Removing the marked entry promotes the only one left, 3, which getCurrentLogin then
        // returns.
        dm.removeLogin(login(2));
        assertEquals("3*", uids());
        assertEquals(3, dm.getCurrentLogin().getUid());
        // clearLoginStates keeps the entry and its mark but clears its login flag and token.
        dm.clearLoginStates();
        assertFalse(dm.getCurrentLogin().isLogin() || dm.getCurrentLogin().getToken() != null);
        assertEquals("3*", uids());
        // a row that no longer decrypts (e.g. written under another device's key) is dropped
        SQLiteDatabase db = new DbHelper(MuMuSdkImpl.getApplication()).getWritableDatabase();
        // The row is written straight into the table, bypassing DataManager, with a 16-byte blob
        // as its info.
        db.execSQL("insert into MUMU_SDK_1 (sdk_flag, sdk_key, sdk_info) values (?, ?, ?)", new Object[]{0, "9", new byte[16]});
        assertEquals("3*", uids());
        // A row count of 1 shows that the undecryptable row was deleted from the table, not just
        // skipped when listing.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "MUMU_SDK_1"));
    }

    private static UserCenterInfo uc(int uid, String mobile) {
        UserCenterInfo i = new UserCenterInfo();
        i.setUid(uid);
        i.setMobile(mobile);
        return i;
    }

    @Test
    public void userCentreFileReadsBackInANewProcessAndACorruptOneStartsAnew() throws Exception {
        dm.saveUserCenterInfo(uc(1, "a"));
        dm.saveUserCenterInfo(uc(2, "b"));
        // Saving uid 1 a second time replaces its entry, so its mobile reads back as "c".
        dm.saveUserCenterInfo(uc(1, "c"));
        // Nulling the static instance field makes getInstance build a new DataManager, which has
        // to read the entries from the file.
        TestSdk.set(DataManager.class, null, "instance", null);
        dm = DataManager.getInstance();
        assertEquals("c", dm.getUserCenterInfo(1).getMobile());
        assertEquals("b", dm.getUserCenterInfo(2).getMobile());
        assertNull(dm.getUserCenterInfo(3));
        // A UserCenterStore made for the same app id gives the very file that DataManager reads.
        String path = new UserCenterStore(MuMuSdkImpl.getApplication(), DataManager.getAppId()).getFilePath();
        // a file that decrypts but holds no list
        byte[] junk = ByteCipher.encrypt("not a store".getBytes(), ByteCipher.getKey(MuMuSdkImpl.getApplication()));
        Files.write(new java.io.File(path).toPath(), junk);
        // After the overwrite the lookup returns null instead of throwing.
        assertNull(dm.getUserCenterInfo(2));
        // The next save starts a new store, so uid 3 can be read back.
        dm.saveUserCenterInfo(uc(3, "d"));
        assertEquals("d", dm.getUserCenterInfo(3).getMobile());
    }
}
