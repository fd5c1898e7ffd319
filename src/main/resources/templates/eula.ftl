<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PARC - License Agreement</title></head>
<body>
<h1>End User License Agreement</h1>
<div>${(eulaContent!"")?no_esc}</div>
<p>
  <a href="eulaSuccess">Agree</a>
  <form method="post" action="logout" style="display:inline">
    <#if _csrf??><input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"></#if>
    <button type="submit">Disagree</button>
  </form>
</p>
</body>
</html>
