package com.solvafen.ThreeShortCode;

/**
 * Class that stores configuration file version information.
 *
 */
public class Version {

	/**
	 * Configuration file version.
	 */
	private String version = null;

	/**
	 * Lowest application version required.
	 */
	private String requiresLowestAppVer = null;
	
	/**
	 * URL used to check for updates.
	 */
	private String chkUpdateUrl = null;
	
	/**
	 * Defaults to false, so a Version whose setter is never called never demands an app upgrade.
	 */
	private boolean mandatoryAppUpgrade=false;
	
	public boolean isMandatoryAppUpgrade() {
		return mandatoryAppUpgrade;
	}

	public void setMandatoryAppUpgrade(boolean mandatoryAppUpgrade) {
		this.mandatoryAppUpgrade = mandatoryAppUpgrade;
	}

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	public String getVersion() {
		// Null until setVersion is called. The string is returned exactly as stored, without any
		// parsing or checking.
		return version;
	}

	/**
	 * Sets the version.
	 *
	 * @param version the new version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Gets the requires lowest app ver.
	 *
	 * @return the requires lowest app ver
	 */
	public String getRequiresLowestAppVer() {
		// Null until setRequiresLowestAppVer is called. Nothing here compares it with the running
		// app's version.
		return requiresLowestAppVer;
	}

	/**
	 * Sets the requires lowest app ver.
	 *
	 * @param requiresLowestAppVer the new requires lowest app ver
	 */
	public void setRequiresLowestAppVer(String requiresLowestAppVer) {
		this.requiresLowestAppVer = requiresLowestAppVer;
	}

	/**
	 * Gets the check-update URL.
	 *
	 * @return the check-update URL
	 */
	public String getChkUpdateUrl() {
		return chkUpdateUrl;
	}

	/**
	 * Sets the check-update URL.
	 *
	 * @param chkUpdateUrl the new chkUpdateUrl
	 */
	public void setChkUpdateUrl(String chkUpdateUrl) {
		this.chkUpdateUrl = chkUpdateUrl;
	}
}
