/*
 * Contract between Summary and its validators. validate decides one field, and setIsValid and
 * isValid carry the result. writeHiddenField and decodeHiddenField turn a validator's settings
 * into a string and back. Summary reads the class name from that string up to ENCODED_SEPERATOR,
 * creates an instance and calls decodeHiddenField on it. Implementations therefore need a public
 * no-argument constructor, and decodeHiddenField must return a fully populated object.
 */
package privaza.jsp.tags.validators;

import javax.servlet.ServletRequest;

/**
 * Privaza - Interface that must be implmeneted by all classes that need to be treated as Validatable. The code
 * to do the actual validation must be done in the validate method. User-defined validation classes implement
 * the Customizable interface, for which CustomizableAdapter is the base class.  This interface is in the framework of how the JSPs in
 * this package work, you shouldn't modify this.
 * @see privaza.jsp.tags.validators.CustomizableAdapter
 */

public interface Validatable {

    public static final String SEPERATOR = "-wlsep-";

    /**
     * Summary.constructObject uses this value to end the class name in an encoded string;
     * SEPERATOR holds the same text.
     */
    public static final String ENCODED_SEPERATOR = "-wlsep-";

    /**
    * Returns a validatable with the right fields set.
    */
    public Validatable decodeHiddenField(String hiddenField) throws Exception;

    /**
	* Access method for the errorMessage property.
	*/
    public String getErrorMessage();

    /**
	* Access method for the fieldToValidate property.
  */
    public String getFieldToValidate();

    /**
     * returns the value of the isValid flag.
     * Mainly used for tags that contain (indirectly) the Validatable
     */
    public boolean isValid();

    /**
     * mutator method for the isValid property.
     */
    public void setIsValid(boolean b);

    /**
     * All validatables must implement this method.
     */
    public boolean validate(ServletRequest request) throws Exception;

    /**
     * Writes to a String in a magic format that only this Framework understands. This string can be parsed
     * by another Validatable, on the other side of a Redirect request, so that state information will not be
     * lost over a redirect request.
     * @return The fieldnames and values of all the fields contained in the validator seperated by hidden_field seperator.
     */
    public String writeHiddenField();
}
