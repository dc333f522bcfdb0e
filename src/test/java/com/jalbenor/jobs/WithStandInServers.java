package com.jalbenor.jobs;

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
}
