<#include "layout.ftl">
<@page>
<#assign v = versionEditResult!{}>
<h2>${title!}</h2>
<form method="post" action="versionSave">
  <@context/>
  <input type="hidden" name="status" value="${v.status!"add"}">
  <#if (v.status!"") == "edit"><input type="hidden" name="lastTimeVersionId" value="${v.versionId}"></#if>
  <p><label>OS Version <input type="text" name="osVersion" maxlength="64" value="${v.osVersion!}"></label></p>
  <p><label>Comment <input type="text" name="comment" maxlength="256" value="${v.comment!}"></label></p>
  <p><button type="submit">Save</button> <a href="versions?${q}">Cancel</a></p>
</form>
</@page>
