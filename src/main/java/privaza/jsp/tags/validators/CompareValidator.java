/*
 * Checks that two request parameters carry the same value. fieldToValidate holds both names, split
 * at the first comma, and each name is trimmed before lookup; validate returns the comparison.
 * equals narrows the inherited equality to CompareValidator instances.
 */
package privaza.jsp.tags.validators;

import javax.servlet.ServletRequest;

/**
 * Privaza - valitation framework to ensure that the values of two different fields of a form are exactly the same.
 * The fields are indicated in the fieldToValidate attribute of the Validator tag, and must be given as
 * 'name1, name2'. name1 is the field that must contain the same
 * value as name2 for validation to succeed.
 * <p>
 * see privaza Validator tag documentation for example of how this is used.
 * <p>
 * <b>Exceptions:</b>java.lang.IllegalArgumentException is thrown if the field to validate isn't given as 'name1, name2'
 */
public class CompareValidator extends CustomizableAdapter {

    /**
	 * Does the same thing as super.equals();
	 */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CompareValidator) {
            CustomizableAdapter cv = (CompareValidator) obj;
            // Only fieldToValidate and errorMessage are compared. Expression is ignored, so two
            // instances that differ only there are equal.
            if (getFieldToValidate().equals(cv.getFieldToValidate()) && getErrorMessage().equals(cv.getErrorMessage())) return true;
        }
        return false;
    }

    public boolean validate(ServletRequest request) throws Exception {
        // Only the first comma splits. "a, b" gives "a" and " b", trimmed to "b", while "a,b,c"
        // compares a against the parameter named "b,c".
        int index = fieldToValidate.indexOf(",");
        if (index < 0) {
            throw new IllegalArgumentException("fieldToValidate must be of the form fieldToBeCompared, fieldToBeComparedAgainst");
        }
        String field1 = fieldToValidate.substring(0, index);
        String field2 = fieldToValidate.substring(index + 1);
        String f1 = request.getParameter(field1.trim());
        String f2 = request.getParameter(field2.trim());
        // An empty first field passes without looking at the second, which leaves blank input to a
        // required-field check. A missing first field skips this branch: it becomes "" below and
        // passes only when the second is also missing or empty.
        if (("").equals(f1)) {
            return true;
        }
        f1 = (f1 == null ? "" : f1);
        f2 = (f2 == null ? "" : f2);
        return f1.equals(f2);
    }
}
