package kd.ebg.receipt.business.receipt.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Stands in for the receipt host's bank_login way: it copies the named file from the folder of the
 * front machine's files that the bank login's setting bankFilePath names.
 */
public class BankReceiptApiUtil {

    public BankReceiptApiUtil(String accNo, LocalDate transDate) {
    }

    public boolean downloadReceiptFile(String fileName, String localPath) throws IOException {
        Path source = Paths.get(RequestContextUtils.getBankParameterValue("bankFilePath"), fileName);
        if (!Files.isRegularFile(source)) {
            return false;
        }
        Files.createDirectories(Paths.get(localPath));
        Files.copy(source, Paths.get(localPath, fileName), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
