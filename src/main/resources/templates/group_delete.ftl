<#include "layout.ftl">
<@page>
<p>${groupDeleteResult.resultMsg!}</p>
<p>Display Name: ${groupDeleteResult.displayName!}</p>
<p>Comment: ${groupDeleteResult.comment!}</p>
<p><a href="groups?${q}&status=1">Back to Groups</a></p>
</@page>
