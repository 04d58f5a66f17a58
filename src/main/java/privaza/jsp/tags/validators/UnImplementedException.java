/*
 * Checked exception reporting that a named class does not implement a required interface. The
 * message is built on demand from both names, e.g. "a.B does not Implement
 * privaza.jsp.tags.validators.Customizable".
 */
package privaza.jsp.tags.validators;

/**
 * UnImplementedException - thrown when a user defined validator class does not
 * implement the required interface.
 **/
public class UnImplementedException extends Exception {

    private String interfaceName;

    private String className;

    public UnImplementedException(String interfaceName, String className) {
        this.interfaceName = interfaceName;
        this.className = className;
    }

    public String getMessage() {
        return className + " does not Implement " + interfaceName;
    }
}
