/*
 * before() starts ConfigServer on port 0, builds the base URL from the port it returns and sets
 * the system property. after() stops the server and clears the property, so the two always run as
 * a pair around a test class.
 */
package free.vpn.one;

import configserver.ConfigServer;

import org.junit.rules.ExternalResource;

/**
 * Runs the config server stand-in on loopback for a test class and points the app's
 * config.server.url setting at it.
 */
public final class ConfigServerRule extends ExternalResource {
    /**
     * Base URL with a trailing slash; set in before() and read by tests that redirect the property
     * and must restore it.
     */
    public String url;

    @Override
    protected void before() throws Throwable {
        url = "http://localhost:" + ConfigServer.start(0) + "/";
        System.setProperty("config.server.url", url);
    }

    @Override
    protected void after() {
        ConfigServer.stop();
        System.clearProperty("config.server.url");
    }
}
