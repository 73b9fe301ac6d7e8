/*
 * Sends desktop notifications through one shared Growl registration: init registers a single
 * notification name, and growl posts under that name.
 */
package zlib.mac;

public class GrowlNotifier {
	//TODO: クライアント側で複数の通知を行う場合はいかがいたすべきか
	//そのへんを加味しなければ一つしか使えないもんね
	
	private static Growl m_gl;
	private static String m_notification;
	private static boolean m_isReady=false;
	
	public static void init(String projName,String notifyIcon,String notifyTitle){
		m_notification=notifyTitle;
		String[] notes={m_notification};
		
		m_gl = new Growl(projName,notifyIcon);
		m_gl.setAllowedNotifications(notes);
		try {
			m_gl.setDefaultNotifications(notes);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		m_isReady=m_gl.register();
	}
	
	public static void growl(String title,String msg){
		// Nothing is sent before init, after setting the defaults threw, or when register returned
		// false.
		if(m_isReady==false)return;
		
		try {
			m_gl.notifyGrowlOf(m_notification,title,msg,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
