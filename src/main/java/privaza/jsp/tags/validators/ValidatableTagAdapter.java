/*
 * Base class for validator tags that must sit under a Summary tag. doStartTag finds the enclosing
 * Summary and lets userExit veto the tag. It then registers the tag and writes a hidden input
 * holding the validator's encoded state, named by the Summary's counter. When the Summary
 * processes validation, the registered validator's error message is written right after that
 * input. defaultWriteHiddenField and defaultDecodeHiddenField give subclasses a shared key=value
 * encoding for that state.
 */
package privaza.jsp.tags.validators;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Privaza - base class of the Validator tags. Inside the Summary tag it registers the validator, writes it to
 * a hidden field so that the Summary can rebuild it on the post back, and writes the error message where
 * the tag stands when the validation failed.
 */

public abstract class ValidatableTagAdapter extends TagSupport implements Validatable {

    /**
     * name of the field to validate
     */
    protected String fieldToValidate;

    /**
     * The message that is displayed if validation for this field fails.
     */
    protected String errorMessage;

    private boolean isValid = true;

    /**
     * Reads the fields of a string written by defaultWriteHiddenField into a Hashtable.
     */
    protected Hashtable defaultDecodeHiddenField(String hiddenField) {
        Hashtable h = new Hashtable();
        String[] pairs = hiddenField.split(ENCODED_SEPERATOR);
        for (int i = 0; i < pairs.length; i++) {
            // Splits at the first '=' only, so values may hold '=': "expression=a=b+" gives key
            // "expression" and value "a=b+". Pieces without '=' are dropped, and a repeated key
            // keeps its last value.
            int pos = pairs[i].indexOf("=");
            if (pos != -1) h.put(pairs[i].substring(0, pos), pairs[i].substring(pos + 1));
        }
        return h;
    }

    /**
     * Writes the class name, fieldToValidate, errorMessage and the fields in h, seperated by ENCODED_SEPERATOR.
     */
    protected String defaultWriteHiddenField(Hashtable h) {
        // Adds to the caller's table; Hashtable refuses null values, so both fields must be set or
        // put throws NullPointerException.
        h.put("fieldToValidate", getFieldToValidate());
        h.put("errorMessage", getErrorMessage());
        StringBuffer sb = new StringBuffer("className=").append(getClass().getName());
        // Hashtable enumeration order is unspecified, so only className is sure to come first.
        for (Enumeration keys = h.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            sb.append(ENCODED_SEPERATOR).append(key).append("=").append(h.get(key));
        }
        return sb.toString();
    }

    public int doStartTag() throws JspException {
        Summary summary = (Summary) findAncestorWithClass(this, Summary.class);
        if (summary == null) throw new JspTagException("Validator tag can be used only with the Summary tag as parent");
        if (!userExit()) return SKIP_BODY;
        // The returned object, not this tag, supplies the validity and message used below.
        Validatable registered = summary.register(this);
        StringBuffer sb = new StringBuffer("<INPUT TYPE=\"hidden\" NAME=\"wlhidden");
        // The Summary's count is read here and advanced only after the input is built, so
        // consecutive validators get consecutive wlhidden names.
        sb.append(summary.getCount()).append("\" VALUE=\"");
        sb.append(CustomizableAdapter.attributeDequote(writeHiddenField())).append("\">");
        summary.incrementCount();
        // Only an invalid validator during validation adds its message, placed directly after the
        // hidden input's closing bracket.
        if (summary.doProcessValidation() && !registered.isValid()) sb.append(registered.getErrorMessage());
        try {
            pageContext.getOut().write(sb.toString());
        } catch (IOException ioe) {
            throw new JspTagException(ioe.getMessage());
        }
        return SKIP_BODY;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFieldToValidate() {
        return fieldToValidate;
    }

    public boolean isValid() {
        return isValid;
    }

    public void release() {
        super.release();
        fieldToValidate = "";
        errorMessage = "";
        isValid = true;
    }

    public void setErrorMessage(String s) {
        errorMessage = s;
    }

    public void setFieldToValidate(String s) {
        fieldToValidate = s;
    }

    public void setIsValid(boolean b) {
        isValid = b;
    }

    /**
     * Hook run before the tag registers itself; returns false to skip the tag.
     */
    public boolean userExit() throws JspException {
        return true;
    }
}
