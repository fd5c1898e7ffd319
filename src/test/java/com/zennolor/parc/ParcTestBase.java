/*
 * Shared base for the web tests: it boots the full application context, builds a MockMvc with
 * Spring Security applied, deletes every row from the application tables before each test and
 * reseeds two users. Row builders insert straight through JdbcTemplate and return generated keys,
 * so tests can set up groups, models, versions, profiles, devices and deliveries without going
 * through the controllers. Subclass @Before methods run after emptyDatabase, so they can rely on a
 * fresh database that holds the two seeded users.
 */
package com.zennolor.parc;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.security.test.web.servlet.setup.SecurityMockMvcConfigurers.springSecurity;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.zennolor.parc.repository.UserInfoRepository;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The whole PARC context on a random port against the MariaDB database parc_test, emptied before each test.
 * Seeds: "admin" (ADMIN, EULA agreed) and "newbie" (USER, EULA not agreed), both with their id as password.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/parc_test",
        "upload.file.path=${java.io.tmpdir}/parc-test-upload" })
public abstract class ParcTestBase {

    // Tables that refer to others (tasks, history, devices, profiles, memberships) come before the
    // groups, models, versions and users they point to, so no delete removes a row that another
    // table still uses.
    private static final String[] TABLES = { "tbl_delivery_tasks", "tbl_delivery_history", "tbl_devices",
            "tbl_profiles", "tbl_user_groups", "tbl_groups", "tbl_models", "tbl_versions", "tbl_users" };

    @Autowired
    protected WebApplicationContext context;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected UserInfoRepository userRepo;

    @LocalServerPort
    protected int port;

    // Rebuilt before every test from the shared context, so no request state carries over between
    // tests.
    protected MockMvc mvc;

    @Before
    public void emptyDatabase() {
        // springSecurity() puts the filter chain in front of the controllers, so login, access
        // rules and CSRF checks take part in every request.
        mvc = MockMvcBuilders.webAppContextSetup(context).apply(springSecurity()).build();
        for (String table : TABLES) {
            // The table name comes only from the constant array; DELETE is used, so the tables
            // themselves stay in place.
            jdbc.update("DELETE FROM " + table);
        }
        addUser("admin", "ADMIN", true);
        addUser("newbie", "USER", false);
    }

    protected void addUser(String userId, String authority, boolean agreed) {
        // The values are positional, so they must follow the table's column order: the id, the
        // SHA-256 hash of the id as password (computed by the database, so the plain password
        // equals the id), enabled 1, the authority, a name built from the id, an empty string and
        // the EULA flag.
        jdbc.update("INSERT INTO tbl_users VALUES (?, SHA2(?, 256), 1, ?, ?, '', ?)", userId, userId, authority,
                userId + " name", agreed);
    }

    /** A console request of the given user with the CSRF token. */
    protected MockHttpServletRequestBuilder as(String userId, String url) {
        // The principal is loaded from the repository, so the user must already be seeded. The
        // userId parameter is added because the controllers read it from the request as well as
        // from the login.
        return post(url).with(user(userRepo.findOne(userId))).with(csrf()).param("userId", userId);
    }

    protected long insert(String sql, Object... args) {
        // The statement is prepared with RETURN_GENERATED_KEYS and the arguments are bound in
        // order at 1-based indexes. getKey expects exactly one generated key, so this helper fits
        // single-row inserts into tables with one auto-increment id.
        KeyHolder key = new GeneratedKeyHolder();
        jdbc.update(con -> {
            java.sql.PreparedStatement ps = con.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, key);
        return key.getKey().longValue();
    }

    protected long addGroup(String name, String enrollmentId, String userId) {
        // The group is linked to userId as well, so that user must exist; the membership is what
        // lets the user reach the group's screens.
        long id = insert("INSERT INTO tbl_groups (display_name, enrollment_id) VALUES (?, ?)", name, enrollmentId);
        insert("INSERT INTO tbl_user_groups (group_id, user_id) VALUES (?, ?)", id, userId);
        return id;
    }

    protected long addModel(String name) {
        return insert("INSERT INTO tbl_models (model_name) VALUES (?)", name);
    }

    protected long addVersion(String osVersion) {
        return insert("INSERT INTO tbl_versions (os_version) VALUES (?)", osVersion);
    }

    protected long addProfile(long groupId, long modelId, long versionId, String name, int type, String file) {
        // The profile version is fixed at '1.0' and only the client file name is set, so no stored
        // file exists for these rows.
        return insert("INSERT INTO tbl_profiles (group_id, model_id, version_id, display_name, profile_type,"
                + " profile_version, client_file) VALUES (?, ?, ?, ?, ?, '1.0', ?)",
                groupId, modelId, versionId, name, type, file);
    }

    protected void addDevice(String token, long groupId, long modelId, long versionId, String serial, boolean online) {
        // Address, battery and kitting version are fixed values; status is the online flag that
        // the device list and assignment checks read.
        jdbc.update("INSERT INTO tbl_devices (device_token, group_id, model_id, version_id, serial_number, address,"
                + " battery, kitting_version, status) VALUES (?, ?, ?, ?, ?, '127.0.0.1', '80', '1.0', ?)",
                token, groupId, modelId, versionId, serial, online);
    }

    protected long addDelivery(long groupId, long profileId, String serial, int status) {
        // delivery_type is fixed at 1, and the one status value fills the delivery, download and
        // kitting columns alike.
        return insert("INSERT INTO tbl_delivery_history (group_id, profile_id, serial_number, delivery_type,"
                + " delivery_status, download_status, kitting_status) VALUES (?, ?, ?, 1, ?, ?, ?)",
                groupId, profileId, serial, status, status, status);
    }
}
