<#include "layout.ftl">
<@page>
<h2>Groups</h2>
<p><a href="groupAdd?${q}&selectStatus=add">Add</a></p>
<table>
  <tr><th>Display Name</th><th>Enrollment ID</th><th>Comment</th><th></th></tr>
  <#list groupResultInfo as g>
  <tr><td>${g.displayName!}</td><td>${g.password!}</td><td>${g.comment!}</td>
    <td><a href="groupAdd?${q}&selectStatus=edit&editGroupId=${g.groupId}">Edit</a>
      <a href="groupDelete?${q}&delGroupId=${g.groupId}" onclick="return confirm('Delete this group?')">Delete</a>
      <a href="setBarcode?${q}&setBarcodeGroupId=${g.groupId}">Barcode</a></td></tr>
  </#list>
</table>
</@page>
