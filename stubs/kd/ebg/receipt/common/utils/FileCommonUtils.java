package kd.ebg.receipt.common.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Stands in for the receipt host's file helper.
 */
public class FileCommonUtils {

    public static File getFileByPath(String path) {
        return new File(path);
    }

    public static boolean moveFile(File file, String folder, String newName) {
        try {
            Files.createDirectories(Paths.get(folder));
            Files.move(file.toPath(), Paths.get(folder, newName), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
