<#include "layout.ftl">
<@page>
<#if devicesInfoToJsonBeanList??>
<h2>Devices</h2>
<form method="post" onsubmit="var t=[].map.call(this.querySelectorAll('input[name=token]:checked'),function(c){return c.value}).join(',');this.devicesToken.value=t;this.deviceTokenCutOff.value=t;">
  <@context/>
  <input type="hidden" name="devicesToken" value="">
  <input type="hidden" name="deviceTokenCutOff" value="">
  <input type="hidden" name="selectAllDevicesFlag" value="0">
  <table>
    <tr><th></th><th>Model</th><th>OS Version</th><th>Profile Version</th><th>Serial Number</th><th>IP Address</th><th>Status</th></tr>
    <#list devicesInfoToJsonBeanList as d>
    <tr><td><input type="checkbox" name="token" value="${d.deviceToken}"></td><td>${d.model!}</td><td>${d.osVersion!}</td>
      <td>${d.profileVersion!}</td><td>${d.serialNo!}</td><td>${d.ipAddress!}</td><td>${d.status!}</td></tr>
    </#list>
  </table>
  <p>
    <button type="submit" formaction="deviceCutOff">Disconnect</button>
    <button type="submit" formaction="setProfile">Assign profile</button>
    <a href="assignHistory?${q}">Assigned history</a>
  </p>
</form>
<#else>
<p>Choose a group's Devices or Profiles in the tree, or a menu item above.</p>
</#if>
</@page>
