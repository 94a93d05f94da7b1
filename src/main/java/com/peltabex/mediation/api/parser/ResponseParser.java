package com.peltabex.mediation.api.parser;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.peltabex.mediation.api.Response;
import com.peltabex.mediation.api.ResponseBuilder;
import com.peltabex.mediation.log.FuseLog;
import com.peltabex.mediation.util.Provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Responsible for parsing api response data and converting to {@link Response}
 * using the provided {@link Component} objects.
 */
public class ResponseParser {
    /**
     * Subclasses build their own tags from a fixed prefix; this tag is used by the shared
     * Component code and the parser itself.
     */
    private static final String TAG = ResponseParser.class.getSimpleName();

    /**
     * ResponseParser#parseResponse() will throw this exception if the response data is invalid.
     * Original XML data is provided in this instance for forensic purposes
     */
    public static class ResponseParsingException extends Exception {
        public final String data;
        public ResponseParsingException(String data) {
            super("Could not parse XML Response");
            this.data = data;
        }
        public ResponseParsingException(String data, Throwable cause) {
            super("Could not parse XML Response", cause);
            this.data = data;
        }
    }

    public static class UnexpectedEndOfDocumentException extends Exception {
        UnexpectedEndOfDocumentException()
        {
            super("Unexpectedly reached end of document");
        }
    }

    /**
     * Base class used to extract information from the response data
     * using an XPath.
     */
    public static abstract class Component {

        /**
         * Expressions are compiled from this in the constructor, so it must be assigned before
         * compileExpressions runs.
         */
        @NonNull
        protected final XPath mXPath;
        private final boolean mIsValid;

        /**
         * compileExpressions is called from this constructor, before the subclass's own field
         * initializers run. Subclass expression fields must therefore have no initializers, or
         * those initializers would overwrite the compiled values. A compile failure is logged
         * and leaves the component built but not valid.
         */
        public Component(XPath xPath) {
            mXPath = xPath;

            boolean isValid = false;
            try {
                compileExpressions();
                isValid = true;
            } catch (XPathExpressionException e) {
                FuseLog.e(TAG, "Could not create parser component", e);
            }
            mIsValid = isValid;
        }

        public boolean isValid() {
            return mIsValid;
        }

        /**
         * Parses the document and updates the builder with information contained
         * @param doc to be parsed
         * @param builder responsible for constructing the {@link Response}
         */
        public abstract void parse(@NonNull Document doc, @NonNull ResponseBuilder builder);
        protected abstract void compileExpressions() throws XPathExpressionException ;

        /**
         * Only element nodes carry attributes in DOM, so callers must pass an element. If an
         * attribute name repeats, the last one read wins.
         */
        @NonNull
        public HashMap<String, String> getAttributes(@NonNull Node node) {
            NamedNodeMap nodeMap = node.getAttributes();
            HashMap<String, String> attributes = new HashMap<String, String>();
            for(int i = 0; i < nodeMap.getLength(); i++) {
                Node n = nodeMap.item(i);
                attributes.put(n.getNodeName(), n.getTextContent());
            }
            return attributes;
        }

        /**
         * Collects element and CDATA children by node name, skipping text and comment nodes. If a
         * name repeats, the later child wins. Values are raw text content, so surrounding
         * whitespace is kept.
         */
        @NonNull
        public HashMap<String, String> getChildValues(@NonNull Node parent) {
            HashMap<String, String> returnValues = new HashMap<String, String>();
            if (parent.hasChildNodes()) {
                NodeList children = parent.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);

                    if (child.getNodeType() == Node.ELEMENT_NODE ||
                            child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        String nodeValue = child.getTextContent();

                        returnValues.put(child.getNodeName(), nodeValue);
                    }


                }
            }
            return returnValues;
        }

        /**
         * Same as getChildValues(Node), but children named in encodedNodes with encoded="1" are
         * Base64-decoded. The decoded bytes become text in the platform default charset. Malformed
         * Base64 throws out of this method to the caller. Children not listed in encodedNodes are
         * never decoded, whatever their attributes say.
         */
        @NonNull
        public HashMap<String, String> getChildValues(@NonNull Node parent, String... encodedNodes) {
            HashMap<String, String> returnValues = new HashMap<String, String>();
            if (parent.hasChildNodes()) {
                NodeList children = parent.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);

                    if (child.getNodeType() == Node.ELEMENT_NODE ||
                            child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        String nodeValue = child.getTextContent();
                        String nodeName = child.getNodeName();

                        boolean isEncoded = false;

                        for (String encodedNode : encodedNodes) {
                            if (nodeName.equals(encodedNode)) {
                                isEncoded = true;
                                break;
                            }
                        }

                        if (isEncoded) {
                            HashMap<String, String> attributes = getAttributes(child);

                            String encodedFlag = attributes.get("encoded");

                            if (encodedFlag != null && encodedFlag.equals("1")) {
                                nodeValue = new String(Base64.decode(nodeValue, Base64.DEFAULT));
                            }

                        }

                        returnValues.put(nodeName, nodeValue);
                    }


                }
            }
            return returnValues;
        }


    }

    @NonNull
    private final DocumentBuilder documentBuilder;
    @NonNull
    private final Provider<ResponseBuilder> responseBuilderProvider;
    /**
     * A HashSet gives no iteration order, so components must not depend on running before or after
     * one another.
     */
    @NonNull
    private Set<Component> parserComponents;

    public ResponseParser(@NonNull final DocumentBuilder documentBuilder,
                          @NonNull final Provider<ResponseBuilder> responseBuilderProvider) {
        this.documentBuilder = documentBuilder;
        this.responseBuilderProvider = responseBuilderProvider;
        this.parserComponents = new HashSet<Component>();
    }

    /**
     * The set uses Component's own equality, so adding the same instance twice has no effect.
     */
    void addComponent(@NonNull Component component) {
        this.parserComponents.add(component);
    }

    /**
     * Parses the response data extracting information with using the {@link Component}
     * objects added to the parser.  These objects are responsible for modifying
     * the {@link ResponseBuilder}
     * @param responseData provides the data to be parsed
     * @return a value object used to describe the specific feature of the {@link Response}
     * @throws ResponseParsingException if an error occurred during parsing
     */
    @NonNull
    public Response parseResponse(@NonNull String responseData) throws ResponseParsingException {
        // Each call gets a fresh builder from the provider, so nothing carries over between
        // responses.
        long start = new Date().getTime();
        FuseLog.v(TAG, "Parsing response");
        final ResponseBuilder responseBuilder = responseBuilderProvider.get();

        Document document;
        try {
            document = createDocument(responseData);
        } catch (SAXException | IOException e) {
            throw new ResponseParsingException(responseData, e);
        }

        // A failing component is logged and skipped, and the rest still run. Whatever it set on
        // the builder before failing stays in place. With no components, the builder's default
        // response is returned.
        for (Component component : parserComponents) {
            long time = new Date().getTime();
            try {
                component.parse(document, responseBuilder);
            } catch (Exception e) {
                FuseLog.e(TAG, "Parser Component failed due to error: " + component.getClass().getSimpleName(), e);
            }
            FuseLog.v(TAG, " - " + component.getClass().getSimpleName() + " | " + (new Date().getTime() - time) + "ms");
        }
        FuseLog.d(TAG, "Parsed response in " + (new Date().getTime() - start) + "ms");
        return responseBuilder.createResponse();
    }

    @NonNull
    Document createDocument(@NonNull String responseData) throws SAXException, IOException {
        return documentBuilder.parse(new ByteArrayInputStream(responseData.getBytes("UTF-8")));
    }

    public void addComponents(Component[] components) {
        for(Component component : components) {
            addComponent(component);
        }
    }
}
