package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

/**
 * Stands in for the receipt host's message exchange, shared by its detail and receipt services:
 * pack, let the service configure the connection, send, read the whole reply and parse it.
 */
public abstract class AbstractMessageImpl<Q, R> {

    public abstract String pack(Q request);

    public abstract R parse(Q request, String response);

    public void configFactory(ConnectionFactory factory) {
    }

    public String recv(InputStream inputStream) {
        try {
            return new String(inputStream.readAllBytes(), RequestContextUtils.getCharset());
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public R doBiz(Q request) {
        String message = pack(request);
        ConnectionFactory factory = new ConnectionFactory();
        configFactory(factory);
        return parse(request, factory.send(message, this::recv));
    }
}
