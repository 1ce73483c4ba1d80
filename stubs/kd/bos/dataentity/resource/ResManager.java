package kd.bos.dataentity.resource;

/**
 * Stands in for the receipt host's resource manager: no translations here, so the text itself is
 * returned.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
