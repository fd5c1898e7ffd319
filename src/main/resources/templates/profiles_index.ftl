<#include "layout.ftl">
<@page>
<h2>Profiles</h2>
<p><a href="profileAdd?${q}&status=add">Add</a></p>
<table>
  <tr><th>Profile Name</th><th>Model</th><th>OS Version</th><th>Profile Version</th><th>File</th><th>File Type</th><th>Comment</th><th></th></tr>
  <#list profilesInfoToJsonBeanList as p>
  <tr><td>${p.displayName!}</td><td>${p.modelName!}</td><td>${p.osVersion!}</td><td>${p.profileVersion!}</td>
    <td>${p.dataFileName!}</td><td>${p.profileType!}</td><td>${p.comment!}</td>
    <td><a href="profileAdd?${q}&status=edit&selectEditProfileId=${p.profileId}">Edit</a>
      <a href="profileDelete?${q}&delProfileId=${p.profileId}" onclick="return confirm('Delete this profile?')">Delete</a></td></tr>
  </#list>
</table>
</@page>
