<#include "layout.ftl">
<@page>
<#assign a = assignInfoResult>
<p>${a.resultMsg!}</p>
<#if a.displayName??>
<p>Profile: ${a.displayName}, Model: ${a.modelName!}, OS Version: ${a.osVersion!}, Profile Version: ${a.profileVersion!}</p>
</#if>
<p><a href="devices?${q}">Back to Devices</a> <a href="assignHistory?${q}">Assigned history</a></p>
</@page>
