<p>This End User License Agreement is a legal agreement between you and the provider of PARC
for the use of the PARC device kitting server and its documentation (the "Software").</p>
<p>1. You may use the Software only to manage and configure devices that you own or are authorized to administer.</p>
<p>2. You may not copy, modify, distribute, sell or sublicense the Software except as permitted by the provider.</p>
<p>3. The Software is provided "as is", without warranty of any kind. The provider is not liable for any damage
arising from the use of the Software or from profiles delivered to devices with it.</p>
<p>4. By selecting "Agree" you accept these terms. If you do not agree, select "Disagree" and do not use the Software.</p>
