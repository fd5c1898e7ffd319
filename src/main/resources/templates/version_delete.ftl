<#include "layout.ftl">
<@page>
<p>${versionDeleteResult.resultMsg!}</p>
<p>OS Version: ${versionDeleteResult.osVersion!}</p>
<p>Comment: ${versionDeleteResult.comment!}</p>
<p><a href="versions?${q}">Back to Versions</a></p>
</@page>
