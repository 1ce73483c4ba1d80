package kd.ebg.receipt.common.framework.receipt.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;

import kd.ebg.receipt.common.framework.receipt.bank.BankFtpProperties;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/**
 * Stands in for the receipt host's SFTP client, on JSch, to the server of the bank login's
 * receipt settings.
 */
public class SFTPUtils {
    private static final SFTPUtils INSTANCE = new SFTPUtils();

    public static SFTPUtils getInstance() {
        return INSTANCE;
    }

    public boolean isAbort(ChannelSftp sftp) {
        return sftp == null || !sftp.isConnected();
    }

    public ChannelSftp getSftp(String bankLoginId) {
        BankFtpProperties settings = EBConfigBuilder.getInstance().buildConfig(BankFtpProperties.class, bankLoginId);
        try {
            Session session = new JSch().getSession(settings.getFtpUser(), settings.getFtpHost(),
                    Integer.parseInt(settings.getFtpPort()));
            session.setPassword(settings.getFtpPassword());
            // the stand-in keeps no known_hosts file
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();
            ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
            sftp.connect();
            return sftp;
        } catch (JSchException e) {
            throw new ReceiptException(e.getMessage(), e);
        }
    }

    public boolean downloadSingleFile(String ftpPath, String fileName, String localPath, ChannelSftp sftp)
            throws SftpException {
        new File(localPath).mkdirs();
        sftp.cd(ftpPath);
        sftp.get(fileName, localPath + File.separator + fileName);
        return true;
    }

    public void close(ChannelSftp sftp) {
        if (sftp == null) {
            return;
        }
        try {
            sftp.getSession().disconnect();
        } catch (JSchException e) {
            throw new ReceiptException(e.getMessage(), e);
        }
    }
}
