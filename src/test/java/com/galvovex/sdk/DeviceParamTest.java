package com.galvovex.sdk;

import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id that the analytics helper sends with every event. */
@RunWith(RobolectricTestRunner.class)
public class DeviceParamTest {

    @Test
    public void theMacThatEveryAppIsGivenIsNotTakenAsTheDeviceId() {
        // Android 6 and later, like Robolectric, report 02:00:00:00:00:00 to every app.
        assertNotEquals("020000000000", DeviceParam.newInstance(RuntimeEnvironment.getApplication()).devId);
    }
}
