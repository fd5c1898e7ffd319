/*
 * Covers the login form, the EULA gate, the group tree JSON, the error view and the startup
 * runner, using the two users the base class seeds. The seed leaves newbie without the EULA agreed
 * and admin with it agreed, and this decides where /loginSuccess sends each user. Most requests
 * use the base class's as helper, which posts as an already authenticated user, while formLogin
 * sends real credentials through the security filter chain.
 */
package com.zennolor.parc;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestBuilders.formLogin;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Start, log in, EULA, group tree and error page.
 */
public class LoginTest extends ParcTestBase {

    /**
     * Injected so a test can call its run method directly, the way it runs at startup.
     */
    @Autowired
    private ParcRunner parcRunner;

    @Test
    public void loginAndEula() throws Exception {
        mvc.perform(get("/login")).andExpect(view().name("login"));
        // A wrong password redirects back to the login page with the error flag; the seeded
        // password, equal to the user id, leads on to /loginSuccess.
        mvc.perform(formLogin().user("newbie").password("wrong")).andExpect(redirectedUrl("/login?error"));
        mvc.perform(formLogin().user("newbie").password("newbie")).andExpect(redirectedUrl("/loginSuccess"));

        // newbie has not agreed, so /loginSuccess shows the EULA text.
        mvc.perform(as("newbie", "/loginSuccess")).andExpect(view().name("eula"))
                .andExpect(model().attribute("eulaContent", org.hamcrest.Matchers.containsString("License")));
        // a console page before the EULA is agreed goes back to it
        mvc.perform(as("newbie", "/about")).andExpect(redirectedUrl("/loginSuccess"));

        // Setting a description before agreeing checks that /eulaSuccess sets the privacy flag
        // without overwriting the user's other columns.
        jdbc.update("UPDATE tbl_users SET description = 'night shift' WHERE user_id = 'newbie'");
        mvc.perform(as("newbie", "/eulaSuccess")).andExpect(view().name("devices_index"));
        assertTrue(userRepo.findOne("newbie").isPrivacyFlag());
        assertEquals("night shift", userRepo.findOne("newbie").getDescription());
        // Once the EULA is agreed, /loginSuccess goes to the devices index, whose page holds the
        // tree element.
        mvc.perform(as("newbie", "/loginSuccess")).andExpect(view().name("devices_index"))
                .andExpect(content().string(org.hamcrest.Matchers.containsString("id=\"tree\"")));
        mvc.perform(as("newbie", "/about")).andExpect(view().name("about"));
    }

    @Test
    public void disabledUserCannotLogIn() throws Exception {
        // With enabled set to 0, even the correct password is rejected.
        jdbc.update("UPDATE tbl_users SET enabled = 0 WHERE user_id = 'newbie'");
        mvc.perform(formLogin().user("newbie").password("newbie")).andExpect(redirectedUrl("/login?error"));
    }

    @Test
    public void groupTree() throws Exception {
        // Both groups belong to admin. With node 4 selected, the groups come back in insertion
        // order, and only the node under the second group whose nodeSelectid is 4 gets the
        // highlight colour; the first group's Devices node has an empty colour.
        long first = addGroup("First", "E1", "admin");
        long second = addGroup("Second", "E2", "admin");
        mvc.perform(as("admin", "/groupNames").param("selectNodeId", "4"))
                .andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].id").value((int) first))
                .andExpect(jsonPath("$[0].nodeSelectid").value(0))
                .andExpect(jsonPath("$[0].nodes[0].text").value("Devices"))
                .andExpect(jsonPath("$[0].nodes[0].backColor").value(""))
                .andExpect(jsonPath("$[1].id").value((int) second))
                .andExpect(jsonPath("$[1].text").value("Second"))
                .andExpect(jsonPath("$[1].nodes[0].nodeSelectid").value(4))
                .andExpect(jsonPath("$[1].nodes[0].backColor").value("#5bc0de"))
                .andExpect(jsonPath("$[1].nodes[1].nodeSelectid").value(5));
        // nothing chosen yet: the first group's Devices node is highlighted
        mvc.perform(as("admin", "/groupNames").param("selectNodeId", ""))
                .andExpect(jsonPath("$[0].nodes[0].backColor").value("#5bc0de"));
        // newbie belongs to no group, so the tree is empty.
        mvc.perform(as("newbie", "/groupNames").param("selectNodeId", "")).andExpect(jsonPath("$", hasSize(0)));
        // another user's id gets nothing
        mvc.perform(post("/groupNames").with(user(userRepo.findOne("newbie"))).with(csrf()).param("userId", "admin")
                .param("selectNodeId", "")).andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    public void exceptionShowsErrorView() throws Exception {
        // A non-numeric group id makes the request fail, and the failure is shown on the error
        // view with code "106".
        mvc.perform(as("admin", "/groups").param("groupId", "not-a-number").param("status", "0"))
                .andExpect(view().name("error"))
                .andExpect(model().attribute("errorInfoResult",
                        org.hamcrest.Matchers.hasProperty("errorCode", org.hamcrest.Matchers.is("106"))));
    }

    @Test
    public void startSetsDevicesOffline() throws Exception {
        // The device is stored as online; calling the runner with null arguments must set it
        // offline.
        long groupId = addGroup("G", "E", "admin");
        addDevice("T1", groupId, addModel("M"), addVersion("8"), "S1", true);
        parcRunner.run(null);
        assertEquals(Boolean.FALSE, jdbc.queryForObject("SELECT status FROM tbl_devices", Boolean.class));
    }
}
