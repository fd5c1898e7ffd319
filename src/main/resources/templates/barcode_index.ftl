<#include "layout.ftl">
<@page>
<h2>Barcode</h2>
<form method="post" action="barcodeDone">
  <@context/>
  <p><label>Server IP Address <input type="text" name="serverIPAddress" value="${barcodeInfoBean.serverIpAddress!}"></label></p>
  <p><label>Enrollment ID <input type="text" name="enrollmentId" maxlength="16" value="${barcodeInfoBean.enrollmentId!}"></label></p>
  <p><label>Encryption Password <input type="text" name="encPasswordInputValue" maxlength="16" value="${barcodeInfoBean.encryptionPassword!}"></label></p>
  <p><button type="submit">Preview</button></p>
</form>
</@page>
