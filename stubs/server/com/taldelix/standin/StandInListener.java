package com.taldelix.standin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Starts the API stand-in once per test JVM, before the first test, on the port of the api.port
 * property (Surefire's configuration registers this listener), and stops it after the last.
 */
public class StandInListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testStarted(Description description) throws Exception {
        start(); // in case the provider does not report the run's start
    }

    @Override
    public void testRunFinished(Result result) {
        ApiServer.stop();
    }

    private static void start() throws Exception {
        ApiServer.start(Integer.parseInt(System.getProperty("api.port", "18765")));
    }
}
