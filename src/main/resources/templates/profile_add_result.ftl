<#include "layout.ftl">
<@page>
<p>${profileAddResult!}</p>
<p><a href="profiles?${q}">Back to Profiles</a></p>
</@page>
