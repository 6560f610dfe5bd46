package stub.signin;

import android.content.Context;

import java.util.UUID;

import weldabex.com.quokka.R;

/**
 * Stand-in for the sign-in service, which is not rebuilt (the README names it): it signs in as
 * the account that the app's sign_in_account setting names, with a new session key.
 */
public class SignInService {

    public interface Callback {
        void onSignedIn(int uin, String sessionKey);
    }

    public static void signIn(Context context, Callback callback) {
        int uin = Integer.parseInt(context.getString(R.string.sign_in_account));
        callback.onSignedIn(uin, UUID.randomUUID().toString());
    }
}
