<#include "layout.ftl">
<@page>
<p>${versionAddResult!}</p>
<p><a href="versions?${q}">Back to Versions</a></p>
</@page>
