// Stand-in for the Facebook Audience Network SDK: ad settings (test devices).
package com.facebook.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AdSettings {
    public static final Set<String> testDevices = new CopyOnWriteArraySet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
