package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Stands in for the receipt host's connection to the bank's front machine: TCP to the bank
 * login's ip and exchangePort or, where exchangeProtocol is http, a POST to that host and port
 * with the uri and headers set; timeout is in minutes, bytes are in the login's charset.
 */
public class ConnectionFactory {
    private String uri = "";
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    public String send(String message, Function<InputStream, String> recv) {
        String host = RequestContextUtils.getBankParameterValue("ip");
        int port = Integer.parseInt(RequestContextUtils.getBankParameterValue("exchangePort"));
        int timeout = (int) TimeUnit.MINUTES.toMillis(Long.parseLong(RequestContextUtils.getBankParameterValue("timeout")));
        try {
            byte[] bytes = message.getBytes(RequestContextUtils.getCharset());
            if ("http".equalsIgnoreCase(RequestContextUtils.getBankParameterValue("exchangeProtocol"))) {
                HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port, uri).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                httpHeaders.forEach(connection::setRequestProperty);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                try (InputStream in = connection.getInputStream()) {
                    return recv.apply(in);
                }
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), timeout);
                socket.setSoTimeout(timeout);
                socket.getOutputStream().write(bytes);
                return recv.apply(socket.getInputStream());
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
