/*
 * Reads device and network facts for reports: build fields, kernel version, proxy setting, screen
 * metrics, app version, operator, network type and the Wi-Fi address. Each method is static and
 * reads the value when called; the ones that need system services take a Context.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * Primary CPU ABI from the build.
     */
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getHardware() {
        return Build.HARDWARE;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * 系统版本号, e.g. "QP1A.190711.020"
     */
    public static String getBuildId() {
        // Build display id.
        return Build.DISPLAY;
    }

    public static String getKernelVersion() {
        // Read from the JVM property "os.version".
        return System.getProperty("os.version");
    }

    /**
     * 是否设置了网络代理
     */
    public static boolean hasProxy() {
        // True only when the http.proxyHost property is non-empty.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    /**
     * 屏幕像素, e.g. "1080x1920"
     */
    public static String getScreenSize(Context context) {
        // Current display metrics, so width and height swap when the screen rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getDensity(Context context) {
        // Screen density in dpi, as text, e.g. "480".
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * @return null:读不到
     */
    public static String getAppVersion(Context context) {
        // Looks up this app's own package info and takes its versionName.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found gives null.
            return null;
        }
    }

    public static String getOperatorName(Context context) {
        // Carrier name from the telephony service.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    /**
     * 当前网络的类型, e.g. "WIFI"; null:没有网络
     */
    public static String getNetworkType(Context context) {
        // Both network checks go through the activeNetwork helper below.
        NetworkInfo net = activeNetwork(context);
        return net == null ? null : net.getTypeName();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo net = activeNetwork(context);
        // Needs an active network that is also connected.
        return net != null && net.isConnected();
    }

    /**
     * Wi-Fi 下本机的 IP 地址
     */
    public static String getIpAddress(Context context) {
        // Uses the application context to reach the Wi-Fi service.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Turns the integer address from the Wi-Fi connection into dotted text.
        return Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
    }

    /**
     * Active network from the connectivity service; null when none.
     */
    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
