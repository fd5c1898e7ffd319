<#include "layout.ftl">
<@page>
<#assign p = profileEditInfo>
<h2>${title!}</h2>
<form method="post" enctype="multipart/form-data" action="profileSave?${_csrf.parameterName}=${_csrf.token}">
  <@context/>
  <input type="hidden" name="status" value="${p.status}">
  <#if p.status == "edit">
  <input type="hidden" name="editProfileId" value="${p.profileId}">
  <input type="hidden" name="uploadFileName" value="${p.dataFileName!}">
  </#if>
  <p><label>Profile Name <input type="text" name="profileName" maxlength="64" value="${p.displayName!}"></label></p>
  <p><label>Model <select name="selectModelsInfoList">
    <#list modelsInfoList as m><option value="${m.modelId}"<#if (p.modelId!0) == m.modelId> selected</#if>>${m.modelName!}</option></#list>
  </select></label></p>
  <p><label>OS Version <select name="selectVersionInfoList">
    <#list versionInfoList as v><option value="${v.versionId}"<#if (p.versionId!0) == v.versionId> selected</#if>>${v.osVersion!}</option></#list>
  </select></label></p>
  <p><label>Profile Version <input type="text" name="profileVersion" maxlength="64" value="${p.profileVersion!}"></label></p>
  <p><label>Comment <input type="text" name="comment" maxlength="256" value="${p.comment!}"></label></p>
  <p><label>File (.txt, .enc, .db) <input type="file" name="uploadFile"></label><#if p.dataFileName??> current: ${p.dataFileName}</#if></p>
  <p><button type="submit">Save</button> <a href="profiles?${q}">Cancel</a></p>
</form>
</@page>
