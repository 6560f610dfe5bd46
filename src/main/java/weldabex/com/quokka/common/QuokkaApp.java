package weldabex.com.quokka.common;

import com.weldabex.base.BaseApp;

/**
 * The app's Application.
 */
public class QuokkaApp extends BaseApp {
}
