// Stand-in for the browser Java plug-in's sun.plugin.javascript.JSContext: an applet context that gives the page's
// JavaScript window.
package sun.plugin.javascript;

import netscape.javascript.JSObject;

public interface JSContext
{
	JSObject getJSObject();
}
