/*
 * Renders the error messages collected by the enclosing Summary tag. It reads the Vector that
 * Summary stored in page scope under Summary's name, plus the headerText attribute. It prints the
 * header and then each message on its own line inside a FONT tag in the configured color. Nothing
 * is printed when the Vector is absent or empty, and the body is included whenever a Summary
 * ancestor exists.
 */
package privaza.jsp.tags.validators;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Privaza - tag that displays all the validation errors for a validation form and also provides the header text
 * (if any).
 * <p>
 * <b>Attributes:</b>
 * <br><b>color</b> - The color that the error messages (and header) should appear as (in RGB-format and English).
 */

public class ErrorSummary extends TagSupport {

    private String color;

    public int doStartTag() throws JspException {
        Summary summary = (Summary) findAncestorWithClass(this, Summary.class);
        if (summary == null) throw new JspTagException("Tag can be used only with the Summary tag as parent");
        // The attribute key comes from Summary.getName, so this lookup only finds the list inside
        // that tag's body.
        Vector errorVector = (Vector) pageContext.getAttribute(summary.getName());
        if (errorVector == null) {
            return EVAL_BODY_INCLUDE;
        }
        try {
            JspWriter o = pageContext.getOut();
            String headerText = (String) pageContext.getAttribute("headerText");
            if (errorVector.size() > 0) {
                o.println("<FONT COLOR=" + getColor() + ">");
                if (headerText != null && !"".equals(headerText)) o.println(headerText + "<br>");
                for (int i = 0; i < errorVector.size(); i++) {
                    o.println((String) errorVector.elementAt(i));
                    o.println("<br>");
                }
                o.println("</FONT>");
                return EVAL_BODY_INCLUDE;
            }
        } catch (IOException e) {
            // A write failure is swallowed, and the page continues without the summary.
            return EVAL_BODY_INCLUDE;
        }
        return EVAL_BODY_INCLUDE;
    }

    /**
	 * Returns the color property.
	 */
    public String getColor() {
        if (color == null || "".equals(color)) {
            // An unset or empty color falls back to this red and is stored, so later calls return
            // the same value.
            color = "#CC0000";
        }
        return color;
    }

    /**
	 * mutator method for the color property.
	 */
    public void setColor(String c) {
        color = c;
    }
}
