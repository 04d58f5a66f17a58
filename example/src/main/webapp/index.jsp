<%@ taglib uri="privaza-validators" prefix="v" %>
<html>
<body>
<v:summary redirectPage="next.jsp" headerText="Please correct the following:">
<v:errorSummary/>
<v:form action="next.jsp">
Name: <input type="text" name="name">
<v:validator fieldToValidate="name" errorMessage="A name is required." validatorClass="privaza.jsp.tags.validators.RequiredFieldValidator"/><br>
E-mail: <input type="text" name="email">
<v:validator fieldToValidate="email" errorMessage="The e-mail is malformed." expression="[^@ ]+@[^@ ]+\.[a-z]+" validatorClass="privaza.jsp.tags.validators.RegExpValidator"/><br>
Password: <input type="password" name="password"><br>
Again: <input type="password" name="confirm">
<v:validator fieldToValidate="password, confirm" errorMessage="The passwords differ." validatorClass="privaza.jsp.tags.validators.CompareValidator"/><br>
<input type="submit" value="Send">
</v:form>
</v:summary>
</body>
</html>
