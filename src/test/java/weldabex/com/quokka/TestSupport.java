package weldabex.com.quokka;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.weldabex.base.BaseApp;

import java.io.IOException;
import java.util.concurrent.Callable;

import stub.server.StubServer;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement for a test and waits on the main looper for the app's answers.
 */
public class TestSupport {

    /**
     * Starts the server on a free port and points the app at it.
     */
    public static StubServer startServer() throws IOException {
        // Robolectric leaves the Wi-Fi DHCP info null, which a device never does.
        WifiManager wifi = (WifiManager) BaseApp.getContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        StubServer server = new StubServer().start(0);
        TLUrlManager.getInstance().setServer(server.url());
        return server;
    }

    /**
     * Signs in as this account, as the sign-in service would.
     */
    public static void signIn(int uin) {
        TLUserInfo info = new TLUserInfo();
        info.uin = uin;
        TLUserManager.login(info, "session-" + uin);
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }
}
