package bank;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Stands in for the Postal Savings Bank's front machine. On one loopback port it answers the
 * 10-character TCP framing (5-digit byte length, flag, "0000", then the XML in GBK) and http POST
 * alike, for interfaces 1026 (transaction details, paged) and 5006 (receipt file name). Its data
 * is a folder: transactions.txt, one line a transaction with the fields
 * account|yyyyMMdd|HHmmss|bank serial|amount|receipt number|other account|other name|other bank,
 * and the receipt files, whose names hold their receipt numbers.
 */
public class FrontMachine implements AutoCloseable {
    private static final Charset GBK = Charset.forName("GBK");
    private static final Pattern CONTENT_LENGTH = Pattern.compile("(?i)content-length:\\s*(\\d+)");

    private final ServerSocket server;
    private final Path dataDir;
    /** 5006 answers a RecordSet for each receipt file of the account's day instead of one File_name. */
    private final boolean recordSetLayout;

    public FrontMachine(int port, Path dataDir, boolean recordSetLayout) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.dataDir = dataDir;
        this.recordSetLayout = recordSetLayout;
        Thread thread = new Thread(this::serve, "front-machine");
        thread.setDaemon(true);
        thread.start();
    }

    /** FrontMachine port dataDir [sftpPort user password]: the front machine, and the SFTP server on the same folder. */
    public static void main(String[] args) throws Exception {
        Path dataDir = Paths.get(args[1]);
        new FrontMachine(Integer.parseInt(args[0]), dataDir, false);
        if (args.length == 5) {
            SftpServer.start(Integer.parseInt(args[2]), dataDir, args[3], args[4]);
        }
        System.out.println("bank stand-ins ready on 127.0.0.1, data in " + dataDir.toAbsolutePath());
        Thread.currentThread().join();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handle(InputStream socketIn, OutputStream out) throws Exception {
        InputStream in = new BufferedInputStream(socketIn);
        String start = new String(in.readNBytes(10), StandardCharsets.US_ASCII);
        if (start.startsWith("POST")) {
            ByteArrayOutputStream headers = new ByteArrayOutputStream();
            headers.write(start.getBytes(StandardCharsets.US_ASCII));
            int next;
            while (!headers.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n") && (next = in.read()) >= 0) {
                headers.write(next);
            }
            Matcher length = CONTENT_LENGTH.matcher(headers.toString(StandardCharsets.US_ASCII));
            byte[] body = answer(new String(in.readNBytes(length.find() ? Integer.parseInt(length.group(1)) : 0), GBK));
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/xml;charset=GBK\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        } else {
            byte[] body = answer(new String(in.readNBytes(Integer.parseInt(start.substring(0, 5))), GBK));
            out.write(String.format("%05d00000", body.length).getBytes(StandardCharsets.US_ASCII));
            out.write(body);
        }
        out.flush();
    }

    private byte[] answer(String xml) throws Exception {
        Element request = new SAXBuilder().build(new StringReader(xml)).getRootElement();
        String opName = request.getChild("Head").getChildText("OpName");
        Element param = request.getChild("Param");
        Element reply = new Element("root");
        Element head = new Element("Head").addContent(new Element("OpName").setText(opName));
        Element replyParam = new Element("Param");
        reply.addContent(head).addContent(replyParam);
        String[] codeAndMessage = "1026".equals(opName) ? details(param, replyParam)
                : "5006".equals(opName) ? receiptFile(param, replyParam)
                : new String[] {"999999", "不支持的接口" + opName};
        head.addContent(new Element("OpRetCode").setText(codeAndMessage[0]));
        head.addContent(new Element("OpRetMsg").setText(codeAndMessage[1]));
        return new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(new Document(reply)).getBytes(GBK);
    }

    /** 1026: the account's lines between the dates, page PageNo (from 0) of PageNum lines. */
    private String[] details(Element param, Element reply) throws IOException {
        List<String[]> lines = lines(param.getChildText("Query_Account"));
        if (lines.isEmpty()) {
            return new String[] {"999999", "账户不存在"};
        }
        String begin = param.getChildText("Begin_Date");
        String end = param.getChildText("End_Date");
        List<String[]> found = lines.stream().filter(line -> line[1].compareTo(begin) >= 0 && line[1].compareTo(end) <= 0)
                .collect(Collectors.toList());
        if (found.isEmpty()) {
            return new String[] {"012717", "无交易明细"};
        }
        int page = Integer.parseInt(param.getChildText("PageNo"));
        int size = Integer.parseInt(param.getChildText("PageNum"));
        int from = Math.min(page * size, found.size());
        int to = Math.min(from + size, found.size());
        reply.addContent(new Element("NextPage").setText(to < found.size() ? String.valueOf(page + 1) : "-1"));
        String[] names = {"Query_Account", "Trans_Date", "Trans_Time", "Bank_Serial", "Amount", "Reserved2", "Account",
                "Name", "Bank"};
        for (String[] line : found.subList(from, to)) {
            Element record = new Element("RecordSet");
            for (int i = 0; i < names.length; i++) {
                record.addContent(new Element(names[i]).setText(line[i]));
            }
            reply.addContent(record);
        }
        return new String[] {"000000", "交易成功"};
    }

    /** 5006: the receipt file of the line with that account, date and bank serial. */
    private String[] receiptFile(Element param, Element reply) throws IOException {
        String date = param.getChildText("Tx_Date");
        List<String[]> day = lines(param.getChildText("Account")).stream().filter(line -> line[1].equals(date))
                .collect(Collectors.toList());
        Optional<String[]> line = day.stream().filter(l -> l[3].equals(param.getChildText("Cli_serial"))).findFirst();
        if (line.isEmpty()) {
            return new String[] {"999999", "无此交易"};
        }
        List<String> files = receiptFiles(line.get()[5]);
        if (files.isEmpty()) {
            return new String[] {"999999", "回单文件不存在"};
        }
        if (!recordSetLayout) {
            reply.addContent(new Element("File_name").setText(files.get(0)));
            return new String[] {"000000", "交易成功"};
        }
        for (String[] each : day) {
            for (String file : receiptFiles(each[5])) {
                reply.addContent(new Element("RecordSet").addContent(new Element("File_name").setText(file)));
            }
        }
        return new String[] {"000000", "交易成功"};
    }

    private List<String[]> lines(String account) throws IOException {
        return Files.readAllLines(dataDir.resolve("transactions.txt"), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isBlank()).map(line -> line.split("\\|", -1))
                .filter(fields -> fields[0].equals(account)).collect(Collectors.toList());
    }

    private List<String> receiptFiles(String receiptNo) throws IOException {
        try (Stream<Path> files = Files.list(dataDir)) {
            return files.map(file -> file.getFileName().toString())
                    .filter(name -> !name.equals("transactions.txt") && name.contains(receiptNo)).sorted()
                    .collect(Collectors.toList());
        }
    }
}
