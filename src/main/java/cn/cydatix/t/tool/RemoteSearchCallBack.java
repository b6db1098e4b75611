/*
 * Callback that receives the keyword of a remote search together with its list of ATUser results.
 */
package cn.cydatix.t.tool;

import cn.cydatix.t.domain.ATUser;

import java.util.List;

public interface RemoteSearchCallBack 
{
	public void onRemoteSearchResule(String keyword, List<ATUser> atList);
}
