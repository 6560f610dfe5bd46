/*
 * Custom LinearLayout that wraps an inflated layout holding a ViewFlipper, which cycles through
 * TextViews that slide in from the bottom and out through the top. initView, run by both
 * constructors, sets up the flipper and starts it. setItems or fillTexts then fill it with one
 * view per text, while setPairedTexts puts two texts in each view and stops flipping when that
 * leaves a single view. release tears the flipper down, so the fill methods can no longer be used
 * after it.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import weldabex.com.quokka.R;

public class MarqueeTextView extends LinearLayout {

    private Context context;
    /**
     * Set only by setItems; setPairedTexts reuses it, so views built there have a null listener
     * until setItems has run.
     */
    private MarqueeTextViewClickListener clickListener;
    private String[] texts;
    private View container;
    private ViewFlipper flipper;

    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setItems(String[] texts, MarqueeTextViewClickListener clickListener){
        this.texts = texts;
        this.clickListener = clickListener;
        fillTexts(texts, clickListener);
    }

    public void initView() {
        // Inflated with no parent, so the params given to addView below decide the size: full
        // width, and the height of its content.
        container = LayoutInflater.from(context).inflate(R.layout.marquee_textview_layout, null);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(container, params);

        flipper = container.findViewById(R.id.viewFlipper);

        flipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_in_bottom));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.slide_out_top));

        // Started before any children exist; the fill methods replace the children later and start
        // flipping again.
        flipper.startFlipping();
    }

    /**
     * Replaces every flipper child with one TextView per text, in array order, each passing taps
     * to clickListener.
     */
    public void fillTexts(String[] texts, MarqueeTextViewClickListener clickListener) {
        // An empty array keeps the current views rather than clearing them.
        if(texts.length == 0){
            return;
        }
        flipper.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            TextView textView = new TextView(context);
            textView.setText(texts[i]);
            textView.setOnClickListener(clickListener);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flipper.addView(textView, params);
        }
        // setPairedTexts may have stopped flipping for too few texts.
        flipper.startFlipping();
    }

    // Shows the texts two per line pair; an odd last text gets its own view.
    public void setPairedTexts(String[] texts){
        if(texts.length == 0){
            return;
        }
        flipper.removeAllViews();
        // Example: 4 texts give two views, "t0\nt1" and "t2\nt3".
        if(texts.length % 2 == 0){
            for (int i = 0; i < texts.length/2; i++) {
                TextView textView = new TextView(context);
                textView.setText(texts[i*2] + "\n" + texts[i*2+1]);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setOnClickListener(clickListener);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                flipper.addView(textView, params);
            }
        }else{
            // texts.length/2 rounds down, so for 5 texts this loop builds "t0\nt1" and "t2\nt3",
            // and t4 is added alone below.
            for (int i = 0; i < texts.length/2; i++) {
                TextView textView = new TextView(context);
                textView.setText(texts[i*2] + "\n" + texts[i*2+1]);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setOnClickListener(clickListener);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                flipper.addView(textView, params);
            }
            TextView textView = new TextView(context);
            textView.setText(texts[texts.length - 1]);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setOnClickListener(clickListener);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flipper.addView(textView, params);
        }

        // Too few texts to flip through
        if(texts.length < 3){
            // Lengths 1 and 2 both yield exactly one view, while 3 texts already give two.
            flipper.stopFlipping();
        } else {
            flipper.startFlipping();
        }
    }

    /**
     * Stops and empties the flipper, then drops the references to it and to the container; the
     * fill methods use flipper without a null check, so this must be the last call made on the
     * view.
     */
    public void release(){
        if(container != null){
            if(flipper != null){
                flipper.stopFlipping();
                flipper.removeAllViews();
                flipper = null;
            }

            container = null;
        }

    }
}
