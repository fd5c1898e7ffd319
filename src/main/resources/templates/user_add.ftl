<#include "layout.ftl">
<@page>
<#assign u = userEditResult!{}>
<#assign edit = (u.status!"") == "edit">
<h2>${title!}</h2>
<form method="post" action="userSave">
  <@context/>
  <input type="hidden" name="status" value="${u.status!"add"}">
  <#if edit>
  <input type="hidden" name="editUserId" value="${u.userId}">
  <input type="hidden" name="lastTimePassword" value="${u.password!}">
  <p>User ID: ${u.userId}</p>
  <#else>
  <p><label>User ID <input type="text" name="saveUserId" maxlength="64" required></label></p>
  </#if>
  <p><label>Password <input type="password" name="pwd" value="${u.password!}"></label></p>
  <p><label>Role <select name="role">
    <option value="USER"<#if (u.role!"") != "ADMIN"> selected</#if>>Normal user</option>
    <option value="ADMIN"<#if (u.role!"") == "ADMIN"> selected</#if>>Administrator</option>
  </select></label></p>
  <p><label>Status <select name="Enabled">
    <option value="1">Enabled</option>
    <option value="0"<#if (u.enabled!"") == "Disabled"> selected</#if>>Disabled</option>
  </select></label></p>
  <p><label>Display Name <input type="text" name="displayName" maxlength="64" value="${u.displayName!}"></label></p>
  <p><label>Comment <input type="text" name="comment" maxlength="256" value="${u.comment!}"></label></p>
  <p><button type="submit">Save</button> <a href="users?${q}">Cancel</a></p>
</form>
</@page>
