/*
 * Checks how ServerRoot parses server JSON, which maps a country key to cities and each city to
 * its nodes, into categories, groups and nodes. It also checks how each node's cipher_str is split
 * into password, port and method, and how pick and pickBalanced choose a node.
 */
package com.valtavo.aaaaa.server.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerRootTest {
    /**
     * Three New York nodes, one with an empty cipher, one Dallas node and one Berlin node under
     * de, with keys in mixed case.
     */
    private static final String JSON = "{\"data\":{"
            + "\"US\":{\"New York\":["
            + "{\"cipher_str\":\"pwA_8381_2\",\"new_old\":\"new\",\"status\":0},"
            + "{\"cipher_str\":\"pwB_8382_8\",\"new_old\":\"old\",\"status\":3},"
            + "{\"cipher_str\":\"\",\"new_old\":\"new\",\"status\":0}],"
            + "\"Dallas\":[{\"cipher_str\":\"pwD_8384_11\",\"new_old\":\"new\",\"status\":2}]},"
            + "\"de\":{\"Berlin\":[{\"cipher_str\":\"pwE_8385_0\",\"new_old\":\"new\",\"status\":0}]}}}";
    // Paris's nodes share one password and give no version tag
    private static final String SAME_PASSWORD = "{\"data\":{\"fr\":{\"Paris\":["
            + "{\"cipher_str\":\"pwS_8386_2\",\"status\":0},{\"cipher_str\":\"pwS_8387_2\",\"status\":0}]}}}";

    @Test
    public void findsCategoriesAndGroupsIgnoringCase() {
        ServerRoot root = ServerRoot.parse(JSON);
        assertEquals(2, root.categories.size());
        assertEquals("us", root.findCategory("Us").key);
        assertEquals("de", root.findCategory("DE").key);
        // Unknown names still return a member of the list instead of null, for categories here and
        // for groups below.
        assertTrue(root.categories.contains(root.findCategory("op")));
        assertTrue(root.categories.contains(root.findCategory("zz")));
        ServerCategory us = root.findCategory("us");
        assertEquals("New York", us.findGroup("NEW YORK").name);
        assertTrue(us.groups.contains(us.findGroup("nowhere")));
        // the node without a password is dropped
        assertEquals(2, us.findGroup("new york").getNodes().size());
        assertEquals(3, us.getNodes().size());
        // New York keeps 2 of its 3 nodes and Dallas adds 1, giving 3 for us; Berlin brings the
        // whole tree to 4.
        assertEquals(4, root.getNodes().size());
        assertEquals(0, ServerRoot.parse("").getNodes().size());
    }

    @Test
    public void decodesCipherWithHostFromNativeLibrary() {
        ServerGroup newYork = ServerRoot.parse(JSON).findCategory("us").findGroup("New York");
        // cipher_str splits on underscores into password, port and a field the method is taken
        // from. A node tagged new gets its port appended to the host, and one tagged old does not.
        ServerNode a = newYork.getNodes().get(0);
        assertEquals("pwA", a.getPassword());
        assertEquals(8381, a.getPort());
        assertEquals("aes-256-cfb", a.getMethod());
        assertEquals("localhost_8381", a.getHost());
        assertEquals("us", a.groupKey);
        ServerNode b = newYork.getNodes().get(1);
        assertEquals("localhost", b.getHost());
        assertEquals(8382, b.getPort());
        assertEquals("chacha20", b.getMethod());
        // without a version tag the host carries the port
        assertEquals("localhost_8386", ServerRoot.parse(SAME_PASSWORD).getNodes().get(0).getHost());
    }

    @Test
    public void pickExcludesPasswordAndPrefersLowStatus() {
        ServerCategory us = ServerRoot.parse(JSON).findCategory("us");
        // Looped 30 times so that a random choice cannot pass by luck.
        for (int i = 0; i < 30; i++) {
            // pwB (status 3) is the only one left, so the fallback takes it
            assertEquals("pwB", us.findGroup("New York").pick("pwA").getPassword());
            // Excluding pwB leaves pwA (status 0) and pwD (status 2) across the us groups, and the
            // lower status wins.
            assertEquals("pwA", us.pickBalanced("pwB", true).getPassword());
            // a single node is never excluded
            assertEquals("pwD", us.findGroup("Dallas").pick("pwD").getPassword());
            // when every node has the excluded password, all of them stay in the pick
            assertEquals("pwS", ServerRoot.parse(SAME_PASSWORD).findCategory("fr").pick("pwS").getPassword());
        }
    }
}
