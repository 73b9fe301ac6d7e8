package zlib.thread;

public class ActionThread extends Thread{
	private boolean m_isReady=false;
	private ActionRequest m_currentAction;
	private Object[]      m_params;
	
	public boolean isReady(){
		return m_isReady;
	}
	
	/**
	 * Can only enter while run is inside wait, because run holds this monitor at every other
	 * moment.
	 */
	public synchronized void exec(ActionRequest action,Object[] params){
		m_currentAction=action;
		m_params=params;
		notifyAll();
	}
	
	public void run(){
		// The monitor is held for the whole loop, so exec blocks until the current action has
		// finished.
		synchronized(this){
			while(true){
				try{
					m_isReady=true;
					wait();
					m_isReady=false;
					
					m_currentAction.action(m_params);
				}catch(Throwable t){
					t.printStackTrace();
				}
			}
		}
	}
}
