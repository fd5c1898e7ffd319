<#include "layout.ftl">
<@page>
<h2>${groupName!}</h2>
<p>${enrollmentTime!}</p>
<#if barcodePages == 2>
<h3>${password!}</h3>
<p><img src="barcode?type=2" alt="${password!}"></p>
<p>${note!} ${noteContent!}</p>
</#if>
<#if barcodePages gt 0>
<h3>${enrollment!}</h3>
<p><img src="barcode?type=1" alt="${enrollment!}"></p>
</#if>
<p><button type="button" onclick="window.print()">Print</button></p>
</@page>
