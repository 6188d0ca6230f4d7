/*
 * Checks that switching the environment from release to dev changes all ten service URLs, moves
 * the gateway API constants under the new gateway URL and changes the hosts the three HTTP
 * adapters support, and that staging then gives back the release values. serviceUrls and
 * adapterHosts take a snapshot each time they are called, so their results are compared across
 * setCurrentEnv calls. tearDown puts release back, so an assertion that fails midway does not
 * leave a later test starting in dev.
 */
package com.qualerix.mobile.lib.xbase.env;

import android.app.Application;
import android.net.Uri;

import com.qualerix.mobile.lib.xbase.appserver.adapter.AppServerHttpAdapter;
import com.qualerix.mobile.lib.xbase.cloudservices.adapter.CloudServicesAdapter;
import com.qualerix.mobile.lib.xbase.httpgw.HttpGWConstants;
import com.qualerix.mobile.lib.xbase.httpgw.adapter.HttpGWAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Switching the environment moves every service URL, the gateway API URLs and the adapters' hosts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RKEnvManagerTest {

    @After
    public void tearDown() {
        // Runs after each test even when an assertion failed, so the next test does not start in
        // dev.
        RKEnvManager.app().setCurrentEnv("release");
    }

    private static List<String> serviceUrls() {
        AppEnvHelper env = RKEnvManager.app();
        // The order of this list matters: the test compares entries by index, and index 1 is read
        // back as the APP service URL.
        return Arrays.asList(env.getAccountServiceUrl(), env.getAPPServiceUrl(), env.getHttpGWUrl(),
                env.getHomebaseUrl(), env.getChannelRegisterUrl(), env.getAccountClientsUrl(),
                env.getChannelConnectUrl(), env.getAllInUrl(), env.getContactUrl(), env.getAlarmOrRemindUrl());
    }

    private static List<String> adapterHosts() {
        List<String> hosts = new ArrayList<>();
        // New adapters are built on each call, and the test expects their supportList to follow
        // the environment current at that moment.
        hosts.addAll(new AppServerHttpAdapter().supportList());
        hosts.addAll(new HttpGWAdapter().supportList());
        hosts.addAll(new CloudServicesAdapter().supportList());
        return hosts;
    }

    @Test
    public void switchingTheEnvironmentMovesEveryServiceUrl() {
        RKEnvManager.app().setCurrentEnv("release");
        List<String> release = serviceUrls();
        List<String> releaseHosts = adapterHosts();
        // The constant's String value is captured now, so the later comparisons can tell whether
        // the field was reassigned by the switch.
        String releaseSkillApi = HttpGWConstants.Api.SET_DEFAULT_SKILL;

        RKEnvManager.app().setCurrentEnv("dev");
        List<String> dev = serviceUrls();
        for (int i = 0; i < release.size(); i++) {
            assertNotEquals(release.get(i), dev.get(i));
        }

        String gw = RKEnvManager.app().getHttpGWUrl();
        // The trailing slash means the API must sit under the gateway URL, not merely start with
        // the same characters.
        assertTrue(HttpGWConstants.Api.SET_DEFAULT_SKILL.startsWith(gw + "/"));
        assertTrue(HttpGWConstants.Media_Middleware_Api.MEDIA_DISPLAY.startsWith(gw + "/"));
        assertNotEquals(releaseSkillApi, HttpGWConstants.Api.SET_DEFAULT_SKILL);

        List<String> devHosts = adapterHosts();
        assertTrue(devHosts.contains(Uri.parse(RKEnvManager.app().getAPPServiceUrl()).getHost()));
        assertTrue(devHosts.contains(Uri.parse(gw).getHost()));
        assertTrue(devHosts.contains(Uri.parse(RKEnvManager.app().getAllInUrl()).getHost()));
        // Index 1 is the release APP service URL, whose host must no longer be supported in dev.
        assertFalse(devHosts.contains(Uri.parse(release.get(1)).getHost()));
        assertNotEquals(releaseHosts, devHosts);

        RKEnvManager.app().setCurrentEnv("staging");
        // Staging is expected to give exactly the release URLs, and the skill API constant must
        // revert with them.
        assertEquals(release, serviceUrls());
        assertEquals(releaseSkillApi, HttpGWConstants.Api.SET_DEFAULT_SKILL);
    }
}
