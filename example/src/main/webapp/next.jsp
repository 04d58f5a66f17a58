<html>
<body>
All fields are valid.
</body>
</html>
