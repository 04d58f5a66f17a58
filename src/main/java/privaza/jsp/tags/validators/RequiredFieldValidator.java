/*
 * Fails when the named request parameter is missing, empty or only whitespace, and passes
 * otherwise. Equality is narrowed to this class and compares field and message only.
 */
package privaza.jsp.tags.validators;

import javax.servlet.ServletRequest;

/**
 * Privaza - Validator that ensures an entry is not left blank in the field indicated in the fieldToValidate
 * attribute
 * of the Validator tag. Use the Validator that this is part of to set fieldToValidate.
 */

public class RequiredFieldValidator extends CustomizableAdapter {

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof RequiredFieldValidator) {
            CustomizableAdapter cv = (RequiredFieldValidator) obj;
            if (getFieldToValidate().equals(cv.getFieldToValidate()) && getErrorMessage().equals(cv.getErrorMessage())) return true;
        }
        return false;
    }

    public boolean validate(ServletRequest request) throws Exception {
        String f1 = request.getParameter(fieldToValidate);
        if (f1 == null || ("".equals(f1))) return false;
        // Example: "  " fails, while " a " passes and is accepted as is, untrimmed.
        if (f1.trim().equals("")) return false;
        return true;
    }
}
