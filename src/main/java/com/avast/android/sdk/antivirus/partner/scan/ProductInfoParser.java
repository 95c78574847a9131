/*
 * Validates a product-info XML document and extracts the definitions version and the vps group's
 * file list. One XPath union selects the name, version and file nodes, and each file contributes a
 * dest-to-sha-256 pair. The parse fails with ERROR_XML_FAIL when no pairs are found, the name is
 * not android-vps, or the version does not match 4.NNNNNN.N or 4.NNNNNN.NN. Otherwise the middle
 * part and the padded last part become an integer version in a DefinitionsInfo.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.CodeUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Class for parsing product info xml files.
 * 
 */
public abstract class ProductInfoParser {


    /**
     * Parse a <code>product-info.xml</code> file and retrieve a definitions info, or throws
     * {@link ScanException} if something goes wrong
     */
    public static DefinitionsInfo parse(byte[] definitionsData) throws ScanException {

        NodeList nodeList;
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            String expression =
                    "/product-info/name | /product-info/version | "
                            + "/product-info/product-defs/products/group-defs/group[@name='vps']/file-defs/file";
            nodeList =
                    (NodeList) xpath.evaluate(expression,
                            new InputSource(new ByteArrayInputStream(definitionsData)),
                            XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            // Evaluation errors surface as ERROR_XML_FAIL with the cause attached.
            throw ScanException.create(UpdateErrorCode.ERROR_XML_FAIL,
                    "Error during expression evaluation.", e);
        }

        final int length = nodeList.getLength();

        final Map<String, String> map = new HashMap<String, String>(length);

        String resultName = null;
        String resultVersion = null;
        for (int i = 0; i < length; i++) {
            Node node = nodeList.item(i);
            String name = node.getNodeName();
            final NodeList childNodes = node.getChildNodes();
            // When a name or version node appears more than once, the last text seen wins.
            if (name.equals("name")) {
                resultName = node.getTextContent();
            } else if (name.equals("version")) {
                resultVersion = node.getTextContent();
            } else if ((node.getNodeName()).equals("file")) {
                String dest = null;
                String sha256 = null;

                // Scans child nodes until both dest and sha-256 are set; if one repeats before the
                // other appears, the later value overwrites it.
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node cNode = childNodes.item(j);
                    String cName = cNode.getNodeName();

                    if (cName.equals("sha-256")) {
                        sha256 = cNode.getTextContent();
                    } else if (cName.equals("dest")) {
                        dest = cNode.getTextContent();
                    }

                    if (dest != null && sha256 != null) {
                        break;
                    }
                }

                // A file lacking either child is skipped, and a repeated dest replaces the earlier
                // hash.
                if (dest != null && sha256 != null) {
                    map.put(dest, sha256);
                }
            }
        }

        // The checks run files first, then name, then version, so the first one that fails decides
        // the message.
        if (map.isEmpty()) {
            // no files found
            throw ScanException.create(UpdateErrorCode.ERROR_XML_FAIL,
                    "XML definition invalid - no files.");
        }
        if (resultName == null || !resultName.equals("android-vps")) {
            final String errorMessage =
                    "Bad product name in XML definition file: android-vps != " + resultName;

            throw ScanException.create(UpdateErrorCode.ERROR_XML_FAIL, errorMessage);
        }

        // matches requires the whole string to fit: 4.123456.7 and 4.123456.07 pass, but 4.12345.7
        // and 5.123456.7 fail.
        if (resultVersion == null || !resultVersion.matches("4\\.[0-9]{6}\\.[0-9]{1,2}")) {

            final String errorMessage =
                    "Virus definitions version does not have the expected format: V.XXXXXX.YY != "
                            + resultVersion;

            throw ScanException.create(UpdateErrorCode.ERROR_XML_FAIL, errorMessage);
        }

        final String[] split = resultVersion.split("\\.");

        if (split[2].length() == 1) {
            // pad the last part to two digits, e.g. 1 -> 01
            split[2] = "0" + split[2];
        }

        // Example: 4.123456.7 splits into 123456 and 07, giving 12345607. The result has at most
        // eight digits, so it fits an int and parseInt cannot fail after the regex check.
        final int defsVersion = Integer.parseInt(split[1] + split[2]);

        return new DefinitionsInfo(definitionsData, defsVersion, map);
    }

    /**
     * Parse result: the raw XML bytes, the integer version, a name derived from it by
     * CodeUtils.formatCode, and the dest-to-sha-256 map.
     */
    public static class DefinitionsInfo {
        public final byte[] data;

        public final int version;

        public final String versionName;

        public final Map<String, String> files;

        /**
         * Stores data and files by reference.
         */
        public DefinitionsInfo(byte[] data, int version, Map<String, String> files) {
            this.data = data;
            this.version = version;
            this.versionName = CodeUtils.formatCode(version);
            this.files = files;
        }
    }
}
