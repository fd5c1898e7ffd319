<#include "layout.ftl">
<@page>
<h2>Assigned History</h2>
<table>
  <tr><th>Serial Number</th><th>Profile</th><th>Model</th><th>OS Version</th><th>Profile Version</th>
    <th>Delivery</th><th>Download</th><th>Kitting</th><th>Created</th></tr>
  <#list assignHistoryInfo as h>
  <tr><td>${h.devicesSerialNum!}</td><td>${h.displayName!}</td><td>${h.modelName!}</td><td>${h.osVersion!}</td><td>${h.profileVersion!}</td>
    <td>${h.deliveryStatus!}</td><td>${h.downloadStatus!}</td>
    <td><a href="kittingDetail?${q}&selectDeliveryId=${h.deliveryId}">${h.kittingStatus!}</a></td><td>${h.kittingCreateTime!}</td></tr>
  </#list>
</table>
<p><a href="devices?${q}">Back to Devices</a></p>
</@page>
