<#include "layout.ftl">
<@page>
<h2>Staging Detail</h2>
<table>
  <#list kittingDetails as k><tr><th>${k.key!}</th><td>${k.value!}</td></tr><#else><tr><td>No detail was reported.</td></tr></#list>
</table>
<p><a href="assignHistory?${q}">Back to Assigned History</a></p>
</@page>
