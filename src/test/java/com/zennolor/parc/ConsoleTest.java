/*
 * Drives the console controllers through MockMvc and checks the views, model attributes and table
 * rows left behind by the screens for groups, enrollment barcodes, models, OS versions and users.
 * Tests set up rows with helpers inherited from ParcTestBase, perform requests as one user or
 * another, and read the database back through the JDBC template to confirm what changed or what
 * stayed. Refusals are mostly matched by fragments of the result message, so rewording a
 * controller's message can break these tests. The barcode test decodes the served QR images and
 * checks their byte layout, and one test runs CryptoUtils.encrypt from four threads at once.
 */
package com.zennolor.parc;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zennolor.parc.common.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Console screens for groups, enrollment barcodes, models, versions and users.
 */
public class ConsoleTest extends ParcTestBase {

    /**
     * Submits the group form to /groupSave as admin with a fixed comment. selectStatus chooses add
     * or edit, and pwd carries the enrollment ID. For an edit (editGroupId not null)
     * lastTimeGroupPassword is sent as E1, the enrollment ID the tests create groups with; for an
     * add it is left null.
     */
    private ResultActions saveGroup(String status, String enrollmentId, String name, String editGroupId)
            throws Exception {
        return mvc.perform(as("admin", "/groupSave").param("selectStatus", status).param("pwd", enrollmentId)
                .param("displayName", name).param("comment", "c").param("editGroupId", editGroupId)
                .param("lastTimeGroupPassword", editGroupId == null ? null : "E1"));
    }

    @Test
    public void groupsListAndOneGroup() throws Exception {
        // The two groups have different owners, so the list admin sees must hold only the group
        // with E1.
        long first = addGroup("First", "E1", "admin");
        addGroup("Other", "E2", "newbie");
        // contains() with a single matcher demands exactly one element, so newbie's group showing
        // up in admin's list fails this check.
        mvc.perform(as("admin", "/groups").param("status", "1")).andExpect(view().name("group_index"))
                .andExpect(model().attribute("groupResultInfo", contains(hasProperty("password", is("E1")))));
        // Status 0 with a groupId switches to the assignment view for that one group.
        mvc.perform(as("admin", "/groups").param("status", "0").param("groupId", String.valueOf(first)))
                .andExpect(view().name("group_assign_index"))
                .andExpect(model().attribute("groupResultInfo", contains(hasProperty("displayName", is("First")))));
    }

    @Test
    public void groupAddEditAndRefusals() throws Exception {
        saveGroup("add", "E1", "First", null).andExpect(view().name("group_index"))
                .andExpect(model().attribute("groupAddResult", "The group info is saved"));
        // The add does not hand the new id back to the test, so it is found through admin's link
        // row; queryForObject fails unless exactly one row matches.
        long id = jdbc.queryForObject("SELECT g.group_id FROM tbl_groups g JOIN tbl_user_groups u"
                + " ON u.group_id = g.group_id WHERE u.user_id = 'admin'", Long.class);

        // A second add reusing E1 is refused on the add-result view. A reused display name and an
        // empty enrollment ID are refused in the same way.
        saveGroup("add", "E1", "Second", null).andExpect(view().name("group_add_result"))
                .andExpect(model().attribute("groupAddResult", containsString("Enrollment ID is already used")));
        saveGroup("add", "E2", "First", null)
                .andExpect(model().attribute("groupAddResult", containsString("Display Name is already used")));
        saveGroup("add", "", "Third", null)
                .andExpect(model().attribute("groupAddResult", containsString("can not be empty")));

        // Opening the form in edit mode for an existing group sets the Edit Group title.
        mvc.perform(as("admin", "/groupAdd").param("selectStatus", "edit").param("editGroupId", String.valueOf(id)))
                .andExpect(view().name("group_add")).andExpect(model().attribute("title", "Edit Group"));
        // No WHERE clause is needed because only one group exists. Setting these two columns
        // directly lets the next save show that an edit keeps columns the form does not send.
        jdbc.update("UPDATE tbl_groups SET server_ip_address = '127.0.0.1', encryption_password = 'pw'");
        // The enrollment ID E1 equals the lastTimeGroupPassword the helper sends, so the edit
        // keeps the same ID.
        saveGroup("edit", "E1", "Renamed", String.valueOf(id))
                .andExpect(model().attribute("groupAddResult", "The group info is updated."));
        // CONCAT_WS joins the three columns with '|' so one assertion covers the rename and both
        // untouched columns.
        assertEquals("Renamed|127.0.0.1|pw", jdbc.queryForObject("SELECT CONCAT_WS('|', display_name,"
                + " server_ip_address, encryption_password) FROM tbl_groups", String.class));

        // another user's group is not theirs to edit
        addUser("other", "ADMIN", true);
        // The group belongs to admin, so an edit by other is answered as if the group were gone.
        // The display name then still reads Renamed.
        mvc.perform(as("other", "/groupSave").param("selectStatus", "edit").param("editGroupId", String.valueOf(id))
                .param("pwd", "E9").param("displayName", "Taken").param("lastTimeGroupPassword", "E1"))
                .andExpect(model().attribute("groupAddResult", containsString("already deleted")));
        assertEquals("Renamed", jdbc.queryForObject("SELECT display_name FROM tbl_groups", String.class));
    }

    @Test
    public void groupDeleteIsRefusedWhileItHasProfiles() throws Exception {
        // Used gets a profile and Empty gets none; that profile is what blocks Used's delete
        // further down.
        long used = addGroup("Used", "E1", "admin");
        long empty = addGroup("Empty", "E2", "admin");
        addProfile(used, addModel("M"), addVersion("8"), "P", 0, "a.txt");
        addUser("other", "ADMIN", true);
        // Empty belongs to admin, so even this group without profiles is reported as already
        // deleted to other.
        mvc.perform(as("other", "/groupDelete").param("delGroupId", String.valueOf(empty)))
                .andExpect(model().attribute("groupDeleteResult", hasProperty("resultMsg", containsString("already deleted"))));
        // Logged in as other but sending userId=admin as a parameter does not delete Empty: the
        // request ends on devices_index, and admin's later delete of Empty still succeeds.
        mvc.perform(post("/groupDelete").with(user(userRepo.findOne("other"))).with(csrf()).param("userId", "admin")
                .param("delGroupId", String.valueOf(empty))).andExpect(view().name("devices_index"));
        // A group that still has a profile is refused with a message containing cannot.
        mvc.perform(as("admin", "/groupDelete").param("delGroupId", String.valueOf(used)))
                .andExpect(view().name("group_delete"))
                .andExpect(model().attribute("groupDeleteResult", hasProperty("resultMsg", containsString("cannot"))));
        mvc.perform(as("admin", "/groupDelete").param("delGroupId", String.valueOf(empty)))
                .andExpect(model().attribute("groupDeleteResult",
                        hasProperty("resultMsg", is("The group info is deleted."))));
        // Only Used is left, and it is still linked to admin through tbl_user_groups.
        assertEquals(Collections.singletonList("Used"), jdbc.queryForList("SELECT display_name FROM tbl_groups"
                + " g JOIN tbl_user_groups u ON u.group_id = g.group_id", String.class));
    }

    @Test
    public void barcodeImagesDecodeToTheEnrollmentData() throws Exception {
        long id = addGroup("First", "E1", "admin");
        // The barcode form is filled with the group's stored enrollment ID.
        mvc.perform(as("admin", "/setBarcode").param("setBarcodeGroupId", String.valueOf(id)))
                .andExpect(view().name("barcode_index"))
                .andExpect(model().attribute("barcodeInfoBean", hasProperty("enrollmentId", is("E1"))));

        // /barcode only serves a session flagged this way, as the last request of this test shows.
        // The same session object is passed to /barcodeDone and to decode, so the image requests
        // come from the session that ran the barcode step.
        MockHttpSession session = new MockHttpSession();
        session.setAttribute("loginStatus", true);
        // With an encryption password the done view reports two pages. The new enrollment ID E9
        // and the password are also stored on the group.
        mvc.perform(as("admin", "/barcodeDone").session(session).param("groupId", String.valueOf(id))
                .param("serverIPAddress", "127.0.0.1").param("enrollmentId", "E9").param("encPasswordInputValue", "pw"))
                .andExpect(view().name("barcode_done")).andExpect(model().attribute("barcodePages", 2));
        assertEquals("pw", jdbc.queryForObject("SELECT encryption_password FROM tbl_groups", String.class));

        byte[] data = decode(session, 1);
        String json = "{\"Address\":\"127.0.0.1\",\"Password\":\"E9\"}";
        // header (version 4, C2P enrollment with password barcode), id, then "Salted__", salt and the AES blocks
        assertEquals(12 + 16 + (json.length() / 16 + 1) * 16, data.length);
        assertEquals(4, data[0]);
        // 2 | (1 << 5) is 34: the low bits hold 2 and bit 5 is set.
        assertEquals(2 | (1 << 5), data[1]);
        // The eight bytes after the 12-byte header only read as Salted__ after XOR with header
        // bytes 4 to 11, so those header bytes mask the prefix.
        byte[] magic = new byte[8];
        for (int i = 0; i < 8; i++) {
            magic[i] = (byte) (data[12 + i] ^ data[4 + i]);
        }
        assertArrayEquals("Salted__".getBytes("UTF-8"), magic);
        // The second page's second byte is 4.
        assertEquals(4, decode(session, 2)[1]);

        // Without encPasswordInputValue only one page is produced, and page 1's second byte
        // becomes 2, without bit 5.
        mvc.perform(as("admin", "/barcodeDone").session(session).param("groupId", String.valueOf(id))
                .param("serverIPAddress", "127.0.0.1").param("enrollmentId", "E9"))
                .andExpect(model().attribute("barcodePages", 1));
        assertEquals(2, decode(session, 1)[1]);
        addUser("other", "ADMIN", true);
        // A user who does not own the group gets the error view, and the stored enrollment ID
        // stays E9.
        mvc.perform(as("other", "/barcodeDone").param("groupId", String.valueOf(id)).param("enrollmentId", "E0"))
                .andExpect(view().name("error"));
        assertEquals("E9", jdbc.queryForObject("SELECT enrollment_id FROM tbl_groups", String.class));
        // the images are only served to a session that went through the login
        mvc.perform(get("/barcode").with(user("admin")).param("type", "1")).andExpect(redirectedUrl("/login"));
    }

    @Test
    public void barcodeEncryptionFromSeveralThreadsAtOnce() throws Exception {
        // Counts failures from all four threads, hence atomic. A decryption that does not give
        // back the thread's own password counts, and so does any exception.
        AtomicInteger wrong = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // Each thread has a distinct password, pw0 to pw3, so output mixed up between threads
            // fails to decrypt or decrypts to the wrong bytes.
            byte[] password = ("pw" + t).getBytes("UTF-8");
            threads.add(new Thread(() -> {
                for (int i = 0; i < 100; i++) {
                    try {
                        // "Salted__", the salt, then AES-128-CBC with key and iv from SHA-256(password + salt)
                        byte[] out = CryptoUtils.encrypt(password, new ByteArrayOutputStream(), new String(password))
                                .toByteArray();
                        // SHA-256 over the password followed by the eight salt bytes at offsets 8
                        // to 15 of the output. Digest bytes 0 to 15 are the AES key and bytes 16
                        // to 31 the IV.
                        MessageDigest sha = MessageDigest.getInstance("SHA-256");
                        sha.update(password);
                        sha.update(out, 8, 8);
                        byte[] keyIv = sha.digest();
                        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyIv, 0, 16, "AES"),
                                new IvParameterSpec(keyIv, 16, 16));
                        // The ciphertext starts at offset 16, after the 8-byte prefix and the
                        // 8-byte salt.
                        if (!Arrays.equals(password, aes.doFinal(out, 16, out.length - 16))) {
                            wrong.incrementAndGet();
                        }
                    } catch (Exception e) {
                        wrong.incrementAndGet();
                    }
                }
            }));
        }
        // All threads are started before any join so the encryptions overlap. Joining every thread
        // before the assertion makes the count final.
        threads.forEach(Thread::start);
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }

    /**
     * Fetches the PNG for the given page through the given session and decodes its QR code with
     * ZXing. ISO-8859-1 is used for the decode hint and for getBytes because it maps each byte 0
     * to 255 to one char and back, so binary payload bytes round-trip unchanged.
     */
    private byte[] decode(MockHttpSession session, int type) throws Exception {
        byte[] png = mvc.perform(get("/barcode").with(user("admin")).session(session).param("type", String.valueOf(type)))
                .andReturn().getResponse().getContentAsByteArray();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)))));
        String text = new QRCodeReader().decode(bitmap,
                Collections.singletonMap(DecodeHintType.CHARACTER_SET, "ISO-8859-1")).getText();
        return text.getBytes("ISO-8859-1");
    }

    @Test
    public void modelsAddEditAndDelete() throws Exception {
        // Adding a model returns the list holding just that model.
        mvc.perform(as("admin", "/modelSave").param("status", "add").param("modelName", "FZ-N1"))
                .andExpect(view().name("model_index"))
                .andExpect(model().attribute("modelsInfoBeanList", contains(hasProperty("modelName", is("FZ-N1")))));
        // A second add with the same name is refused on the add-result view.
        mvc.perform(as("admin", "/modelSave").param("status", "add").param("modelName", "FZ-N1"))
                .andExpect(view().name("model_add_result"))
                .andExpect(model().attribute("modelAddResult", containsString("already used")));
        // Only one model exists, so this single-row query yields its id.
        long used = jdbc.queryForObject("SELECT model_id FROM tbl_models", Long.class);
        // A profile on the model is what makes both the rename and the delete below refused.
        addProfile(addGroup("G", "E", "admin"), used, addVersion("8"), "P", 0, "a.txt");
        mvc.perform(as("admin", "/modelSave").param("status", "edit").param("lastTimeModelId", String.valueOf(used))
                .param("modelName", "FZ-X1")).andExpect(model().attribute("modelAddResult", containsString("delivered")));
        mvc.perform(as("admin", "/modelDelete").param("delModelId", String.valueOf(used)))
                .andExpect(view().name("model_delete"))
                .andExpect(model().attribute("modelDeleteResult", hasProperty("resultMsg", containsString("cannot"))));

        // A model without profiles can be opened for edit, renamed and deleted. The delete result
        // carries the new name Freed.
        long free = addModel("Free");
        mvc.perform(as("admin", "/modelAdd").param("status", "edit").param("editModelId", String.valueOf(free)))
                .andExpect(model().attribute("modelEditResult", hasProperty("modelName", is("Free"))));
        mvc.perform(as("admin", "/modelSave").param("status", "edit").param("lastTimeModelId", String.valueOf(free))
                .param("modelName", "Freed")).andExpect(view().name("model_index"));
        mvc.perform(as("admin", "/modelDelete").param("delModelId", String.valueOf(free)))
                .andExpect(model().attribute("modelDeleteResult", hasProperty("modelName", is("Freed"))));
        // Only the model that has a profile remains.
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tbl_models", Integer.class));
    }

    @Test
    public void versionsAddEditAndDelete() throws Exception {
        mvc.perform(as("admin", "/versionSave").param("status", "add").param("osVersion", "Android 8"))
                .andExpect(view().name("version_index"))
                .andExpect(model().attribute("versionsInfoBeanList", contains(hasProperty("osVersion", is("Android 8")))));
        // "8" is the same version as "Android 8"
        mvc.perform(as("admin", "/versionSave").param("status", "add").param("osVersion", "8"))
                .andExpect(view().name("version_add_result"))
                .andExpect(model().attribute("versionAddResult", containsString("already used")));
        // Only Android 8 exists at this point, so this single-row query yields its id.
        long used = jdbc.queryForObject("SELECT version_id FROM tbl_versions", Long.class);
        // Here a device using the version, not a profile, is what blocks the delete.
        addDevice("T", addGroup("G", "E", "admin"), addModel("M"), used, "S", false);
        mvc.perform(as("admin", "/versionDelete").param("delVersionId", String.valueOf(used)))
                .andExpect(view().name("version_delete"))
                .andExpect(model().attribute("versionDeleteResult", hasProperty("resultMsg", containsString("cannot"))));

        // A free version is opened, renamed from 9 to 10 and deleted. Only Android 8 is left in
        // the end.
        long free = addVersion("9");
        mvc.perform(as("admin", "/versionAdd").param("status", "edit").param("editVersionId", String.valueOf(free)))
                .andExpect(model().attribute("versionEditResult", hasProperty("osVersion", is("9"))));
        mvc.perform(as("admin", "/versionSave").param("status", "edit").param("lastTimeVersionId", String.valueOf(free))
                .param("osVersion", "10")).andExpect(view().name("version_index"));
        mvc.perform(as("admin", "/versionDelete").param("delVersionId", String.valueOf(free)))
                .andExpect(model().attribute("versionDeleteResult", hasProperty("osVersion", is("10"))));
        assertEquals(Arrays.asList("Android 8"), jdbc.queryForList("SELECT os_version FROM tbl_versions", String.class));
    }

    @Test
    public void usersListAddEditAndDelete() throws Exception {
        // Two users exist at the start, and admin's list shows both.
        mvc.perform(as("admin", "/users")).andExpect(view().name("user_index"))
                .andExpect(model().attribute("usersInfoBeanList", hasSize(2)));
        // With privacy_flag set, newbie's own list holds newbie alone.
        jdbc.update("UPDATE tbl_users SET privacy_flag = 1 WHERE user_id = 'newbie'");
        mvc.perform(as("newbie", "/users"))
                .andExpect(model().attribute("usersInfoBeanList", contains(hasProperty("userId", is("newbie")))));

        mvc.perform(as("admin", "/userSave").param("status", "add").param("saveUserId", "clerk").param("pwd", "secret")
                .param("role", "USER").param("Enabled", "1").param("displayName", "Clerk"))
                .andExpect(view().name("user_index"));
        // Reusing the user ID clerk is refused even with another password.
        mvc.perform(as("admin", "/userSave").param("status", "add").param("saveUserId", "clerk").param("pwd", "x")
                .param("role", "USER").param("Enabled", "1").param("displayName", "Clerk"))
                .andExpect(model().attribute("userAddResult", containsString("already used")));
        // A form login with the password given at add time succeeds, so the stored value verifies
        // against it.
        mvc.perform(formLogin().user("clerk").password("secret")).andExpect(redirectedUrl("/loginSuccess"));
        // salted: not the bare SHA-256 of the password, and another user with the same password gets another hash
        mvc.perform(as("admin", "/userSave").param("status", "add").param("saveUserId", "clerk2").param("pwd", "secret")
                .param("role", "USER").param("Enabled", "1").param("displayName", "Clerk 2"));
        // Two distinct stored values for the same password, neither equal to SHA2('secret', 256),
        // show the hash is salted per user.
        assertEquals(2, jdbc.queryForList("SELECT DISTINCT password FROM tbl_users WHERE user_id LIKE 'clerk%'"
                + " AND password <> SHA2('secret', 256)").size());

        // a normal user changes only their own user info, and not their role
        mvc.perform(as("newbie", "/userSave").param("status", "add").param("saveUserId", "mole").param("pwd", "x")
                .param("role", "ADMIN").param("Enabled", "1").param("displayName", "Mole"))
                .andExpect(model().attribute("userAddResult", containsString("Only an administrator")));
        // Even on their own record, newbie asking for role ADMIN is refused.
        mvc.perform(as("newbie", "/userSave").param("status", "edit").param("editUserId", "newbie").param("pwd", "x")
                .param("role", "ADMIN").param("Enabled", "1").param("displayName", "Boss"))
                .andExpect(model().attribute("userAddResult", containsString("Only an administrator")));
        // The same edit with role USER goes through. The row afterwards shows authority USER and
        // the new display name.
        mvc.perform(as("newbie", "/userSave").param("status", "edit").param("editUserId", "newbie").param("pwd", "x")
                .param("role", "USER").param("Enabled", "1").param("displayName", "New name"))
                .andExpect(view().name("user_index"));
        assertEquals("USER|New name", jdbc.queryForObject("SELECT CONCAT(authority, '|', display_name) FROM tbl_users"
                + " WHERE user_id = 'newbie'", String.class));
        // A non-administrator's delete of another user is refused.
        mvc.perform(as("newbie", "/userDelete").param("loginUserId", "newbie").param("delUserId", "clerk2"))
                .andExpect(model().attribute("userDeleteResult", hasProperty("resultMsg", containsString("Only an administrator"))));

        // edit sends the stored hash back unchanged: the password stays
        String hash = userRepo.findOne("clerk").getPassword();
        // The edit form carries the stored hash as the password field.
        mvc.perform(as("admin", "/userAdd").param("loginUserId", "admin").param("status", "edit")
                .param("editUserId", "clerk")).andExpect(model().attribute("userEditResult", hasProperty("password", is(hash))));
        // Sending the stored hash as both pwd and lastTimePassword leaves the stored password
        // unchanged rather than hashing it again. Enabled 0 disables clerk in the same save.
        mvc.perform(as("admin", "/userSave").param("status", "edit").param("editUserId", "clerk").param("pwd", hash)
                .param("lastTimePassword", hash).param("role", "USER").param("Enabled", "0").param("displayName", "C"))
                .andExpect(view().name("user_index"));
        assertEquals(hash, userRepo.findOne("clerk").getPassword());
        // The correct password no longer logs in, because the same save disabled clerk.
        mvc.perform(formLogin().user("clerk").password("secret")).andExpect(redirectedUrl("/login?error"));

        // Giving newbie a group makes the delete of newbie below refused with a message about the
        // group.
        addGroup("G", "E", "newbie");
        // An administrator cannot delete their own user.
        mvc.perform(as("admin", "/userDelete").param("loginUserId", "admin").param("delUserId", "admin"))
                .andExpect(model().attribute("userDeleteResult", hasProperty("resultMsg", containsString("yourself"))));
        mvc.perform(as("admin", "/userDelete").param("loginUserId", "admin").param("delUserId", "newbie"))
                .andExpect(model().attribute("userDeleteResult", hasProperty("resultMsg", containsString("group"))));
        mvc.perform(as("admin", "/userDelete").param("loginUserId", "admin").param("delUserId", "clerk"))
                .andExpect(view().name("user_delete"))
                .andExpect(model().attribute("userDeleteResult", hasProperty("resultMsg", is("The selected user info is deleted."))));
        // admin, newbie and clerk2 remain.
        assertEquals(3, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tbl_users", Integer.class));
    }
}
