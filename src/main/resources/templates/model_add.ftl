<#include "layout.ftl">
<@page>
<#assign m = modelEditResult!{}>
<h2>${title!}</h2>
<form method="post" action="modelSave">
  <@context/>
  <input type="hidden" name="status" value="${m.status!"add"}">
  <#if (m.status!"") == "edit"><input type="hidden" name="lastTimeModelId" value="${m.modelId}"></#if>
  <p><label>Model Name <input type="text" name="modelName" maxlength="64" value="${m.modelName!}"></label></p>
  <p><label>Comment <input type="text" name="comment" maxlength="256" value="${m.comment!}"></label></p>
  <p><button type="submit">Save</button> <a href="models?${q}">Cancel</a></p>
</form>
</@page>
