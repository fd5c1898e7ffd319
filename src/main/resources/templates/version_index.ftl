<#include "layout.ftl">
<@page>
<h2>Versions</h2>
<p><a href="versionAdd?${q}&status=add">Add</a></p>
<table>
  <tr><th>OS Version</th><th>Comment</th><th></th></tr>
  <#list versionsInfoBeanList as v>
  <tr><td>${v.osVersion!}</td><td>${v.comment!}</td>
    <td><a href="versionAdd?${q}&status=edit&editVersionId=${v.versionId}">Edit</a>
      <a href="versionDelete?${q}&delVersionId=${v.versionId}" onclick="return confirm('Delete this version?')">Delete</a></td></tr>
  </#list>
</table>
</@page>
