<#include "layout.ftl">
<@page>
<h2>Error</h2>
<#if errorInfoResult??>
<p>Error code: ${errorInfoResult.errorCode!}</p>
<p>${errorInfoResult.errorMsg!}</p>
<#else>
<p>${(status?c)!""} ${error!"An error occurred."}</p>
</#if>
</@page>
