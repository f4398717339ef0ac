/*
 * Holds a PID, a success flag stored as text, and a VersionBean list through plain accessors; it
 * does not extend BaseBean.
 */
package tv.norratra.Bean;

import java.util.List;

public class AllBean {
 private String pid;//PID值
 private String isOK;//true执行成功, false执行失败
 private List<VersionBean> versions;//视频版本
 
public String getPid() {
	return pid;
}
public void setPid(String pid) {
	this.pid = pid;
}
public String getIsOK() {
	return isOK;
}
public void setIsOK(String isOK) {
	this.isOK = isOK;
}
public List<VersionBean> getVersions() {
	return versions;
}
public void setVersions(List<VersionBean> versions) {
	this.versions = versions;
}
 
}
