<#include "layout.ftl">
<@page>
<#list groupResultInfo as g>
<h2>${g.displayName!}</h2>
<p>Enrollment ID: ${g.password!}</p>
<p>Comment: ${g.comment!}</p>
<p><a href="setProfile?${q}&selectAllDevicesFlag=1&devicesToken=">Assign profile to the group</a>
  <a href="setBarcode?${q}&setBarcodeGroupId=${g.groupId}">Barcode</a></p>
</#list>
</@page>
