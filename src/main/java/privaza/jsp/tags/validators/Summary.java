/*
 * Drives validation for a page. Each doStartTag resets per-request state and calls
 * processValidation, which acts only when the request was posted back to this same page. It
 * rebuilds every validator from parameters whose names start with wlhidden, runs them all and
 * collects each failure's message. With no failures it forwards or redirects to the target,
 * skipping the body and, in doEndTag, the rest of the page. Otherwise it publishes the messages
 * and header text in page scope for ErrorSummary. Nested FormTags draw form numbers from getCount
 * and incrementCount and set statePrinted.
 */
package privaza.jsp.tags.validators;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Privaza - wrapper tag that provides the framework to validate all fields embedded in the Summary tag. Form tags
 * may (are optional) be embedded in the Summary tag.
 * <p>
 * <b>Attributes:</b>
 * <br><b>redirectPage</b> - Must provide a URL destination to redirect to if all fields contained in the Summary
 * validate successfully. redirectPage may be this JSP.
 * <br><b>headerText</b> - The text to be displayed in the Form of the Error Summary in all errors displays. This is
 * some explanitory text that is displayed with the list of errors that occurred.
 */

public class Summary extends TagSupport {

    /**
     * True after a fully successful validation; doEndTag consumes it.
     */
    private boolean isValid = false;

    /**
     * Refilled from request parameters in initializeValidators and also fed through register,
     * where duplicates are detected with equals.
     */
    private Vector validators = new Vector();

    private Vector errorVector = new Vector();

    private String redirectPage;

    private String name;

    private String headerText;

    private String formAction;

    private String formName;

    /**
     * Only release resets this counter, so form names keep counting while the tag instance is
     * reused.
     */
    private int hiddenFieldCount;

    /**
     * Package-private so FormTag can set it once it has written wlPageName itself.
     */
    boolean statePrinted = false;

    private boolean doProcess = false;

    private boolean checkDoProcessValidation() {
        String wlPageName = pageContext.getRequest().getParameter("wlPageName");
        String requestURI = ((HttpServletRequest) pageContext.getRequest()).getRequestURI();
        if (wlPageName == null || requestURI == null) {
            doProcess = false;
            return false;
        }
        String s = pageContext.getRequest().getParameter("wlDoValidate");
        // A wlDoValidate value of false, in any letter case, turns validation off for this
        // request.
        if (s != null && s.equalsIgnoreCase("false")) {
            doProcess = false;
            return false;
        }
        // Trimmed, case-insensitive comparison: a wlPageName of "/app/Login.jsp " matches a
        // request URI of "/APP/login.jsp".
        if (requestURI.trim().equalsIgnoreCase(wlPageName.trim())) {
            doProcess = true;
            return true;
        } else {
            return false;
        }
    }

    Validatable constructObject(String encodedSt) throws Exception {
        // The class name lies between "className=" and the first separator, e.g.
        // "className=a.B-wlsep-..." yields "a.B".
        String className = encodedSt.substring(encodedSt.indexOf("className=") + "className=".length(), encodedSt.indexOf(Validatable.ENCODED_SEPERATOR));
        // The class is loaded without initialization through the page's class loader and checked
        // before instantiation, so a class that is not Validatable is never constructed. The new
        // instance serves only to call decodeHiddenField, which returns the populated validator.
        Class c = Class.forName(className, false, pageContext.getPage().getClass().getClassLoader());
        if (!Validatable.class.isAssignableFrom(c)) {
            throw new UnImplementedException("privaza.jsp.tags.validators.Validatable", className);
        }
        Object o = c.newInstance();
        return ((Validatable) o).decodeHiddenField(encodedSt);
    }

    public int doEndTag() throws JspTagException {
        Writer out;
        // A forward already happened in doStartTag. SKIP_PAGE stops the rest of this page from
        // being written, and clearing the flag readies the tag instance for reuse.
        if (isValid) {
            isValid = false;
            return SKIP_PAGE;
        }
        try {
            if (debug) {
                p("doEndTag of" + ((HttpServletRequest) pageContext.getRequest()).getRequestURI());
            }
            // Without a FormTag, this hidden field is how the next request is recognized as a
            // post-back to this page.
            if (!statePrinted) {
                out = pageContext.getOut();
                out.write("<INPUT TYPE=\"hidden\" NAME=\"wlPageName\" VALUE=\"" + ((HttpServletRequest) pageContext.getRequest()).getRequestURI() + "\"> ");
            }
            return EVAL_PAGE;
        } catch (Exception ex) {
            throw new JspTagException(ex.getMessage());
        }
    }

    public boolean doProcessValidation() {
        return doProcess;
    }

    public int doStartTag() throws JspTagException {
        try {
            if (debug) {
                p("doStartTag of :" + ((HttpServletRequest) pageContext.getRequest()).getRequestURI());
            }
            // Fresh collections per request; a reused tag instance would otherwise carry
            // validators and errors over from the previous request.
            validators = new Vector();
            errorVector = new Vector();
            formAction = null;
            statePrinted = false;
            processValidation();
            if (isValid) {
                processRedirect();
                return SKIP_BODY;
            }
            // ErrorSummary finds the message list under this page-scope key, which defaults to
            // errorVector.
            if (name == null) {
                name = "errorVector";
            }
            pageContext.setAttribute(name, errorVector, PageContext.PAGE_SCOPE);
            if (headerText == null) {
                headerText = "";
            }
            pageContext.setAttribute("headerText", headerText, PageContext.PAGE_SCOPE);
            return EVAL_BODY_INCLUDE;
        } catch (Exception ex) {
            if (debug) {
                ex.printStackTrace();
            }
            throw new JspTagException(ex.getMessage());
        }
    }

    public int getCount() {
        return hiddenFieldCount;
    }

    /**
	 * Access method for the formName property.
	 */
    public String getFormName() {
        return formName;
    }

    /**
	 * Access method for the name property.
	 */
    public String getName() {
        return name;
    }

    public synchronized void incrementCount() {
        hiddenFieldCount++;
    }

    void initializeValidators() throws Exception {
        if (debug) {
            p("initializeValidators");
        }
        String redPage = pageContext.getRequest().getParameter("wlRedirectPage");
        formName = pageContext.getRequest().getParameter("wlFormName");
        // Fails only when neither the tag attribute nor a posted wlRedirectPage exists at all;
        // empty values pass here and are caught in processRedirect.
        if (redirectPage == null && redPage == null) {
            throw new IllegalArgumentException("Either the redirectPage attribute must be set on the summary tag OR the formTag must be used with a valid action attribute withing the summary tag");
        }
        // An empty wlRedirectPage leaves formAction null, so processRedirect falls back to
        // redirectPage.
        if (redPage != null && !"".equals(redPage)) {
            formAction = redPage;
        }
        for (Enumeration paramNames = pageContext.getRequest().getParameterNames(); paramNames.hasMoreElements(); ) {
            String key = (String) paramNames.nextElement();
            // Each such parameter carries one encoded validator, and every one is rebuilt,
            // whichever form on the page posted.
            if (key.startsWith("wlhidden")) {
                Validatable validator = constructObject(pageContext.getRequest().getParameter(key));
                if (validator != null) {
                    validators.addElement(validator);
                }
            }
        }
    }

    static boolean debug = false;

    static void p(String x) {
        System.out.println("[Summary]" + x);
    }

    int processRedirect() throws ServletException, IOException {
        if (debug) {
            p("processRedirect");
        }
        String rd = "";
        boolean isFramework = true;
        if (this.formAction != null && !this.formAction.equals("")) {
            rd = this.formAction;
        } else {
            // A missing wlFormName parameter means no FormTag posted; the flag only selects which
            // error message is raised below.
            isFramework = (this.getFormName() == null);
            rd = (redirectPage == null ? "" : redirectPage);
        }
        if (isValid) {
            if ("".equals(rd)) {
                throw new IllegalArgumentException((isFramework ? "redirectPage attribute of the summary tag must be legal " : "action attribute of the Form tag must be legal"));
            }
            RequestDispatcher rdispatch = pageContext.getRequest().getRequestDispatcher(rd);
            // A dispatcher forward keeps the request and its parameters; a client redirect is used
            // only when the container returns no dispatcher.
            if (rdispatch != null) rdispatch.forward(pageContext.getRequest(), pageContext.getResponse()); else ((HttpServletResponse) pageContext.getResponse()).sendRedirect(rd);
            return SKIP_PAGE;
        }
        return EVAL_PAGE;
    }

    void processValidation() throws Exception {
        if (debug) {
            p("processValidation");
        }
        if (!checkDoProcessValidation()) {
            isValid = false;
            return;
        }
        initializeValidators();
        Enumeration e = validators.elements();
        // Every validator runs even after a failure, so all messages are collected in validator
        // order, and setIsValid stores each result on its validator.
        while (e.hasMoreElements()) {
            Validatable v = (Validatable) e.nextElement();
            boolean b = v.validate(pageContext.getRequest());
            v.setIsValid(b);
            if (!b) {
                errorVector.addElement(v.getErrorMessage());
            }
        }
        if (errorVector.isEmpty()) {
            isValid = true;
        }
    }

    /**
	 *  Registers a Validatable with this summary. All validatables MUST be
	 *  registered with this summary.
	 * 
	 * If the validatable already exists, we make sure we return the
	 * instance that already exists.
	 */
    public Validatable register(Validatable validatable) {
        // Vector.contains uses equals, so a validator matching one already held is not added
        // twice; the caller gets the registered instance and shares its state.
        if (!validators.contains(validatable)) {
            validators.addElement(validatable);
            return validatable;
        }
        int pos = 0;
        for (int i = 0; i < validators.size(); i++) {
            if (validatable.equals(validators.elementAt(i))) {
                pos = i;
                break;
            }
        }
        if (pos == -1) return null;
        return (Validatable) validators.elementAt(pos);
    }

    public void release() {
        if (debug) p("release() ");
        isValid = false;
        name = "";
        redirectPage = "";
        hiddenFieldCount = 0;
        validators.removeAll(validators);
        // doStartTag creates a new Vector before the next use, so the null left here is never
        // read.
        validators = null;
        formAction = null;
        formName = null;
    }

    public void setHeaderText(String ht) {
        headerText = ht;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedirectPage(String rp) {
        redirectPage = rp;
    }
}
