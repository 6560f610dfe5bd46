package weldabex.com.quokka.common.model;

/**
 * An uploaded file as the server lists it.
 */
public class TLEmotion {
    private String url;

    public String getUrl() {
        return url;
    }
}
