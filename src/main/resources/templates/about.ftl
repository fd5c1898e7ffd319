<#include "layout.ftl">
<@page>
<h2>About</h2>
<p>PARC device kitting server, version 1.0.0.</p>
<p>Devices enroll with a group's enrollment barcode, log in on /MobileDelivery and receive the profiles assigned to them here.</p>
</@page>
