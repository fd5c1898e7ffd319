<#include "layout.ftl">
<@page>
<p>${modelAddResult!}</p>
<p><a href="models?${q}">Back to Models</a></p>
</@page>
