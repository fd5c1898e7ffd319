<#include "layout.ftl">
<@page>
<h2>Assign Profile</h2>
<form method="post" action="assign">
  <@context/>
  <input type="hidden" name="devicesToken" value="${devicesToken!}">
  <input type="hidden" name="selectAllDevicesFlag" value="${selectAllDevicesFlag!}">
  <table>
    <tr><th></th><th>Profile</th><th>Model</th><th>OS Version</th><th>File</th><th>Comment</th></tr>
    <#list profilesInfoToJsonBeanList as p>
    <tr><td><input type="radio" name="profileSelect" value="${p.profileId}"></td><td>${p.profileVersion!}</td>
      <td>${p.modelName!}</td><td>${p.osVersion!}</td><td>${p.dataFileName!}</td><td>${p.comment!}</td></tr>
    </#list>
  </table>
  <p><label>Delay between devices <select name="delayTimeSelect">
    <#list [0, 10, 30, 60, 300] as s><option value="${s}">${s} seconds</option></#list>
  </select></label></p>
  <p><button type="submit">Assign</button></p>
</form>
</@page>
