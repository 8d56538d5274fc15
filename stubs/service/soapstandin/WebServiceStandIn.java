/*
 * Stand-in for the company's SOAP web service, which can't be had here. It answers the four
 * methods that the app calls (SOAP 1.1, namespace http://tempuri.org/), replying "99~..." on
 * success and "01~reason" otherwise:
 *   getKraOccupation      the occupations in occupations.txt, those containing tcOccupation
 *   getResidentialstatus  the resident statuses in resident_status.txt (code|description)
 *   UploadDocimageData    writes each Base64 content of lcBase64 under its name in tcFileName
 *                         ("~"-joined, pairing up) into FOLDER/uploads
 *   IPVSave               stores the IPV record of tcClientcode in FOLDER/ipv once its photo and
 *                         pancard are uploaded
 * Start from the project's root: java stubs/service/soapstandin/WebServiceStandIn.java [PORT [FOLDER]]
 * (defaults 8080 and target/webservice); the data files are read from stubs/service.
 */
package soapstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStandIn {
    private final Path data;
    private final Path uploads;
    private final Path records;
    private final HttpServer server;

    public WebServiceStandIn(int port, Path data, Path folder) throws IOException {
        this.data = data;
        this.uploads = Files.createDirectories(folder.resolve("uploads"));
        this.records = Files.createDirectories(folder.resolve("ipv"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Paths.get(args.length > 1 ? args[1] : "target/webservice");
        WebServiceStandIn service = new WebServiceStandIn(port, Paths.get("stubs/service"), folder);
        System.out.println("Web service stand-in on http://localhost:" + service.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            method = call.getLocalName();
            for (Element p = firstElement(call.getFirstChild()); p != null; p = firstElement(p.getNextSibling())) {
                params.put(p.getLocalName(), p.getTextContent());
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        String result;
        switch (method) {
            case "getKraOccupation":
                result = occupations(params.getOrDefault("tcOccupation", ""));
                break;
            case "getResidentialstatus":
                result = residentStatuses();
                break;
            case "UploadDocimageData":
                result = upload(params.getOrDefault("lcBase64", ""), params.getOrDefault("tcFileName", ""));
                break;
            case "IPVSave":
                result = save(params);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private String occupations(String filter) throws IOException {
        List<String> entries = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("occupations.txt"))) {
            if (!line.isBlank() && line.toLowerCase().contains(filter.trim().toLowerCase())) {
                entries.add("{\"COCCUPATIONDESC\":" + json(line.trim()) + "}");
            }
        }
        return "99~{\"GT\":[" + String.join(",", entries) + "]}";
    }

    private String residentStatuses() throws IOException {
        List<String> entries = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve("resident_status.txt"))) {
            String[] parts = line.split("\\|", 2);
            if (parts.length == 2) {
                entries.add("{\"CRESDSTATUSCODE\":" + json(parts[0].trim()) + ",\"CRESDSTATUSDESC\":" + json(parts[1].trim()) + "}");
            }
        }
        return "99~{\"GT\":[" + String.join(",", entries) + "]}";
    }

    private String upload(String contents, String names) throws IOException {
        String[] files = contents.split("~", -1);
        String[] fileNames = names.split("~", -1);
        if (files.length != fileNames.length) {
            return "01~" + files.length + " files but " + fileNames.length + " file names";
        }
        List<byte[]> decoded = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (!plainName(fileNames[i])) {
                return "01~Invalid file name '" + fileNames[i] + "'";
            }
            try {
                decoded.add(Base64.getDecoder().decode(files[i].replaceAll("\\s", "")));
            } catch (IllegalArgumentException e) {
                return "01~" + fileNames[i] + " is not Base64 content";
            }
        }
        for (int i = 0; i < files.length; i++) {
            Files.write(uploads.resolve(fileNames[i]), decoded.get(i));
        }
        return "99~" + files.length + " documents uploaded";
    }

    private String save(Map<String, String> fields) throws IOException {
        String client = fields.getOrDefault("tcClientcode", "").trim();
        if (!plainName(client)) {
            return "01~Client code missing";
        }
        for (String field : new String[]{"pPhotocopyfilename", "pPancopyfilename"}) {
            String name = fields.getOrDefault(field, "");
            if (!plainName(name) || !Files.isRegularFile(uploads.resolve(name))) {
                return "01~" + field + " '" + name + "' has not been uploaded";
            }
        }
        StringBuilder record = new StringBuilder();
        fields.forEach((name, value) -> record.append(name).append('=').append(value).append('\n'));
        Files.write(records.resolve(client + ".txt"), record.toString().getBytes(StandardCharsets.UTF_8));
        return "99~IPV details of " + client + " saved successfully";
    }

    private static boolean plainName(String name) {
        return !name.isEmpty() && !name.contains("/") && !name.contains("\\") && !name.equals(".") && !name.equals("..");
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
