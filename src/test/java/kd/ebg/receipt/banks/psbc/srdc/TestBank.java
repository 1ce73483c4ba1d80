package kd.ebg.receipt.banks.psbc.srdc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Properties;

import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * The bank login and the bank stand-ins' data that the tests share.
 */
public final class TestBank {
    public static final String LOGIN = "login1";
    public static final String ACCOUNT = "100012345678";
    /**
     * Must stay the same day as the "20261201" written into line().
     */
    public static final LocalDate DAY = LocalDate.of(2026, 12, 1);

    /** Makes the current bank login: the login fields' defaults, then the given key and value pairs. */
    public static Properties login(String... settings) {
        Properties login = new Properties();
        // Defaults first, then ip, then the caller's pairs, so a pair can override ip too.
        new PsbcSrdcMetaDateImpl().getBankLoginExtraConfig()
                .forEach(field -> login.setProperty(field.getKey(), field.getDefaultValue()));
        login.setProperty("ip", "127.0.0.1");
        // Settings come as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < settings.length; i += 2) {
            login.setProperty(settings[i], settings[i + 1]);
        }
        RequestContextUtils.setBankLogin(LOGIN, login);
        return login;
    }

    public static void transactions(Path data, String... lines) throws IOException {
        // Files.write uses UTF-8 and replaces any earlier file, and the front machine reads it as
        // UTF-8.
        Files.write(data.resolve("transactions.txt"), Arrays.asList(lines));
    }

    /** A transaction line of the account on DAY. */
    public static String line(String serial, String amount, String receiptNo) {
        return ACCOUNT + "|20261201|093005|" + serial + "|" + amount + "|" + receiptNo + "|6210000001|邮政商户|中国邮政储蓄银行";
    }
}
