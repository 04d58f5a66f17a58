/*
 * Emits an HTML form that posts back to the current page, followed by the hidden fields Summary
 * reads on the next request. doStartTag writes the opening tag and generates a name from the
 * parent Summary's counter when none was given. doEndTag writes wlPageName, wlFormName and
 * wlRedirectPage, closes the form and marks the Summary's state as printed. The tag must sit
 * inside a Summary tag.
 */
package privaza.jsp.tags.validators;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Privaza - tag that is used to wrap an HTML Form. It must be used inside the Summary tag.
 * <p>
 * <b>Attributes:</b>
 * <br><b>method</b> - This is the HTTP attribute 'method' -- either GET or POST.
 * <br><b>action</b> - Used to specify where the next page is to be redirected to.
 * <br><b>name</b> - Optionally specify the name of your form. If none is given, a name of the form wlformN
 * is generated.
 */

public class FormTag extends TagSupport {

    private String method = "POST";
    private String action = "";
    private String name;
    /**
     * Set when the name came from the counter, so a reused tag instance generates a fresh name
     * instead of keeping the old one.
     */
    private boolean nameGenerated;

    public int doEndTag() throws JspTagException {
        Summary summary = (Summary) findAncestorWithClass(this, Summary.class);
        if (summary == null) throw new JspTagException("FormTag can be used only with the Summary tag as parent");
        StringBuffer sb = new StringBuffer();
        sb.append("<INPUT TYPE=\"hidden\" NAME=\"wlPageName\" VALUE=\"");
        // Summary compares this value with the request URI of the next request to decide whether
        // to validate.
        sb.append(((HttpServletRequest) pageContext.getRequest()).getRequestURI() + "\">\n");
        sb.append("<INPUT TYPE=\"hidden\" NAME=\"wlFormName\" VALUE=\"");
        sb.append(getName());
        sb.append("\">\n");
        sb.append("<INPUT TYPE=\"hidden\" NAME=\"wlRedirectPage\" VALUE=\"");
        // On the next request Summary prefers a non-empty wlRedirectPage over its own redirectPage
        // attribute when forwarding after successful validation.
        sb.append(action);
        sb.append("\">\n");
        sb.append("</form>");
        try {
            pageContext.getOut().write(sb.toString());
        } catch (IOException ioe) {
            throw new JspTagException(ioe.getMessage());
        }
        // Tells Summary.doEndTag that wlPageName has already been written, so it does not add a
        // second copy.
        summary.statePrinted = true;
        return EVAL_PAGE;
    }

    public int doStartTag() throws JspTagException {
        String requestURI = ((HttpServletRequest) pageContext.getRequest()).getRequestURI();
        int i = requestURI.lastIndexOf("/");
        // The form action is always the last path segment of the request URI, e.g. /app/login.jsp
        // gives login.jsp. The post therefore returns to this page for validation, and the action
        // attribute travels only through wlRedirectPage.
        String myFileName = requestURI.substring(i + 1);
        if (name == null || name.equals("") || nameGenerated) {
            Summary summary = (Summary) findAncestorWithClass(this, Summary.class);
            if (summary == null) throw new JspTagException("FormTag can be used only with the Summary tag as parent");
            // Example: with a counter of 0 the name is wlform0 and the counter becomes 1, so the
            // next generated form gets wlform1.
            name = new StringBuffer("wlform").append(summary.getCount()).toString();
            summary.incrementCount();
            nameGenerated = true;
        }
        StringBuffer sb = new StringBuffer("<form");
        if (name != null && !"".equals(name)) {
            sb.append(" name=\"");
            sb.append(name);
            sb.append("\"");
        }
        sb.append(" method=\"");
        sb.append(method);
        sb.append("\" action=\"");
        sb.append(myFileName);
        sb.append("\" >");
        try {
            pageContext.getOut().write(sb.toString());
            return EVAL_BODY_INCLUDE;
        } catch (IOException ioe) {
            throw new JspTagException(ioe.getMessage());
        }
    }

    /**
	 * Access method for the name property.   
	 */
    public String getName() {
        return (name == null ? "" : name);
    }

    public void release() {
        // An empty name makes the next doStartTag generate one from the counter.
        name = "";
        method = "POST";
        action = "";
    }

    /**
	 * Sets the action property.
	 */
    public void setAction(String a) {
        action = a;
    }

    /**
	 * Sets the method property.
	 */
    public void setMethod(String m) {
        method = m;
    }

    /**
	 * Sets the name property.
	 */
    public void setName(String n) {
        name = n;
        nameGenerated = false;
    }
}
