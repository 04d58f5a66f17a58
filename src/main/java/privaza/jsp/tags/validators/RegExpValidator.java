/*
 * Checks a request parameter against the Perl5 regular expression held in expression, using
 * Jakarta ORO. A missing, empty or whitespace-only value passes, so presence has to be checked
 * separately. Any other value must match the whole pattern.
 */
package privaza.jsp.tags.validators;

import javax.servlet.ServletRequest;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/** Apply a reg exp to the field to validate.** */
public class RegExpValidator extends CustomizableAdapter {

    private static boolean debug = false;

    /**
     * Compares field and message only, and only against other RegExpValidator instances.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof RegExpValidator) {
            CustomizableAdapter cv = (RegExpValidator) obj;
            if (getFieldToValidate().equals(cv.getFieldToValidate()) && getErrorMessage().equals(cv.getErrorMessage())) return true;
        }
        return false;
    }

    private boolean isValidString(String pattern, String str) throws MalformedPatternException {
        if (str != null && !str.equals("")) {
            if (debug) {
                p("******************************************");
                p("pattern : " + pattern);
                p("value   : " + str);
            }
            // The pattern is compiled on every call, and a malformed expression throws
            // MalformedPatternException out of validate.
            Pattern pat = new Perl5Compiler().compile(pattern);
            // matches requires the whole value to match, not just a part; e.g. the pattern \d+
            // fails on "12a".
            return (new Perl5Matcher().matches(str, pat));
        } else {
            return false;
        }
    }

    private static void p(String x) {
        System.err.println("[RegExpValidator]" + x);
    }

    public boolean validate(ServletRequest request) throws Exception {
        String f1 = request.getParameter(fieldToValidate);
        if (f1 == null || ("".equals(f1))) return true; else {
            // A non-blank value is matched untrimmed, so surrounding spaces count against the
            // pattern.
            if (f1.trim().equals("")) return true;
            return isValidString(expression, f1);
        }
    }
}
