<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PARC - Login</title></head>
<body>
<h1>PARC</h1>
<#if RequestParameters.error??><p style="color:red">The user ID or password is incorrect.</p></#if>
<form method="post" action="login">
  <p><label>User ID <input type="text" name="username" autofocus></label></p>
  <p><label>Password <input type="password" name="password"></label></p>
  <#if _csrf??><input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"></#if>
  <p><button type="submit">Login</button></p>
</form>
</body>
</html>
