/*
 * Base for validator classes: it stores the field name, error message and expression set through
 * Customizable and leaves only validate abstract. setErrorMessage runs the message through
 * attributeDequote so it can sit inside a double-quoted HTML attribute. equals compares field and
 * message only.
 */
package privaza.jsp.tags.validators;

import javax.servlet.ServletRequest;

/**
 * Privaza - Adapter that privaza uses internally only for custom user-created validator classes.
 * These classes should extend this class and implement the validate method. This class is a low level
 * adapter for the Customizable interface and should NOT be used/extended in Users' JSPs.
 */

public abstract class CustomizableAdapter implements Customizable {

    /**
     * name of the field to validate
     */
    protected String fieldToValidate;

    /**
     * The message that is displayed if validation for this field fails.
     */
    protected String errorMessage;

    /**
    * the expression to match to validate this field against.
    */
    protected String expression;

    /**
     * attributeDequote - Turns " into &quot;
     */
    public static String attributeDequote(String val) {
        if (val == null) return null;
        int pos;
        // Each pass replaces the first remaining double quote, and the replacement holds none, so
        // the loop ends. Example: say "hi" becomes say &quot;hi&quot; after two passes. A string
        // with no quotes is returned unchanged.
        while ((pos = val.indexOf("\"")) != -1) {
            val = new StringBuffer(val.substring(0, pos)).append("&quot;").append(val.substring(pos + 1)).toString();
        }
        return val;
    }

    /**
     * equals(Object obj) - true if obj is a CustomizableAdapter with the same fieldToValidate and errorMessage
     * fields, else false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CustomizableAdapter) {
            CustomizableAdapter cv = (CustomizableAdapter) obj;
            // Expression is not part of equality. Subclasses override equals to narrow the
            // instanceof test to their own type while comparing the same two properties.
            if (getFieldToValidate().equals(cv.getFieldToValidate()) && getErrorMessage().equals(cv.getErrorMessage())) return true;
        }
        return false;
    }

    /**
    * Returns the errorMessage property for this Validatable.
    */
    public String getErrorMessage() {
        // Returns the stored, already dequoted message, or null if it was never set.
        return errorMessage;
    }

    /**
     * returns the expression property for this Validatable
     */
    public String getExpression() {
        // Null until setExpression is called; subclasses read the field directly in validate.
        return expression;
    }

    /**
     * Returns the fieldToValidate property for this Validatable.
     */
    public String getFieldToValidate() {
        // Null until set; subclasses use the field directly as the request parameter name.
        return fieldToValidate;
    }

    /**
    * Debug hook; prints nothing.
    */
    static void pp(String s) {
    }

    /**
     * mutator method to set the errorMessage. Calls attributeDequote(String) to turn any double quotes in the errorMessage into
     * &quot;.
     */
    public void setErrorMessage(String s) {
        // Example: Enter "name" is stored as Enter &quot;name&quot;, so ErrorSummary prints it
        // unchanged inside HTML.
        errorMessage = attributeDequote(s);
    }

    /**
     * mutator method to set the expression to validate against.
     */
    public void setExpression(String s) {
        expression = s;
    }

    /**
     * mutator method to set the field to validate
     */
    public void setFieldToValidate(String s) {
        fieldToValidate = s;
    }

    /**
    * This method does the actual implementarion of the validation.
    */
    public abstract boolean validate(ServletRequest request) throws Exception;
}
