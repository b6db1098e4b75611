/*
 * Base task holding the state the pool reads (status 0 queued, 1 running, 2 finished); mstop only
 * clears mrun and run does nothing.
 */
package cn.cydatix.t.mhttp;

public class MyRunnable implements Runnable
{
	public int status = 0;//0初始想 1在运行 2 运行完毕
	public boolean mrun=true;
	public String uniquename;
	public String name;
	public Object httpPost;
	
	public void mstop()
	{
		mrun=false;
	}
	
	@Override
	public void run()
	{
		
	}

	@Override
	public String toString()
	{
		return "MyRunnable [mrun=" + mrun + ", status=" + status + ", uniquename=" + uniquename + ", name=" + name + ", httpPost=" + httpPost + "]";
	}

}
