/*
 * Immutable holder for one stored message row. All six columns are set in the constructor, but
 * only username, message and creation time can be read back.
 */
package app.britelix.DeletedMessages.model;

/**
 * One row of a deleted-message table: id, username, message, created_at, deleted_at, is_deleted.
 */
public class WAMsgModel {
    private final int id;
    private final String username;
    private final String message;
    /**
     * The timestamps and the deleted flag stay as the strings passed in; nothing here parses or
     * checks them.
     */
    private final String created_at;
    private final String deleted_at;
    private final String is_deleted;

    public WAMsgModel(int id, String username, String message, String created_at, String deleted_at, String is_deleted) {
        this.id = id;
        this.username = username;
        this.message = message;
        this.created_at = created_at;
        this.deleted_at = deleted_at;
        this.is_deleted = is_deleted;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated_at() {
        return created_at;
    }
}
