/*
 * Wraps one Feed in a public, reassignable field set by the constructor.
 */
package cn.cydatix.t.components.pubu;

import cn.cydatix.t.domain.Feed;

public class PubuWallTask {
	public Feed feed;

	public PubuWallTask(Feed feed) {
		super();
		this.feed = feed;
	}

}
