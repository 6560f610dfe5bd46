/*
 * Shows a level as its number over a background drawable chosen by the level's size group.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import weldabex.com.quokka.common.util.TLLevelUtils;

/**
 * 等级: 等级图标上的数字
 */
public class TLUserLevelView extends AppCompatTextView {

    public TLUserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserLevel(int level) {
        setText(String.valueOf(level));
        // The drawable is looked up by name, for example ic_level_2 if getLevelSize returned 2. A
        // missing name gives id 0, which clears the background.
        setBackgroundResource(getDrawableId(getContext(), "ic_level_" + TLLevelUtils.getLevelSize(level)));
    }

    /**
     * @return 这个名字的 drawable 的 id, 没有时为 0
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
