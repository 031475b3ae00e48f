// Stand-in for the host SDK's MITI.util.XmlUtil: DOM helpers over direct children.
package MITI.util;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlUtil {
    /**
     * The first direct child element with this tag, or null when there is none or parent is null.
     */
    public static Element getFirstElement(Element parent, String tag) {
        ArrayList<Element> elements = getChildElements(parent, tag);
        return elements.isEmpty() ? null : elements.get(0);
    }

    public static ArrayList<Element> getChildElements(Element parent) {
        return getChildElements(parent, null);
    }

    /**
     * Direct child elements with this tag, or all of them when tag is null.
     */
    public static ArrayList<Element> getChildElements(Element parent, String tag) {
        ArrayList<Element> elements = new ArrayList<>();
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (tag == null || tag.equals(((Element) node).getTagName()))) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    /**
     * Joins the element's direct text and CDATA children; entity references are left out.
     * Returns null for a null element.
     */
    public static String getElementValue(Element element) {
        if (element == null) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                value.append(node.getNodeValue());
            }
        }
        return value.toString();
    }
}
