/*
 * Tests the validator tags end to end with Spring's mock servlet objects. render starts the
 * Summary, an ErrorSummary, a FormTag and two CustomValidators in container order and returns the
 * response text. post turns a rendered page's hidden inputs plus chosen field values into a POST
 * request. Feeding one render's output into the next request's parameters simulates a browser post
 * back, so most tests render twice with the same Summary. The endTag and response fields hold the
 * outcome of the latest render for the assertions.
 */
package privaza.jsp.tags.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Drives the tags as a JSP container does for a page /index.jsp holding a Summary, an ErrorSummary and a
 * form with a required name and an e-mail checked by a regular expression.
 */
public class TagsTest {

    private static final String REQUIRED = "privaza.jsp.tags.validators.RequiredFieldValidator";

    private MockHttpServletResponse response;

    /**
     * Result of the last Summary.doEndTag, checked for Tag.SKIP_PAGE after a successful post back.
     */
    private int endTag;

    /**
     * Replaces response each time, so assertions read the output of the latest page context only.
     */
    private PageContext pageContext(MockHttpServletRequest request) {
        response = new MockHttpServletResponse();
        return new MockPageContext(new MockServletContext(), request, response);
    }

    private Tag start(TagSupport tag, PageContext pc, Tag parent) throws JspException {
        tag.setPageContext(pc);
        tag.setParent(parent);
        tag.doStartTag();
        return tag;
    }

    private CustomValidator validator(String field, String message, String expression, String validatorClass) {
        CustomValidator v = new CustomValidator();
        v.setFieldToValidate(field);
        v.setErrorMessage(message);
        v.setExpression(expression);
        v.setValidatorClass(validatorClass);
        return v;
    }

    private String render(Summary summary, String action, MockHttpServletRequest request) throws Exception {
        PageContext pc = pageContext(request);
        summary.setPageContext(pc);
        summary.setRedirectPage("next.jsp");
        summary.setHeaderText("Please correct:");
        // A container skips the body when doStartTag returns SKIP_BODY; the child tags then never
        // run, but doEndTag still does.
        if (summary.doStartTag() != Tag.SKIP_BODY) {
            ErrorSummary errors = new ErrorSummary();
            errors.setColor("green");
            start(errors, pc, summary);
            FormTag form = new FormTag();
            if (action != null) form.setAction(action);
            start(form, pc, summary);
            // The validators get the form as parent; the adapter's findAncestorWithClass still
            // reaches the Summary above it.
            start(validator("name", "Name required.", "", REQUIRED), pc, form);
            start(validator("email", "Bad e-mail.", "[^@]+@[^@]+", "privaza.jsp.tags.validators.RegExpValidator"), pc, form);
            form.doEndTag();
        }
        endTag = summary.doEndTag();
        // Flushing moves the page writer's buffered output into the mock response before it is
        // read.
        pc.getOut().flush();
        return response.getContentAsString();
    }

    /** The post back of a rendered page: its hidden inputs and the given field values. */
    private MockHttpServletRequest post(String page, String name, String email) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/index.jsp");
        // Collects every NAME/VALUE pair the page wrote, such as wlhidden0 or wlPageName; only
        // word-character names and values without a quote match.
        Matcher m = Pattern.compile("NAME=\"(\\w+)\" VALUE=\"([^\"]*)\"").matcher(page);
        while (m.find()) request.addParameter(m.group(1), m.group(2));
        request.addParameter("name", name);
        request.addParameter("email", email);
        return request;
    }

    private String firstRender(Summary summary, String action) throws Exception {
        return render(summary, action, new MockHttpServletRequest("GET", "/index.jsp"));
    }

    @Test
    public void formWritesItselfAndTheHiddenState() throws Exception {
        String page = firstRender(new Summary(), null);
        // With no action set, the form is expected to post to the page itself and to be named
        // wlform0.
        assertTrue(page, page.contains("<form name=\"wlform0\" method=\"POST\" action=\"index.jsp\" >"));
        assertTrue(page, page.contains("<INPUT TYPE=\"hidden\" NAME=\"wlPageName\" VALUE=\"/index.jsp\">\n"
                + "<INPUT TYPE=\"hidden\" NAME=\"wlFormName\" VALUE=\"wlform0\">\n"
                + "<INPUT TYPE=\"hidden\" NAME=\"wlRedirectPage\" VALUE=\"\">\n</form>"));
        // A GET is no post back, so no inline message may follow a hidden input.
        assertFalse(page, page.contains("\">Name required."));

        Summary summary = new Summary();
        PageContext pc = pageContext(new MockHttpServletRequest("GET", "/index.jsp"));
        start(summary, pc, null);
        FormTag form = new FormTag();
        // Starting one FormTag twice under one Summary should number the second form wlform1.
        for (int i = 0; i < 2; i++) {
            start(form, pc, summary);
            form.doEndTag();
        }
        pc.getOut().flush();
        assertTrue(response.getContentAsString(), response.getContentAsString().contains("<form name=\"wlform1\""));
        pc = pageContext(new MockHttpServletRequest("GET", "/index.jsp"));
        // The same Summary on a fresh page context must still write the wlPageName input.
        start(summary, pc, null).doEndTag();
        pc.getOut().flush();
        assertTrue(response.getContentAsString(), response.getContentAsString().contains("NAME=\"wlPageName\""));
    }

    @Test
    public void failingPostBackStaysAndListsTheErrors() throws Exception {
        Summary summary = new Summary();
        // The whitespace-only name fails the required check while the e-mail matches, so only the
        // name message appears, both in the green ErrorSummary and after its hidden input.
        String page = render(summary, null, post(firstRender(summary, null), " ", "ann@example.org"));
        assertNull(response.getForwardedUrl());
        assertTrue(page, page.contains("<FONT COLOR=green>\nPlease correct:<br>\nName required.\n<br>\n</FONT>"));
        assertTrue(page, page.contains("\">Name required."));
        assertFalse(page, page.contains("\">Bad e-mail."));
    }

    @Test
    public void sameSummaryForwardsToRedirectPageAfterAFailedPost() throws Exception {
        Summary summary = new Summary();
        String page = render(summary, null, post(firstRender(summary, null), "", "ann"));
        // The first post fails on both fields; the second, built from the page that post produced,
        // passes, so the Summary forwards to next.jsp and ends the page.
        render(summary, null, post(page, "Ann", "ann@example.org"));
        assertEquals("next.jsp", response.getForwardedUrl());
        assertEquals(Tag.SKIP_PAGE, endTag);
    }

    @Test
    public void formActionIsForwardedToBeforeTheRedirectPage() throws Exception {
        Summary summary = new Summary();
        // An empty e-mail passes the regular expression, so the post is valid and the form action
        // wins over the redirect page; without an action, next.jsp is used.
        render(summary, null, post(firstRender(summary, "thanks.jsp"), "Ann", ""));
        assertEquals("thanks.jsp", response.getForwardedUrl());
        render(summary, null, post(firstRender(summary, null), "Ann", ""));
        assertEquals("next.jsp", response.getForwardedUrl());
    }

    @Test
    public void onlyAPostBackOfThisPageIsValidated() throws Exception {
        String page = firstRender(new Summary(), null);
        // Rewriting /index.jsp changes the posted wlPageName, so this post back claims another
        // page; the second request keeps the page but sets wlDoValidate to false. In both cases
        // the empty fields must go unreported and nothing is forwarded.
        MockHttpServletRequest other = post(page.replace("/index.jsp", "/other.jsp"), "", "");
        MockHttpServletRequest noValidate = post(page, "", "");
        noValidate.addParameter("wlDoValidate", "false");
        MockHttpServletRequest[] requests = { other, noValidate };
        for (int i = 0; i < requests.length; i++) {
            page = render(new Summary(), null, requests[i]);
            assertNull(response.getForwardedUrl());
            assertFalse(page, page.contains("\">Name required."));
        }
    }

    @Test
    public void validatorHiddenFieldRoundTrips() throws Exception {
        Summary summary = new Summary();
        summary.setPageContext(pageContext(new MockHttpServletRequest()));
        CustomValidator v = validator("code", "Bad code.", "a=b+", "privaza.jsp.tags.validators.RegExpValidator");
        // The expression holds '=' yet must come back whole from the hidden-field string.
        Validatable decoded = summary.constructObject(v.writeHiddenField());
        assertEquals(v, decoded);
        assertEquals("a=b+", ((CustomValidator) decoded).getExpression());
    }

    @Test(expected = JspException.class)
    public void validatorClassMustBeCustomizable() throws Exception {
        Summary summary = new Summary();
        PageContext pc = pageContext(new MockHttpServletRequest("GET", "/index.jsp"));
        summary.setPageContext(pc);
        summary.doStartTag();
        // java.lang.String is not a validator class, so starting this tag must throw JspException.
        start(validator("name", "Name required.", "", "java.lang.String"), pc, summary);
    }

    @Test
    public void tagsRefuseToRunOutsideASummary() throws Exception {
        PageContext pc = pageContext(new MockHttpServletRequest("GET", "/index.jsp"));
        TagSupport[] tags = { new ErrorSummary(), new FormTag(), validator("name", "Name required.", "", REQUIRED) };
        for (int i = 0; i < tags.length; i++) {
            try {
                start(tags[i], pc, null);
                fail(tags[i].getClass().getName());
            } catch (JspException e) {
                // Each refusal message must mention Summary, as the adapter's does.
                assertTrue(e.getMessage(), e.getMessage().contains("Summary"));
            }
        }
    }
}
