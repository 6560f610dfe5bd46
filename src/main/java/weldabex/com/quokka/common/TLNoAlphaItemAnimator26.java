package weldabex.com.quokka.common;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * An item animator whose item changes don't cross-fade, so a refreshed item doesn't flicker.
 */
public class TLNoAlphaItemAnimator26 extends DefaultItemAnimator {
    public TLNoAlphaItemAnimator26() {
        setSupportsChangeAnimations(false);
    }
}
