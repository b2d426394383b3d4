/*
 * Exercises KYSDKRepository against SQLite files that it keeps in an XKSDK folder on external
 * storage. The helpers open sdk3.bin directly, so a test can check the raw stored column beside
 * what the repository returns. The tests cover four things: the logged-user list and its order,
 * DES-encrypted passwords, the last-login record, and a one-time copy of accounts from an older
 * sdk2.bin file.
 */
package com.h5.wdcq.valmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Base64;

import com.valmelor.sdk.internal.data.KYSDKRepository;
import com.valmelor.sdk.internal.data.LoggedUser;
import com.valmelor.sdk.internal.data.LoginRecord;

import org.junit.Test;

import java.io.File;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The local account store. */
public class StoreTest extends AppTestBase {

    /**
     * Creates the folder first, because openOrCreateDatabase creates the file but not its parent
     * directory.
     */
    private static File dbFile(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "XKSDK");
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Reads the pwd column without going through the repository, so the test sees the encrypted
     * form. It expects a matching row: on an empty cursor, getString(0) throws. The database is
     * closed in finally so the repository's own connection is not left sharing the file.
     */
    private static String storedPassword(String username) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile("sdk3.bin"), null);
        try (Cursor cursor = db.rawQuery("SELECT pwd FROM logged_user WHERE username=?", new String[]{username})) {
            cursor.moveToNext();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }

    /**
     * Joins username, password and avatar into one string per user, so a single list comparison
     * checks the order and all three fields together.
     */
    private static List<String> usernames(List<LoggedUser> users) {
        List<String> names = new java.util.ArrayList<>();
        for (LoggedUser user : users) {
            names.add(user.getUsername() + ":" + user.getPwd() + ":" + user.getAvatar());
        }
        return names;
    }

    @Test
    public void loggedUsersAreKeptNewestFirstWithTheirPasswordsDesEncrypted() throws Exception {
        KYSDKRepository.insertLoggedUser(new LoggedUser("1", "ann", "pw1", "a.png", "game", 1000));
        KYSDKRepository.insertLoggedUser(new LoggedUser("2", "bob", "pw2", "b.png", "game", 2000));
        Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Builds DES/CBC with "comyysdk" as both key and IV. Encrypting "pw1" with it and
        // Base64-encoding without line breaks must match what is stored for ann.
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("comyysdk".getBytes(), "DES"), new IvParameterSpec("comyysdk".getBytes()));
        assertEquals(Base64.encodeToString(des.doFinal("pw1".getBytes()), Base64.NO_WRAP), storedPassword("ann"));
        // Reading back gives plain passwords, bob (time 2000) before ann (time 1000).
        assertEquals(java.util.Arrays.asList("bob:pw2:b.png", "ann:pw1:a.png"), usernames(KYSDKRepository.queryLoggedUsers()));

        // again: updated and now the newest
        KYSDKRepository.insertLoggedUser(new LoggedUser("1", "ann", "pw3", "c.png", "game", 500));
        // ann was re-inserted with time 500, below bob's 2000, yet is now first. The order
        // therefore follows the latest insert rather than the passed time, and the two updates
        // that follow do not move bob up.
        KYSDKRepository.updateLoggedUserAvatar("bob", "d.png");
        KYSDKRepository.updateLoggedUserPwd("bob", "pw4");
        assertEquals(java.util.Arrays.asList("ann:pw3:c.png", "bob:pw4:d.png"), usernames(KYSDKRepository.queryLoggedUsers()));
        // Blanks the password but keeps the row, so ann is still first with pwd "".
        KYSDKRepository.deleteLoggedUserPwd("ann");
        assertEquals("", KYSDKRepository.queryLoggedUsers().get(0).getPwd());
    }

    @Test
    public void loginRecordsGiveTheLastLogin() {
        // An empty table gives null, not an exception.
        assertNull(KYSDKRepository.queryLastLoginRecord());
        KYSDKRepository.insertLoginRecord(new LoginRecord("ann", "138", "1", "s1", 1001, 1000));
        KYSDKRepository.insertLoginRecord(new LoginRecord("bob", "139", "2", "s2", 1001, 2000));
        assertEquals("bob", KYSDKRepository.queryLastLoginRecord().getUsername());
        // again: updated and now the last
        KYSDKRepository.insertLoginRecord(new LoginRecord("ann", "138", "1", "s3", 1001, 0));
        LoginRecord last = KYSDKRepository.queryLastLoginRecord();
        assertEquals("ann", last.getUsername());
        assertEquals("s3", last.getSessionId());
        KYSDKRepository.deleteAllLoginRecord();
        assertNull(KYSDKRepository.queryLastLoginRecord());
    }

    @Test
    public void theFirstOpenMigratesTheAccountsTheOldFileHasAndTheNewOneLacks() {
        // Creates the old file with the user_v2 table before the repository's first read, which is
        // when the migration runs.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile("sdk2.bin"), null);
        old.execSQL("CREATE TABLE user_v2 (uuid TEXT, unid TEXT, pawd TEXT, game TEXT, time INTEGER)");
        old.execSQL("INSERT INTO user_v2 VALUES ('1', 'ann', 'old1', 'game', 1000), ('2', 'bob', 'old2', 'game', 2000)");
        SQLiteDatabase current = SQLiteDatabase.openOrCreateDatabase(dbFile("sdk3.bin"), null);
        current.execSQL("CREATE TABLE logged_user (_id INTEGER PRIMARY KEY, uid TEXT UNIQUE, username TEXT, pwd TEXT,"
                + " avatar TEXT, app_name TEXT, logged_time INTEGER)");
        current.execSQL("INSERT INTO logged_user (uid, username, pwd, avatar, app_name, logged_time)"
                + " VALUES ('1', 'ann', '', 'a.png', 'game', 3000)");
        // Closed so that the repository opens sdk3.bin with ann already in it.
        current.close();

        List<LoggedUser> users = KYSDKRepository.queryLoggedUsers();
        // ann, present in both files, keeps the new file's blank password and avatar. bob is
        // copied with old2 and a default avatar URL. ann (3000) comes before bob (2000).
        assertEquals(java.util.Arrays.asList("ann::a.png",
                "bob:old2:http://img.sdk-host.example/upload/files/default_head_photo.png"), usernames(users));

        // only once
        old.execSQL("INSERT INTO user_v2 VALUES ('3', 'cid', 'old3', 'game', 4000)");
        old.close();
        // cid was added to the old file after the first read, yet the count stays 2: the copy runs
        // once, and sdk2.bin is left in place.
        assertEquals(2, KYSDKRepository.queryLoggedUsers().size());
        assertFalse(usernames(KYSDKRepository.queryLoggedUsers()).toString().contains("cid"));
        assertTrue(dbFile("sdk2.bin").exists());
    }
}
