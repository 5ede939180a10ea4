/*
 * Shared strings: the two mode names, which the settings screen uses as preferences file names and
 * header text, and key prefixes that get the mode appended.
 */
package app.britelix.AutoReply;

public class Constant {
        public static String whatsapp = "Whatsapp";
        public static String whatsappBusiness = "WA Business";
        public static String isfirsttime = "isfirsttime";
        public static String ison = "ison";
        public static String Replies = "Replies";
        public static String botmode = "botmode";
        public static String Ai = "Ai";
        public static String Custom = "Custom";
        public static String instructions ="instructions";
}
