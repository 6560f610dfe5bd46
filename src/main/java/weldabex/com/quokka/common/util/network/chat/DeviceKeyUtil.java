/*
 * Gives the device's Android ID as its key.
 */
package weldabex.com.quokka.common.util.network.chat;

import android.provider.Settings;

import com.weldabex.base.BaseApp;

/**
 * 设备标识
 */
public class DeviceKeyUtil {

    /**
     * @return 本设备的 ANDROID_ID
     */
    public static String getDeviceKey() {
        // Reads it through the app-wide context, so callers pass no Context.
        return Settings.Secure.getString(BaseApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
