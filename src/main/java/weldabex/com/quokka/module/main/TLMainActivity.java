package weldabex.com.quokka.module.main;

import android.os.Bundle;

import stub.signin.SignInService;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 主页面 (launcher): signs in when no account is stored, starts the background sync, then shows
 * the room home screen.
 */
public class TLMainActivity extends TLParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout);
        if (!TLUserManager.isLoggedIn()) {
            SignInService.signIn(this, (uin, sessionKey) -> {
                TLUserInfo info = new TLUserInfo();
                info.uin = uin;
                TLUserManager.login(info, sessionKey);
            });
        }
        // 后台同步: friends, wallet state, then device info and groups
        MainClassHandler mainClassHandler = new MainClassHandler();
        mainClassHandler.sendEmptyMessage(MainClassHandler.MSG_LOAD_FRIENDS);
        mainClassHandler.sendEmptyMessage(MainClassHandler.MSG_CHECK_PAY_PWD);
        mainClassHandler.sendEmptyMessage(MainClassHandler.MSG_UPLOAD_DEVICE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, new TLRoomFragment()).commit();
        }
    }
}
