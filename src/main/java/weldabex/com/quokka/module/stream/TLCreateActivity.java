/*
 * Holds the room settings chosen on TLWaitFragment, which reports them through its WaitCallback
 * calls, while the live engine pushes preparation states to the fragment. When the host starts the
 * show, the settings go into the create-room request. On success, the answer's room data opens
 * TLMultStreamActivity as host and this screen closes.
 */
package weldabex.com.quokka.module.stream;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import stub.live.LiveEngine;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;

/**
 * 开播准备页面: hosts TLWaitFragment, hands it the live engine's preparation states and, when the
 * host starts the show, creates the room and opens it as its host.
 */
public class TLCreateActivity extends TLParentActivity implements TLWaitFragment.WaitCallback {
    private static final String TAG = "TLCreateActivity";

    private TLWaitFragment waitFragment;
    /**
     * Guards LiveEngine.start so that it runs once per activity instance, even though onStart runs
     * on every return to the foreground.
     */
    private boolean engineStarted;
    String title = "";
    /**
     * Sent as the share value when no share choice was reported.
     */
    String share = "-";
    boolean privacyLocked;
    /**
     * Starts true; onPrivacyChanged and onLocationClicked both overwrite it, the latter from the
     * fragment's own field.
     */
    boolean locationEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        waitFragment = new TLWaitFragment();
        waitFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, waitFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's views exist once the activity has started.
        if (!engineStarted) {
            engineStarted = true;
            LiveEngine.start(state -> waitFragment.setPrepareState(state));
        }
    }

    @Override
    public void onTitleChanged(String title) {
        this.title = title;
    }

    @Override
    public void onShareChanged(String result, int type) {
        share = result;
        // The next pre-live screen opens with this channel.
        TLCommonVariables.getInstance().putInt("wait_share_type", type);
    }

    @Override
    public void onPrivacyChanged(boolean locationEnabled, boolean cameraEnabled) {
        this.locationEnabled = locationEnabled;
        // The lock state is read from the fragment rather than passed in the call.
        privacyLocked = waitFragment.privacyLocked;
    }

    @Override
    public void onLiveStart() {
        // Sends whatever title, share and privacy values were last reported; nothing here checks
        // that a title was given.
        new TLQuokkaHttpRequestManager().requestCreateRoom(title, share, privacyLocked, locationEnabled, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onSuccess(@NonNull String tag, JSONObject json) {
                TLRoomEntity room = GsonBinder.fromJson(json.optString("retData"), TLRoomEntity.class);
                Intent intent = new Intent(TLCreateActivity.this, TLMultStreamActivity.class);
                intent.putExtra("entity", room);
                intent.putExtra("host", true);
                startActivity(intent);
                // Finishing removes this screen, so going back from the live room does not return
                // to it.
                finish();
            }

            @Override
            protected void onFailure(String tag, int errorCode, JSONObject json) {
                // Base handling runs first, then the retMsg text is passed to T.show.
                super.onFailure(tag, errorCode, json);
                T.show(TLCreateActivity.this, json.optString("retMsg"));
            }
        });
    }

    @Override
    public void onShareClicked() {
        TLLogger.log(TAG, "onShareClicked() share:" + share);
    }

    @Override
    public void onLocationClicked() {
        locationEnabled = waitFragment.locationEnabled;
    }

    @Override
    public void onBeautyDialogCancel() {
        TLLogger.log(TAG, "onBeautyDialogCancel()");
    }
}
