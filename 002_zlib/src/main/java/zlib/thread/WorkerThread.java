/*
 * Low-priority daemon worker that keeps taking Runnables from a Channel and running them. A count
 * shared by all workers tracks how many tasks run at once. When that count falls to zero, every
 * thread waiting on Channel.m_lock is woken. Taking STOP_REQUEST ends the loop.
 */
package zlib.thread;

class WorkerThread extends Thread {
	
    private static byte[] m_lock=new byte[0];
    static int numActive = 0;
    private final Channel channel;

    public WorkerThread(String name, Channel channel) {
        super(name);
        this.setDaemon(true);
        this.setPriority(Thread.MIN_PRIORITY);
        this.channel = channel;
    }

    public void run() {
        while (true) {
            Runnable task = this.channel.takeRequest();
            if (task == Channel.STOP_REQUEST) {
                return;
            }

			synchronized(m_lock){
            	numActive++;
			}

			try{
                task.run();
			}catch(Throwable t){
				t.printStackTrace();
			}

            synchronized(m_lock){
                numActive--;
                if (numActive == 0) {
                    synchronized(Channel.m_lock){
                        Channel.m_lock.notifyAll();
                    }
                }
            }
        }
    }
}
