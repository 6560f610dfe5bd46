package weldabex.com.quokka.common.model;

import java.io.Serializable;

/**
 * An account's identity as the server gives it.
 */
public class TLUserBase implements Serializable {
    public int uin;
    public int pid;
    public String identifier;
    public String customFace;

    public int numUin() {
        return uin;
    }

    public int numPid() {
        return pid;
    }
}
