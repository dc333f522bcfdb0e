package com.jalbenor.jobs;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import standin.StandInServers;

/** A job test class that runs against the stand-in servers, started once for the class. */
public abstract class WithStandInServers {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** A user made on the account server, as another device would. */
    protected static void createUser(String name, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInServers.url(8766) + "api/v1/users").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // The values are sent unencoded, so a name or password holding '&' or '=' would
                // split the form fields.
                out.write(("username=" + name + "&email=" + name + "@example.org&password=" + password + "&wotd=false")
                        .getBytes(StandardCharsets.UTF_8));
            }
            // Integer division keeps only the status class, so 201 becomes 200 and any 2xx passes.
            assertEquals(200, connection.getResponseCode() / 100 * 100);
        } catch (IOException e) {
            // Turns the checked IOException into a test failure.
            throw new AssertionError(e);
        }
    }
}
