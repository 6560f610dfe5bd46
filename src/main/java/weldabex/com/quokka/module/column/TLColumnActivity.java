/*
 * Shows one column from its launching intent: the title and special_content texts, then one
 * full-width image, 120dp tall, for each item of the serialized list, in list order.
 */
package weldabex.com.quokka.module.column;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.web.TLWebViewActivity;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLOpenVideoUtil;

/**
 * 栏目页面: the column's title, text and items; a web item opens its page, a live item its room
 */
public class TLColumnActivity extends TLParentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("special_content"));
        LinearLayout items = findViewById(R.id.ll_items);
        // The intent must carry "list" as a serializable list of TLSpecialInfo; the loop reads it
        // as it is.
        List<TLSpecialInfo> list = (List<TLSpecialInfo>) getIntent().getSerializableExtra("list");
        for (TLSpecialInfo info : list) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            items.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, PixelsUtils.dpToPx(this, 120));
            TLImageShowUtil.showImage(info.imgUrl, image);
            // Type 0 needs non-empty content, which is used as the web page address; type 1 needs
            // a live entity. Any other item, or one missing its target, gets no click listener and
            // only shows its image.
            if (info.type == 0 && !TextUtils.isEmpty(info.content)) {
                image.setOnClickListener(v -> startActivity(new Intent(this, TLWebViewActivity.class).putExtra(TLWebViewActivity.EXTRA_URL, info.content)));
            } else if (info.type == 1 && info.liveEntity != null) {
                image.setOnClickListener(v -> TLOpenVideoUtil.openVideo(this, info.liveEntity));
            }
        }
    }
}
