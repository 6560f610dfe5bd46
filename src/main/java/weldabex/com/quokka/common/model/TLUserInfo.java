package weldabex.com.quokka.common.model;

/**
 * An account's profile.
 */
public class TLUserInfo extends TLUserBase {
    public String nick;
}
