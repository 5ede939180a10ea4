package app.britelix.AutoReply;

/**
 * One message/reply pair. Gson stores a list of these as JSON, so the field names are the keys.
 */
public class ReplyItem {
    private String message;
    private String reply;

    public ReplyItem(String message, String reply) {
        this.message = message;
        this.reply = reply;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
