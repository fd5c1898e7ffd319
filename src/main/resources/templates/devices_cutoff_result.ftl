<#include "layout.ftl">
<@page>
<p>${deviceCutOffResult.resultMsg!}</p>
<p><a href="devices?${q}">Back to Devices</a></p>
</@page>
