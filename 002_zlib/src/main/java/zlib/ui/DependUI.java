/*
 * Abstract set of platform-dependent operations that subclasses implement: properties-file
 * location, options, a type code and opening a browser.
 */
package zlib.ui;

import java.io.File;

/**<pre>
 * UI依存を排除するための抽象クラス
 * それぞれの操作を抽象メソッドとして定義する
 * </pre>
 */
public abstract class DependUI {
	public abstract void init();
	
	public abstract File getPropertiesPath();
	public abstract File getPropertiesPath(String name);
	
	public abstract void setOption(String optionKey,String propKey);
	
	public abstract int getType();

	public abstract void openBrowser(String url);
}
