/*
 * Wraps the inflated head_view layout: a round avatar plus two optional badge images in the
 * top-left and bottom-right corners, each loaded from a URL through TLImageShowUtil.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 头像: 左上角和右下角的标识, 等级的头像框
 */
public class TLHeadView extends FrameLayout {
    private CircleImageView headImage;
    private ImageView leftTopImage;
    private ImageView rightBottomImage;

    public TLHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's views directly, so the three
        // lookups below find them; the layout must contain those ids.
        LayoutInflater.from(context).inflate(R.layout.head_view, this);
        headImage = findViewById(R.id.iv_head);
        leftTopImage = findViewById(R.id.iv_left_top);
        rightBottomImage = findViewById(R.id.iv_right_bottom);
    }

    /**
     * @param url   为空时用 uin 的默认头像
     * @param small 小图
     */
    public void setHead(String url, long uin, boolean small) {
        // small only matters when url is empty, where it picks the size of the uin-based default
        // address; uin is passed to showAvatar either way.
        TLImageShowUtil.showAvatar(TextUtils.isEmpty(url) ? TLUrlManager.getAvatarUrl(uin, null, small) : url, headImage, uin);
    }

    public void setLeftTop(String url) {
        TLImageShowUtil.showImage(url, leftTopImage);
    }

    public void setIvLeftTopVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden badge takes no space in the frame.
        leftTopImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightBottom(String url) {
        TLImageShowUtil.showImage(url, rightBottomImage);
    }

    public void setIvRightBottomVisibility(boolean visible) {
        rightBottomImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBorderColor(int color) {
        headImage.setBorderColor(color);
    }
}
