<#-- The page frame shared by every console view: header, menu, group tree and the CSRF field. -->
<#assign uid = (Session.SPRING_SECURITY_CONTEXT.authentication.name)!"">
<#assign gid = groupId!"">
<#assign nid = nodeId!"">
<#assign q = "userId=" + uid?url + "&groupId=" + gid?url + "&selectNodeId=" + nid?url>
<#macro csrf><#if _csrf??><input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"></#if></#macro>
<#-- the fields every console request carries -->
<#macro context><input type="hidden" name="userId" value="${uid}"><input type="hidden" name="groupId" value="${gid}"><input type="hidden" name="selectNodeId" value="${nid}"><@csrf/></#macro>
<#macro page>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>PARC</title>
<style>
body{font-family:sans-serif;margin:0} header{background:#333;color:#fff;padding:8px}
nav,aside,main{padding:8px} aside{float:left;width:200px} main{margin-left:220px}
table{border-collapse:collapse} td,th{border:1px solid #aaa;padding:3px 6px} .sel{background:#5bc0de}
</style></head>
<body>
<header>PARC${navigationInfo!}
  <span style="float:right">${userDisplayName!}
    <form method="post" action="logout" style="display:inline"><@csrf/><button type="submit">Logout</button></form>
  </span>
</header>
<nav>
  <a href="groups?${q}&status=1">Groups</a> |
  <a href="models?${q}">Models</a> |
  <a href="versions?${q}">Versions</a> |
  <a href="users?${q}">Users</a> |
  <a href="about?${q}">About</a>
</nav>
<aside><ul id="tree" data-user="${uid}" data-node="${nid}" data-csrf="${(_csrf.token)!}"></ul></aside>
<main>
<#nested>
</main>
<script>
(function () {
  var tree = document.getElementById("tree"), d = tree.dataset;
  var xhr = new XMLHttpRequest();
  xhr.open("POST", "groupNames");
  xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  xhr.setRequestHeader("X-CSRF-TOKEN", d.csrf);
  xhr.onload = function () {
    if (xhr.status !== 200) { return; }
    function link(node, page, groupId) {
      var li = document.createElement("li"), a = document.createElement("a");
      a.href = page + "userId=" + encodeURIComponent(d.user) + "&groupId=" + groupId + "&selectNodeId=" + node.nodeSelectid;
      a.innerHTML = node.text; // TreeBean escapes the text
      if (node.backColor) { a.className = "sel"; }
      li.appendChild(a);
      return li;
    }
    JSON.parse(xhr.responseText).forEach(function (group) {
      var li = link(group, "groups?status=0&", group.id), ul = document.createElement("ul");
      ul.appendChild(link(group.nodes[0], "devices?", group.id));
      ul.appendChild(link(group.nodes[1], "profiles?", group.id));
      li.appendChild(ul);
      tree.appendChild(li);
    });
  };
  xhr.send("userId=" + encodeURIComponent(d.user) + "&selectNodeId=" + encodeURIComponent(d.node));
})();
</script>
</body>
</html>
</#macro>
