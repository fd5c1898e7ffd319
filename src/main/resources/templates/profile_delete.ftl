<#include "layout.ftl">
<@page>
<#assign p = profielDeleteResultInfo>
<p>${p.resultMsg!}</p>
<p>Profile Name: ${p.displayName!}</p>
<p>Model: ${p.modelName!}, OS Version: ${p.osVersion!}, Profile Version: ${p.profileVersion!}</p>
<p><a href="profiles?${q}">Back to Profiles</a></p>
</@page>
