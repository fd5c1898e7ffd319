<#include "layout.ftl">
<@page>
<h2>Models</h2>
<p><a href="modelAdd?${q}&status=add">Add</a></p>
<table>
  <tr><th>Model Name</th><th>Comment</th><th></th></tr>
  <#list modelsInfoBeanList as m>
  <tr><td>${m.modelName!}</td><td>${m.comment!}</td>
    <td><a href="modelAdd?${q}&status=edit&editModelId=${m.modelId}">Edit</a>
      <a href="modelDelete?${q}&delModelId=${m.modelId}" onclick="return confirm('Delete this model?')">Delete</a></td></tr>
  </#list>
</table>
</@page>
