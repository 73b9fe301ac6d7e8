package zlib.thread;

import java.util.LinkedList;

public class ActionThread extends Thread{
	private boolean m_isReady=false;
	private ActionRequest m_currentAction;
	private Object[]      m_params;
	// requests given to exec and not yet taken, each as {action,params}
	private final LinkedList m_requests=new LinkedList();
	
	public boolean isReady(){
		return m_isReady;
	}
	
	/**
	 * Queues the request; run takes the requests one at a time, in the order they were given.
	 */
	public synchronized void exec(ActionRequest action,Object[] params){
		m_requests.add(new Object[]{action,params});
		notifyAll();
	}
	
	public void run(){
		while(true){
			try{
				// The monitor is held only while a request is taken, so exec never waits for
				// the running action.
				synchronized(this){
					while(m_requests.isEmpty()){
						m_isReady=true;
						wait();
					}
					m_isReady=false;
					Object[] request=(Object[])m_requests.removeFirst();
					m_currentAction=(ActionRequest)request[0];
					m_params=(Object[])request[1];
				}
				
				m_currentAction.action(m_params);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}
}
