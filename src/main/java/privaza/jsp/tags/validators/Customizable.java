package privaza.jsp.tags.validators;

import java.io.Serializable;

import javax.servlet.ServletRequest;

/**
 * Privaza - interface for classes that implement custom validation.
 */

public interface Customizable extends Serializable {

    /**
     * mutator method to set the error message.
     */
    public void setErrorMessage(String errorMessage);

    /**
     * mutator method to set the expression to validate against.
     */
    public void setExpression(String expression);

    /**
     * mutator method to set the field to validate
     */
    public void setFieldToValidate(String fieldToValidate);

    /**
    * This method does the actual implementarion of the validation.
    */
    public boolean validate(ServletRequest request) throws Exception;
}
