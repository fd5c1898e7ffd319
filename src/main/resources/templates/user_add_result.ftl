<#include "layout.ftl">
<@page>
<p>${userAddResult!}</p>
<p><a href="users?${q}">Back to Users</a></p>
</@page>
