<#include "layout.ftl">
<@page>
<p>${modelDeleteResult.resultMsg!}</p>
<p>Model Name: ${modelDeleteResult.modelName!}</p>
<p>Comment: ${modelDeleteResult.comment!}</p>
<p><a href="models?${q}">Back to Models</a></p>
</@page>
