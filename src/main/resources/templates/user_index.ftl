<#include "layout.ftl">
<#assign uq = "loginUserId=" + uid?url + "&groupId=" + gid?url + "&selectNodeId=" + nid?url>
<@page>
<h2>Users</h2>
<#if (auth!"") == "ADMIN"><p><a href="userAdd?${uq}&status=add">Add</a></p></#if>
<table>
  <tr><th>User ID</th><th>Display Name</th><th>Role</th><th>Status</th><th>Comment</th><th></th></tr>
  <#list usersInfoBeanList as u>
  <tr><td>${u.userId}</td><td>${u.displayName!}</td><td>${u.role!}</td><td>${u.enabled!}</td><td>${u.comment!}</td>
    <td><a href="userAdd?${uq}&status=edit&editUserId=${u.userId?url}">Edit</a>
      <a href="userDelete?${uq}&delUserId=${u.userId?url}" onclick="return confirm('Delete this user?')">Delete</a></td></tr>
  </#list>
</table>
</@page>
