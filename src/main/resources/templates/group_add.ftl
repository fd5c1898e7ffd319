<#include "layout.ftl">
<@page>
<#assign g = groupEditResult!{}>
<h2>${title!}</h2>
<form method="post" action="groupSave">
  <@context/>
  <input type="hidden" name="selectStatus" value="${g.status!"add"}">
  <#if (g.status!"") == "edit">
  <input type="hidden" name="editGroupId" value="${g.groupId}">
  <input type="hidden" name="lastTimeGroupPassword" value="${g.password!}">
  </#if>
  <p><label>Enrollment ID <input type="text" name="pwd" maxlength="16" value="${g.password!}"></label></p>
  <p><label>Display Name <input type="text" name="displayName" maxlength="64" value="${g.displayName!}"></label></p>
  <p><label>Comment <input type="text" name="comment" maxlength="256" value="${g.comment!}"></label></p>
  <p><button type="submit">Save</button> <a href="groups?${q}&status=1">Cancel</a></p>
</form>
</@page>
