/*
 * Sends MainClassHandler its messages with account 10001 signed in against the stub server. It
 * checks the results in the local database, in shared preferences, on EventBus and in the data the
 * server keeps per account. The tests cover the friend-list sync and its statistics report,
 * loading user profiles, caching the pay-password and wallet state, uploading device network info
 * together with a request, and passing one gyroscope reading on. Each test builds its own handler,
 * and tearDown cancels that handler's gyro timer, stops the server and unregisters from EventBus.
 */
package weldabex.com.quokka.module.main;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldabex.base.BaseApp;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;
import com.weldabex.db.tool.TLDataVersionTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;
import weldabex.com.quokka.TestSupport;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.module.friend.TLMyFriendUpdatedEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainClassHandlerTest {
    private static final String FRIENDS = "/mapi/msg/friendsList.html";
    private StubServer server;
    /**
     * Every test has to assign this, because tearDown cancels its gyro timer without a null check.
     */
    private MainClassHandler handler;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.signIn(10001);
    }

    @After
    public void tearDown() {
        handler.gyroTimer.cancel();
        server.stop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(TLMyFriendUpdatedEvent event) {
        events.add(event);
    }

    /**
     * What the server keeps for the signed-in account under this key.
     */
    private JsonArray kept(String key) {
        // The server data is read under the server's lock, the same lock the test holds when it
        // edits it, and deepCopy returns a snapshot that later server writes cannot change.
        synchronized (server) {
            JsonObject lists = server.data.getAsJsonObject(key);
            // A missing key or no entry for 10001 gives an empty array, so size checks inside
            // waitFor start at 0 instead of throwing.
            return lists == null || !lists.has("10001") ? new JsonArray() : lists.getAsJsonArray("10001").deepCopy();
        }
    }

    @Test
    public void friendsSyncReplacesListThenKeepsItAtSameVersion() throws Exception {
        EventBus.getDefault().register(this);
        TLDBUserInfo current = new TLDBUserInfo();
        current.uin = 10003;
        current.nick = "local";
        current.version = 1;
        // A stored profile for 10003 at version 1 lets the test check that the sync keeps the
        // local nick.
        TLDBUserInfoDaoTool.getInstance().save(current);
        handler = new MainClassHandler();

        handler.sendEmptyMessage(MainClassHandler.MSG_LOAD_FRIENDS);
        // Waits both for the statistics report and for the profile of 10002, which the sync
        // fetched.
        TestSupport.waitFor(() -> kept("statistics").size() == 1 && TLDBUserInfoDaoTool.getInstance().findByUin(10002) != null);
        assertEquals(Arrays.asList(10002, 10003), TLDBFriendTool.getInstance().getFriendUins());
        assertEquals("Wombat", TLDBUserInfoDaoTool.getInstance().findByUin(10002).nick);
        assertEquals("local", TLDBUserInfoDaoTool.getInstance().findByUin(10003).nick);
        // The friend's remark is stored in tl_db_remark under the key owner uin, underscore,
        // friend uin.
        assertEquals("Wom", BaseApp.getContext().getSharedPreferences("tl_db_remark", Context.MODE_PRIVATE).getString("10001_10002", null));
        long version = TLDataVersionTool.getInstance().getVersion(FRIENDS);
        assertTrue(version != 0);
        assertEquals(1, events.size());
        JsonObject report = kept("statistics").get(0).getAsJsonObject().getAsJsonObject("data");
        // First sync: result 0, two new friends, and expired true.
        assertEquals("0 2 true", report.get("resultCode") + " " + report.get("newCount") + " " + report.get("expired"));

        // A second sync at the same version should report no new friends and not expired, leave
        // the list and stored version as they are, and post no second event.
        handler.sendEmptyMessage(MainClassHandler.MSG_LOAD_FRIENDS);
        TestSupport.waitFor(() -> kept("statistics").size() == 2);
        report = kept("statistics").get(1).getAsJsonObject().getAsJsonObject("data");
        assertEquals("0 0 false", report.get("resultCode") + " " + report.get("newCount") + " " + report.get("expired"));
        assertEquals(Arrays.asList(10002, 10003), TLDBFriendTool.getInstance().getFriendUins());
        assertEquals(version, TLDataVersionTool.getInstance().getVersion(FRIENDS));
        assertEquals(1, events.size());
    }

    @Test
    public void userInfoMessageStoresProfiles() throws Exception {
        handler = new MainClassHandler();
        // The message object carries the uins as one comma-separated string.
        handler.obtainMessage(MainClassHandler.MSG_LOAD_USER_INFO, "10002,10003").sendToTarget();
        TestSupport.waitFor(() -> TLDBUserInfoDaoTool.getInstance().findByUin(10003) != null);
        TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findByUin(10003);
        // 10003 is expected with nick Numbat and version 1, and 10002 at version 3, as the stub
        // server serves them.
        assertEquals("Numbat 1", info.nick + " " + info.version);
        assertEquals(3, TLDBUserInfoDaoTool.getInstance().findByUin(10002).version);
    }

    @Test
    public void payPwdStateCachedAndSkippedWhenBothSet() throws Exception {
        handler = new MainClassHandler();
        handler.sendEmptyMessage(MainClassHandler.MSG_CHECK_PAY_PWD);
        // The first check caches the pay-password-set flag and the wallet value 120.
        TestSupport.waitFor(() -> TLUserSpHelper.getInstance().getBoolean("user_pay_pwd_set", false));
        assertEquals("120", TLUserSpHelper.getInstance().getString("user_wallet", null));

        synchronized (server) {
            // The server's wallet becomes 80, so a new request would be visible in the cache.
            server.data.getAsJsonObject("wallets").getAsJsonObject("10001").addProperty("wallet", "80");
        }
        handler.sendEmptyMessage(MainClassHandler.MSG_CHECK_PAY_PWD);
        // Nothing is supposed to change, so instead of waiting for a condition the test runs the
        // looper for 300 ms and then checks that the cached wallet is still 120.
        idleFor(300);
        assertEquals("120", TLUserSpHelper.getInstance().getString("user_wallet", null));

        // With the pay password not set, the server is asked again.
        TLUserSpHelper.getInstance().putBoolean("user_pay_pwd_set", false);
        handler.sendEmptyMessage(MainClassHandler.MSG_CHECK_PAY_PWD);
        TestSupport.waitFor(() -> "80".equals(TLUserSpHelper.getInstance().getString("user_wallet", null)));
    }

    @Test
    public void deviceUploadLoadsGroupsAndRequestReachesServer() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100a8c0;
        dhcp.netmask = 0x00ffffff;
        WifiManager wifi = (WifiManager) BaseApp.getContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        handler = new MainClassHandler();

        handler.sendEmptyMessage(MainClassHandler.MSG_UPLOAD_DEVICE);
        // The server keeps the 7 under requests for this account.
        handler.postRequest(7);
        TestSupport.waitFor(() -> kept("devices").size() == 1 && kept("requests").size() == 1);
        JsonObject device = kept("devices").get(0).getAsJsonObject();
        assertEquals("192.168.0.1 255.255.255.0", device.get("gateway").getAsString() + " " + device.get("netmask").getAsString());
        assertTrue(device.get("time").getAsLong() > 0);
        assertEquals(7, kept("requests").get(0).getAsInt());
        // The loaded groups are only visible through the handler's log tag, so the test waits for
        // an entry containing "1:Bush walkers".
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MainClassHandler").toString().contains("1:Bush walkers"));
    }

    @Test
    public void gyroReadingReachesServer() throws Exception {
        SensorManager sensors = (SensorManager) BaseApp.getContext().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadow.addSensor(sensor);
        handler = new MainClassHandler();
        // The test waits until the handler's listener is registered for this gyroscope before it
        // sends a reading.
        TestSupport.waitFor(() -> shadow.hasListener(handler.gyroListener, sensor));

        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0.5f, -1f, 9.8f}).build());
        // After one reading the listener is already removed, so only one reading goes to the
        // server.
        assertFalse(shadow.hasListener(handler.gyroListener));
        TestSupport.waitFor(() -> kept("gyros").size() == 1);
        // The server keeps the reading as JSON with x, y and z in that order.
        assertEquals("{\"x\":0.5,\"y\":-1.0,\"z\":9.8}", kept("gyros").get(0).toString());
    }

    private static void idleFor(long millis) throws InterruptedException {
        // Runs the main looper and then sleeps 10 ms, over and over, until the time has passed, so
        // for 300 ms it runs about thirty times.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
