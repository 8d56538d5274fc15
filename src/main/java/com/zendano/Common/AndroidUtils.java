/*
 * Sends a hand-built SOAP 1.1 envelope to Constants.WebServiceURL and reads back one result
 * element. callWebService builds the method element in the NAMESPACE namespace with one child per
 * property and posts it over a new HttpURLConnection. It then parses the reply with a
 * namespace-aware DOM parser and takes the text of the first element named method + "Result". Only
 * property values pass through escape.
 */
package com.zendano.Common;

import org.ksoap2.serialization.PropertyInfo;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidUtils {
    public static final String NAMESPACE = "http://tempuri.org/";

    /**
     * Calls a method of the web service (SOAP 1.1) with each property as a child element of the
     * request, and returns the text of the method's result, or "" when the reply holds none.
     * A failed connection throws.
     */
    public static String callWebService(String method, PropertyInfo[] properties) throws Exception {
        StringBuilder body = new StringBuilder();
        body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                .append("<").append(method).append(" xmlns=\"").append(NAMESPACE).append("\">");
        for (PropertyInfo property : properties) {
            // Only values are escaped, since names go in as tags unchanged; String.valueOf writes
            // a null value as the text "null".
            body.append("<").append(property.getName()).append(">")
                    .append(escape(String.valueOf(property.getValue())))
                    .append("</").append(property.getName()).append(">");
        }
        body.append("</").append(method).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.WebServiceURL).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Timeouts are in milliseconds: 30 seconds to connect and 120 seconds for each read.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(120000);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + method + "\"");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document reply = factory.newDocumentBuilder().parse(in);
                // The "*" namespace finds the result element whatever namespace the reply gives
                // it.
                NodeList result = reply.getElementsByTagNameNS("*", method + "Result");
                return result.getLength() == 0 ? "" : result.item(0).getTextContent();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String escape(String text) {
        // "&" must be replaced first, or the "&lt;" just produced would become "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
