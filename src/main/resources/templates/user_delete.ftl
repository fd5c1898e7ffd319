<#include "layout.ftl">
<@page>
<p>${userDeleteResult.resultMsg!}</p>
<p>User ID: ${userDeleteResult.userId!}</p>
<p>Display Name: ${userDeleteResult.displayName!}</p>
<p>Role: ${userDeleteResult.role!} ${userDeleteResult.enabled!}</p>
<p><a href="users?${q}">Back to Users</a></p>
</@page>
