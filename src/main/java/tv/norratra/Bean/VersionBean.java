/*
 * Serializable holder for one version string, filled per item element by
 * PullVersionService.parseVersions.
 */
package tv.norratra.Bean;

import java.io.Serializable;

/**
 * 035返回的一个item
 */
public class VersionBean implements Serializable {
	private static final long serialVersionUID = 3518820419352447221L;
	private String version;// 版本号

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
