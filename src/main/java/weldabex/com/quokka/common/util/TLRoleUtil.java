/*
 * Shows a role icon at the left of a text view when the user has roles.
 */
package weldabex.com.quokka.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import weldabex.com.quokka.R;

/**
 * 角色样式: 有角色的用户前面显示角色标识
 */
public class TLRoleUtil {

    public static void setRoleStyle(Context context, String roles, TextView view) {
        // Any non-empty roles text, "0" included, shows ic_role; an empty or null one clears the
        // left icon.
        view.setCompoundDrawablesWithIntrinsicBounds(TextUtils.isEmpty(roles) ? 0 : R.drawable.ic_role, 0, 0, 0);
    }
}
