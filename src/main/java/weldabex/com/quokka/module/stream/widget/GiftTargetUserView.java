/*
 * Inflates an avatar and name layout into itself. setUser hides the view when there is no user and
 * otherwise shows it with that user's nick and avatar.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * A gift's recipient on the mic: avatar and name, marked when selected; hidden without a user.
 */
public class GiftTargetUserView extends LinearLayout {
    private final ImageView avatarView;
    private final TextView nameView;

    public GiftTargetUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gift_target_user, this);
        avatarView = findViewById(R.id.iv_target_avatar);
        nameView = findViewById(R.id.tv_target_name);
    }

    public void setUser(ChatMicUser user) {
        // A null user only hides the view, leaving the previous name and avatar in place until a
        // later user replaces them.
        setVisibility(user == null ? GONE : VISIBLE);
        if (user != null) {
            nameView.setText(user.nick);
            // The avatar address is built from the uin and customFace, and the uin is also passed
            // on to showAvatar.
            TLImageShowUtil.showAvatar(TLUrlManager.getAvatarUrl(user.uin, user.customFace, true), avatarView, user.uin);
        }
    }
}
