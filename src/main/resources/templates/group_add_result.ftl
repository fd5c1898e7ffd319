<#include "layout.ftl">
<@page>
<p>${groupAddResult!}</p>
<p><a href="groups?${q}&status=1">Back to Groups</a></p>
</@page>
