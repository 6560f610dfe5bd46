package weldabex.com.quokka.module.stream;

import weldabex.com.quokka.common.TLParentActivity;

/**
 * 开播准备页面 (the pre-live screen's issue completes it)
 */
public class TLCreateActivity extends TLParentActivity {
}
