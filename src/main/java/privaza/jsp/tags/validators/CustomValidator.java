/*
 * Tag-side validator that hands the real check to a user class implementing Customizable, loaded
 * by name from validatorClass. Its fieldToValidate, errorMessage and expression are copied into
 * that instance when it is created, so they must be set first. writeHiddenField and
 * decodeHiddenField carry the settings across a post so Summary can rebuild the validator.
 * validate instantiates the class lazily if neither userExit nor decoding already did.
 */
package privaza.jsp.tags.validators;

import java.util.Hashtable;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Privaza - Generic validator that uses a user-defined class that extends
 * privaza.jsp.tags.validators.Customizable interface to carry out validation.
 * <p>
 * <b>Attributes:</b>
 * <br> <b>fieldToValidate</b> - the name of the specific field to validate. This is the name of the field either in the JSP or
 * the HTML form you are attempting to validate the data of.
 * <br>  <b>errorMessage</b> - The message that is displayed if validation for this field fails.
 * <br><b>expression</b> - The expression handed to the validator class.
 * <br> <b>validatorClass</b> - user defined java class that implements
 * privaza.jsp.tags.validators.Customizable. This class does the actual validation in its validate method.
 * <br> <b>Exception</b> - If attempt to instantiate the class specified in the validatorClass attribute fails for any reason or if
 * the class specified does NOT implement the privaza.jsp.tags.validators.Customizable interface, a JspException is thrown.
 */

public class CustomValidator extends ValidatableTagAdapter {

    private Customizable custom;
    private String validatorClass;
    private String expression;

    public CustomValidator() {
        // Empty strings rather than null keep the getters and equals from comparing null values on
        // a fresh instance.
        fieldToValidate = "";
        errorMessage = "";
        expression = "";
        validatorClass = "";
    }

    public Validatable decodeHiddenField(String hiddenField) throws Exception {
        Hashtable h = defaultDecodeHiddenField(hiddenField);
        CustomValidator v = new CustomValidator();
        v.setFieldToValidate((String) h.get("fieldToValidate"));
        v.setExpression((String) h.get("expression"));
        v.setErrorMessage((String) h.get("errorMessage"));
        v.setValidatorClass((String) h.get("validatorClass"));
        // Must follow the setters, because instantiateCustomClass copies the current field,
        // message and expression into the new instance; called earlier, it would hand the user
        // class empty values.
        v.instantiateCustomClass((String) h.get("validatorClass"));
        // A decoded validator starts out valid until Summary records the result of validate.
        v.setIsValid(true);
        return v;
    }

    /**
	 * Equal when fieldToValidate, errorMessage, expression and validatorClass all match.
	 */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CustomValidator) {
            CustomValidator cv = (CustomValidator) obj;
            if (getFieldToValidate().equals(cv.getFieldToValidate()) && getErrorMessage().equals(cv.getErrorMessage()) && getExpression().equals(cv.getExpression()) && getValidatorClass().equals(cv.getValidatorClass())) return true;
        }
        return false;
    }

    public String getExpression() {
        return (expression == null ? "" : expression);
    }

    public String getValidatorClass() {
        return (validatorClass == null ? "" : validatorClass);
    }

    public void instantiateCustomClass(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException, UnImplementedException {
        if (className == null || className.equals("")) throw new IllegalArgumentException("validatorClass must be specified");
        // Loading with initialize=false checks the class before its static initializers run, so a
        // class that does not implement Customizable is rejected without ever being constructed.
        Class c = Class.forName(className, false, CustomValidator.class.getClassLoader());
        if (!Customizable.class.isAssignableFrom(c)) {
            throw new UnImplementedException("privaza.jsp.tags.validators.Customizable", className);
        }
        // Needs an accessible no-argument constructor; otherwise InstantiationException or
        // IllegalAccessException propagates to the caller.
        Object o = c.newInstance();
        if (o instanceof Customizable) {
            custom = (Customizable) o;
            custom.setFieldToValidate(fieldToValidate);
            custom.setErrorMessage(errorMessage);
            custom.setExpression(expression);
        } else {
            throw new UnImplementedException("privaza.jsp.tags.validators.Customizable", className);
        }
    }

    public void release() {
        super.release();
        // Dropping the instance forces the next validate to build a new one from validatorClass.
        custom = null;
        validatorClass = "";
        expression = "";
    }

    public void setExpression(String s) {
        expression = s;
    }

    public void setValidatorClass(String s) {
        validatorClass = s;
    }

    public boolean userExit() throws JspException {
        try {
            // Instantiating at tag time surfaces a bad class name while the page renders; any
            // failure is rethrown as a JspException carrying only the original message.
            instantiateCustomClass(validatorClass);
            return true;
        } catch (Exception e) {
            throw new JspException(e.getMessage());
        }
    }

    public boolean validate(ServletRequest request) throws Exception {
        if (custom == null) {
            instantiateCustomClass(validatorClass);
        }
        return custom.validate(request);
    }

    public String writeHiddenField() {
        Hashtable h = new Hashtable();
        // Only expression and validatorClass go into this table; decodeHiddenField reads them back
        // under the same keys.
        h.put("expression", expression);
        h.put("validatorClass", validatorClass);
        return defaultWriteHiddenField(h);
    }
}
