/*
 * Chat group with its id and name.
 */
package weldabex.com.quokka.common.model;

/**
 * 群组
 */
public class GroupInfo {
    public long groupId;
    public String name;

    @Override
    public String toString() {
        // Gives "id:name", e.g. "42:Friends".
        return groupId + ":" + name;
    }
}
