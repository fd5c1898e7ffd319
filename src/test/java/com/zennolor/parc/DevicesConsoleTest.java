/*
 * Drives the profile, device, assignment, history and staging-detail controllers through MockMvc
 * as the admin user, and checks both the view and model each request yields and the rows it leaves
 * in the database. Before each test the base class empties the tables, then this class adds one
 * group owned by admin, one model and one OS version, and most rows built later refer to those
 * three ids. The saveProfile and assign helpers fill in the form fields that every request needs,
 * so each test varies only the parts under check. Assertions read tables directly through
 * JdbcTemplate, so they rely on those tables holding only what the test inserted.
 */
package com.zennolor.parc;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.junit.Assert.assertEquals;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Console screens for profiles, devices, profile assignment, assigned history and staging detail.
 */
public class DevicesConsoleTest extends ParcTestBase {

    /**
     * The directory the application writes uploaded profile files into, set by the base class's
     * test properties, so a test can read a stored file back and compare its bytes.
     */
    @Value("${upload.file.path}")
    private String uploadFilePath;

    /**
     * Ids from the setup below, refreshed for every test; the group belongs to admin, the user
     * every request in this class acts as.
     */
    private long groupId;
    private long modelId;
    private long versionId;

    @Before
    public void groupModelVersion() {
        // JUnit 4 runs the superclass @Before first, so these inserts land in an already emptied
        // database and the ids are new for each test.
        groupId = addGroup("G", "E1", "admin");
        modelId = addModel("FZ-N1");
        versionId = addVersion("Android 8");
    }

    /**
     * Posts the multipart profile form as admin with a CSRF token. Status is "add" or "edit";
     * editProfileId names the row to change, and keptFileName is sent as uploadFileName, the
     * client file name already stored, which an edit without a new file keeps. The model and
     * version lists each carry the single id from setup.
     */
    private ResultActions saveProfile(String status, String editProfileId, String name, MockMultipartFile file,
            String keptFileName) throws Exception {
        return mvc.perform(fileUpload("/profileSave").file(file).with(user(userRepo.findOne("admin"))).with(csrf())
                .param("userId", "admin").param("groupId", String.valueOf(groupId)).param("selectNodeId", "2")
                .param("status", status).param("editProfileId", editProfileId).param("uploadFileName", keptFileName)
                .param("selectModelsInfoList", String.valueOf(modelId))
                .param("selectVersionInfoList", String.valueOf(versionId))
                .param("profileVersion", "1.0").param("profileName", name).param("comment", "c"));
    }

    /**
     * Expects exactly one row with one column; queryForObject throws when the result has zero or
     * several rows, so the assertions that use it also check that the queried table holds a single
     * matching row.
     */
    private <T> T one(String sql, Class<T> type, Object... args) {
        return jdbc.queryForObject(sql, type, args);
    }

    @Test
    public void profileUploadEditAndRefusals() throws Exception {
        // The content has blank lines and padding on purpose, so the file read back later shows
        // that the upload is stored byte for byte and is not trimmed; the list view labels a .txt
        // upload "*.txt file".
        saveProfile("add", null, "Wifi", new MockMultipartFile("uploadFile", "wifi.txt", "text/plain",
                "\n  \n SSID-1 \n".getBytes()), null)
                .andExpect(view().name("profiles_index"))
                .andExpect(model().attribute("profilesInfoToJsonBeanList",
                        contains(hasProperty("profileType", is("*.txt file")))));
        // A .txt upload is stored with profile_type 0, and server_file is set to the row's own id,
        // which is also the name of the file under uploadFilePath.
        long id = one("SELECT profile_id FROM tbl_profiles", Long.class);
        assertEquals(0, (int) one("SELECT profile_type FROM tbl_profiles", Integer.class));
        assertEquals(String.valueOf(id), one("SELECT server_file FROM tbl_profiles", String.class));
        assertEquals("\n  \n SSID-1 \n", new String(Files.readAllBytes(new File(uploadFilePath, String.valueOf(id)).toPath())));

        // An upload with no file name and no bytes, used wherever a request should carry no new
        // file.
        MockMultipartFile none = new MockMultipartFile("uploadFile", "", "application/octet-stream", new byte[0]);
        // A second add under a name the group already uses is refused on the result view rather
        // than returning to the list.
        saveProfile("add", null, "Wifi", none, null).andExpect(view().name("profile_add_result"))
                .andExpect(model().attribute("profileAddResult", containsString("already used")));
        // An empty profile name is refused with its own message.
        saveProfile("add", null, "", none, null)
                .andExpect(model().attribute("profileAddResult", containsString("can not be empty")));

        // Opening the edit form loads the stored client file name and lists the one model from
        // setup.
        mvc.perform(as("admin", "/profileAdd").param("groupId", String.valueOf(groupId)).param("selectNodeId", "2")
                .param("status", "edit").param("selectEditProfileId", String.valueOf(id)))
                .andExpect(view().name("profile_add"))
                .andExpect(model().attribute("profileEditInfo", hasProperty("dataFileName", is("wifi.txt"))))
                .andExpect(model().attribute("modelsInfoList", hasSize(1)));
        // no new file: the kept name and its type stay
        saveProfile("edit", String.valueOf(id), "Wifi 2", none, "wifi.txt").andExpect(view().name("profiles_index"));
        // The edit without a file keeps the name sent in uploadFileName and leaves the type at 0.
        assertEquals("wifi.txt", one("SELECT client_file FROM tbl_profiles", String.class));
        assertEquals(0, (int) one("SELECT profile_type FROM tbl_profiles", Integer.class));
        // The new file's name carries a Windows path: only the final name is stored, and because
        // it does not end in .txt the type changes from 0 to 1.
        saveProfile("edit", String.valueOf(id), "Wifi 2", new MockMultipartFile("uploadFile", "C:\\keys\\wifi.enc",
                "application/octet-stream", new byte[] { 1, 2 }), "wifi.txt").andExpect(view().name("profiles_index"));
        assertEquals("wifi.enc", one("SELECT client_file FROM tbl_profiles", String.class));
        assertEquals(1, (int) one("SELECT profile_type FROM tbl_profiles", Integer.class));

        // A delivery row for the profile, with every status at 0, is enough for later edits to be
        // refused.
        addDelivery(groupId, id, "S1", 0);
        saveProfile("edit", String.valueOf(id), "Wifi 3", none, "wifi.enc")
                .andExpect(model().attribute("profileAddResult", containsString("has been delivered")));

        // another group's profile is not edited into this one
        long other = addGroup("Other", "E2", "newbie");
        long foreign = addProfile(other, modelId, versionId, "Foreign", 0, "f.txt");
        // This group's id is posted with a profile id from a group that admin does not belong to;
        // the request gets the same answer as for a deleted profile. Concatenating group and name
        // in one query then checks that both columns of the other group's row are unchanged.
        saveProfile("edit", String.valueOf(foreign), "Mine", none, "f.txt")
                .andExpect(model().attribute("profileAddResult", containsString("already deleted")));
        assertEquals(other + "|Foreign", one("SELECT CONCAT(group_id, '|', display_name) FROM tbl_profiles"
                + " WHERE profile_id = ?", String.class, foreign));
    }

    @Test
    public void profileDeleteIsRefusedOnceDelivered() throws Exception {
        // Both profiles belong to this group; only the first gets a delivery, with every status
        // set to 2.
        long delivered = addProfile(groupId, modelId, versionId, "Delivered", 0, "a.txt");
        long unused = addProfile(groupId, modelId, versionId, "Unused", 0, "b.txt");
        addDelivery(groupId, delivered, "S1", 2);
        // Deleting a profile that has a delivery is refused on the profile_delete view with a
        // message containing "cannot".
        mvc.perform(as("admin", "/profileDelete").param("groupId", String.valueOf(groupId)).param("selectNodeId", "2")
                .param("delProfileId", String.valueOf(delivered))).andExpect(view().name("profile_delete"))
                .andExpect(model().attribute("profielDeleteResultInfo", hasProperty("resultMsg", containsString("cannot"))));
        mvc.perform(as("admin", "/profileDelete").param("groupId", String.valueOf(groupId)).param("selectNodeId", "2")
                .param("delProfileId", String.valueOf(unused)))
                .andExpect(model().attribute("profielDeleteResultInfo", hasProperty("resultMsg", is("Profile has been delete"))));
        // Only the delivered profile is left after the two requests.
        assertEquals(Arrays.asList("Delivered"), jdbc.queryForList("SELECT display_name FROM tbl_profiles", String.class));

        // neither another group's profile nor another user's group
        long other = addGroup("Other", "E2", "newbie");
        long foreign = addProfile(other, modelId, versionId, "Foreign", 0, "f.txt");
        // Another group's profile, asked for under this group's id, is refused with the same kind
        // of message.
        mvc.perform(as("admin", "/profileDelete").param("groupId", String.valueOf(groupId)).param("selectNodeId", "2")
                .param("delProfileId", String.valueOf(foreign)))
                .andExpect(model().attribute("profielDeleteResultInfo", hasProperty("resultMsg", containsString("cannot"))));
        // Under the other group's own id, which admin is not a member of, the request ends on the
        // devices index instead of a delete result; the count of two that follows shows the
        // profile survived both attempts.
        mvc.perform(as("admin", "/profileDelete").param("groupId", String.valueOf(other)).param("selectNodeId", "2")
                .param("delProfileId", String.valueOf(foreign))).andExpect(view().name("devices_index"));
        assertEquals(2, (int) one("SELECT COUNT(*) FROM tbl_profiles", Integer.class));
    }

    @Test
    public void devicesListAndDisconnect() throws Exception {
        // T1 is online and T2 offline, both in this group; T3 sits in a group that only newbie
        // belongs to.
        addDevice("T1", groupId, modelId, versionId, "S1", true);
        addDevice("T2", groupId, modelId, versionId, "S2", false);
        addDevice("T3", addGroup("Other", "E2", "newbie"), modelId, versionId, "S3", false);
        // Only this group's two devices are listed, in the order they were added, with their
        // status flags shown as ONLINE and OFFLINE.
        mvc.perform(as("admin", "/devices").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1"))
                .andExpect(view().name("devices_index"))
                .andExpect(model().attribute("devicesInfoToJsonBeanList", contains(hasProperty("status", is("ONLINE")),
                        hasProperty("status", is("OFFLINE")))));
        // Tokens are sent as one comma-separated value, and T3 is included although it belongs to
        // another group; the success message comes back anyway.
        mvc.perform(as("admin", "/deviceCutOff").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("deviceTokenCutOff", "T1,T2,T3")).andExpect(view().name("devices_cutoff_result"))
                .andExpect(model().attribute("deviceCutOffResult", hasProperty("resultMsg", is("The selected devices disconnected."))));
        // another group's device stays
        assertEquals("T3", one("SELECT GROUP_CONCAT(device_token) FROM tbl_devices", String.class));
    }

    /**
     * Posts an assignment as admin. With allFlag "0" only the given tokens are targeted; with "1"
     * and empty tokens, every device of the group is. The delay is fixed at 10.
     */
    private ResultActions assign(String tokens, String allFlag, long profileId) throws Exception {
        return mvc.perform(as("admin", "/assign").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("devicesToken", tokens).param("selectAllDevicesFlag", allFlag)
                .param("profileSelect", String.valueOf(profileId)).param("delayTimeSelect", "10"));
    }

    /**
     * Every assignment outcome, success or refusal, is shown on devices_assign_result; only the
     * message differs.
     */
    private void assertResult(ResultActions result, String message) throws Exception {
        result.andExpect(view().name("devices_assign_result"))
                .andExpect(model().attribute("assignInfoResult", hasProperty("resultMsg", is(message))));
    }

    @Test
    public void assignProfileToDevicesAndGroup() throws Exception {
        // One profile matches the setup model; the other is tied to a new model that no device
        // has.
        long profile = addProfile(groupId, modelId, versionId, "Wifi", 0, "a.txt");
        long otherModel = addProfile(groupId, addModel("Other"), versionId, "Other", 0, "b.txt");
        addDevice("OFF", groupId, modelId, versionId, "S0", false);
        // The assignment form lists both of the group's profiles, whatever their model.
        mvc.perform(as("admin", "/setProfile").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("devicesToken", "OFF").param("selectAllDevicesFlag", "0")).andExpect(view().name("devices_assign"))
                .andExpect(model().attribute("profilesInfoToJsonBeanList", hasSize(2)));

        // With only one offline device in the group, the single-device and the select-all requests
        // are each refused for being offline.
        assertResult(assign("OFF", "0", profile), "※※The device is offline.");
        assertResult(assign("", "1", profile), "※※All the devices are offline.");
        // The device here is the same offline one, yet the message concerns the profile, so a
        // missing profile (id 0) is checked before the device state.
        assertResult(assign("OFF", "0", 0), "※※There is no profile selected.");
        addDevice("ON1", groupId, modelId, versionId, "S1", true);
        addDevice("ON2", groupId, modelId, versionId, "S2", true);
        // An online device whose model differs from the profile's is refused.
        assertResult(assign("ON1", "0", otherModel), "※※The profile OS Version or Model Name different to the devices.");
        // another group's profile or device
        long other = addGroup("Other", "E2", "newbie");
        addDevice("FOREIGN", other, modelId, versionId, "S9", true);
        // A profile from another group counts as none selected, and a device token from another
        // group counts as missing.
        assertResult(assign("ON1", "0", addProfile(other, modelId, versionId, "Foreign", 0, "f.txt")),
                "※※There is no profile selected.");
        assertResult(assign("FOREIGN", "0", profile), "※※The device does not exist.");
        // None of the refused requests wrote a history row.
        assertEquals(0, (int) one("SELECT COUNT(*) FROM tbl_delivery_history", Integer.class));

        // Expected rows, in delivery_id order: the single assignment to ON1 (serial S1) stored
        // with delivery_type 1, then the select-all request's rows for S1 and S2, both with type
        // 0. All three have delivery_status 0.
        assertResult(assign("ON1", "0", profile), "The profile is assigned to the devices.");
        assertResult(assign("", "1", profile), "The profile is assigned to the devices.");
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT serial_number, delivery_type, delivery_status"
                + " FROM tbl_delivery_history ORDER BY delivery_id");
        assertEquals("[{serial_number=S1, delivery_type=1, delivery_status=0}, {serial_number=S1, delivery_type=0,"
                + " delivery_status=0}, {serial_number=S2, delivery_type=0, delivery_status=0}]", rows.toString());
    }

    @Test
    public void historyAndStagingDetail() throws Exception {
        // addDelivery writes its status into all three status columns, so these rows carry 0, 1
        // and 2 in every column.
        long profile = addProfile(groupId, modelId, versionId, "Wifi", 0, "a.txt");
        addDelivery(groupId, profile, "S0", 0);
        addDelivery(groupId, profile, "S1", 1);
        long done = addDelivery(groupId, profile, "S2", 2);
        // The history keeps insertion order. The checks show 0 as "Waiting" in the delivery
        // column, 1 as "Failed" in the download column and 2 as "Done" in the kitting column.
        mvc.perform(as("admin", "/assignHistory").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1"))
                .andExpect(view().name("devices_assign_history"))
                .andExpect(model().attribute("assignHistoryInfo", contains(hasProperty("deliveryStatus", is("Waiting")),
                        hasProperty("downloadStatus", is("Failed")), hasProperty("kittingStatus", is("Done")))));

        // The detail is stored as JSON with two keys, and the view turns it into two key/value
        // entries; the number 3 comes back as the string "3".
        jdbc.update("UPDATE tbl_delivery_history SET kitting_detail = ? WHERE delivery_id = ?",
                "{\"wifi\":\"failed\",\"retries\":3}", done);
        mvc.perform(as("admin", "/kittingDetail").param("groupId", String.valueOf(groupId)).param("selectNodeId", "1")
                .param("selectDeliveryId", String.valueOf(done))).andExpect(view().name("devices_assign_kitting_detail"))
                .andExpect(model().attribute("kittingDetails", hasSize(2)))
                .andExpect(model().attribute("kittingDetails", org.hamcrest.Matchers.hasItem(
                        org.hamcrest.Matchers.allOf(hasProperty("key", is("retries")), hasProperty("value", is("3"))))));
    }
}
