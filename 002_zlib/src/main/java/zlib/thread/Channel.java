/*
 * Queues Runnable requests for a fixed set of WorkerThreads and counts accepted requests that have
 * not finished. putRequest counts a request under m_lock and wraps it so that, when it ends, the
 * count drops and m_lock's waiters wake; waitForAllRequest blocks until the count reaches zero.
 * The queue has its own guard, the channel's monitor, on which takeRequest waits. stopWorkers
 * queues one STOP_REQUEST for each worker.
 */
package zlib.thread;

import java.util.LinkedList;

/**<pre>
 * ワーカースレッドにリクエストを渡すチャネル
 * </pre>
 */
public class Channel {
	/**
	 * ワーカーを一つ終了させるリクエスト（同一性で判定）
	 */
	public static final Runnable STOP_REQUEST=new Runnable(){
		public void run(){}
	};
	/**
	 * 実行中の処理が終わったときに notifyAll される
	 */
	static final byte[] m_lock=new byte[0];

	/**
	 * A raw list holding Runnables; removal is cast back in takeRequest.
	 */
	private final LinkedList m_queue=new LinkedList();
	private final WorkerThread[] m_workers;
	// 受け付けてまだ終わっていないリクエスト数（m_lock で保護）
	private int m_pending=0;

	public Channel(int numThreads){
		m_workers=new WorkerThread[numThreads];
		for(int i=0;i<m_workers.length;i++){
			m_workers[i]=new WorkerThread("Worker-"+i,this);
		}
	}

	public void startWorkers(){
		for(int i=0;i<m_workers.length;i++){
			m_workers[i].start();
		}
	}

	public int getNumThread(){
		return m_workers.length;
	}

	/**
	 * 終わったときに数えるよう包んで積む。取り出されてから実行中と数えられるまでの間も、
	 * 終わっていない数に入る
	 */
	public void putRequest(final Runnable request){
		synchronized(m_lock){
			// Counted before queuing, so waitForAllRequest cannot see zero while the request sits
			// in the queue.
			m_pending++;
		}
		put(new Runnable(){
			public void run(){
				try{
					request.run();
				}finally{
					synchronized(m_lock){
						m_pending--;
						m_lock.notifyAll();
					}
				}
			}
		});
	}

	private synchronized void put(Runnable request){
		m_queue.addLast(request);
		notifyAll();
	}

	/**
	 * リクエストが来るまで待つ
	 */
	public synchronized Runnable takeRequest(){
		while(m_queue.isEmpty()){
			try{
				// An interrupt is ignored and the wait resumes.
				wait();
			}catch(InterruptedException e){
			}
		}
		return (Runnable)m_queue.removeFirst();
	}

	/**
	 * これまでに積んだリクエストがすべて終わるまで待つ
	 */
	public void waitForAllRequest(){
		synchronized(m_lock){
			while(m_pending>0){
				try{
					m_lock.wait();
				}catch(InterruptedException e){
				}
			}
		}
	}

	public void stopWorkers(){
		for(int i=0;i<m_workers.length;i++){
			// STOP_REQUEST is queued unwrapped, so it is never counted in m_pending.
			put(STOP_REQUEST);
		}
	}
}
