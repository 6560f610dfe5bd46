package weldabex.com.quokka.common.util.network.http;

import com.weldabex.base.http.TLHttpResponseHandler;

/**
 * A response handler that receives the whole response envelope as JSON.
 */
public abstract class TLHttpDefaultResponseHandler extends TLHttpResponseHandler {
}
