/*
 * Checks single validators directly against mock requests, without any tags. check sets the field
 * names and expression, fills a request from a flat name/value array and returns validate's
 * answer.
 */
package privaza.jsp.tags.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ValidatorRulesTest {

    private boolean check(CustomizableAdapter validator, String field, String expression, String[] params) throws Exception {
        validator.setFieldToValidate(field);
        validator.setExpression(expression);
        MockHttpServletRequest request = new MockHttpServletRequest();
        // params alternates name and value, so it needs an even length; an empty array sends no
        // parameters.
        for (int i = 0; i < params.length; i += 2) request.addParameter(params[i], params[i + 1]);
        return validator.validate(request);
    }

    @Test
    public void requiredFieldFailsWhenBlank() throws Exception {
        assertFalse(check(new RequiredFieldValidator(), "name", null, new String[] {}));
        assertFalse(check(new RequiredFieldValidator(), "name", null, new String[] { "name", "  " }));
        assertTrue(check(new RequiredFieldValidator(), "name", null, new String[] { "name", "Ann" }));
    }

    @Test
    public void compareNeedsEqualFields() throws Exception {
        // The two field names come in one comma-separated string; one name alone must raise
        // IllegalArgumentException.
        assertTrue(check(new CompareValidator(), "pw, again", null, new String[] { "pw", "x", "again", "x" }));
        assertFalse(check(new CompareValidator(), "pw, again", null, new String[] { "pw", "x", "again", "y" }));
    }

    @Test(expected = IllegalArgumentException.class)
    public void compareNeedsTwoFieldNames() throws Exception {
        check(new CompareValidator(), "pw", null, new String[] { "pw", "x" });
    }

    @Test
    public void regExpMatchesTheWholeValue() throws Exception {
        assertTrue(check(new RegExpValidator(), "zip", "[0-9]+", new String[] { "zip", "123" }));
        // A trailing 'a' fails although the value starts with digits, so the whole value must
        // match; an empty value still passes.
        assertFalse(check(new RegExpValidator(), "zip", "[0-9]+", new String[] { "zip", "123a" }));
        assertTrue(check(new RegExpValidator(), "zip", "[0-9]+", new String[] { "zip", "" }));
    }
}
