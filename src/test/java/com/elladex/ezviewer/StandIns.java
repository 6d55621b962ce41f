package com.elladex.ezviewer;

import org.junit.rules.ExternalResource;

import cloudserver.CloudServer;
import devicesim.DeviceSim;

/**
 * The hosts the app talks to, started for one test: the cloud server on the port that assets/Clientsetting.xml names,
 * and the devices of stubs/devices.properties.
 */
public class StandIns extends ExternalResource {

    public DeviceSim devices;

    @Override
    protected void before() throws Throwable {
        CloudServer.start(CloudServer.DEFAULT_PORT);
        devices = DeviceSim.start();
    }

    @Override
    protected void after() {
        devices.stop();
        CloudServer.stop();
    }
}
