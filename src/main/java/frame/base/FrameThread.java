/*
 * Thread with a stop flag; again(num) re-runs run() on the calling thread, at most num times,
 * unless stopped.
 */
package frame.base;

public class FrameThread extends Thread {

	private int times;

	public Boolean isStop = false;

	public void stopRun() {
		isStop = true;
	}

	// 未停止且重试次数少于num时，再次执行run()
	public boolean again(int num) {
		if (isStop) {
			return false;
		}
		if (times < num) {
			times++;
			run();
			return true;
		}
		return false;
	}
}
